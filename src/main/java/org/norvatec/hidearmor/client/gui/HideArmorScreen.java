/*
 * Edits the armor display settings held in ArmorConfig, either for the global profile or for one
 * per-player override, in a window of two framed panels. init builds every widget from the current
 * state (tab, selected key, add-player mode), and any change of that state runs init again, so the
 * widgets are rebuilt rather than updated. Slider and toggle callbacks write straight into the
 * selected ArmorConfig data object and save at once. The header holds a sideways-scrolling
 * carousel of profile buttons: mouseScrolled sets targetScrollX, render eases scrollX toward it,
 * and the carousel buttons move themselves and clip their drawing to the header strip each frame.
 * The right panel draws a preview entity found from the selected key.
 */
package org.norvatec.hidearmor.client.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.norvatec.hidearmor.config.ArmorConfig;

public class HideArmorScreen extends Screen {
    /**
     * Full texture paths, drawn with blit at an explicit texture size, unlike the TEX_ sprite ids
     * below, which are drawn through blitSprite.
     */
    private static final ResourceLocation GLOBAL_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/global_icon.png");
    private static final ResourceLocation TEX_BACK = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/back");
    private static final ResourceLocation TEX_ARMOR_TAB = ResourceLocation.fromNamespaceAndPath("hidearmor", "tab/armor");
    private static final ResourceLocation TEX_EQUIPMENT_TAB = ResourceLocation.fromNamespaceAndPath("hidearmor", "tab/equipment");
    private static final ResourceLocation TEX_GLINT_ON = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/glint");
    private static final ResourceLocation TEX_GLINT_OFF = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/glint_disabled");
    private static final ResourceLocation TEX_COMBAT_ON = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/show_in_combat");
    private static final ResourceLocation TEX_COMBAT_OFF = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/show_in_combat_disabled");
    private static final ResourceLocation TEX_NAMETAG_ON = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/show_nametag");
    private static final ResourceLocation TEX_NAMETAG_OFF = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/show_nametag_disabled");
    private static final ResourceLocation TEX_FLYING_ON = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/force_elytra_when_flying");
    private static final ResourceLocation TEX_FLYING_OFF = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/force_elytra_when_flying_disabled");
    private static final ResourceLocation TEX_SHIELD_ON = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/shield");
    private static final ResourceLocation TEX_SHIELD_OFF = ResourceLocation.fromNamespaceAndPath("hidearmor", "button/shield_disabled");

    private static final ResourceLocation DELETE_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/sprites/button/delete_override.png");
    private static final ResourceLocation DELETE_HOVER_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/sprites/button/delete_override_highlighted.png");

    /**
     * Screen shown again when the back button is pressed.
     */
    private final Screen lastScreen;
    /**
     * Null selects the global profile; otherwise this is a key of data.overrides, stored in lower
     * case.
     */
    private String selectedKey = null;
    /**
     * Built by init only while isAddingPlayer is true and never cleared afterwards, so code that
     * reads it also checks isAddingPlayer.
     */
    private EditBox addPlayerInput;
    private boolean isAddingPlayer = false;
    /**
     * 0 shows the armor rows (head, chest, legs, feet); any other value shows the equipment rows
     * (elytra, shield, hat).
     */
    private int activeTab = 0;
    /**
     * scrollX is the carousel offset drawn this frame, and targetScrollX is where it is heading;
     * render closes 35% of the gap per frame.
     */
    private float scrollX = 0;
    private float targetScrollX = 0;

    /**
     * Top-left corner of the centred window, recomputed in init, so a resize recentres it.
     */
    private int winX, winY;
    private final int winW = 236;
    private final int winH = 230;

