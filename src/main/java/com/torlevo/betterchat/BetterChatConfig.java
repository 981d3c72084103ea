package com.torlevo.betterchat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class BetterChatConfig {
    /**
     * Pretty printing keeps the config file readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("betterchat.json");

    /**
     * One shared instance: callers change its fields directly and call save() to keep them.
     */
    private static BetterChatConfig instance = null;

    public boolean soundEnabled = true;
    public boolean separatePerServer = true;
    public boolean saveGlobalChat = true;
    public boolean savePrivateChat = true;
    /** Lowercase names. */
    public List<String> mutedPlayers = new ArrayList<>();

    /**
     * Read from the file at first use; a missing or unreadable file gives the defaults.
     */
    public static BetterChatConfig get() {
        if (instance != null) return instance;
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
                    instance = GSON.fromJson(reader, BetterChatConfig.class);
                }
            }
        } catch (Exception e) {
            // Any failure, a parse error included, moves the file aside, and the defaults are
            // used.
            moveAside(PATH);
        }
        // Gson gives null for an empty file, which also leads to the defaults.
        if (instance == null) instance = new BetterChatConfig();
        return instance;
    }

    /** Moves an unreadable file aside, so that the next save does not erase what it holds. */
    public static void moveAside(Path file) {
        try {
            // An older .bak is replaced, so only the latest unreadable file is kept.
            Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {}
    }

    /**
     * Write failures are dropped, and the settings in memory stay in use.
     */
    public void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {}
    }
}
