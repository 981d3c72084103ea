/*
 * Holds private conversations in memory, keyed first by bucket and then by partner name. Alongside
 * them it keeps per-bucket sets of lower-cased partner names that have unread messages. A
 * conversation whose partner name matches the local player's own name goes to a "selfchat" bucket,
 * and others go to the server key or "default". currentBucketChats merges the display bucket with
 * "selfchat" for viewing. markUnread and markRead keep the public hasUnreadMessages flag in step
 * through recomputeHasUnread. save and loadFromDisk move conversations to and from
 * ChatHistoryStore, keeping the sent-by-me flag of each message.
 */
package com.torlevo.betterchat.client;

import com.torlevo.betterchat.BetterChatConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_5251;

public class PrivateChatManager {
    /**
     * Immutable pair; isSentByMe is what save writes out as sentByMe.
     */
    public static class ChatMessage {
        public final class_303 guiMessage;
        public final boolean isSentByMe;

        public ChatMessage(class_303 guiMessage, boolean isSentByMe) {
            this.guiMessage = guiMessage;
            this.isSentByMe = isSentByMe;
        }
    }

    // bucket (server key) -> partner name -> messages
    private static final Map<String, Map<String, List<ChatMessage>>> CHATS_BY_BUCKET = new LinkedHashMap<>();

    // per-bucket unread sets
    private static final Map<String, Set<String>> UNREAD_BY_BUCKET = new LinkedHashMap<>();

    /**
     * Recomputed only in markUnread and markRead, and reset in clearAll, so after a server switch
     * it keeps its old value until one of those runs.
     */
    public static boolean hasUnreadMessages = false;

    /**
     * Example: with local player "Alex" and partner "alex", the key is "selfchat" whatever
     * separatePerServer says; with no player entity, myName is "" and the self-chat check is
     * skipped.
     */
    private static String bucketKeyFor(String partnerName) {
        String myName = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_5477().getString() : "";

        // Conversations with yourself are server-independent - store them in their own bucket.
        if (!myName.isEmpty() && partnerName.equalsIgnoreCase(myName)) {
            return "selfchat";
        }

        if (!BetterChatConfig.get().separatePerServer) return "default";
        return ServerKeyUtil.currentServerKey();
    }

    private static String currentDisplayBucket() {
        return BetterChatConfig.get().separatePerServer ? ServerKeyUtil.currentServerKey() : "default";
    }

    /**
     * Partner names are map keys with their original case, while unread sets are lower-cased, so
     * "Alex" and "alex" are separate conversations sharing one unread entry.
     */
    public static List<ChatMessage> getOrCreateChat(String playerName) {
        String bucket = bucketKeyFor(playerName);
        return CHATS_BY_BUCKET
                .computeIfAbsent(bucket, b -> new LinkedHashMap<>())
                .computeIfAbsent(playerName, p -> new ArrayList<>());
    }

    public static Map<String, List<ChatMessage>> currentBucketChats() {
        // merge the regular bucket with the server-independent self-chat bucket, so
        // your own chat shows on every server
        Map<String, List<ChatMessage>> combined = new LinkedHashMap<>();
        // The combined map is new, but the lists in it are the live ones, so appending to them
        // changes stored conversations.
        combined.putAll(CHATS_BY_BUCKET.getOrDefault(currentDisplayBucket(), new LinkedHashMap<>()));
        // Put second, so if a partner name exists in both buckets the selfchat list replaces the
        // other.
        combined.putAll(CHATS_BY_BUCKET.getOrDefault("selfchat", new LinkedHashMap<>()));
        return combined;
    }

    public static void markUnread(String playerName) {
        String bucket = bucketKeyFor(playerName);
        UNREAD_BY_BUCKET.computeIfAbsent(bucket, b -> new HashSet<>()).add(playerName.toLowerCase());
        recomputeHasUnread();
    }

    public static void markRead(String playerName) {
        String bucket = bucketKeyFor(playerName);
        // A bucket that was never marked unread has no set, and then there is nothing to remove.
        Set<String> set = UNREAD_BY_BUCKET.get(bucket);
        if (set != null) set.remove(playerName.toLowerCase());
        recomputeHasUnread();
    }

