// Stand-in for Minecraft's MessageIndicator (class_7591): a type only.
package net.minecraft;

/**
 * Holds no colour, icon or text, unlike Minecraft's record.
 */
public record class_7591() {
}
