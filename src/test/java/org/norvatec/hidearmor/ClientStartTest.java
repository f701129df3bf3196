/*
 * Boots the mod on the client and checks, in one pass, that both payloads are registered with the
 * right direction and the player data attachment exists. It also checks that the open key is the
 * only key mapping and fires on H, that the config screen factory builds the mod's screen, and
 * that a default config file is written.
 */
package org.norvatec.hidearmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norvatec.hidearmor.client.KeyBindings;
import org.norvatec.hidearmor.client.gui.HideArmorScreen;
import org.norvatec.hidearmor.net.ClientboundSyncPlayerArmorPayload;
import org.norvatec.hidearmor.net.ServerboundSyncArmorConfigPayload;

class ClientStartTest {
    @TempDir
    Path gameDir;

    @Test
    void loadingOnTheClientRegistersPayloadsKeyAndScreenAndWritesDefaults() throws Exception {
        // Created before loading so the mod has a game directory for its config and a key list to
        // register into.
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        ModContainer container = ModLoader.load(Dist.CLIENT).get(HideArmor.MODID);

        // toServer is true for the serverbound settings payload and false for the clientbound sync
        // payload, which goes the other way.
        assertTrue(PayloadRegistrar.REGISTERED.get(ServerboundSyncArmorConfigPayload.TYPE.id()).toServer());
        assertFalse(PayloadRegistrar.REGISTERED.get(ClientboundSyncPlayerArmorPayload.TYPE.id()).toServer());
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(ResourceLocation.fromNamespaceAndPath(HideArmor.MODID, "player_armor_data")));
        assertEquals(List.of(KeyBindings.OPEN_GUI_KEY), minecraft.keyMappings);
        // Pressing H queues a click on the mapping, which consumeClick then takes.
        minecraft.pressKey(InputConstants.KEY_H);
        assertTrue(KeyBindings.OPEN_GUI_KEY.consumeClick());
        assertEquals("Hide Armor", Component.translatable(KeyBindings.KEY_CATEGORY).getString());
        assertInstanceOf(HideArmorScreen.class, container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));
        // This compares raw file text, so the formatting, with a space after the colon, matters.
        assertTrue(Files.readString(gameDir.resolve("config/hidearmor-client.json")).contains("\"masterToggle\": true"));
    }
}