    public HideArmorScreen(Screen lastScreen) {
        super(Component.translatable("gui.hidearmor.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a half-transparent black wash over the whole
        // screen.
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the window; for a 480-wide screen, winX = (480 - 236) / 2 = 122.
        this.winX = (this.width - winW) / 2;
        this.winY = (this.height - winH) / 2;
        // init runs again on every state change, so the old widgets must be removed first or they
        // would pile up.
        this.clearWidgets();

        ArmorConfig.Data data = ArmorConfig.get();
        // A key missing from overrides falls back to the global data, so the controls then edit
        // the global profile.
        ArmorConfig.SlotData targetData = selectedKey == null ? data.global : data.overrides.getOrDefault(selectedKey, data.global);

        // Tabs
        this.addRenderableWidget(new IconButton(winX - 22, winY + 2, 20, 20, TEX_BACK, (btn) -> {
            // Persists the config before handing control back to the previous screen.
            ArmorConfig.save();
            this.minecraft.setScreen(this.lastScreen);
        }));
        // Whether a tab looks selected is fixed when it is built; the tab is rebuilt on the next
        // init, which also swaps the piece rows.
        this.addRenderableWidget(new TabIconButton(winX - 22, winY + 24, 20, 20, TEX_ARMOR_TAB, activeTab == 0, (btn) -> {
            activeTab = 0;
            this.init();
        }));
        this.addRenderableWidget(new TabIconButton(winX - 22, winY + 46, 20, 20, TEX_EQUIPMENT_TAB, activeTab == 1, (btn) -> {
            activeTab = 1;
            this.init();
        }));

        // Header Region: Player Carousel or Add Player Input
        int headerY = winY + 20;
        if (isAddingPlayer) {
            // The box is limited to 16 characters.
            this.addPlayerInput = new EditBox(this.font, winX + 12, headerY + 1, 130, 18, Component.literal("Player Name"));
            this.addPlayerInput.setMaxLength(16);
            // Gives the new box focus so typing goes into it straight away; keyPressed and the
            // suggestion drawing both depend on that focus.
            this.setFocused(this.addPlayerInput);
            // The responder does nothing; the suggestion is recomputed in render from the current
            // value instead.
            this.addPlayerInput.setResponder(text -> {});
            this.addRenderableWidget(this.addPlayerInput);

            // Empty or blank input just closes the box. putIfAbsent keeps the settings of an
            // existing entry. Keys are stored in lower case, as the override lookups expect, so
            // names differing only in case share one entry.
            this.addRenderableWidget(new FloatingIconButton(winX + 150, headerY, 20, 20, Component.literal("\u2714"), false, (btn) -> {
                // The stored key is the trimmed, lower-cased text, for example "  Builder42 "
                // becomes "builder42".
                String val = this.addPlayerInput.getValue().trim().toLowerCase(Locale.ROOT);
                if (!val.isEmpty()) {
                    if (data.overrides == null) data.overrides = new HashMap<>();
                    data.overrides.putIfAbsent(val, new ArmorConfig.SlotData());
                    this.selectedKey = val;
                    ArmorConfig.save();
                }
                this.isAddingPlayer = false;
                this.init();
            }));
            // Cancel leaves add mode and touches no config.
            this.addRenderableWidget(new FloatingIconButton(winX + 175, headerY, 20, 20, Component.literal("\u2715"), false, (btn) -> {
                this.isAddingPlayer = false;
                this.init();
            }));
        } else {
            // Carousel slots step by 26 pixels (22 icon + 4 gap), with the global profile in slot
            // 0.
            int iconSize = 22;
            int startX = winX + 11;
            int startY = headerY;

            // A null player name marks the global profile button.
            this.addRenderableWidget(new ProfileButton(startX, startY, iconSize, iconSize, null, (btn) -> {
                this.selectedKey = null;
                this.init();
            }));

            int count = 0;
            if (data.overrides != null) {
                for (String key : data.overrides.keySet()) {
                    // Overrides take slots 1, 2, … in the map's iteration order; the first lands
                    // at startX + 26, the second at startX + 52.
                    int posX = startX + (iconSize + 4) * (count + 1);
                    this.addRenderableWidget(new ProfileButton(posX, startY, iconSize, iconSize, key, (btn) -> {
                        this.selectedKey = key;
                        this.init();
                    }));
                    count++;
                }
            }

            // The "+" button takes the slot after the last override and, being marked scrolled,
            // moves and clips with the carousel.
            int addX = startX + (iconSize + 4) * (count + 1);
            this.addRenderableWidget(new FloatingIconButton(addX, startY, iconSize, iconSize, Component.literal("+"), true, (btn) -> {
                this.isAddingPlayer = true;
                this.init();
            }));
        }

        // Controls Region
        int menuY = winY + 57;
        // These offsets must match those in render so that the widgets sit inside the drawn left
        // panel.
        int panelX = winX + 6;
        int panelY = menuY + 5;
        int contentX = panelX + 5;

        // Rows are 24 pixels apart, each holding a 20-pixel-tall slider and glint toggle.
        if (activeTab == 0) {
            createPieceRow(contentX, panelY + 6, targetData.head, Component.translatable("gui.hidearmor.piece.head"));
            createPieceRow(contentX, panelY + 30, targetData.chest, Component.translatable("gui.hidearmor.piece.chest"));
            createPieceRow(contentX, panelY + 54, targetData.legs, Component.translatable("gui.hidearmor.piece.legs"));
            createPieceRow(contentX, panelY + 78, targetData.feet, Component.translatable("gui.hidearmor.piece.feet"));
        } else {
            createPieceRow(contentX, panelY + 6, targetData.elytra, Component.translatable("gui.hidearmor.piece.elytra"));
            createPieceRow(contentX, panelY + 30, targetData.shield, Component.translatable("gui.hidearmor.piece.shield"));
            createPieceRow(contentX, panelY + 54, targetData.hat, Component.translatable("gui.hidearmor.piece.hat"));
        }

        // 132 below the panel top, the 22-pixel toggles end at panelY + 154, inside the 163-pixel
        // panel.
        int toggleY = panelY + 132;
        // The lambdas capture targetData as it was at init time, so changing selectedKey needs
        // another init before these edit the new profile.
        this.addRenderableWidget(new IconCheckboxWidget(panelX + 6, toggleY, 22, 22, TEX_COMBAT_ON, TEX_COMBAT_OFF, targetData.showInCombat, Component.translatable("gui.hidearmor.combatTooltip"), (state) -> { targetData.showInCombat = state; ArmorConfig.save(); }));
        this.addRenderableWidget(new IconCheckboxWidget(panelX + 32, toggleY, 22, 22, TEX_NAMETAG_ON, TEX_NAMETAG_OFF, targetData.showNameTag, Component.translatable("gui.hidearmor.nameTagTooltip"), (state) -> { targetData.showNameTag = state; ArmorConfig.save(); }));
        this.addRenderableWidget(new IconCheckboxWidget(panelX + 58, toggleY, 22, 22, TEX_FLYING_ON, TEX_FLYING_OFF, targetData.forceElytraWhenFlying, Component.translatable("gui.hidearmor.forceElytraWhenFlyingTooltip"), (state) -> { targetData.forceElytraWhenFlying = state; ArmorConfig.save(); }));
        // This toggle writes shield.base, a field the shield row's slider also sets whenever it
        // moves.
        this.addRenderableWidget(new IconCheckboxWidget(panelX + 84, toggleY, 22, 22, TEX_SHIELD_ON, TEX_SHIELD_OFF, targetData.shield.base, Component.translatable("gui.hidearmor.shieldBaseTooltip"), (state) -> { targetData.shield.base = state; ArmorConfig.save(); }));
    }

    /**
     * A row is a 76-pixel opacity slider with a 20-pixel glint toggle 3 pixels to its right, 99
     * pixels in all, which fits the 112-pixel panel from contentX.
     */
    private void createPieceRow(int x, int y, ArmorConfig.PieceConfig config, Component label) {
        int sliderW = 76;
        int iconX = x + sliderW + 3;
        // base is derived from opacity: any value above 0.001 counts as shown, so dragging to 0%
        // sets base false and 1% sets it true.
        this.addRenderableWidget(new CustomSlider(x, y, sliderW, 20, label, config.opacity, (val) -> { config.opacity = val; config.base = config.opacity > 0.001f; ArmorConfig.save(); }));
        this.addRenderableWidget(new IconCheckboxWidget(iconX, y, 20, 20, TEX_GLINT_ON, TEX_GLINT_OFF, config.glint, Component.translatable("gui.hidearmor.glintTooltip"), (state) -> { config.glint = state; ArmorConfig.save(); }));
    }

    /**
     * Keyed by lower-cased profile name, so the preview entity for a tab-list player is built once
     * per screen instead of every frame.
     */
    private final Map<String, RemotePlayer> previewPlayerCache = new HashMap<>();

    /**
     * Resolution order: no key or no local player gives the local player (or null); a key matching
     * the local player's name or UUID string; a loaded player in the level by name or UUID; a
     * tab-list entry, turned into a cached RemotePlayer; otherwise the local player.
     */
    private LivingEntity getTargetPlayerEntity(String selectedKey) {
        if (selectedKey == null || this.minecraft == null || this.minecraft.player == null) {
            return this.minecraft != null ? this.minecraft.player : null;
        }
        if (selectedKey.equalsIgnoreCase(this.minecraft.player.getScoreboardName()) ||
                selectedKey.equalsIgnoreCase(this.minecraft.player.getUUID().toString())) {
            return this.minecraft.player;
        }
        if (this.minecraft.level != null) {
            for (AbstractClientPlayer p : this.minecraft.level.players()) {
                if (p.getScoreboardName().equalsIgnoreCase(selectedKey) || 
                        p.getUUID().toString().equalsIgnoreCase(selectedKey)) {
                    return p;
                }
            }
        }
        if (this.minecraft.getConnection() != null) {
            // The exact-name lookup is tried first; the loop then matches ignoring case, since
            // stored keys are lower case.
            PlayerInfo info = this.minecraft.getConnection().getPlayerInfo(selectedKey);
            if (info == null) {
                for (PlayerInfo i : this.minecraft.getConnection().getListedOnlinePlayers()) {
                    if (i.getProfile().getName().equalsIgnoreCase(selectedKey)) {
                        info = i;
                        break;
                    }
                }
            }
            // A RemotePlayer is constructed from the level, so none is built when no level is
            // loaded.
            if (info != null && this.minecraft.level != null) {
                GameProfile profile = info.getProfile();
                return this.previewPlayerCache.computeIfAbsent(profile.getName().toLowerCase(Locale.ROOT), 
                    k -> new RemotePlayer(this.minecraft.level, profile));
            }
        }
        return this.minecraft.player;
    }


    /**
     * Skin for a carousel avatar, found through the tab list by exact then case-insensitive name;
     * unknown names and a missing connection give the default skin, and only a null name gives
     * null.
     */
    private ResourceLocation getSkinForPlayer(String playerName) {
        if (playerName == null) return null;
        if (Minecraft.getInstance().getConnection() != null) {
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(playerName);
            if (info != null) return info.getSkin().texture();
            for (PlayerInfo i : Minecraft.getInstance().getConnection().getListedOnlinePlayers()) {
                if (i.getProfile().getName().equalsIgnoreCase(playerName)) return i.getSkin().texture();
            }
        }
        return DefaultPlayerSkin.getDefaultTexture();
    }

    /**
     * First tab-list name, then first level player name, that starts with the trimmed input
     * ignoring case; for "buil" with "Builder42" online it returns "Builder42". Returns "" when
     * nothing matches or the box is missing.
     */
    private String getTabSuggestion() {
        if (this.addPlayerInput == null || this.minecraft == null) return "";
        String typed = this.addPlayerInput.getValue().trim();
        if (typed.isEmpty()) return "";
        String lowerTyped = typed.toLowerCase(Locale.ROOT);

        if (this.minecraft.getConnection() != null) {
            for (PlayerInfo info : this.minecraft.getConnection().getListedOnlinePlayers()) {
                String name = info.getProfile().getName();
                // An exact match is skipped, so once the full name is typed no suggestion shows
                // and TAB changes nothing.
                if (name.toLowerCase(Locale.ROOT).startsWith(lowerTyped) && !name.equalsIgnoreCase(typed)) {
                    return name;
                }
            }
        }
        if (this.minecraft.level != null) {
            for (Player p : this.minecraft.level.players()) {
                String name = p.getScoreboardName();
                if (name.toLowerCase(Locale.ROOT).startsWith(lowerTyped) && !name.equalsIgnoreCase(typed)) {
                    return name;
                }
            }
        }
        return "";
    }

    /**
     * Wheel input over the header strip scrolls the carousel and is consumed; elsewhere it goes to
     * the default handling.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int headerX = winX + 7;
        int headerY = winY + 17;
        int headerW = 222;
        int headerH = 28;

        if (mouseX >= headerX && mouseX <= headerX + headerW && mouseY >= headerY && mouseY <= headerY + headerH) {
            ArmorConfig.Data d = ArmorConfig.get();
            // Slots are the global button, one per override and the "+" button.
            int totalCount = 1 + (d.overrides != null ? d.overrides.size() : 0) + 1;
            int totalWidth = totalCount * 26; // (iconSize 22 + spacing 4)
            // Scrolling is possible only when the slots overflow the 212-pixel visible width: 10
            // overrides give 12 × 26 = 312, so maxScroll is 100, while 5 overrides give 182 and no
            // scroll.
            float maxScroll = Math.max(0, totalWidth - (headerW - 10));
            
            // Positive scrollY (wheel up) moves toward the start, 24 pixels per notch; the clamp
            // then keeps the target in [0, maxScroll].
            this.targetScrollX -= (float) (scrollY * 24.0);
            this.targetScrollX = Math.max(0, Math.min(maxScroll, this.targetScrollX));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Light bevelled frame: grey fill, black outline, a 3-pixel white band along every edge, and a
     * second outline inside the band.
     */
    public static void drawShowMeYourSkinFrame(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        guiGraphics.fill(x, y, x + width, y + height, 0xFFE6E6E6);
        guiGraphics.renderOutline(x, y, width, height, 0xFF000000);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + 4, 0xFFFFFFFF);
        guiGraphics.fill(x + 1, y + 1, x + 4, y + height - 1, 0xFFFFFFFF);
        guiGraphics.fill(x + 1, y + height - 4, x + width - 1, y + height - 1, 0xFFFFFFFF);
        guiGraphics.fill(x + width - 4, y + 1, x + width - 1, y + height - 1, 0xFFFFFFFF);
        guiGraphics.renderOutline(x + 4, y + 4, width - 8, height - 8, 0xFF000000);
    }

    /**
     * Sunken well: dark fill, darker top and left inner edges, lighter bottom and right edges,
     * which makes it look recessed.
     */
    public static void drawDarkInsetSlot(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fill(x, y, x + width, y + height, 0xFF3D393D);
        guiGraphics.renderOutline(x, y, width, height, 0xFF000000);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0xFF201E20);
        guiGraphics.fill(x + 1, y + 1, x + 2, y + height - 1, 0xFF201E20);
        guiGraphics.fill(x + 1, y + height - 1, x + width, y + height, 0xFF5A555A);
        guiGraphics.fill(x + width - 1, y + 1, x + width, y + height, 0xFF5A555A);
    }

