// Stand-in for net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/**
 * Text only: no style or siblings, unlike the real interface.
 */
@FunctionalInterface
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    static Component empty() {
        return literal("");
    }

    static Component translatable(String key) {
        return () -> Language.getOrDefault(key);
    }
}
