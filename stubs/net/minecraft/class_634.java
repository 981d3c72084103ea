// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): no server is rebuilt, it records
// what it sends ("/" before a command).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    public final List<String> sent = new ArrayList<>();

    public void method_45730(String command) {
        sent.add("/" + command);
    }

    public void method_45729(String message) {
        sent.add(message);
    }
}
