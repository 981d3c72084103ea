// Stand-in for Minecraft's ChatInputSuggestor (class_4717): a type only.
package net.minecraft;

public class class_4717 {
}
