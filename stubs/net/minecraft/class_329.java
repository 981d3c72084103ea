// Stand-in for Minecraft's InGameHud (class_329): the tick counter and the chat HUD.
package net.minecraft;

public class class_329 {
    int ticks;
    private final class_338 chatHud = new class_338();

    public int method_1738() {
        return ticks;
    }

    public class_338 method_1743() {
        return chatHud;
    }
}
