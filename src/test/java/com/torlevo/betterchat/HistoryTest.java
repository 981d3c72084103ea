/*
 * Tests the saved chat history and the settings file. Lines kept while playing, colours included,
 * come back when a new game starts. Global chat is capped at the newest 1000 lines, and nothing is
 * written while saving is off. Chats are bucketed by server key, with one shared bucket when
 * separation is off, and the settings file reads back through plain Gson.
 */
package com.torlevo.betterchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.torlevo.betterchat.client.GlobalChatManager;
import com.torlevo.betterchat.client.PrivateChatManager;
import com.torlevo.betterchat.client.ServerKeyUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_5251;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;

class HistoryTest extends GameTest {
    private final Path configDir = FabricLoader.getInstance().getConfigDir();

    private static class_2561 red(String text) {
        class_2561 line = class_2561.method_43470(text);
        // Sets the style's colour to #FF5555, so the tests can see that colour survives a save and
        // a load.
        return line.method_27661().method_10862(line.method_10866().method_27703(class_5251.method_27719("#FF5555").result().get()));
    }

    @Test
    void chatsAreSavedAndLoadedBackWhenTheGameStarts() {
        deliver(red("<Bob> red hello"));
        deliver(red("Alex whispers to you: red hi"));
        deliver("You whisper to Alex: plain reply");
        // Clearing the managers empties memory only; the file on disk stays for the next game to
        // load.
        GlobalChatManager.clearAll();
        PrivateChatManager.clearAll();

        // The new game loads the history back in, as the entrypoint does at start-up.
        game = new class_310("Steve", "play.example.org");
        class_2561 global = GlobalChatManager.currentMessages().get(0).comp_893();
        assertEquals("<Bob> red hello", global.getString());
        assertEquals("#FF5555", global.method_10866().method_10973().method_27721());
        // Newest first: the reply delivered last comes before the received whisper.
        assertEquals(List.of("me: plain reply", "them: red hi"), privateChat("Alex"));
        // Index 1 is the received whisper, which must still be red.
        class_2561 whisper = PrivateChatManager.currentBucketChats().get("Alex").get(1).guiMessage.comp_893();
        assertEquals("#FF5555", whisper.method_10866().method_10973().method_27721());
    }

    @Test
    void globalChatKeepsTheNewest1000Lines() {
        for (int i = 0; i <= 1000; i++) GlobalChatManager.addMessage(new class_303(0, class_2561.method_43470("line " + i), null, null));
        List<class_303> lines = GlobalChatManager.currentMessages();
        assertEquals(1000, lines.size());
        assertEquals("line 1000", lines.get(0).comp_893().getString());
        assertEquals("line 1", lines.get(999).comp_893().getString());
    }

    @Test
    void nothingIsWrittenWhenSavingIsOff() {
        BetterChatConfig.get().saveGlobalChat = false;
        BetterChatConfig.get().savePrivateChat = false;
        deliver("<Bob> hello");
        deliver("Alex whispers to you: hi");
        // With both switches off, the history file is never created.
        assertFalse(Files.exists(configDir.resolve("betterchat_history.json")));
    }

    @Test
    void chatsAreKeptPerServerKeyOrInOneDefaultBucket() {
        assertEquals("play.example.org", ServerKeyUtil.currentServerKey());
        deliver("<Bob> on the first server");
        deliver("Steve whispers to you: note to self");
        // The key is lower-cased, with ':' and '/' turned into '_', as "Other.Server:25565/x"
        // shows.
        game.currentServer = new class_642("Other.Server:25565/x");
        assertEquals("other.server_25565_x", ServerKeyUtil.currentServerKey());
        // Global chat follows the key, so the new server's bucket starts empty.
        assertTrue(GlobalChatManager.currentMessages().isEmpty());
        assertEquals(List.of("Steve"), List.copyOf(PrivateChatManager.currentBucketChats().keySet()));
        // With no server the key is unknown_server, and setting singleplayer turns it into
        // singleplayer.
        game.currentServer = null;
        assertEquals("unknown_server", ServerKeyUtil.currentServerKey());
        game.singleplayer = true;
        assertEquals("singleplayer", ServerKeyUtil.currentServerKey());

        BetterChatConfig.get().separatePerServer = false;
        deliver("<Bob> anywhere");
        game.singleplayer = false;
        // With separation off, the line stays visible after leaving singleplayer, because every
        // key reads the same bucket.
        assertEquals(1, GlobalChatManager.currentMessages().size());
    }

    @Test
    void settingsFileIsReadBackAfterSave() throws Exception {
        BetterChatConfig config = BetterChatConfig.get();
        config.soundEnabled = false;
        config.mutedPlayers.add("alex");
        config.save();
        // A plain Gson reads the file, so it must be plain JSON using the field names;
        // separatePerServer comes back true from the reset.
        BetterChatConfig read = new Gson().fromJson(Files.readString(configDir.resolve("betterchat.json")), BetterChatConfig.class);
        assertFalse(read.soundEnabled);
        assertTrue(read.separatePerServer);
        assertEquals(List.of("alex"), read.mutedPlayers);
    }
}
