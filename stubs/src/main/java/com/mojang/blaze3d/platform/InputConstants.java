// Stand-in for com.mojang.blaze3d.platform.InputConstants.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_NUMPADENTER = 335;

    /**
     * Only KEYSYM here; the real enum also has SCANCODE and MOUSE.
     */
    public enum Type {
        KEYSYM
    }
}
