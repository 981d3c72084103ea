// Stand-in for Minecraft's TextColor (class_5251): an RGB colour, parsed from and named as "#RRGGBB".
package net.minecraft;

import com.mojang.serialization.DataResult;

import java.util.Optional;

public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb;
    }

    public static DataResult<class_5251> method_27719(String color) {
        try {
            // Unlike the game, colour names like red give empty.
            class_5251 parsed = color.startsWith("#") ? new class_5251(Integer.parseInt(color.substring(1), 16)) : null;
            return () -> Optional.ofNullable(parsed);
        } catch (NumberFormatException e) {
            return Optional::empty;
        }
    }

    public String method_27721() {
        return String.format("#%06X", rgb);
    }
}
