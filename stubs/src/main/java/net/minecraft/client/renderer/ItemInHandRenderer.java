// Stand-in for net.minecraft.client.renderer.ItemInHandRenderer, the shield mixin's target.
package net.minecraft.client.renderer;

/**
 * Has no fields or methods, unlike the game's renderer.
 */
public class ItemInHandRenderer {
}
