/*
 * Checks four things about the chat screen. Asking for the vanilla chat screen yields the custom
 * one with its draft kept. The HUD chat is hidden only while the custom screen is open. Partner
 * tabs show unread, selected and muted marks and route typed text by tab. The mute buttons update
 * the muted list in the settings.
 */
package com.torlevo.betterchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevo.betterchat.client.CustomChatScreen;
import com.torlevo.betterchat.client.MuteManager;
import com.torlevo.betterchat.client.PrivateChatManager;
import com.torlevo.betterchat.mixin.ChatScreenAccessor;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_423;

import org.junit.jupiter.api.Test;

class ChatScreenTest extends GameTest {
    @Test
    void chatKeyOpensTheCustomScreenAndHidesTheVanillaChat() {
        deliver("<Bob> hello");
        game.method_1507(new class_408("/"));
        assertInstanceOf(CustomChatScreen.class, game.field_1755);
        // The "/" draft must survive the swap; it is read back through the accessor mixin.
        assertEquals("/", ((ChatScreenAccessor) game.field_1755).getInitialText());
        class_332 hud = new class_332();
        // Rendering the HUD chat directly draws nothing while the custom screen is open, but draws
        // the line again once the class_423 screen is open.
        game.field_1705.method_1743().method_1805(hud, 0, 0, 0, true);
        assertEquals(List.of(), hud.drawn);

        game.method_1507(new class_423(""));
        assertEquals(class_423.class, game.field_1755.getClass());
        game.field_1705.method_1743().method_1805(hud, 0, 0, 0, true);
        assertEquals(List.of("<Bob> hello"), hud.drawn.stream().map(class_332.Drawn::text).toList());
    }

    @Test
    void partnerTabsShowMarksAndSendWhispers() {
        deliver("<Bob> hello all");
        deliver("Alex whispers to you: hi");
        game.method_1507(new class_408(""));
        // "* " marks an unread partner and the brackets mark the selected tab.
        assertTrue(drawn().containsAll(List.of("[Global]", "* Alex", "<Bob> hello all")));

        click("* Alex", 0);
        assertFalse(PrivateChatManager.isUnread("Alex"));
        assertTrue(drawn().containsAll(List.of("[Alex]", "Alex: hi")));
        // A new partner's tab appears only after a tick notices the changed partner list and
        // rebuilds.
        deliver("Carol whispers to you: new here");
        game.tick();
        assertTrue(drawn().contains("* Carol"));
        typeAndEnter("yo");
        // Enter sends the whisper and closes the screen.
        assertNull(game.field_1755);

        game.method_1507(new class_408(""));
        click("Alex", 0);
        // A command typed in a partner tab goes as typed; the next screen opens on Global, where
        // plain text goes out unchanged.
        typeAndEnter("/spawn");
        game.method_1507(new class_408(""));
        typeAndEnter("hello");
        assertEquals(List.of("/msg Alex yo", "/spawn", "hello"), sent());
    }

    @Test
    void muteButtonsMuteTheSelectedPartnerAndAllShown() {
        deliver("Alex whispers to you: hi");
        deliver("Bob whispers to you: hey");
        game.method_1507(new class_408(""));
        click("* Alex", 0);
        click("Mute", 0);
        assertTrue(MuteManager.isMuted("Alex"));
        assertTrue(drawn().containsAll(List.of("[Alex (muted)]", "Unmute", "Mute all")));
        click("Mute all", 0);
        // Mute all covers every shown partner, stored lower-cased in tab order.
        assertEquals(List.of("alex", "bob"), BetterChatConfig.get().mutedPlayers);
        click("Unmute all", 0);
        assertEquals(List.of(), BetterChatConfig.get().mutedPlayers);
    }
}
