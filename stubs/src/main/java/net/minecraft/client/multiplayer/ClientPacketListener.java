// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener: the client's connection to
// the integrated server; its tab list is the server's online players.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    /** The local player's player on the server end of this connection. */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /**
     * Fresh PlayerInfo objects each call, straight from the server's list; the game keeps them
     * from tab-list packets.
     */
    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return server.getPlayerList().getPlayers().stream().map(player -> new PlayerInfo(player.getGameProfile())).toList();
    }

    public PlayerInfo getPlayerInfo(String name) {
        return getListedOnlinePlayers().stream().filter(info -> info.getProfile().getName().equals(name)).findFirst().orElse(null);
    }
}
