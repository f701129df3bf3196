/*
 * Sets up a per-player in-memory store for slot settings and the two payloads that carry them
 * between client and server. The client sends its global settings up, the server payload handler
 * saves them on the player and relays them. The game events here push the stored settings to a
 * player when they log in and when they begin tracking another player. register must be given the
 * mod event bus so that the attachment and payload registration run at the right time.
 */
package org.norvatec.hidearmor.net;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.norvatec.hidearmor.config.ArmorConfig;

public class NetworkHandler {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "hidearmor");

    /**
     * A player who has never sent settings reads a fresh default SlotData from the no-argument
     * constructor. No serializer is set, so the value lives only in memory.
     */
    public static final Supplier<AttachmentType<ArmorConfig.SlotData>> PLAYER_ARMOR_DATA =
            ATTACHMENT_TYPES.register("player_armor_data", () ->
                    AttachmentType.builder(ArmorConfig.SlotData::new).build()
            );

    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(NetworkHandler::registerPayloads);
        // The class itself is registered, so its static @SubscribeEvent methods listen on the game
        // bus rather than the mod bus.
        NeoForge.EVENT_BUS.register(GameEvents.class);
    }

    private static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The channel is marked optional, so a peer that lacks these payloads can still connect.
        final PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToServer(ServerboundSyncArmorConfigPayload.TYPE, ServerboundSyncArmorConfigPayload.STREAM_CODEC, ServerboundSyncArmorConfigPayload::handle);
        registrar.playToClient(ClientboundSyncPlayerArmorPayload.TYPE, ClientboundSyncPlayerArmorPayload.STREAM_CODEC, ClientboundSyncPlayerArmorPayload::handle);
    }

    /**
     * Sends the client's global settings, and nothing else from its config, to the server. It does
     * nothing when there is no connection, and any exception while reading the config or sending
     * is swallowed.
     */
    public static void sendClientConfigToServer() {
        try {
            if (Minecraft.getInstance().getConnection() != null) {
                ArmorConfig.Data data = ArmorConfig.get();
                PacketDistributor.sendToServer(new ServerboundSyncArmorConfigPayload(data.global));
            }
        } catch (Exception ignored) {}
    }

    public static class GameEvents {

        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer serverPlayer) {

                // Send the player their own config from the attachment
                ArmorConfig.SlotData data = serverPlayer.getData(PLAYER_ARMOR_DATA);
                // The player gets their own stored settings back, which is the default if they
                // have not synced yet.
                PacketDistributor.sendToPlayer(serverPlayer, new ClientboundSyncPlayerArmorPayload(serverPlayer.getUUID(), data));

                // Send all other online players' configs to this player
                if (serverPlayer.level() != null) {
                    // This sends every other online player's settings to the new player. Their own
                    // entry is skipped here because it was already sent just above.
                    for (ServerPlayer otherPlayer : serverPlayer.level().getServer().getPlayerList().getPlayers()) {
                        if (!otherPlayer.getUUID().equals(serverPlayer.getUUID())) {
                            ArmorConfig.SlotData otherData = otherPlayer.getData(PLAYER_ARMOR_DATA);
                            PacketDistributor.sendToPlayer(serverPlayer, new ClientboundSyncPlayerArmorPayload(otherPlayer.getUUID(), otherData));
                        }
                    }
                }
            }
        }

        /**
         * Both the tracker and the target must be server players. Tracking a non-player entity
         * sends nothing.
         */
        @SubscribeEvent
        public static void onStartTracking(PlayerEvent.StartTracking event) {
            // When a player starts tracking another player,
            // send the tracker that player's config from the attachment
            if (event.getEntity() instanceof ServerPlayer serverPlayer && event.getTarget() instanceof ServerPlayer targetPlayer) {
                ArmorConfig.SlotData targetData = targetPlayer.getData(PLAYER_ARMOR_DATA);
                PacketDistributor.sendToPlayer(serverPlayer, new ClientboundSyncPlayerArmorPayload(targetPlayer.getUUID(), targetData));
            }
        }
    }
}
