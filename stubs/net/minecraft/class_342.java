// Stand-in for Minecraft's TextFieldWidget (class_342): typed characters append, Backspace deletes.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Always appends here; the game inserts at the cursor, limited to 32 characters by
        // default.
        text += chr;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || text.isEmpty()) return false;
        text = text.substring(0, text.length() - 1);
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25303(class_310.method_1551().field_1772, text, method_46426(), method_46427(), 0xE0E0E0);
    }
}
