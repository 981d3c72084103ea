// Stand-in for Minecraft's ChatHud (class_338): the vanilla chat's lines, newest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_303> field_2061 = new ArrayList<>();

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // No cap here; the game trims history beyond 100 messages.
        field_2061.add(0, new class_303(class_310.method_1551().field_1705.method_1738(), message, signature, indicator));
    }

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        int y = 200;
        for (class_303 line : field_2061) {
            context.method_27535(class_310.method_1551().field_1772, line.comp_893(), 2, y, 0xFFFFFF);
            y -= 9;
        }
    }
}
