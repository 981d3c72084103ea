/*
 * A chat screen subclass with a row of tabs: Global first, then one tab per partner who has a
 * private chat in the current bucket. A second row holds the calibrate and mute-all buttons, plus
 * a mute button that is added only while a partner tab is selected. Init snapshots the global
 * revision and the partner list, and each tick compares both against fresh values, rebuilding the
 * widgets (and keeping the typed text) when either differs. Render refreshes every label, then
 * draws the selected tab's lines upward from just above the input field. Sending from a partner
 * tab turns plain text into a msg command to that partner; everything else goes to the parent.
 */
package com.torlevo.betterchat.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4185;

/**
 * Replaces the vanilla chat screen: a Global tab and a tab per whisper partner of the current
 * bucket, the selected tab's lines above the input field, and the mute and calibration buttons.
 */
public class CustomChatScreen extends class_408 {
    /**
     * Sets the height of tabs and buttons, and (doubled, plus 12) the top limit of the message
     * area.
     */
    private static final int ROW_HEIGHT = 14;
    private static final int BUTTON_WIDTH = 70;

    /** The partner whose tab is selected, or null for the Global tab. */
    private String selectedPartner = null;
    /**
     * Partner names taken at init, in the key order of the bucket's map; tick compares this
     * against a fresh copy, and mute all acts on exactly these names.
     */
    private List<String> partners = List.of();
    /**
     * Global chat revision seen at the last init; if tick sees a different value, the global list
     * has changed since then.
     */
    private int seenRevision;
    // tab -> its partner, null for the Global tab
    private final Map<class_4185, String> tabs = new LinkedHashMap<>();
    private class_4185 muteButton;
    private class_4185 muteAllButton;

    public CustomChatScreen(String draft) {
        super(draft);
    }

    public boolean isViewingChatWith(String name) {
        return selectedPartner != null && selectedPartner.equalsIgnoreCase(name);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        seenRevision = GlobalChatManager.getRevision();
        partners = new ArrayList<>(PrivateChatManager.currentBucketChats().keySet());

        // Init runs again on every rebuild, so old tabs are dropped here; otherwise render would
        // keep relabelling buttons that are no longer on the screen.
        tabs.clear();
        // Tabs run left to right from x = 4, each starting 2 pixels after the last; for example, a
        // label 40 wide gives a tab 50 wide at 4, and the next tab at 56.
        int x = addTab(4, null);
        for (String partner : partners) x = addTab(x, partner);

        // Buttons fill the second row right to left, 74 apart; with a screen width of 400,
        // calibrate sits at 326, mute all at 252 and mute at 178.
        int x2 = this.field_22789 - 4 - BUTTON_WIDTH;
        addButton("gui.betterchat.calibrate", x2,
                b -> this.field_22787.method_1507(new WhisperFormatCalibrationScreen(this)));
        // The lambda reads the partner snapshot when clicked, so it mutes the partners shown since
        // the last rebuild.
        muteAllButton = addButton("gui.betterchat.mute_all", x2 - BUTTON_WIDTH - 4,
                b -> MuteManager.toggleMuteAll(partners));
        // Muting one partner needs a partner tab.
        muteButton = selectedPartner == null ? null : addButton("gui.betterchat.mute", x2 - 2 * (BUTTON_WIDTH + 4),
                b -> MuteManager.toggleMute(selectedPartner));
    }

    private int addTab(int x, String partner) {
        class_2561 label = tabLabel(partner);
        // The width is measured from the label as it reads at build time; relabelling in render
        // does not resize the tab.
        int w = this.field_22793.method_27525(label) + 10;
        class_4185 tab = this.method_37063(class_4185.method_46430(label, b -> select(partner))
                .method_46434(x, 4, w, ROW_HEIGHT).method_46431());
        tabs.put(tab, partner);
        return x + w + 2;
    }

    private class_4185 addButton(String key, int x, class_4185.class_4241 action) {
        return this.method_37063(class_4185.method_46430(class_2561.method_43471(key), action)
                .method_46434(x, 6 + ROW_HEIGHT, BUTTON_WIDTH, ROW_HEIGHT).method_46431());
    }