    /**
     * The inside of the header strip, where the carousel is drawn: parts of icons scrolled out of
     * it are clipped, so they take no clicks.
     */
    private boolean isInHeaderStrip(double mouseX) {
        return mouseX >= this.winX + 8 && mouseX < this.winX + 228;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Keeps the current box so that, after the click, a changed reference shows that the click
        // rebuilt the widgets.
        EditBox shownBox = this.addPlayerInput;
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        // The click then focuses the button it pressed, even when that press re-ran init and
        // removed it, so a name box built by that init takes the focus back.
        if (this.isAddingPlayer && this.addPlayerInput != shownBox) this.setFocused(this.addPlayerInput);
        return handled;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys are taken here only while the name box is focused; everything else falls through to
        // Screen's handling.
        if (this.isAddingPlayer && this.addPlayerInput != null && this.addPlayerInput.isFocused()) {
            // TAB is consumed even with no suggestion, so it completes the name instead of moving
            // focus.
            if (keyCode == InputConstants.KEY_TAB) {
                String suggestion = getTabSuggestion();
                if (!suggestion.isEmpty()) {
                    this.addPlayerInput.setValue(suggestion);
                    this.addPlayerInput.moveCursorToEnd(false);
                    // Putting the highlight at the cursor's end position leaves no text selected
                    // after completion.
                    this.addPlayerInput.setHighlightPos(suggestion.length());
                }
                return true;
            } else if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
                // Enter does the same as the ✔ button: it adds the lower-cased name if it is not
                // blank, selects it, saves and leaves add mode.
                String val = this.addPlayerInput.getValue().trim().toLowerCase(Locale.ROOT);
                if (!val.isEmpty()) {
                    ArmorConfig.Data data = ArmorConfig.get();
                    if (data.overrides == null) data.overrides = new HashMap<>();
                    data.overrides.putIfAbsent(val, new ArmorConfig.SlotData());
                    this.selectedKey = val;
                    ArmorConfig.save();
                }
                this.isAddingPlayer = false;
                this.init();
                return true;
            } else if (keyCode == InputConstants.KEY_ESCAPE) {
                this.isAddingPlayer = false;
                this.init();
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Eases toward the target each frame; from 0 toward 52 the offset goes to 18.2, then about
        // 30.0, and so on. The rate is per frame, not per unit of time.
        this.scrollX += (this.targetScrollX - this.scrollX) * 0.35F;

        // The header frame is 52 tall, and the lower frame starts at +57 with height 173, ending
        // at 230, the window height.
        drawShowMeYourSkinFrame(guiGraphics, winX, winY, winW, 52);
        guiGraphics.drawString(this.font, "Armor Config", winX + 8, winY + 6, 0xFF404040, false);
        drawDarkInsetSlot(guiGraphics, winX + 7, winY + 17, 222, 28);

        int menuY = winY + 57;
        drawShowMeYourSkinFrame(guiGraphics, winX, menuY, winW, 173);

        int panelX = winX + 6;
        int panelY = menuY + 5;
        int panelW = 112;
        int panelH = 163;
        drawDarkInsetSlot(guiGraphics, panelX, panelY, panelW, panelH);

        // The preview panel spans winX + 122 to winX + 230, within the 236-pixel window.
        int renderX = winX + 122;
        int renderY = menuY + 5;
        int renderW = 108;
        int renderH = 163;
        drawDarkInsetSlot(guiGraphics, renderX, renderY, renderW, renderH);

        // The target is resolved every frame, so players joining or leaving show up without a
        // rebuild.
        LivingEntity targetEntity = getTargetPlayerEntity(this.selectedKey);
        if (this.minecraft != null && targetEntity != null) {
            // Draws the entity inside the preview panel, inset 4 pixels, at scale 68, turned
            // toward the mouse.
            InventoryScreen.renderEntityInInventoryFollowsMouse(guiGraphics, renderX + 4, renderY + 4, renderX + renderW - 4, renderY + renderH - 4, 68, 0.0625F, mouseX, mouseY, targetEntity);
            // Overrides are titled with their raw lower-case key.
            String profileTitle = this.selectedKey == null ? Component.translatable("gui.hidearmor.global").getString() : this.selectedKey;
            guiGraphics.drawString(this.font, profileTitle, renderX + 6, renderY + 6, 0x80FFFFFF, true);
        }

        // Widgets are drawn after the panels so they appear on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render Inline Auto-Completion suggestion
        if (this.isAddingPlayer && this.addPlayerInput != null && this.addPlayerInput.isFocused()) {
            String suggestion = getTabSuggestion();
            String typed = this.addPlayerInput.getValue();
            // The length guard keeps substring in range when the untrimmed input, such as "ab"
            // followed by spaces, is longer than a short suggestion like "abc".
            if (!suggestion.isEmpty() && suggestion.length() >= typed.length()) {
                int textW = this.font.width(typed);
                // The remainder of the suggestion is drawn faintly just past the typed text's
                // pixel width, for example "der42 [TAB]" after "buil".
                guiGraphics.drawString(this.font, suggestion.substring(typed.length()) + " [TAB]", this.addPlayerInput.getX() + 4 + textW, this.addPlayerInput.getY() + 5, 0x80505050, false);
            }
        }
    }

    /**
     * Slider whose value in [0, 1] is shown as "label: N%" and passed to onApply whenever it
     * changes.
     */
    private static class CustomSlider extends AbstractSliderButton {
        private final Component label; private final Consumer<Float> onApply;
        public CustomSlider(int x, int y, int width, int height, Component label, float initialValue, Consumer<Float> onApply) {
            // label is assigned only after super returns, so the message is built here, once the
            // label exists.
            super(x, y, width, height, Component.empty(), initialValue); this.label = label; this.onApply = onApply; this.updateMessage();
        }
        /**
         * Rounds to whole percent: 0.456 shows as 46%.
         */
        @Override protected void updateMessage() { int percent = Math.round((float) value * 100); this.setMessage(Component.literal(label.getString() + ": " + percent + "%")); }
        @Override protected void applyValue() { if (onApply != null) onApply.accept((float) value); }
        @Override
        public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            drawDarkInsetSlot(guiGraphics, getX(), getY(), width, height);
            int handleW = 6; int minX = getX() + 2; int maxX = getX() + width - handleW - 2;
            // The handle travels from x + 2 to x + width - 8; with width 76 and value 0.5 it sits
            // at x + 35.
            int handleX = (int) (minX + (maxX - minX) * value);
            boolean hovered = this.isHoveredOrFocused(); int handleColor = hovered ? 0xFFFFFFFF : 0xFFC6C6C6;
            guiGraphics.fill(handleX, getY() + 1, handleX + handleW, getY() + height - 1, handleColor);
            guiGraphics.renderOutline(handleX, getY() + 1, handleW, height - 2, 0xFF000000);
            String text = this.getMessage().getString(); int textX = getX() + 6; int textY = getY() + (height - 8) / 2;
            guiGraphics.drawString(Minecraft.getInstance().font, text, textX, textY, 0xFFFFFFFF, true);
        }
    }

