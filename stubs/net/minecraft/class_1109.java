// Stand-in for Minecraft's PositionedSoundInstance (class_1109): which sound it plays.
package net.minecraft;

public class class_1109 implements class_1113 {
    public final class_3414 sound;

    private class_1109(class_3414 sound) {
        this.sound = sound;
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) {
        // Pitch is dropped; the game keeps it.
        return new class_1109(sound);
    }
}
