// Stand-in for net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** Payloads sent to this player when its client is not in this process. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    /**
     * Always placed in the server's overworld here, where the game's constructor also takes the
     * level and client information.
     */
    public ServerPlayer(MinecraftServer server, GameProfile gameProfile) {
        super(server.overworld(), gameProfile);
    }

    /** This player starts tracking the target: the event is posted, then this player is among its trackers. */
    public void startTracking(Entity target) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, target));
        target.trackedBy.add(this);
    }
}
