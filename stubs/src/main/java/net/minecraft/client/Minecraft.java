// Stand-in for net.minecraft.client.Minecraft: the client that the host makes.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The scaled window: 1920x1080 at GUI scale 4. */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    /** The key mappings registered with the options. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    /** Null where there is no client, as on a dedicated server. */
    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Null only clears the screen here; the game calls removed() on the old one and opens the
     * title screen when no world is loaded.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.keyCode == keyCode) mapping.clickCount++;
        }
    }

    /**
     * Posts only ClientTickEvent.Post; the game posts Pre first and runs the whole client tick
     * between the two.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Joins the server's world as the local player, logging in on both sides. */
    public void joinWorld(MinecraftServer server, GameProfile profile) {
        ServerPlayer serverPlayer = new ServerPlayer(server, profile);
        level = new ClientLevel();
        player = new LocalPlayer(level, profile);
        level.players().add(player);
        connection = new ClientPacketListener(server, serverPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection = null;
        level = null;
        player = null;
    }
}
