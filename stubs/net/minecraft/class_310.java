// Stand-in for Minecraft's MinecraftClient (class_310): the game itself, reduced to what the mod and
// the host's part (tests, example) call. Creating it starts the stand-in loader's client entrypoints.
package net.minecraft;

import net.fabricmc.loader.impl.StandInLoader;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    /** Stand-in only: the host sets where the player is playing. */
    public boolean singleplayer;
    public class_642 currentServer;

    /** Stand-in only: a game with a connected player, on a server (or singleplayer when address is null). */
    public class_310(String playerName, String serverAddress) {
        instance = this;
        field_1724 = new class_746(playerName, new class_634());
        singleplayer = serverAddress == null;
        currentServer = serverAddress == null ? null : new class_642(serverAddress);
        StandInLoader.invokeClientEntrypoints();
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Unlike the game, the old screen is not told it closes, and the size is always 320 by 240.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 320, 240);
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public boolean method_1542() {
        return singleplayer;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    /** Stand-in only: one game tick (HUD ticks, then the open screen). */
    public void tick() {
        field_1705.ticks++;
        if (field_1755 != null) field_1755.method_25393();
    }

    /** Stand-in only: one frame (the chat HUD, then the open screen). */
    public void render(class_332 context) {
        field_1705.method_1743().method_1805(context, field_1705.ticks, 0, 0, field_1755 != null);
        if (field_1755 != null) field_1755.method_25394(context, 0, 0, 0);
    }
}
