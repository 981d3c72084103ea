// Stand-in for Minecraft's Registries (class_7923): the sound event registry.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_7923 {
    /**
     * Stays empty here, unlike Minecraft's registry, filled at bootstrap.
     */
    private static final Map<class_2960, class_3414> SOUND_EVENTS = new LinkedHashMap<>();
    public static final class_2378<class_3414> field_41172 = () -> SOUND_EVENTS;
}
