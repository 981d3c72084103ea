// Stand-in for Minecraft's Screen (class_437): holds its widgets, hands them clicks and keys (Escape
// closes it) and draws them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    protected void method_25426() {
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected final void method_41843() {
        children.clear();
        method_25426();
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    public void method_25393() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Draws no background here, unlike the game.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return anyChild(child -> child.method_25402(mouseX, mouseY, button));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // No shouldCloseOnEsc check here, unlike the game.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return anyChild(child -> child.method_25404(keyCode, scanCode, modifiers));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Offers the character to each child in turn until one takes it; the game sends it only to
        // the focused element.
        return anyChild(child -> child.method_25400(chr, modifiers));
    }

    // A copy, since a widget's action may rebuild the screen.
    private boolean anyChild(Predicate<class_364> handled) {
        return List.copyOf(children).stream().anyMatch(handled);
    }
}