    private class_2561 tabLabel(String partner) {
        if (partner == null) {
            class_2561 global = class_2561.method_43471("gui.betterchat.tab.global");
            return selectedPartner == null ? class_2561.method_43469("gui.betterchat.tab.selected", global) : global;
        }
        class_2561 label = class_2561.method_43470(partner);
        // Marks nest in a fixed order (unread innermost, then muted, then selected), so a selected
        // muted tab reads as the selected format around the muted one.
        if (PrivateChatManager.isUnread(partner)) label = class_2561.method_43469("gui.betterchat.tab.unread", label);
        if (MuteManager.isMuted(partner)) label = class_2561.method_43469("gui.betterchat.tab.muted", label);
        if (isViewingChatWith(partner)) label = class_2561.method_43469("gui.betterchat.tab.selected", label);
        return label;
    }

    private void select(String partner) {
        selectedPartner = partner;
        // The chat is marked read before the rebuild, so the rebuilt labels no longer carry the
        // unread mark.
        if (partner != null) PrivateChatManager.markRead(partner);
        rebuild();
    }

    // Rebuilds tabs and buttons, keeping what is typed.
    private void rebuild() {
        // Re-running init replaces the input field, so the current text is read first and written
        // back afterwards.
        String typed = this.field_2382.method_1882();
        this.method_41843();
        this.field_2382.method_1852(typed);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // The partner lists are compared in order, so a new partner, a removed one or a change of
        // order all cause a rebuild.
        if (GlobalChatManager.getRevision() != seenRevision
                || !partners.equals(new ArrayList<>(PrivateChatManager.currentBucketChats().keySet()))) {
            rebuild();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Unread and mute marks change without a rebuild, so labels are refreshed every frame.
        tabs.forEach((tab, partner) -> tab.method_25355(tabLabel(partner)));
        // This button is null on the Global tab, where no partner can be muted.
        if (muteButton != null) {
            muteButton.method_25355(class_2561.method_43471(MuteManager.isMuted(selectedPartner)
                    ? "gui.betterchat.unmute" : "gui.betterchat.mute"));
        }
        // The label becomes unmute all while MuteManager reports every shown partner muted.
        muteAllButton.method_25355(class_2561.method_43471(MuteManager.areAllMuted(partners)
                ? "gui.betterchat.unmute_all" : "gui.betterchat.mute_all"));
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Lists are newest first, so drawing upwards from the input field puts the newest at the bottom.
        int y = this.field_22790 - 26;
        int top = 2 * ROW_HEIGHT + 12;
        if (selectedPartner == null) {
            for (class_303 line : GlobalChatManager.currentMessages()) {
                if (y < top) break;
                ctx.method_27535(this.field_22793, line.comp_893(), 4, y, 0xFFFFFF);
                y -= 10;
            }
        } else {
            // If the selected partner has no chat in the current bucket, this yields an empty list
            // and nothing is drawn.
            for (PrivateChatManager.ChatMessage msg : PrivateChatManager.currentBucketChats().getOrDefault(selectedPartner, List.of())) {
                if (y < top) break;
                // The speaker is the translated "you" text for own lines and the partner's name
                // otherwise; both go into the line format ahead of the message.
                class_2561 who = msg.isSentByMe ? class_2561.method_43471("gui.betterchat.you") : class_2561.method_43470(selectedPartner);
                ctx.method_27535(this.field_22793, class_2561.method_43469("gui.betterchat.line", who, msg.guiMessage.comp_893()), 4, y, 0xFFFFFF);
                y -= 10;
            }
        }
    }

    @Override
    public void method_44056(String chatText, boolean addToHistory) {
        // The trimmed text decides the route, so blank input and commands both fall through to the
        // parent.
        String text = chatText.trim();
        // In a partner tab, plain text is whispered to that partner; commands go as typed.
        if (selectedPartner != null && !text.isEmpty() && !text.startsWith("/")) {
            // The command string carries no leading slash and returns without calling the parent,
            // so the parent's send step is skipped for whispers.
            this.field_22787.field_1724.field_3944.method_45730("msg " + selectedPartner + " " + text);
            return;
        }
        super.method_44056(chatText, addToHistory);
    }
}
