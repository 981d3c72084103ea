package com.torlevo.betterchat.client;

import com.torlevo.betterchat.BetterChatConfig;

import java.util.List;

public class MuteManager {

    public static boolean isMuted(String playerName) {
        // Names are compared lowercased, so muting is case-insensitive; the config list must hold
        // lowercase entries.
        return BetterChatConfig.get().mutedPlayers.contains(playerName.toLowerCase());
    }

    public static void toggleMute(String playerName) {
        BetterChatConfig config = BetterChatConfig.get();
        String key = playerName.toLowerCase();
        if (config.mutedPlayers.contains(key)) {
            // Each toggle writes the config to disk immediately.
            config.mutedPlayers.remove(key);
        } else {
            config.mutedPlayers.add(key);
        }
        config.save();
    }

    /**
     * True only if every player in the list is already muted.
     * Returns false for an empty list rather than vacuously true.
     */
    public static boolean areAllMuted(List<String> playerNames) {
        if (playerNames.isEmpty()) return false;
        BetterChatConfig config = BetterChatConfig.get();
        for (String name : playerNames) {
            if (!config.mutedPlayers.contains(name.toLowerCase())) return false;
        }
        return true;
    }

    /** If all are muted, un-mutes every one of them. Otherwise mutes every one of them. */
    public static void toggleMuteAll(List<String> playerNames) {
        // An empty list changes nothing and skips the save.
        if (playerNames.isEmpty()) return;
        BetterChatConfig config = BetterChatConfig.get();

        if (areAllMuted(playerNames)) {
            for (String name : playerNames) {
                config.mutedPlayers.remove(name.toLowerCase());
            }
        } else {
            for (String name : playerNames) {
                if (!config.mutedPlayers.contains(name.toLowerCase())) config.mutedPlayers.add(name.toLowerCase());
            }
        }
        config.save();
    }

    // Suppression follows the mute state.
    public static boolean isSuppressed(String playerName) {
        // Currently identical to isMuted; callers that hide messages should go through this
        // method.
        return isMuted(playerName);
    }
}
