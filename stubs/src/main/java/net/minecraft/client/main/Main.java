// Stand-in for net.minecraft.client.main.Main, the client launcher: the host's part of a start
// and no more. It opens the mod's screen with the mod's key and prints what one frame drew.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class Main {
    /** The one argument, if given, is the game directory; by default run/. */
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(new File(args.length > 0 ? args[0] : "run"));
        ModLoader.load(Dist.CLIENT);
        String name = "Player";
        minecraft.joinWorld(new MinecraftServer(), new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        minecraft.pressKey(InputConstants.KEY_H);
        minecraft.tick();
        GuiGraphics frame = new GuiGraphics();
        minecraft.screen.render(frame, 0, 0, 0.0F);
        frame.strings.forEach(System.out::println);
    }
}
