/*
 * Connects the mod's client behaviour to the game. The GUI key is registered through the mod bus.
 * The static handlers run on the game bus: they open the settings screen on key presses, push this
 * client's settings to the server on login and clear synced data on logout. Marking the subscriber
 * client-only keeps it uninitialised on a dedicated server.
 */
package org.norvatec.hidearmor.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.norvatec.hidearmor.client.gui.HideArmorScreen;
import org.norvatec.hidearmor.net.NetworkHandler;

/**
 * Client-only wiring: the open-GUI key on the mod bus, and the key, world join and world leave on
 * the game bus.
 */
@EventBusSubscriber(modid = "hidearmor", value = Dist.CLIENT)
public class ClientEvents {

    /**
     * The annotation covers only the game-bus handlers, so setup must call this with the mod bus
     * for the key mapping to be registered.
     */
    public static void registerModBusEvents(IEventBus modEventBus) {
        modEventBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(KeyBindings.OPEN_GUI_KEY));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Every click opens the screen over the current one, which it returns to on leaving.
        while (KeyBindings.OPEN_GUI_KEY.consumeClick()) {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.setScreen(new HideArmorScreen(minecraft.screen));
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // The server keeps defaults for a player until their client sends its settings.
        NetworkHandler.sendClientConfigToServer();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientArmorSync.clear();
    }
}
