/*
 * Drives the settings screen through rendering, clicks, key presses and typed characters. It
 * checks what each action changes in the live config, in the saved file and in the player's data
 * on the server. A client and a server with Steve and Alex are built once, and each test resets
 * the config and closes any screen.
 */
package org.norvatec.hidearmor.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norvatec.hidearmor.config.ArmorConfig;
import org.norvatec.hidearmor.config.ArmorConfig.SlotData;
import org.norvatec.hidearmor.net.NetworkHandler;

/**
 * The screen driven as a player drives it, in a 480x270 window: the panel starts at (122, 20), the
 * carousel at (133, 40) with 26 px slots, the control rows at y 88, 112, 136 and 160 (sliders from
 * x 133, glint at x 212), the toggles at y 214.
 */
class ConfigScreenTest {
    /**
     * Static so that the directory, client and server built once in load survive across tests.
     */
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    static ModContainer container;
    static ServerPlayer steve;
    static ServerPlayer alex;
    SlotData global;

    @BeforeAll
    static void load() throws Exception {
        minecraft = new Minecraft(gameDir.toFile());
        container = ModLoader.load(Dist.CLIENT).get("hidearmor");
        MinecraftServer server = new MinecraftServer();
        steve = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Steve"));
        server.getPlayerList().placeNewPlayer(steve);
        // Alex is the client's own player, so edits sent from the screen arrive on his server-side
        // data; Steve is the other player, used for name completion and overrides.
        minecraft.joinWorld(server, new GameProfile(UUID.randomUUID(), "Alex"));
        // Index 1 because Steve was placed first.
        alex = server.getPlayerList().getPlayers().get(1);
    }

    @BeforeEach
    void reset() {
        ArmorConfig.get().masterToggle = true;
        ArmorConfig.get().overrides = new LinkedHashMap<>();
        global = ArmorConfig.get().global;
        // clear replaces the pieces inside global rather than the object itself, so this field
        // keeps pointing at the live profile.
        global.clear();
        minecraft.setScreen(null);
    }

