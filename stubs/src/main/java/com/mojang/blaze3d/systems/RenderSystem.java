// Stand-in for com.mojang.blaze3d.systems.RenderSystem: draws nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    /**
     * Ignores the colour; in the game it tints later draws.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
