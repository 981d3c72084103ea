/*
 * Base for the game tests. Before each test it deletes the three config files, resets the settings
 * switches and muted players, and builds a new game for Steve on play.example.org. It then clears
 * the global and private chats and the current whisper format, and nulls the chat HUD's static
 * dedupe key. The helpers act as the player: they deliver lines to the HUD, read the vanilla and
 * private chats, render to collect drawn text, click drawn text, type, and read the commands sent.
 */
package com.torlevo.betterchat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevo.betterchat.client.GlobalChatManager;
import com.torlevo.betterchat.client.PrivateChatManager;
import com.torlevo.betterchat.client.WhisperFormatPresets;
import com.torlevo.betterchat.mixin.ChatComponentAccessor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;

import org.junit.jupiter.api.BeforeEach;

/** Starts each test on a fresh stand-in game with clean settings, chats and files, and acts as the player. */
abstract class GameTest {
    class_310 game;

    @BeforeEach
    void startGame() throws Exception {
        // The files go before the game is built, so nothing saved by an earlier test can load when
        // it starts.
        for (String file : List.of("betterchat.json", "betterchat_history.json", "betterchat_formats.json")) {
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve(file));
        }
        BetterChatConfig config = BetterChatConfig.get();
        // The config object is shared between tests, so all four switches are set back on every
        // time.
        config.soundEnabled = config.separatePerServer = config.saveGlobalChat = config.savePrivateChat = true;
        config.mutedPlayers.clear();
        game = new class_310("Steve", "play.example.org");
        // The managers are static, so anything left from an earlier test is cleared after the new
        // game exists.
        GlobalChatManager.clearAll();
        PrivateChatManager.clearAll();
        WhisperFormatPresets.resetCurrent();
        // The woven chat HUD remembers the last whisper for its dedupe; a new game starts at tick 0 again.
        Field lastWhisper = class_338.class.getDeclaredField("lastDedupeKey");
        lastWhisper.setAccessible(true);
        // A null target works because the field is static.
        lastWhisper.set(null, null);
    }

    void deliver(String line) {
        deliver(class_2561.method_43470(line));
    }

    void deliver(class_2561 line) {
        game.field_1705.method_1743().method_44811(line, null, null);
    }

    List<String> vanillaChat() {
        return ((ChatComponentAccessor) game.field_1705.method_1743()).getAllMessages().stream()
                .map(line -> line.comp_893().getString()).toList();
    }

    /**
     * Private lines come newest first; a partner with no chat in the current bucket fails here
     * with a NullPointerException.
     */
    List<String> privateChat(String partner) {
        return PrivateChatManager.currentBucketChats().get(partner).stream()
                .map(m -> (m.isSentByMe ? "me: " : "them: ") + m.guiMessage.comp_893().getString()).toList();
    }

    /**
     * Each call renders a fresh frame, so render-time work such as label refresh runs again.
     */
    List<String> drawn() {
        class_332 context = new class_332();
        game.render(context);
        return context.drawn.stream().map(class_332.Drawn::text).toList();
    }

    /** Renders, then clicks the last place where this text was drawn. */
    void click(String text, int button) {
        class_332 context = new class_332();
        game.render(context);
        class_332.Drawn target = context.drawn.stream().filter(d -> d.text().equals(text)).reduce((a, b) -> b).orElse(null);
        assertTrue(target != null, "nothing drawn reads " + text + ": " + context.drawn);
        // The click goes to whichever screen is open, at the drawn text's starting x and y.
        game.field_1755.method_25402(target.x(), target.y(), button);
    }

    void typeAndEnter(String text) {
        for (char c : text.toCharArray()) game.field_1755.method_25400(c, 0);
        // 257 is GLFW's Enter key code.
        game.field_1755.method_25404(257, 0, 0);
    }

    List<String> sent() {
        // Read straight from the network handler, so this fails once a test has nulled it.
        return game.field_1724.field_3944.sent;
    }
}
