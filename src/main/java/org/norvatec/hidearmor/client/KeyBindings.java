/*
 * Declares the mod's single key mapping: default H, active only in game, filed under the mod's own
 * category. Both strings are translation keys.
 */
package org.norvatec.hidearmor.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyBindings {
    public static final String KEY_CATEGORY = "key.categories.hidearmor";
    public static final String KEY_OPEN_GUI = "key.hidearmor.open_gui";

    public static final KeyMapping OPEN_GUI_KEY = new KeyMapping(
        KEY_OPEN_GUI,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_H,
        KEY_CATEGORY
    );
}
