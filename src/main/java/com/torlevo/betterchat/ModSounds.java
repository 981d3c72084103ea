/*
 * Builds the betterchat:uved sound event once, when the class loads, and register adds it to the
 * registry class_7923.field_41172 under that same identifier.
 */
package com.torlevo.betterchat;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class ModSounds {
    private static final class_2960 UVED_ID = class_2960.method_60655("betterchat", "uved");
    /** Played when a whisper comes in. */
    public static final class_3414 UVED_SOUND = class_3414.method_47908(UVED_ID);

    public static void register() {
        class_2378.method_10230(class_7923.field_41172, UVED_ID, UVED_SOUND);
    }
}
