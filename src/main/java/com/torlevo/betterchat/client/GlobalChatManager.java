/*
 * Keeps an in-memory, newest-first list of class_303 chat lines for each bucket. The bucket is the
 * server key when separatePerServer is set and "default" otherwise. addMessage, clearAll and
 * loadFromDisk each bump a revision counter, which readers compare to notice changes. save copies
 * every bucket into ChatHistoryStore as text plus an optional color, and only does so when
 * saveGlobalChat is on. loadFromDisk rebuilds the whole map from the store, so it replaces
 * whatever was held in memory.
 */
package com.torlevo.betterchat.client;

import com.torlevo.betterchat.BetterChatConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_5251;

public class GlobalChatManager {
    /**
     * Insertion order of buckets is kept, and save walks the buckets in that same order.
     */
    private static final Map<String, List<class_303>> MESSAGES_BY_BUCKET = new LinkedHashMap<>();
    /**
     * With 1000 lines already in a bucket, adding one more drops the oldest line at the tail.
     */
    private static final int MAX_MESSAGES_PER_BUCKET = 1000;

    // Bumped every time something changes, so callers know to refresh.
    private static int revision = 0;

    /**
     * The key is evaluated on every call, so toggling separatePerServer or switching server
     * changes the target bucket without moving any stored messages.
     */
    private static String currentBucketKey() {
        return BetterChatConfig.get().separatePerServer ? ServerKeyUtil.currentServerKey() : "default";
    }

    public static void addMessage(class_303 message) {
        String bucket = currentBucketKey();
        List<class_303> list = MESSAGES_BY_BUCKET.computeIfAbsent(bucket, b -> new ArrayList<>());
        // Inserting at index 0 keeps the newest line first, so trimming from the end below removes
        // the oldest.
        list.add(0, message);

        while (list.size() > MAX_MESSAGES_PER_BUCKET) {
            list.remove(list.size() - 1);
        }
        revision++;
    }

    /**
     * Returns the live list rather than a copy, creating an empty bucket if none exists; edits
     * made through it do not bump revision.
     */
    public static List<class_303> currentMessages() {
        return MESSAGES_BY_BUCKET.computeIfAbsent(currentBucketKey(), b -> new ArrayList<>());
    }

    public static int getRevision() {
        return revision;
    }

    public static void clearAll() {
        MESSAGES_BY_BUCKET.clear();
        revision++;
    }

    // Writes every bucket held in memory to the history store.
    public static void save() {
        if (!BetterChatConfig.get().saveGlobalChat) return;
        for (Map.Entry<String, List<class_303>> entry : MESSAGES_BY_BUCKET.entrySet()) {
            ChatHistoryStore.BucketData bucket = ChatHistoryStore.getBucket(entry.getKey());
            List<ChatHistoryStore.PersistedMessage> list = new ArrayList<>();
            for (class_303 msg : entry.getValue()) {
                ChatHistoryStore.PersistedMessage pm = new ChatHistoryStore.PersistedMessage();
                // Only the plain string and the style's color are persisted; all other formatting
                // is dropped.
                pm.text = msg.comp_893().getString();
                // Global lines are always stored as not sent by me.
                pm.sentByMe = false;

                class_5251 color = msg.comp_893().method_10866().method_10973();
                pm.color = color != null ? color.method_27721() : null;

                list.add(pm);
            }
            bucket.globalChat = list;
        }
        ChatHistoryStore.saveAll();
    }

    public static void loadFromDisk() {
        // Clearing first means buckets absent from the store vanish, and unsaved in-memory lines
        // are discarded.
        MESSAGES_BY_BUCKET.clear();
        for (Map.Entry<String, ChatHistoryStore.BucketData> entry : ChatHistoryStore.loadAllBuckets().entrySet()) {
            List<class_303> list = new ArrayList<>();
            for (ChatHistoryStore.PersistedMessage pm : entry.getValue().globalChat) {
                if (pm == null || pm.text == null) continue;

                class_2561 text = class_2561.method_43470(pm.text);
                if (pm.color != null) {
                    // An unparsable stored color leaves result() empty, so the line is restored
                    // uncolored rather than failing.
                    class_5251 color = class_5251.method_27719(pm.color).result().orElse(null);
                    if (color != null) {
                        text = text.method_27661().method_27696(text.method_10866().method_27703(color));
                    }
                }
                // tick of 0 - original tick context is long gone from a previous session
                list.add(new class_303(0, text, null, null));
            }
            MESSAGES_BY_BUCKET.put(entry.getKey(), list);
        }
        revision++;
    }
}
