/*
 * Checks the mod's per-player armor settings end to end on the stub client and integrated server,
 * with Alex as this client's player and Steve as a second player who has no client here. The
 * Minecraft instance and the loaded mod last for the whole class. Each test gets an emptied
 * ArmorConfig and a new server, so config values are reset between tests. Settings go in through
 * ArmorConfig.save, the serverbound handler or Steve's server attachment, and are read back from
 * the attachment, the payloads Steve received and ClientArmorSync's per-UUID cache. The last two
 * tests pin the 49-byte SlotData layout and the order in which SlotData is found for an entity.
 */
package org.norvatec.hidearmor.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norvatec.hidearmor.client.ClientArmorSync;
import org.norvatec.hidearmor.config.ArmorConfig;
import org.norvatec.hidearmor.config.ArmorConfig.SlotData;

/** A client in a world on the integrated server, with Steve online from a client elsewhere. */
class SyncTest {
    /**
     * Static so JUnit makes it once, before load() runs; the shared client keeps it as its game
     * directory.
     */
    @TempDir
    static Path gameDir;
    /**
     * One client serves all tests, since the mod is loaded once; leave() takes it out of its world
     * after each test.
     */
    static Minecraft minecraft;
    MinecraftServer server;
    ServerPlayer steve;
    ServerPlayer alex;

    @BeforeAll
    static void load() throws Exception {
        // Built before ModLoader.load, so Minecraft.getInstance already returns this client while
        // the mod loads for Dist.CLIENT.
        minecraft = new Minecraft(gameDir.toFile());
        ModLoader.load(Dist.CLIENT);
    }

    @BeforeEach
    void join() {
        // ArmorConfig is client-wide state shared by all tests, so it is emptied first; otherwise
        // the 40 percent head set in one test would still be there in the next.
        ArmorConfig.get().global.clear();
        ArmorConfig.get().overrides.clear();
        server = new MinecraftServer();
        steve = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Steve"));
        server.getPlayerList().placeNewPlayer(steve);
        minecraft.joinWorld(server, new GameProfile(UUID.randomUUID(), "Alex"));
        // Index 1 relies on order: Steve was placed first at index 0 and joinWorld appends Alex's
        // server player, so swapping these steps would make alex refer to Steve.
        alex = server.getPlayerList().getPlayers().get(1);
    }

    @AfterEach
    void leave() {
        // The first test already leaves the world to check the cache, so a second leave is skipped
        // when no level is loaded.
        if (minecraft.level != null) minecraft.leaveWorld();
    }

    @Test
    void settingsTravelThroughTheServerToTheClientsThatSeeThePlayer() {
        // Each player must track the other before the save, since the payload about Alex is
        // expected in Steve's received list.
        steve.startTracking(alex);
        alex.startTracking(steve);
        ArmorConfig.get().global.head.setPercent(40);
        // Saving is expected to push the settings out: 40 percent must show as opacity 0.4f on
        // Alex's server player and in a payload sent to Steve.
        ArmorConfig.save();

        assertEquals(0.4f, alex.getData(NetworkHandler.PLAYER_ARMOR_DATA).head.opacity);
        // The last payload is taken, so any that Steve got earlier, such as on joining, are passed
        // over.
        ClientboundSyncPlayerArmorPayload toSteve = (ClientboundSyncPlayerArmorPayload) steve.received.get(steve.received.size() - 1);
        assertEquals(alex.getUUID(), toSteve.playerUUID());
        assertEquals(0.4f, toSteve.slotData().head.opacity);

        // Steve's client sends his settings; Alex's client keeps them for Steve.
        SlotData steveSettings = new SlotData();
        steveSettings.legs.setPercent(15);
        // contextOf runs the enqueued work at once, so the handler's effects can be checked on the
        // next lines.
        ServerboundSyncArmorConfigPayload.handle(new ServerboundSyncArmorConfigPayload(steveSettings), contextOf(steve));
        RemotePlayer steveSeen = new RemotePlayer(minecraft.level, steve.getGameProfile());
        // Only Steve's synced settings set legs to 15 percent, so 0.15f shows they were used for
        // him rather than the local global profile.
        assertEquals(0.15f, ArmorConfig.getArmorOpacity(steveSeen, EquipmentSlot.LEGS));

        minecraft.leaveWorld();
        // Leaving is expected to drop the synced entries, so the next world does not start with
        // another server's settings.
        assertNull(ClientArmorSync.getSyncedData(steve.getUUID()));
    }

