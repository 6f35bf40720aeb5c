// Stand-in for Minecraft's I18n, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

/** Client translations: a key exists when the loaded language has it. */
public class I18n {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    public static boolean exists(String key) {
        return LANGUAGE.containsKey(key);
    }
}
