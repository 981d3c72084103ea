package com.torlevo.betterchat.mixin;

import com.torlevo.betterchat.BetterChatConfig;
import com.torlevo.betterchat.ModSounds;
import com.torlevo.betterchat.client.CustomChatScreen;
import com.torlevo.betterchat.client.GlobalChatManager;
import com.torlevo.betterchat.client.MuteManager;
import com.torlevo.betterchat.client.PrivateChatManager;
import com.torlevo.betterchat.client.WhisperCalibrationCapture;
import com.torlevo.betterchat.client.WhisperFormatPresets;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public class ChatComponentMixin {

    /** Patterns for INCOMING whispers (someone sent to you). Each has 2 groups: (sender, content). */
    private static final Pattern[] INCOMING_PATTERNS = {
            // "Name → You: message" EN & RU
            Pattern.compile("^(.+?)\\s*(?:->|→)\\s*(?:You|Вам|Тебе)\\s*:\\s*(.*)$"),
            // "Name whispers to you: message"
            Pattern.compile("^(.+?) whispers to you: (.*)$"),
            // "Name шепчет вам: message"
            Pattern.compile("^(.+?) шепчет вам: (.*)$"),
    };

    /** Patterns for OUTGOING whispers (you sent to someone). Each has 2 groups: (target, content). */
    private static final Pattern[] OUTGOING_PATTERNS = {
            // "You → Name: message"
            Pattern.compile("^(?:You|Вы)\\s*(?:->|→)\\s*(.+?)\\s*:\\s*(.*)$"),
            // "You whisper to Name: message"
            Pattern.compile("^You whisper to (.+?): (.*)$"),
            // "Вы шепчете Name: message"
            Pattern.compile("^Вы шепчете (.+?): (.*)$"),
    };

    // --- Deduplication ---
    private static String lastDedupeKey = null;
    private static int lastDedupeTick = Integer.MIN_VALUE;

    // --- Cache for custom user patterns ---
    private static String cachedIncomingSrc = null;
    private static Pattern cachedIncoming = null;
    private static String cachedOutgoingSrc = null;
    private static Pattern cachedOutgoing = null;

    private static Pattern getCustomIncoming() {
        String src = WhisperFormatPresets.getIncoming();
        if (src == null || src.isEmpty()) return null;
        // The compiled pattern is reused until the configured source string changes; an invalid
        // regex caches null and is not recompiled until the source changes again.
        if (!src.equals(cachedIncomingSrc)) {
            cachedIncomingSrc = src;
            try { cachedIncoming = Pattern.compile(src); } catch (Exception e) { cachedIncoming = null; }
        }
        return cachedIncoming;
    }

    private static Pattern getCustomOutgoing() {
        String src = WhisperFormatPresets.getOutgoing();
        if (src == null || src.isEmpty()) return null;
        if (!src.equals(cachedOutgoingSrc)) {
            cachedOutgoingSrc = src;
            try { cachedOutgoing = Pattern.compile(src); } catch (Exception e) { cachedOutgoing = null; }
        }
        return cachedOutgoing;
    }

    @Inject(method = "method_1805", at = @At("HEAD"), cancellable = true)
    private void onRender(class_332 guiGraphics, int tickCount, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        // While the custom chat screen is open, the vanilla chat overlay is skipped entirely so
        // the two never draw over each other.
        if (class_310.method_1551().field_1755 instanceof CustomChatScreen) {
            ci.cancel();
        }
    }

    @Inject(method = "method_44811", at = @At("HEAD"), cancellable = true)
    private void onAddMessage(class_2561 message, class_7469 signature, class_7591 tag, CallbackInfo ci) {
        String rawText = message.getString();

        // Feed any currently-armed whisper calibration capture (if active)
        WhisperCalibrationCapture.offer(rawText);

        String partner = null;
        String content = null;
        boolean isSentByMe = false;

        // 1. Custom user patterns (highest priority)
        Pattern customIncoming = getCustomIncoming();
        if (customIncoming != null) {
            Matcher m = customIncoming.matcher(rawText);
            if (m.matches()) {
                // Custom patterns must define at least two groups (name, content); a pattern with
                // fewer makes group(2) throw here.
                partner = m.group(1).trim();
                content = m.group(2);
                isSentByMe = false;
            }
        }
        // Outgoing custom pattern is tried only when the incoming one did not match, so a line
        // both could match is treated as incoming.
        if (partner == null) {
            Pattern customOutgoing = getCustomOutgoing();
            if (customOutgoing != null) {
                Matcher m = customOutgoing.matcher(rawText);
                if (m.matches()) {
                    partner = m.group(1).trim();
                    content = m.group(2);
                    isSentByMe = true;
                }
            }
        }

        // 2. Built-in incoming patterns
        if (partner == null) {
            for (Pattern pattern : INCOMING_PATTERNS) {
                Matcher m = pattern.matcher(rawText);
                if (m.matches()) {
                    partner = m.group(1).trim();
                    content = m.group(2);
                    isSentByMe = false;
                    break;
                }
            }
        }

        // 3. Built-in outgoing patterns
        if (partner == null) {
            for (Pattern pattern : OUTGOING_PATTERNS) {
                Matcher m = pattern.matcher(rawText);
                if (m.matches()) {
                    partner = m.group(1).trim();
                    content = m.group(2);
                    isSentByMe = true;
                    break;
                }
            }
        }

        // No pattern matched → this is a normal server message.
        // Save it to the global chat archive and let Minecraft render it normally.
        if (partner == null) {
            // Non-whisper lines are archived with the current GUI tick and then left for the
            // vanilla chat to add as usual, since the callback is not cancelled.
            int globalTick = class_310.method_1551().field_1705.method_1738();
            class_303 archiveCopy = new class_303(globalTick, message, signature, tag);
            GlobalChatManager.addMessage(archiveCopy);
            // Save immediately so the archive persists even if the player
            // never opens the chat screen this session.
            GlobalChatManager.save();
            return;
        }

        // Square brackets are stripped from the captured name so "[Name]" and "Name" land in the
        // same chat.
        partner = partner.replaceAll("[\\[\\]]", "").trim();
        if (partner.isEmpty()) {
            // Pattern matched but captured garbage name (e.g. "[" or "]" alone).
            // Skip it so we don't spawn a phantom empty-name chat.
            return;
        }
        if (content == null) content = "";

        // Deduplicate: If we see the same chat within 2 ticks, skip it.
        int currentTick = class_310.method_1551().field_1705.method_1738();
        // Partner is lowercased so the same whisper echoed with different name casing still
        // collides; content stays case-sensitive.
        String dedupeKey = partner.toLowerCase() + "|" + content;
        
        // Check if this is a duplicate of what we just processed
        boolean isDuplicateLine = dedupeKey.equals(lastDedupeKey) && Math.abs(currentTick - lastDedupeTick) <= 2;
        lastDedupeKey = dedupeKey;
        lastDedupeTick = currentTick;

        if (!isDuplicateLine) {
            // Create a display message ONLY if it wasn't a duplicate
            // Apply the original message style so colors remain intact
            class_2561 displayComponent = class_2561.method_43470(content)
                    .method_10862(message.method_10866());

            // Save to our chat list
            class_303 newPm = new class_303(currentTick, displayComponent, signature, tag);
            // Newest message goes to index 0, so each private chat list is ordered newest first.
            PrivateChatManager.getOrCreateChat(partner).add(0, new PrivateChatManager.ChatMessage(newPm, isSentByMe));
            PrivateChatManager.save();
        }

        // Self-chat (partner == my own name): outgoing and incoming echoes carry
        // identical text, so dedupe would flag the second one as a duplicate.
        // For self-chat the unread flag is based on direction only.
        String myName = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_5477().getString()
                : "";
        boolean isSelfChat = !myName.isEmpty() && partner.equalsIgnoreCase(myName);

        // Self-chat ignores the duplicate flag, because the incoming echo of one's own whisper has
        // the same key as the outgoing line and would otherwise never mark the chat unread.
        boolean treatAsIncoming = isSelfChat
                ? !isSentByMe
                : (!isSentByMe && !isDuplicateLine);

        if (treatAsIncoming) {
            boolean viewingThisChat = false;
            if (class_310.method_1551().field_1755 instanceof CustomChatScreen cs) {
                viewingThisChat = cs.isViewingChatWith(partner);
            }
            if (viewingThisChat) {
                PrivateChatManager.markRead(partner);
                // Currently open — no sound
            } else if (!MuteManager.isSuppressed(partner)) {
                // Unread marking and the sound both happen only when the chat is not currently
                // viewed and the partner is not muted.
                PrivateChatManager.markUnread(partner);
                if (BetterChatConfig.get().soundEnabled) {
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4758(ModSounds.UVED_SOUND, 1.0F));
                }
            }
            // else: suppressed → neither unread flag nor sound
        }

        // ALWAYS cancel: pattern matched → it's a whisper, never leave it in ChatComponent.
        ci.cancel();
    }
}
