package com.torlevo.betterchat.client;

import com.torlevo.betterchat.BetterChatConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Chat history of every bucket (server key), kept in one file beside the other config files.
 */
public class ChatHistoryStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("betterchat_history.json");

    /**
     * One stored line. The color lets a colored line keep its color across a restart.
     */
    public static class PersistedMessage {
        public String text;
        public boolean sentByMe;
        /** TextColor name ("#RRGGBB"), or null for uncolored text. */
        public String color;
    }

    public static class BucketData {
        public List<PersistedMessage> globalChat = new ArrayList<>();
        /**
         * Keyed by partner name. LinkedHashMap keeps partners in the order they were added.
         */
        public Map<String, List<PersistedMessage>> privateChats = new LinkedHashMap<>();
    }

    /** Null until read from disk. */
    private static Map<String, BucketData> buckets = null;

    /** Reads every stored bucket anew; a missing or unreadable file gives none. */
    public static Map<String, BucketData> loadAllBuckets() {
        // Replaced before reading, so after a failed read this is empty, not null. A later save
        // then writes a new file, while the bad one sits aside as .bak.
        buckets = new LinkedHashMap<>();
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
                    Type type = new TypeToken<Map<String, BucketData>>(){}.getType();
                    Map<String, BucketData> data = GSON.fromJson(reader, type);
                    // Gson gives null for an empty file.
                    if (data != null) buckets.putAll(data);
                }
                // A bucket written by hand may lack a part; the managers read both.
                for (BucketData bucket : buckets.values()) {
                    if (bucket.globalChat == null) bucket.globalChat = new ArrayList<>();
                    if (bucket.privateChats == null) bucket.privateChats = new LinkedHashMap<>();
                }
            }
        } catch (Exception e) {
            BetterChatConfig.moveAside(PATH);
        }
        return buckets;
    }

    /** The stored bucket, so that filling one part of it keeps the other. */
    public static BucketData getBucket(String key) {
        if (buckets == null) loadAllBuckets();
        // A new key gets an empty bucket here. It reaches the file only when saveAll runs.
        return buckets.computeIfAbsent(key, k -> new BucketData());
    }

    public static void saveAll() {
        // Nothing was read or added, so the file is left as it is.
        if (buckets == null) return;
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(buckets, writer);
            }
        } catch (IOException ignored) {}
    }
}
