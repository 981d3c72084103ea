/*
 * Collects up to four raw chat lines containing a token, for six seconds after arm is called. arm
 * resets the token, the timer and the captured list. Each raw chat line must then be passed to
 * offer, which disarms on timeout or after the fourth match, leaving capturedLines for the caller
 * to read.
 */
package com.torlevo.betterchat.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures raw chat lines containing the calibration token for a short time
 * after being armed.
 */
public class WhisperCalibrationCapture {
    public static boolean armed = false;
    public static String token = "";
    public static long armedAtMillis = 0;
    public static final List<String> capturedLines = new ArrayList<>();

    private static final long TIMEOUT_MILLIS = 6_000;
    private static final int MAX_LINES = 4;

    public static void arm(String newToken) {
        token = newToken;
        armed = true;
        armedAtMillis = System.currentTimeMillis();
        capturedLines.clear();
    }

    public static void offer(String rawText) {
        if (!armed) return;

        // The timeout is checked only when a line arrives, so armed stays true past six seconds
        // until the next offer call.
        if (System.currentTimeMillis() - armedAtMillis > TIMEOUT_MILLIS) {
            armed = false;
            return;
        }

        // An empty token never captures, since every line would contain it.
        if (token.isEmpty() || !rawText.contains(token)) return;

        capturedLines.add(rawText);
        if (capturedLines.size() >= MAX_LINES) {
            armed = false;
        }
    }
}
