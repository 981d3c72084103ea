// Stand-in for Minecraft's SleepingChatScreen (class_423), the bed chat: a vanilla chat screen.
package net.minecraft;

public class class_423 extends class_408 {
    /**
     * No leave-bed button here, unlike the game.
     */
    public class_423(String originalChatText) {
        super(originalChatText);
    }
}
