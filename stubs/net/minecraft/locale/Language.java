// Stand-in of the host (Minecraft): the English texts of the loaded mods' language files.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {}

    /** Reads assets/MODID/lang/en_us.json from the class path, when the mod has one. */
    public static void load(String modId) {
        InputStream in = Language.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> texts = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            TEXTS.putAll(texts);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a key, or the key itself when no language file holds it. */
    public static String get(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
