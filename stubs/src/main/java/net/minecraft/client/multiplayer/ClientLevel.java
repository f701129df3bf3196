// Stand-in for net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * The real level fills this list itself as players are added.
     */
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel() {
        super(null);
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }
}
