// Stand-in for Minecraft's SoundInstance (class_1113): a type only.
package net.minecraft;

public interface class_1113 {
}