    public static boolean isUnread(String playerName) {
        String bucket = bucketKeyFor(playerName);
        Set<String> set = UNREAD_BY_BUCKET.get(bucket);
        return set != null && set.contains(playerName.toLowerCase());
    }

    private static void recomputeHasUnread() {
        // Only the display bucket and selfchat count; unread partners stored under other servers'
        // buckets do not raise the flag.
        boolean currentBucketUnread = ! UNREAD_BY_BUCKET.getOrDefault(currentDisplayBucket(), new HashSet<>()).isEmpty();
        boolean selfChatUnread = ! UNREAD_BY_BUCKET.getOrDefault("selfchat", new HashSet<>()).isEmpty();
        hasUnreadMessages = currentBucketUnread || selfChatUnread;
    }

    public static void clearAll() {
        CHATS_BY_BUCKET.clear();
        UNREAD_BY_BUCKET.clear();
        hasUnreadMessages = false;
    }

    public static void save() {
        // When savePrivateChat is off, saveAll is not called from here either.
        if (!BetterChatConfig.get().savePrivateChat) return;
        for (Map.Entry<String, Map<String, List<ChatMessage>>> bucketEntry : CHATS_BY_BUCKET.entrySet()) {
            ChatHistoryStore.BucketData bucket = ChatHistoryStore.getBucket(bucketEntry.getKey());
            Map<String, List<ChatHistoryStore.PersistedMessage>> serialized = new LinkedHashMap<>();

            for (Map.Entry<String, List<ChatMessage>> playerEntry : bucketEntry.getValue().entrySet()) {
                List<ChatHistoryStore.PersistedMessage> list = new ArrayList<>();
                for (ChatMessage msg : playerEntry.getValue()) {
                    ChatHistoryStore.PersistedMessage pm = new ChatHistoryStore.PersistedMessage();
                    pm.text = msg.guiMessage.comp_893().getString();
                    pm.sentByMe = msg.isSentByMe;

                    class_5251 color = msg.guiMessage.comp_893().method_10866().method_10973();
                    pm.color = color != null ? color.method_27721() : null;
                    list.add(pm);
                }
                serialized.put(playerEntry.getKey(), list);
            }
            // Replaces the bucket's privateChats wholesale with the freshly serialized map.
            bucket.privateChats = serialized;
        }
        ChatHistoryStore.saveAll();
    }

    public static void loadFromDisk() {
        // Unread sets and hasUnreadMessages are left untouched, so loaded conversations keep
        // whatever unread state is already in memory.
        CHATS_BY_BUCKET.clear();
        for (Map.Entry<String, ChatHistoryStore.BucketData> entry : ChatHistoryStore.loadAllBuckets().entrySet()) {
            Map<String, List<ChatMessage>> playerMap = new LinkedHashMap<>();
            for (Map.Entry<String, List<ChatHistoryStore.PersistedMessage>> playerEntry : entry.getValue().privateChats.entrySet()) {
                List<ChatMessage> list = new ArrayList<>();
                for (ChatHistoryStore.PersistedMessage pm : playerEntry.getValue()) {
                    // Null entries or entries without text are skipped instead of producing empty
                    // lines.
                    if (pm == null || pm.text == null) continue;

                    class_2561 text = class_2561.method_43470(pm.text);
                    if (pm.color != null) {
                        class_5251 color = class_5251.method_27719(pm.color).result().orElse(null);
                        if (color != null) {
                            text = text.method_27661().method_27696(text.method_10866().method_27703(color));
                        }
                    }
                    // Tick 0, as in GlobalChatManager, since the original tick from an earlier
                    // session is not stored.
                    class_303 guiMessage = new class_303(0, text, null, null);
                    list.add(new ChatMessage(guiMessage, pm.sentByMe));
                }
                playerMap.put(playerEntry.getKey(), list);
            }
            CHATS_BY_BUCKET.put(entry.getKey(), playerMap);
        }
    }
}
