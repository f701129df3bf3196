/*
 * A scrollable list panel. Its first row is a global entry, and after it comes one row for each
 * key in ArmorConfig's overrides map. Both renderWidget and mouseClicked re-read the config and
 * walk the rows with the same geometry: 16px rows starting 3px below the top and shifted up by
 * scrollOffset. Clicks hit the same rows that were drawn. A row click updates selectedKey, where
 * null stands for the global row, and reports it through onSelectTarget. A click on a row's delete
 * icon reports the key through onDeleteTarget. mouseScrolled clamps scrollOffset to the content
 * height.
 */
package org.norvatec.hidearmor.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.norvatec.hidearmor.config.ArmorConfig;

public class PlayerListWidget extends AbstractWidget {
    /**
     * Drawn with the plain blit overloads from full textures: 16×16 sheets for the panel and the
     * selection, 10×10 for the icons.
     */
    private static final ResourceLocation PANEL_DARK_INSET = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/panel_dark_inset.png");
    private static final ResourceLocation SELECTION_TEX = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/selection.png");
    private static final ResourceLocation GLOBAL_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/global_icon.png");
    private static final ResourceLocation DELETE_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/sprites/button/delete_override.png");
    private static final ResourceLocation DELETE_HOVER_ICON = ResourceLocation.fromNamespaceAndPath("hidearmor", "textures/gui/sprites/button/delete_override_highlighted.png");
    
    private final java.util.function.Consumer<String> onSelectTarget;
    private final java.util.function.Consumer<String> onDeleteTarget;
    private final java.util.function.Consumer<String> onAddPlayer;
    /**
     * null means the global row is selected. Any other value is an override key.
     */
    private String selectedKey = null;
    /**
     * Pixels the content is scrolled up, subtracted from each row's y.
     */
    private int scrollOffset = 0;
    

    public PlayerListWidget(int x, int y, int width, int height, 
                            String currentSelected,
                            java.util.function.Consumer<String> onSelectTarget,
                            java.util.function.Consumer<String> onDeleteTarget,
                            java.util.function.Consumer<String> onAddPlayer) {
        super(x, y, width, height, Component.literal("Player List"));
        this.selectedKey = currentSelected;
        this.onSelectTarget = onSelectTarget;
        this.onDeleteTarget = onDeleteTarget;
        this.onAddPlayer = onAddPlayer;
    }

    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    /**
     * Copies the corners at native size and stretches the edges and centre. Example: width 100,
     * border 5, texSize 16 gives centerW 90 and a 6px source centre stretched to 90px. The width
     * and height should be at least twice the border.
     */
    public static void drawNineSlice(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height, int border, int texSize) {
        int centerW = width - (border * 2);
        int centerH = height - (border * 2);
        int texCenter = texSize - (border * 2);

        // Corners
        guiGraphics.blit(texture, x, y, 0, 0, border, border, texSize, texSize);
        guiGraphics.blit(texture, x + width - border, y, texSize - border, 0, border, border, texSize, texSize);
        guiGraphics.blit(texture, x, y + height - border, 0, texSize - border, border, border, texSize, texSize);
        guiGraphics.blit(texture, x + width - border, y + height - border, texSize - border, texSize - border, border, border, texSize, texSize);

        // Edges
        guiGraphics.blit(texture, x + border, y, centerW, border, border, 0, texCenter, border, texSize, texSize);
        guiGraphics.blit(texture, x + border, y + height - border, centerW, border, border, texSize - border, texCenter, border, texSize, texSize);
        guiGraphics.blit(texture, x, y + border, border, centerH, 0, border, border, texCenter, texSize, texSize);
        guiGraphics.blit(texture, x + width - border, y + border, border, centerH, texSize - border, border, border, texCenter, texSize, texSize);

        // Middle
        guiGraphics.blit(texture, x + border, y + border, centerW, centerH, border, border, texCenter, texCenter, texSize, texSize);
    }

    /**
     * Looks the name up among players known to the current connection. Unknown names and the
     * absence of a connection get the default skin.
     */
    private ResourceLocation getSkinForPlayer(String playerName) {
        if (playerName == null) return null;
        if (Minecraft.getInstance().getConnection() != null) {
            net.minecraft.client.multiplayer.PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(playerName);
            if (info != null) return info.getSkin().texture();
        }
        return net.minecraft.client.resources.DefaultPlayerSkin.getDefaultTexture();
    }

