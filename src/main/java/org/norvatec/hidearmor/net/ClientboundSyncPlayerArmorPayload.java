/*
 * Server-to-client packet that tells a client which slot settings belong to the player with a
 * given UUID. The codec writes the UUID and then the slot data, and decoding reads them back in
 * the same order. On arrival, the handler queues a call that stores the pair in the client-side
 * sync store.
 */
package org.norvatec.hidearmor.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.norvatec.hidearmor.client.ClientArmorSync;
import org.norvatec.hidearmor.config.ArmorConfig;

public record ClientboundSyncPlayerArmorPayload(UUID playerUUID, ArmorConfig.SlotData slotData) implements CustomPacketPayload {

    /**
     * The client and server must register this same "hidearmor" id for the packet to be routed.
     */
    public static final Type<ClientboundSyncPlayerArmorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("hidearmor", "sync_player_armor_s2c"));

    public static final StreamCodec<FriendlyByteBuf, ClientboundSyncPlayerArmorPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.playerUUID());
                ArmorConfig.SlotData.STREAM_CODEC.encode(buf, payload.slotData());
            },
            buf -> new ClientboundSyncPlayerArmorPayload(buf.readUUID(), ArmorConfig.SlotData.STREAM_CODEC.decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final ClientboundSyncPlayerArmorPayload payload, final IPayloadContext context) {
        // enqueueWork defers the store update to the game's main thread, so it does not run on the
        // network thread.
        context.enqueueWork(() -> ClientArmorSync.setSyncedData(payload.playerUUID(), payload.slotData()));
    }
}