    /**
     * Vanilla button sprite, chosen by active and hover state, with the icon sprite drawn 2 pixels
     * inside it.
     */
    private static class IconButton extends AbstractButton {
        private final ResourceLocation icon;
        private final Consumer<AbstractButton> onPress;
        public IconButton(int x, int y, int width, int height, ResourceLocation icon, Consumer<AbstractButton> onPress) {
            super(x, y, width, height, Component.empty()); this.icon = icon; this.onPress = onPress;
        }
        @Override public void onPress() { if (onPress != null) onPress.accept(this); }
        @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.isHoveredOrFocused();
            ResourceLocation sprite = !this.active ? ResourceLocation.withDefaultNamespace("widget/button_disabled") : hovered ? ResourceLocation.withDefaultNamespace("widget/button_highlighted") : ResourceLocation.withDefaultNamespace("widget/button");
            guiGraphics.blitSprite(sprite, getX(), getY(), width, height);
            guiGraphics.blitSprite(this.icon, getX() + 2, getY() + 2, width - 4, height - 4);
            if (hovered) guiGraphics.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { this.defaultButtonNarrationText(narrationElementOutput); }
    }

    /**
     * Like IconButton, but a selected tab always gets the highlighted sprite and white outline.
     */
    private static class TabIconButton extends AbstractButton {
        private final ResourceLocation icon; private final boolean selected; private final Consumer<AbstractButton> onPress;
        public TabIconButton(int x, int y, int width, int height, ResourceLocation icon, boolean selected, Consumer<AbstractButton> onPress) {
            super(x, y, width, height, Component.empty()); this.icon = icon; this.selected = selected; this.onPress = onPress;
        }
        @Override public void onPress() { if (onPress != null) onPress.accept(this); }
        @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.isHoveredOrFocused();
            ResourceLocation sprite = !this.active ? ResourceLocation.withDefaultNamespace("widget/button_disabled") : (this.selected || hovered) ? ResourceLocation.withDefaultNamespace("widget/button_highlighted") : ResourceLocation.withDefaultNamespace("widget/button");
            guiGraphics.blitSprite(sprite, getX(), getY(), width, height);
            guiGraphics.blitSprite(this.icon, getX() + 2, getY() + 2, width - 4, height - 4);
            if (this.selected || hovered) guiGraphics.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { this.defaultButtonNarrationText(narrationElementOutput); }
    }