    @Test
    void hKeyAndModListOpenTheScreenAndBackSavesAndReturns() throws Exception {
        minecraft.pressKey(InputConstants.KEY_H);
        minecraft.tick();
        assertInstanceOf(HideArmorScreen.class, minecraft.screen);
        Files.delete(configFile());
        // The point (110, 32) lies left of the panel at x 122 and acts as back; the file was
        // deleted just before, so its reappearance proves that leaving saves.
        click(110, 32);
        assertNull(minecraft.screen);
        assertTrue(Files.exists(configFile()));

        Screen modList = new Screen(Component.literal("Mods")) {};
        minecraft.setScreen(modList);
        minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList));
        click(110, 32);
        // Opened from the mod list, back returns to the parent the factory was given.
        assertSame(modList, minecraft.screen);
    }

    @Test
    void everyEditIsSavedAtOnceAndSentToTheServer() throws Exception {
        open();
        // x 137 is at the far left of the head slider on row 88, so it reads as 0%, which also
        // turns base off.
        click(137, 98);
        assertFalse(global.head.base);
        assertTrue(frame(0, 0).contains("Head: 0%"));
        assertEquals(0.0f, savedGlobal().head.opacity);
        assertEquals(0.0f, alex.getData(NetworkHandler.PLAYER_ARMOR_DATA).head.opacity);
        // x 171 on the same slider reads as 50% and turns base back on.
        click(171, 98);
        assertTrue(global.head.base);
        assertEquals(0.5f, global.head.opacity);
        // x 222 on row 112 hits the chest glint toggle, which starts at x 212.
        click(222, 122);
        assertFalse(savedGlobal().chest.glint);
        // The four toggles on row 214 are clicked once each, turning combat, name tag, forced
        // elytra and shield off from their cleared defaults.
        for (int x : new int[] { 145, 171, 197, 223 }) click(x, 225);
        assertFalse(global.showInCombat || global.showNameTag || global.forceElytraWhenFlying || global.shield.base);

        // After the click at (110, 76), the slider on row 136 edits the hat.
        click(110, 76);
        click(137, 146);
        assertTrue(frame(0, 0).contains("Hat: 0%"));
        // The earlier toggles are on the server too, so every edit is sent, not only the last.
        SlotData onServer = alex.getData(NetworkHandler.PLAYER_ARMOR_DATA);
        assertEquals(0.0f, onServer.hat.opacity);
        assertFalse(onServer.showInCombat || onServer.shield.base);
    }

    @Test
    void overrideAddedWithTabCompletionAppliesToThatPlayer() {
        open();
        addPlayer("st", () -> {
            // Tab completes "st" to the online player Steve, and the override key is stored
            // lowercased.
            key(InputConstants.KEY_TAB);
            key(InputConstants.KEY_RETURN);
        });
        assertEquals(Set.of("steve"), ArmorConfig.get().overrides.keySet());
        assertTrue(frame(0, 0).contains("steve"));

        click(137, 98);
        // The head edit went to Steve's override only: his opacity is 0 while the global value
        // stays 1.
        assertEquals(0.0f, ArmorConfig.getArmorOpacity(new RemotePlayer(minecraft.level, steve.getGameProfile()), EquipmentSlot.HEAD));
        assertEquals(1.0f, global.head.opacity);
        // Slot 0 of the carousel, x 133 to 159, is Global; selecting it sends later edits back to
        // the global profile.
        click(144, 51);
        click(137, 122);
        assertEquals(0.0f, global.chest.opacity);
        assertEquals(1.0f, ArmorConfig.get().overrides.get("steve").chest.opacity);
    }

    @Test
    void blankInputCrossAndEscapeAddNothingAndTheCheckMarkAdds() {
        open();
        addPlayer("  ", () -> key(InputConstants.KEY_RETURN));
        // (307, 50) is the cross beside the box and (282, 50) the check mark.
        addPlayer("bob", () -> click(307, 50));
        addPlayer("bob", () -> key(InputConstants.KEY_ESCAPE));
        assertTrue(ArmorConfig.get().overrides.isEmpty());
        assertInstanceOf(HideArmorScreen.class, minecraft.screen);
        addPlayer("Bob", () -> click(282, 50));
        // With bob in slot 1, the "+" has moved to slot 2, x 185 to 211.
        click(196, 51);
        // Laying the screen out again while the box is open keeps the box, since text typed
        // afterwards is still added.
        minecraft.screen.init(minecraft, 480, 270);
        type("amy");
        key(InputConstants.KEY_RETURN);
        assertEquals(Set.of("bob", "amy"), ArmorConfig.get().overrides.keySet());
    }

    @Test
    void deleteBoxRemovesTheSelectedOverrideAndTheWheelScrollsTheCarousel() {
        ArmorConfig.get().overrides.put("bob", new SlotData());
        open();
        click(170, 51);
        assertTrue(frame(0, 0).contains("bob"));
        // (176, 42) is the delete box at the top of bob's slot; removing the selected override
        // falls back to Global.
        click(176, 42);
        assertTrue(ArmorConfig.get().overrides.isEmpty());
        assertTrue(frame(0, 0).contains("Global"));

        for (int i = 0; i < 8; i++) ArmorConfig.get().overrides.put("player" + i, new SlotData());
        open();
        // Child 3 is the Global slot, whose x shows the carousel's scroll offset after each
        // rendered frame.
        AbstractWidget globalProfile = minecraft.screen.children().get(3);
        frame(0, 0);
        assertEquals(133, globalProfile.getX());
        // With nine overrides the carousel overflows, and scrolling down moves the slots left.
        minecraft.screen.mouseScrolled(200, 50, 0, -1);
        frame(0, 0);
        assertTrue(globalProfile.getX() < 133);
    }

    @Test
    void playerListSelectsDeletesAndScrolls() {
        ArmorConfig.get().overrides.put("bob", new SlotData());
        ArmorConfig.get().overrides.put("alexander", new SlotData());
        List<String> selected = new ArrayList<>();
        PlayerListWidget list = new PlayerListWidget(10, 10, 100, 60, null, selected::add, ArmorConfig.get().overrides::remove, null);
        minecraft.setScreen(new Screen(Component.literal("Host")) {
            @Override
            protected void init() {
                addRenderableWidget(list);
            }
        });
        // Names too wide for the 100 px list are cut and end with an ellipsis.
        assertEquals(List.of("Global", "bob", "alexa…"), frame(0, 0));

        click(50, 50);
        assertEquals("alexander", list.getSelectedKey());
        // x 100, at the right edge of the list, hits alexander's delete: it removes the key,
        // clears the selection and reports null to the callback.
        click(100, 51);
        assertEquals(Set.of("bob"), ArmorConfig.get().overrides.keySet());
        assertNull(list.getSelectedKey());
        assertEquals(Arrays.asList("alexander", null), selected);

        for (int i = 0; i < 3; i++) ArmorConfig.get().overrides.put("player" + i, new SlotData());
        frame(50, 30);
        // Scrolling takes the Global row out of view; a click at y 12 afterwards adds nothing to
        // the selection log.
        minecraft.screen.mouseScrolled(50, 30, 0, -1);
        assertFalse(frame(0, 0).contains("Global"));
        click(50, 12);
        assertEquals(Arrays.asList("alexander", null), selected);
    }

    @Test
    void unreadableFileKeepsTheSettingsAndExplicitNullsAreReplaced() throws Exception {
        global.head.setPercent(30);
        Files.writeString(configFile(), "{ not json");
        // A parse failure leaves the settings in memory untouched, so head stays 0.3.
        ArmorConfig.load();
        assertEquals(0.3f, ArmorConfig.get().global.head.opacity);

        Files.writeString(configFile(), "{\"masterToggle\": false, \"global\": null, \"overrides\": null}");
        // Explicit nulls in the file are replaced with fresh objects, while other fields such as
        // masterToggle are still read.
        ArmorConfig.load();
        assertFalse(ArmorConfig.get().masterToggle);
        assertNotNull(ArmorConfig.get().global);
        assertNotNull(ArmorConfig.get().overrides);
    }

    private static Path configFile() {
        return gameDir.resolve("config/hidearmor-client.json");
    }

    private static SlotData savedGlobal() throws Exception {
        // Reads the file itself, not the in-memory config, to prove each edit was written at once.
        return new Gson().fromJson(Files.readString(configFile()), ArmorConfig.Data.class).global;
    }

    private static void open() {
        minecraft.setScreen(new HideArmorScreen(null));
    }

    /** A frame at the mouse, as the game draws before a click; gives the strings it drew. */
    private static List<String> frame(int mouseX, int mouseY) {
        GuiGraphics frame = new GuiGraphics();
        minecraft.screen.render(frame, mouseX, mouseY, 0.0F);
        return frame.strings;
    }

    private static void click(int x, int y) {
        // Without this frame, positions computed during rendering, such as the carousel's scroll,
        // would be stale when the click is routed.
        frame(x, y);
        minecraft.screen.mouseClicked(x, y, 0);
    }

    /** "+", the text, then what closes the box. */
    private static void addPlayer(String name, Runnable close) {
        click(170, 51);
        type(name);
        close.run();
        // Every way of closing must remove the edit box, whether or not a player was added.
        assertTrue(minecraft.screen.children().stream().noneMatch(EditBox.class::isInstance));
    }

    private static void type(String text) {
        for (char c : text.toCharArray()) minecraft.screen.charTyped(c, 0);
    }

    private static void key(int keyCode) {
        minecraft.screen.keyPressed(keyCode, 0, 0);
    }
}
