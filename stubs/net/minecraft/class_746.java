// Stand-in for Minecraft's ClientPlayerEntity (class_746): a name and a network handler.
package net.minecraft;

public class class_746 {
    public class_634 field_3944;
    private final String name;

    /**
     * Takes only a name and handler, unlike Minecraft's constructor.
     */
    public class_746(String name, class_634 networkHandler) {
        this.name = name;
        this.field_3944 = networkHandler;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