    @Test
    void joiningSendsTheClientsSettingsAndGetsEachOnlinePlayers() {
        // Leaving first makes the hat change below an offline edit, which must then be sent as
        // part of the next join.
        minecraft.leaveWorld();
        ArmorConfig.get().global.hat.setPercent(55);
        // Set straight on Steve's server attachment, so only the join can bring the 5 percent to
        // this client, where it reads 0.05f.
        steve.getData(NetworkHandler.PLAYER_ARMOR_DATA).feet.setPercent(5);
        minecraft.joinWorld(server, new GameProfile(UUID.randomUUID(), "Zoe"));

        // Index 2 expects Alex's server player to stay after leaveWorld, with Zoe appended behind
        // Steve and Alex.
        ServerPlayer zoe = server.getPlayerList().getPlayers().get(2);
        assertEquals(0.55f, zoe.getData(NetworkHandler.PLAYER_ARMOR_DATA).hat.opacity);
        assertEquals(0.05f, ClientArmorSync.getSyncedData(steve.getUUID()).feet.opacity);
    }

    @Test
    void slotDataWireLayoutIs49BytesAndDecodesToEqualSettings() {
        // Fields of several kinds are changed across different slots (trim, opacity, glint, name
        // tag), so a codec that drops or swaps one fails the comparison.
        SlotData data = new SlotData();
        data.head.trim = false;
        data.chest.setPercent(37);
        data.feet.glint = false;
        data.elytra.setPercent(0);
        data.hat.setPercent(82);
        data.showNameTag = false;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SlotData.STREAM_CODEC.encode(buf, data);
        // 49 is the fixed size of the encoded layout; changing what the codec writes changes this
        // count.
        assertEquals(49, buf.readableBytes());
        // Decoding reads the same buffer from its start, and comparing Gson JSON checks every
        // serialised field without needing SlotData to define equals.
        assertEquals(new Gson().toJson(data), new Gson().toJson(SlotData.STREAM_CODEC.decode(buf)));
    }

    @Test
    void lookupOrderIsOverrideByUuidThenNameThenOwnGlobalThenSyncedThenGlobal() {
        ArmorConfig.Data data = ArmorConfig.get();
        RemotePlayer steveSeen = new RemotePlayer(minecraft.level, steve.getGameProfile());
        // assertSame needs the very object cached for Steve's UUID, not an equal copy; with no
        // override, this is what the lookup returns.
        assertSame(ClientArmorSync.getSyncedData(steve.getUUID()), ArmorConfig.getSlotDataForEntity(steveSeen));
        SlotData byName = new SlotData();
        data.overrides.put("steve", byName);
        assertSame(byName, ArmorConfig.getSlotDataForEntity(steveSeen));
        // A null UUID still finds the entry by name, and "STEVE" matches the key "steve", so name
        // keys are expected to match regardless of case.
        assertSame(byName, data.getForPlayer(null, "STEVE"));
        SlotData byUuid = new SlotData();
        data.overrides.put(steve.getUUID().toString(), byUuid);
        // A UUID key beats the name key when both exist.
        assertSame(byUuid, ArmorConfig.getSlotDataForEntity(steveSeen));
        assertSame(byUuid, data.getForPlayer(steve.getUUID(), "Steve"));

        // The local player uses its own global profile, never what the server sent back.
        RemotePlayer alexSeen = new RemotePlayer(minecraft.level, alex.getGameProfile());
        ClientArmorSync.setSyncedData(alex.getUUID(), new SlotData());
        // alexSeen is a RemotePlayer, so the local player is expected to be recognised by its
        // profile rather than as the LocalPlayer object, and its synced data is then ignored.
        assertSame(data.global, ArmorConfig.getSlotDataForEntity(alexSeen));
        RemotePlayer stranger = new RemotePlayer(minecraft.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        // A player with no override and no synced data falls back to the global profile.
        assertSame(data.global, ArmorConfig.getSlotDataForEntity(stranger));
        assertSame(data.global, data.getForPlayer(stranger.getUUID(), "Stranger"));
    }

    /**
     * A payload context that runs enqueued work at once on the calling thread, so handlers finish
     * before handle returns.
     */
    private static IPayloadContext contextOf(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        };
    }
}
