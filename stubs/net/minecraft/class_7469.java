// Stand-in for Minecraft's MessageSignatureData (class_7469): a type only.
package net.minecraft;

/**
 * Holds no signature bytes, unlike Minecraft's record.
 */
public record class_7469() {
}