    /**
     * Rows partly outside the panel, within its 2px border, are neither drawn nor clickable.
     */
    private boolean isRowShown(int rowY, int itemH) {
        // Example: a panel at y=50 with height 100 shows a row only if its y lies between 52 and
        // 132.
        return rowY >= this.getY() + 2 && rowY + itemH <= this.getY() + this.height - 2;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x1 = this.getX();
        int y1 = this.getY();
        int x2 = this.getX() + this.width;
        int y2 = this.getY() + this.height;

        // Draw 9-slice background
        drawNineSlice(guiGraphics, PANEL_DARK_INSET, x1, y1, this.width, this.height, 5, 16);
        
        int itemH = 16;
        // With scrollOffset 0 the first row sits at y1+3, inside the 2px limit checked by
        // isRowShown.
        int curY = y1 + 3 - scrollOffset;

        // Global Override Button (First item)
        if (isRowShown(curY, itemH)) {
            boolean isSelected = selectedKey == null;
            // The right edge is inclusive while the bottom edge is exclusive. The hover fill is
            // only itemH-2 tall, which leaves a 2px gap between rows.
            boolean isHovered = mouseX >= x1 + 3 && mouseX <= x2 - 3 && mouseY >= curY && mouseY < curY + itemH;
            
            if (isSelected) {
                drawNineSlice(guiGraphics, SELECTION_TEX, x1 + 3, curY, this.width - 6, itemH - 2, 2, 16);
            } else if (isHovered) {
                guiGraphics.fill(x1 + 3, curY, x2 - 3, curY + itemH - 2, 0x40FFFFFF);
            }
            
            guiGraphics.blit(GLOBAL_ICON, x1 + 5, curY + 2, 0, 0, 10, 10, 10, 10);

            guiGraphics.drawString(Minecraft.getInstance().font, 
                Component.translatable("gui.hidearmor.global"), x1 + 18, curY + 3, isSelected ? 0xFFFFA0 : 0xFFFFFF, false);
        }
        
        curY += itemH;
        
        // Per-player overrides
        ArmorConfig.Data data = ArmorConfig.get();
        if (data.overrides != null) {
            List<Map.Entry<String, ArmorConfig.SlotData>> entries = 
                new ArrayList<>(data.overrides.entrySet());
            
            for (Map.Entry<String, ArmorConfig.SlotData> entry : entries) {
                String key = entry.getKey();
                
                if (isRowShown(curY, itemH)) {
                    boolean isSelected = key.equals(selectedKey);
                    boolean isHovered = mouseX >= x1 + 3 && mouseX <= x2 - 3 && mouseY >= curY && mouseY < curY + itemH;
                    
                    if (isSelected) {
                        drawNineSlice(guiGraphics, SELECTION_TEX, x1 + 3, curY, this.width - 6, itemH - 2, 2, 16);
                    } else if (isHovered) {
                        guiGraphics.fill(x1 + 3, curY, x2 - 3, curY + itemH - 2, 0x40FFFFFF);
                    }
                    
                    ResourceLocation skinTex = getSkinForPlayer(key);
                    if (skinTex != null) {
                        int headX = x1 + 5;
                        int headY = curY + 2;
                        // Draws the face at (8,8) and then the hat layer at (40,8) of a 64×64
                        // skin, each scaled from 8px to 10px.
                        guiGraphics.blit(skinTex, headX, headY, 10, 10, 8.0F, 8.0F, 8, 8, 64, 64);
                        guiGraphics.blit(skinTex, headX, headY, 10, 10, 40.0F, 8.0F, 8, 8, 64, 64);
                    }

                    // Names longer than 6 characters become the first 5 plus an ellipsis. Example:
                    // "abcdefgh" becomes "abcde…".
                    String displayName = key.length() > 6 ? key.substring(0, 5) + "…" : key;
                    guiGraphics.drawString(Minecraft.getInstance().font, 
                        displayName, x1 + 18, curY + 3, isSelected ? 0xFFFFA0 : 0xDDDDDD, false);

                    // The delete icon is 10×10 and 14px from the right edge. mouseClicked repeats
                    // these numbers, so they must change together.
                    int delX = x2 - 14;
                    int delY = curY + 2;
                    boolean isDelHovered = mouseX >= delX && mouseX <= delX + 10 && mouseY >= delY && mouseY <= delY + 10;
                    ResourceLocation delIcon = isDelHovered ? DELETE_HOVER_ICON : DELETE_ICON;
                    guiGraphics.blit(delIcon, delX, delY, 0, 0, 10, 10, 10, 10);
                }
                
                curY += itemH;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // isHovered is the value from the last render, so clicks outside the panel fall straight
        // through.
        if (!this.active || !this.visible || !this.isHovered) return false;

        int itemH = 16;
        // Must mirror renderWidget's layout. Changing itemH or the 3px start in only one place
        // makes clicks miss the drawn rows.
        int curY = this.getY() + 3 - scrollOffset;

        // Check Global
        if (mouseY >= curY && mouseY < curY + itemH && isRowShown(curY, itemH)) {
            this.selectedKey = null;
            if (this.onSelectTarget != null) this.onSelectTarget.accept(null);
            return true;
        }
        curY += itemH;

        ArmorConfig.Data data = ArmorConfig.get();
        if (data.overrides != null) {
            // Walks the same map as renderWidget, so hit rows line up with drawn rows only as long
            // as the map yields its keys in the same order each time.
            List<String> keys = new ArrayList<>(data.overrides.keySet());
            for (String key : keys) {
                if (mouseY >= curY && mouseY < curY + itemH && isRowShown(curY, itemH)) {
                    int delX = this.getX() + this.width - 14;
                    int delY = curY + 2;

                    // Deleting is reported before any selection change. Deleting the selected key
                    // also moves the selection back to global and reports null.
                    if (mouseX >= delX && mouseX <= delX + 10 && mouseY >= delY && mouseY <= delY + 10) {
                        if (this.onDeleteTarget != null) this.onDeleteTarget.accept(key);
                        if (key.equals(this.selectedKey)) {
                            this.selectedKey = null;
                            if (this.onSelectTarget != null) this.onSelectTarget.accept(null);
                        }
                    } else {
                        this.selectedKey = key;
                        if (this.onSelectTarget != null) this.onSelectTarget.accept(key);
                    }
                    return true;
                }
                curY += itemH;
            }
        }

        // Reached when the click falls below the last row or in a hidden row.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.isHovered) {
            // Each scroll unit moves 12px, and positive scrollY lowers the offset. The offset
            // stays between 0 and the point where the last row is fully shown.
            ArmorConfig.Data data = ArmorConfig.get();
            int rows = 1 + (data.overrides != null ? data.overrides.size() : 0);
            // Example: 3 overrides give 4 rows and 4*16+5=69px of content. In a 60px panel the
            // maximum offset is 9, so scrollY=1 at offset 9 gives -3, clamped to 0. When the
            // content is shorter than the panel, the maximum is negative and the offset stays at
            // 0.
            scrollOffset = Math.max(0, Math.min(rows * 16 + 5 - this.height, scrollOffset - (int)(scrollY * 12.0)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
