// Stand-in for net.neoforged.neoforge.network.PacketDistributor: every payload goes through its
// registered codec into bytes and back, then to the receiving side's handler in this process.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, true, Minecraft.getInstance().getConnection().getServerPlayer());
    }

    /** A player whose client is not in this process keeps what it was sent in {@link ServerPlayer#received}. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.getConnection() != null && minecraft.getConnection().getServerPlayer() == player) {
            deliver(payload, false, minecraft.player);
        } else {
            player.received.add(transmit(payload, false).payload);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer tracker : entity.trackedBy) {
            sendToPlayer(tracker, payload);
        }
        if (entity instanceof ServerPlayer self) {
            sendToPlayer(self, payload);
        }
    }

    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Transmitted received = transmit(payload, toServer);
        // The handler runs inside the send call, before it returns, where in the game it runs
        // later on the receiving side.
        received.registration.handler().accept(received.payload, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void enqueueWork(Runnable task) {
                // Runs the task at once on the caller's thread, where NeoForge queues it for the
                // game thread and returns a CompletableFuture.
                task.run();
            }
        });
    }

    private record Transmitted(PayloadRegistrar.Registration<CustomPacketPayload> registration, CustomPacketPayload payload) {
    }

    @SuppressWarnings("unchecked")
    private static Transmitted transmit(CustomPacketPayload payload, boolean toServer) {
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be played to the " + (toServer ? "server" : "client"));
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        return new Transmitted(registration, registration.codec().decode(buf));
    }
}
