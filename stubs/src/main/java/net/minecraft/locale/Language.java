// Stand-in for net.minecraft.locale.Language: the English text of each translation key that a
// loaded mod's lang file gives.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/**
 * Static and filled through load here, where the game reads translations through
 * Language.getInstance().
 */
public class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    public static void load(Map<String, String> entries) {
        ENTRIES.putAll(entries);
    }

    /** A key with no entry reads as the key. */
    public static String getOrDefault(String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}
