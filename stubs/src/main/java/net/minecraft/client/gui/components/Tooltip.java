// Stand-in for net.minecraft.client.gui.components.Tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    /**
     * The message is dropped, unlike the game.
     */
    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
