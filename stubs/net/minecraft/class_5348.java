// Stand-in for Minecraft's StringVisitable (class_5348), the parent of Text.
package net.minecraft;

public interface class_5348 {
    String getString();
}
