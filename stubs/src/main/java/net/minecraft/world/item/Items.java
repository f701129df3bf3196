// Stand-in for net.minecraft.world.item.Items.
package net.minecraft.world.item;

/**
 * Plain instances, not registered items.
 */
public class Items {
    public static final Item AIR = new Item();
    public static final Item SHIELD = new Item();
}
