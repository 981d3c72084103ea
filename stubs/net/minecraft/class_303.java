// Stand-in for Minecraft's ChatHudLine (class_303), a record as in the game.
package net.minecraft;

public record class_303(int comp_892, class_2561 comp_893, class_7469 comp_894, class_7591 comp_895) {
}
