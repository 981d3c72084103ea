// Stand-in for Minecraft's Text (class_2561): an interface, as in the game; MutableText holds the value.
package net.minecraft;

public interface class_2561 extends class_5348 {
    class_2583 method_10866();

    class_5250 method_27661();

    static class_5250 method_43470(String string) {
        return new class_5250(string, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