    /**
     * Text button; when isScrolled is set it follows the carousel offset, and both its drawing and
     * its clicks are limited to the header strip.
     */
    public class FloatingIconButton extends AbstractButton {
        private final Consumer<AbstractButton> onPress;
        private final int baseX;
        private final boolean isScrolled;

        public FloatingIconButton(int x, int y, int width, int height, Component message, boolean isScrolled, Consumer<AbstractButton> onPress) {
            super(x, y, width, height, message);
            this.baseX = x;
            this.isScrolled = isScrolled;
            this.onPress = onPress;
        }

        public FloatingIconButton(int x, int y, int width, int height, Component message, Consumer<AbstractButton> onPress) {
            this(x, y, width, height, message, false, onPress);
        }

        @Override public void onPress() { if (onPress != null) onPress.accept(this); }

        @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Parts scrolled outside the strip are clipped from view, so clicks there are ignored.
            if (isScrolled && !HideArmorScreen.this.isInHeaderStrip(mouseX)) return false;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (isScrolled) {
                // The position is updated only while drawing, so click tests use the offset of the
                // last frame drawn.
                this.setX((int) (this.baseX - HideArmorScreen.this.scrollX));
                // The scissor rectangle is the inside of the header well, winX + 8 to 228 and winY
                // + 18 to 44.
                guiGraphics.enableScissor(HideArmorScreen.this.winX + 8, HideArmorScreen.this.winY + 18, HideArmorScreen.this.winX + 228, HideArmorScreen.this.winY + 44);
            }
            boolean hovered = this.isHoveredOrFocused();
            ResourceLocation sprite = !this.active ? ResourceLocation.withDefaultNamespace("widget/button_disabled") : hovered ? ResourceLocation.withDefaultNamespace("widget/button_highlighted") : ResourceLocation.withDefaultNamespace("widget/button");
            guiGraphics.blitSprite(sprite, getX(), getY(), width, height);
            String text = this.getMessage().getString();
            // Cuts the label to fit 4 pixels inside the button width.
            text = Minecraft.getInstance().font.plainSubstrByWidth(text, width - 4);
            int textW = Minecraft.getInstance().font.width(text);
            int textX = getX() + (width - textW) / 2;
            int textY = getY() + (height - 8) / 2;
            int textColor = !this.active ? 0xA0A0A0 : hovered ? 0xFFFFA0 : 0xFFFFFF;
            guiGraphics.drawString(Minecraft.getInstance().font, text, textX, textY, textColor, true);
            if (hovered) guiGraphics.renderOutline(getX(), getY(), width, height, 0xFFFFFFFF);
            // Disabled only when it was enabled above, which keeps the scissor calls paired.
            if (isScrolled) guiGraphics.disableScissor();
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { this.defaultButtonNarrationText(narrationElementOutput); }
    }

