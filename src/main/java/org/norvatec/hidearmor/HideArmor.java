/*
 * Entry point of the mod, built by the loader with the mod event bus and container. Network
 * payloads are registered on both sides. On the client only, it loads the armor config, attaches
 * the client event listeners, adds a setup listener that logs a start message, and registers a
 * config screen factory.
 */
package org.norvatec.hidearmor;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;
import org.norvatec.hidearmor.client.ClientEvents;
import org.norvatec.hidearmor.client.gui.HideArmorScreen;
import org.norvatec.hidearmor.config.ArmorConfig;
import org.norvatec.hidearmor.net.NetworkHandler;

@Mod(HideArmor.MODID)
public class HideArmor {
    public static final String MODID = "hidearmor";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Payload registration runs on both sides. The client-only block keeps the config, key
     * bindings, screens and other client classes off a dedicated server.
     */
    public HideArmor(IEventBus modEventBus, ModContainer modContainer) {
        NetworkHandler.register(modEventBus);
        
        if (FMLEnvironment.dist.isClient()) {
            ArmorConfig.load();
            ClientEvents.registerModBusEvents(modEventBus);
            modEventBus.addListener(this::onClientSetup);
            
            // The factory gets the screen that opened the config and passes it to HideArmorScreen
            // as the screen to return to.
            modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, screen) -> new HideArmorScreen(screen)
            );
        }
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        LOGGER.info("HideArmor by ExampleDev initialized successfully!");
    }
}
