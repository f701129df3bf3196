// Stand-in for net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

/**
 * No count or components; a stack is only its item.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean is(Item item) {
        return this.item == item;
    }
}
