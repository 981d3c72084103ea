/*
 * Client entrypoint that registers the whisper sound, then reloads the saved global chats and then
 * the saved private chats from disk.
 */
package com.torlevo.betterchat;

import com.torlevo.betterchat.client.GlobalChatManager;
import com.torlevo.betterchat.client.PrivateChatManager;

import net.fabricmc.api.ClientModInitializer;

public class BetterChatClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModSounds.register();
        GlobalChatManager.loadFromDisk();
        PrivateChatManager.loadFromDisk();
    }
}
