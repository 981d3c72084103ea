package com.torlevo.betterchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevo.betterchat.client.GlobalChatManager;
import com.torlevo.betterchat.client.MuteManager;
import com.torlevo.betterchat.client.PrivateChatManager;
import com.torlevo.betterchat.client.WhisperFormatPresets;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;

class RoutingTest extends GameTest {
    @Test
    void whispersLeaveTheVanillaChatForTheirPartnersChat() {
        deliver("Alex whispers to you: hi");
        deliver("You whisper to Alex: hello back");
        // A name in another script, with a whisper form in another language, is recognised too.
        deliver("Борис шепчет вам: привет");
        deliver("<Bob> hello all");

        assertEquals(List.of("me: hello back", "them: hi"), privateChat("Alex"));
        assertEquals(List.of("them: привет"), privateChat("Борис"));
        // Whispers leave the vanilla chat. Only the public line stays there and in Global.
        assertEquals(List.of("<Bob> hello all"), vanillaChat());
        assertEquals("<Bob> hello all", GlobalChatManager.currentMessages().get(0).comp_893().getString());
    }

    @Test
    void calibratedPatternIsTriedBeforeTheBuiltInOnes() {
        // A calibrated pattern wins over the built-in incoming match, even when it reads the line
        // as outgoing.
        WhisperFormatPresets.setOutgoing("^(.+?) whispers to you: (.*)$");
        deliver("Alex whispers to you: hi");
        assertEquals(List.of("me: hi"), privateChat("Alex"));
    }

    @Test
    void sameWhisperWithinTwoTicksIsFiledOnce() {
        // Dedupe ignores the name's case and holds for two ticks. Three ticks later the same line
        // is filed again.
        deliver("Alex whispers to you: hi");
        game.tick();
        game.tick();
        deliver("ALEX whispers to you: hi");
        assertEquals(1, PrivateChatManager.currentBucketChats().size());
        assertEquals(List.of("them: hi"), privateChat("Alex"));
        game.tick();
        game.tick();
        game.tick();
        deliver("Alex whispers to you: hi");
        assertEquals(List.of("them: hi", "them: hi"), privateChat("Alex"));
    }

    @Test
    void bracketsAreStrippedAndAnEmptyNameIsDropped() {
        // Brackets around the name are removed. If the name is then empty, nothing is filed.
        deliver("[Alex] whispers to you: hi");
        deliver("[] whispers to you: lost");
        assertEquals(List.of("Alex"), List.copyOf(PrivateChatManager.currentBucketChats().keySet()));
    }

    @Test
    void incomingWhisperMarksUnreadAndSoundsUnlessMutedSilencedOrViewed() {
        List<?> played = game.method_1483().played;
        deliver("Alex whispers to you: hi");
        // The unread lookup ignores case.
        assertTrue(PrivateChatManager.isUnread("alex"));
        assertEquals(ModSounds.UVED_SOUND, ((class_1109) played.get(0)).sound);
        // Outgoing whispers neither mark unread nor play the sound.
        deliver("You whisper to Bob: hi");
        assertFalse(PrivateChatManager.isUnread("Bob"));
        assertEquals(1, played.size());

        // With the sound off, a whisper is still marked unread.
        BetterChatConfig.get().soundEnabled = false;
        deliver("Carol whispers to you: hi");
        assertTrue(PrivateChatManager.isUnread("Carol"));
        assertEquals(1, played.size());

        BetterChatConfig.get().soundEnabled = true;
        // A name muted before it ever wrote gets no mark and no sound.
        MuteManager.toggleMute("Dave");
        deliver("Dave whispers to you: hi");
        assertFalse(PrivateChatManager.isUnread("Dave"));
        assertEquals(1, played.size());

        game.method_1507(new class_408(""));
        game.tick();
        // While this partner's tab is open, their new whispers stay read and silent.
        click("* Alex", 0);
        deliver("Alex whispers to you: are you there?");
        assertFalse(PrivateChatManager.isUnread("Alex"));
        assertEquals(1, played.size());
    }

    @Test
    void mutingIsSavedAndMuteAllThenUnmuteAllLeavesNobodyMuted() throws Exception {
        MuteManager.toggleMute("Alex");
        // The mute lookup ignores case, and the change is written to the settings file at once.
        assertTrue(MuteManager.isMuted("ALEX"));
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("betterchat.json")).contains("\"alex\""));
        MuteManager.toggleMute("Alex");
        assertFalse(MuteManager.isMuted("Alex"));

        MuteManager.toggleMute("Bob");
        List<String> partners = List.of("Alex", "Bob");
        // Bob is already muted and Alex is not, so this mutes everyone shown rather than unmuting.
        MuteManager.toggleMuteAll(partners);
        assertTrue(MuteManager.areAllMuted(partners));
        MuteManager.toggleMute("Bob");
        assertFalse(MuteManager.isMuted("Bob"));
        MuteManager.toggleMute("Bob");
        // All are muted now, so the same call unmutes all and empties the list.
        MuteManager.toggleMuteAll(partners);
        assertEquals(List.of(), BetterChatConfig.get().mutedPlayers);
    }
}
