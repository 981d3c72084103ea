/*
 * Keeps regex presets for incoming and outgoing whisper lines per server, stored as a
 * pretty-printed JSON map in the config directory and keyed by ServerKeyUtil's current server key.
 * The map is read on first use and cached in allPresets; each setter changes the cached Preset and
 * rewrites the whole file. A file that fails to load is moved aside through
 * BetterChatConfig.moveAside and replaced by an empty map in memory.
 */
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
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class WhisperFormatPresets {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("betterchat_formats.json");

    public static class Preset {
        public String incomingPattern;
        public String outgoingPattern;
    }

    /**
     * Null until the first loadAll call; nothing here resets it, so the file is read at most once
     * per run.
     */
    private static Map<String, Preset> allPresets = null;

    private static Map<String, Preset> loadAll() {
        if (allPresets != null) return allPresets;
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
                    Type type = new TypeToken<Map<String, Preset>>(){}.getType();
                    Map<String, Preset> data = GSON.fromJson(reader, type);
                    // Gson returns null for an empty file, which falls through to a fresh empty
                    // map without moving the file aside.
                    if (data != null) {
                        allPresets = data;
                        return allPresets;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, whether reading or parsing, moves the file aside so the next save
            // writes a fresh one.
            BetterChatConfig.moveAside(PATH);
        }
        allPresets = new LinkedHashMap<>();
        return allPresets;
    }

    private static void saveAll() {
        try {
            // Write failures are ignored, so the in-memory map keeps the change even when the file
            // does not.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(loadAll(), writer);
            }
        } catch (IOException ignored) {}
    }

    public static String currentServerKey() {
        return ServerKeyUtil.currentServerKey();
    }

    private static Preset current() {
        // Creates an entry on demand; the getters use get instead, so reading never adds a server
        // key.
        return loadAll().computeIfAbsent(currentServerKey(), k -> new Preset());
    }

    public static void setIncoming(String pattern) {
        current().incomingPattern = pattern;
        saveAll();
    }

    public static void setOutgoing(String pattern) {
        current().outgoingPattern = pattern;
        saveAll();
    }

    public static void resetCurrent() {
        Preset p = current();
        // Reset keeps the server's entry with both patterns null rather than removing the key.
        p.incomingPattern = null;
        p.outgoingPattern = null;
        saveAll();
    }

    public static String getIncoming() {
        // Null when the server has no entry or that direction was never set.
        Preset p = loadAll().get(currentServerKey());
        return p != null ? p.incomingPattern : null;
    }

    public static String getOutgoing() {
        Preset p = loadAll().get(currentServerKey());
        return p != null ? p.outgoingPattern : null;
    }
}
