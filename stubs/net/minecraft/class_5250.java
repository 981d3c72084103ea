// Stand-in for Minecraft's MutableText (class_5250): a literal or a translatable text with a style.
// A translatable text resolves through assets/<mod id>/lang/en_us.json on the class path, falling back
// to its key.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.fabricmc.loader.impl.StandInLoader;

public final class class_5250 implements class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27696(class_2583 styleOverride) {
        // Style holds only a colour here: the override's colour wins where it has one.
        return styleOverride.method_10973() != null ? method_10862(styleOverride) : this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public class_5250 method_27661() {
        return new class_5250(literal, key, args).method_10862(style);
    }

    @Override
    public String getString() {
        if (key == null) return literal;
        Object[] plain = Arrays.stream(args).map(a -> a instanceof class_2561 text ? text.getString() : a).toArray();
        try {
            // Uses Java's full format syntax; the game's translations accept only %s, %1$s-style
            // and %%.
            return String.format(translations().getOrDefault(key, key), plain);
        } catch (IllegalFormatException e) {
            return key;
        }
    }

    /**
     * Loaded once and never reloaded; the game reloads translations when the language or resources
     * change.
     */
    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            for (String modId : StandInLoader.modIds()) {
                InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json");
                if (in == null) continue;
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    translations.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>(){}.getType()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file of " + modId, e);
                }
            }
        }
        return translations;
    }
}
