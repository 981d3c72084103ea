// Stand-in for Minecraft's Registry (class_2378): an interface, as in the game, over a map of entries.
package net.minecraft;

import java.util.Map;

public interface class_2378<T> {
    /** Stand-in only: the registered entries. */
    Map<class_2960, T> entries();

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // A repeated id replaces here; the game's registry throws.
        registry.entries().put(id, entry);
        return entry;
    }
}
