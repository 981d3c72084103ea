// Stand-in for Minecraft's DrawContext (class_332): draws nothing; records the text it is given and where.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Drawn(String text, int x, int y) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        drawn.add(new Drawn(text.getString(), centerX, y));
    }

    /**
     * Paints nothing here, unlike the game, which fills the rectangle.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawn.add(new Drawn(text, x, y));
        return x + renderer.method_1727(text);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_25303(renderer, text.getString(), x, y, color);
    }
}
