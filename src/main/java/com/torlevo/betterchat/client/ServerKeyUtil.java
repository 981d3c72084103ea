/*
 * Builds a bucket key for the current connection. It returns "singleplayer" when method_1542 is
 * true. Otherwise it uses the lower-cased, sanitized field_3761 of method_1558's data, and
 * "unknown_server" when that data or field is missing or empty.
 */
package com.torlevo.betterchat.client;

import net.minecraft.class_310;
import net.minecraft.class_642;

public class ServerKeyUtil {

    public static String currentServerKey() {
        class_310 mc = class_310.method_1551();

        if (mc.method_1542()) return "singleplayer";

        class_642 data = mc.method_1558();
        if (data != null && data.field_3761 != null && !data.field_3761.isEmpty()) {
            return sanitize(data.field_3761.toLowerCase());
        }

        return "unknown_server";
    }

    private static String sanitize(String key) {
        // Example: "my server:1" becomes "my_server_1".
        return key.replaceAll("[^a-zA-Z0-9_.-]", "_");
    }
}
