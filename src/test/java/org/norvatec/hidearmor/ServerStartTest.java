/*
 * Runs the mod as a dedicated server and checks two things. First, loading registers both payloads
 * and the player data attachment without initialising any client-only class. Second, the server
 * sends armor data around as players join, start tracking each other and send their settings. The
 * second test drives a server and two players directly and reads, in order, what each player
 * received.
 */
package org.norvatec.hidearmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.norvatec.hidearmor.config.ArmorConfig;
import org.norvatec.hidearmor.net.ClientboundSyncPlayerArmorPayload;
import org.norvatec.hidearmor.net.NetworkHandler;
import org.norvatec.hidearmor.net.ServerboundSyncArmorConfigPayload;

import sun.misc.Unsafe;

/** A dedicated server: the mod loads with no client in the process. */
class ServerStartTest {
    @BeforeAll
    static void load() throws Exception {
        // Loaded once for the whole class, so both tests share the resulting registries.
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    @Test
    void startsWithPayloadsAndAttachmentAndNoClientClassInitialized() throws Exception {
        assertNull(Minecraft.getInstance());
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(ServerboundSyncArmorConfigPayload.TYPE.id()));
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(ClientboundSyncPlayerArmorPayload.TYPE.id()));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(ResourceLocation.fromNamespaceAndPath(HideArmor.MODID, "player_armor_data")));

        // Unsafe is read by reflection because shouldBeInitialized reports whether a class's
        // static initialiser has not yet run.
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        for (String client : List.of("config.ArmorConfig", "client.ClientEvents", "client.KeyBindings", "client.ClientArmorSync", "client.gui.HideArmorScreen")) {
            // Passing false to forName loads the class without initialising it, so the check
            // itself cannot trigger the initialiser it looks for.
            Class<?> type = Class.forName("org.norvatec.hidearmor." + client, false, getClass().getClassLoader());
            assertTrue(unsafe.shouldBeInitialized(type), client + " was initialized on the server");
        }
    }

    @Test
    void loginTrackingAndReceivedSettingsAreSentOn() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer steve = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Steve"));
        server.getPlayerList().placeNewPlayer(steve);
        // Set before Alex joins, so the join sync must carry Steve's current value: 20% becomes
        // opacity 0.2.
        steve.getData(NetworkHandler.PLAYER_ARMOR_DATA).head.setPercent(20);
        ServerPlayer alex = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Alex"));
        server.getPlayerList().placeNewPlayer(alex);

        // Own data first, then every other online player's.
        assertEquals(List.of(alex.getUUID(), steve.getUUID()), alex.received.stream().map(p -> ((ClientboundSyncPlayerArmorPayload) p).playerUUID()).toList());
        assertEquals(0.2f, ((ClientboundSyncPlayerArmorPayload) alex.received.get(1)).slotData().head.opacity);

        // When Steve starts tracking Alex, the server sends Alex's data to Steve.
        steve.startTracking(alex);
        assertEquals(alex.getUUID(), lastReceived(steve).playerUUID());

        ArmorConfig.SlotData sent = new ArmorConfig.SlotData();
        sent.shield.setPercent(35);
        // The context runs queued work at once, so the handler's effects are visible on the next
        // line.
        ServerboundSyncArmorConfigPayload.handle(new ServerboundSyncArmorConfigPayload(sent), new IPayloadContext() {
            @Override
            public Player player() {
                return alex;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        });
        assertEquals(0.35f, alex.getData(NetworkHandler.PLAYER_ARMOR_DATA).shield.opacity);
        // Both the tracking player and the sender get the update, and the sender's copy confirms
        // what the server stored: 35% became 0.35.
        for (ServerPlayer receiver : List.of(steve, alex)) {
            assertEquals(alex.getUUID(), lastReceived(receiver).playerUUID());
            assertEquals(0.35f, lastReceived(receiver).slotData().shield.opacity);
        }
    }

    private static ClientboundSyncPlayerArmorPayload lastReceived(ServerPlayer player) {
        // Fails with an index error if the player received nothing.
        return (ClientboundSyncPlayerArmorPayload) player.received.get(player.received.size() - 1);
    }
}
