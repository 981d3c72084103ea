// Stand-in for Minecraft's ChatScreen (class_408): a text field holding the draft; Enter sends its
// text ("/" commands as commands, else chat) through the network handler, then closes.
package net.minecraft;

public class class_408 extends class_437 {
    private String field_18973;
    private class_4717 field_21616;
    protected class_342 field_2382;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.field_18973 = originalChatText;
    }

    @Override
    protected void method_25426() {
        field_21616 = new class_4717();
        field_2382 = method_37063(new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12,
                class_2561.method_43471("chat.editBox")));
        field_2382.method_1852(field_18973);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 335) {
            method_44056(field_2382.method_1882(), true);
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * addToHistory is ignored; the game adds the text to chat history.
     */
    public void method_44056(String chatText, boolean addToHistory) {
        // Only trims; the game also collapses inner whitespace.
        chatText = chatText.trim();
        if (chatText.isEmpty()) return;
        class_634 networkHandler = field_22787.field_1724.field_3944;
        if (chatText.startsWith("/")) {
            networkHandler.method_45730(chatText.substring(1));
        } else {
            networkHandler.method_45729(chatText);
        }
    }
}
