/*
 * Client-to-server packet holding one slot-settings value. When it arrives, the handler replaces
 * the sender's stored settings on the server and relays them to everyone tracking the sender and
 * to the sender. Other clients therefore learn of a change without waiting for a new login or
 * tracking event.
 */
package org.norvatec.hidearmor.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.norvatec.hidearmor.config.ArmorConfig;

public record ServerboundSyncArmorConfigPayload(ArmorConfig.SlotData slotData) implements CustomPacketPayload {

    public static final Type<ServerboundSyncArmorConfigPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("hidearmor", "sync_armor_config_c2s"));

    /**
     * The composite codec has one field, encoded with the SlotData codec, read back through the
     * slotData accessor, and rebuilt with the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundSyncArmorConfigPayload> STREAM_CODEC = StreamCodec.composite(
            ArmorConfig.SlotData.STREAM_CODEC, ServerboundSyncArmorConfigPayload::slotData,
            ServerboundSyncArmorConfigPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final ServerboundSyncArmorConfigPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // context.player() is the sender. Any player that is not a ServerPlayer is ignored, so
            // nothing is stored or sent for it.
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {

                // Save directly to server-side Attachment
                serverPlayer.setData(NetworkHandler.PLAYER_ARMOR_DATA, payload.slotData());

                // Broadcast to the players tracking this player and to the player itself
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        serverPlayer,
                        new ClientboundSyncPlayerArmorPayload(serverPlayer.getUUID(), payload.slotData())
                );
            }
        });
    }
}
