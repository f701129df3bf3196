// Stand-in for FML's mod loading (net.neoforged.fml.ModLoader): finds each mod in the class path
// folders that hold a META-INF/neoforge.mods.toml, constructs it on its own mod bus, registers its
// game-bus subscribers for the side, and posts the mod-bus lifecycle events.
package net.neoforged.fml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class ModLoader {
    /** Loads every mod for the side, once per run as the game does; gives the containers by mod id. */
    public static Map<String, ModContainer> load(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        // Only mods in class path folders are found, where the game's loader also reads mod jars.
        for (URL modsToml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }

        Map<String, ModContainer> mods = new LinkedHashMap<>();
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) continue;
            try (InputStream lang = loader.getResourceAsStream("assets/" + mod.value() + "/lang/en_us.json")) {
                if (lang != null) {
                    Language.load(new Gson().fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(modBus);
            // The mod class needs exactly an (IEventBus, ModContainer) constructor, where FML also
            // accepts other parameter sets.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> subscriber : classes) {
                EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                // Matching subscribers always go on the game bus, where FML can also put a
                // subscriber on the mod bus.
                if (annotation != null && annotation.modid().equals(mod.value()) && Arrays.asList(annotation.value()).contains(dist)) {
                    NeoForge.EVENT_BUS.register(subscriber);
                }
            }
            mods.put(mod.value(), container);
        }

        // Only these events are posted, and only after every mod is built, where FML also posts
        // common setup and other lifecycle events.
        for (ModContainer container : mods.values()) {
            container.getEventBus().post(new RegisterPayloadHandlersEvent());
            if (dist.isClient()) {
                container.getEventBus().post(new RegisterKeyMappingsEvent(Minecraft.getInstance().keyMappings));
                container.getEventBus().post(new FMLClientSetupEvent());
            }
        }
        return mods;
    }
}