    /**
     * Carousel avatar for the global profile (null name) or an override key; a hovered override
     * also shows a delete badge.
     */
    private class ProfileButton extends AbstractButton {
        private final String playerName;
        private final Consumer<AbstractButton> onPress;
        private final int baseX;

        public ProfileButton(int x, int y, int width, int height, String playerName, Consumer<AbstractButton> onPress) {
            super(x, y, width, height, Component.empty());
            this.baseX = x;
            this.playerName = playerName;
            this.onPress = onPress;
        }

        @Override public void onPress() { if (onPress != null) onPress.accept(this); }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (!HideArmorScreen.this.isInHeaderStrip(mouseX)) return false;
            // The 10 × 10 delete badge overlaps the top-right corner: a 22-wide button at (100,
            // 20) has its badge at x 114–124, y 18–28.
            if (playerName != null && this.active && this.visible && this.isHoveredOrFocused()) {
                int delX = this.getX() + this.width - 8;
                int delY = this.getY() - 2;
                if (mouseX >= delX && mouseX <= delX + 10 && mouseY >= delY && mouseY <= delY + 10) {
                    ArmorConfig.Data d = ArmorConfig.get();
                    if (d.overrides != null) {
                        // Removing the entry and saving happen before the rebuild, so init lays
                        // out the carousel without it.
                        d.overrides.remove(playerName);
                        ArmorConfig.save();
                    }
                    // Deselecting the deleted key returns to the global profile and stops the
                    // preview title from showing the removed name.
                    if (playerName.equals(HideArmorScreen.this.selectedKey)) {
                        HideArmorScreen.this.selectedKey = null;
                    }
                    HideArmorScreen.this.init();
                    return true;
                }
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Moved every frame from its init position by the current scroll offset.
            this.setX((int) (this.baseX - HideArmorScreen.this.scrollX));
            // Selection compares the key exactly, which works because stored and selected keys are
            // both lower case.
            boolean isSelected = (HideArmorScreen.this.selectedKey == null && playerName == null) || (HideArmorScreen.this.selectedKey != null && HideArmorScreen.this.selectedKey.equals(playerName));
            boolean hovered = this.isHoveredOrFocused();
            
            int x = this.getX();
            int y = this.getY();

            // Clips the avatar, outline and badge to the header well; the matching disable at the
            // end always runs.
            guiGraphics.enableScissor(HideArmorScreen.this.winX + 8, HideArmorScreen.this.winY + 18, HideArmorScreen.this.winX + 228, HideArmorScreen.this.winY + 44);
            
            if (playerName == null) {
                guiGraphics.blit(HideArmorScreen.GLOBAL_ICON, x + 1, y + 1, 0, 0, 20, 20, 20, 20);
            } else {
                ResourceLocation skinTex = HideArmorScreen.this.getSkinForPlayer(playerName);
                if (skinTex != null) {
                    // Draws the 8 × 8 face at (8, 8) of the 64 × 64 skin, scaled to 20 pixels,
                    // then the hat layer from (40, 8) over it.
                    guiGraphics.blit(skinTex, x + 1, y + 1, 20, 20, 8.0F, 8.0F, 8, 8, 64, 64);
                    guiGraphics.blit(skinTex, x + 1, y + 1, 20, 20, 40.0F, 8.0F, 8, 8, 64, 64);
                }
            }

            // Outline if Selected
            if (isSelected) {
                guiGraphics.renderOutline(x, y, width, height, 0xFFFFFFFF);
                guiGraphics.renderOutline(x - 1, y - 1, width + 2, height + 2, 0xFFFFFFFF);
            } else if (hovered) {
                guiGraphics.renderOutline(x, y, width, height, 0x80FFFFFF); // highlighted outline
            }

            // Render delete icon if not Global and hovered
            if (playerName != null && hovered) {
                int delX = x + this.width - 8;
                int delY = y - 2;
                // Same badge rectangle as the hit test in mouseClicked, so the highlight matches
                // what a click would delete.
                boolean isDelHovered = mouseX >= delX && mouseX <= delX + 10 && mouseY >= delY && mouseY <= delY + 10;
                ResourceLocation delIcon = isDelHovered ? HideArmorScreen.DELETE_HOVER_ICON : HideArmorScreen.DELETE_ICON;
                guiGraphics.blit(delIcon, delX, delY, 0, 0, 10, 10, 10, 10);
            }

            guiGraphics.disableScissor();
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) { this.defaultButtonNarrationText(narrationElementOutput); }
    }
}
