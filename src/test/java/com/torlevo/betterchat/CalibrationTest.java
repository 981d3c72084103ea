/*
 * Drives whisper-format calibration as the player would. It opens calibration from chat, sends the
 * test whisper and delivers both echoed lines. It then tags those lines, sets the direction and
 * saves the format, and checks that each refused save or send shows its message. The capture
 * buffer's limits are tested on their own, by calling it directly.
 */
package com.torlevo.betterchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevo.betterchat.client.WhisperCalibrationCapture;
import com.torlevo.betterchat.client.WhisperFormatCalibrationScreen;

import java.util.List;

import net.minecraft.class_408;

import org.junit.jupiter.api.Test;

class CalibrationTest extends GameTest {
    /** Opens calibration from the chat screen, sends the test whisper and delivers the server's echo. */
    private String sendTestAndEcho() {
        // The vanilla chat screen is requested; the Calibrate button only exists on the custom
        // screen that replaces it.
        game.method_1507(new class_408(""));
        click("Calibrate", 0);
        assertInstanceOf(WhisperFormatCalibrationScreen.class, game.field_1755);
        click("Send test", 0);
        // The test whisper goes to the player's own name, so the token is whatever follows "/msg
        // Steve ".
        String token = sent().get(0).substring("/msg Steve ".length());
        assertTrue(token.matches("test_\\d{4}"), sent().toString());
        // Both directions are delivered, so the capture holds one outgoing and one incoming line
        // that contain the token.
        deliver("[Me -> Steve] " + token);
        deliver("[Steve -> Me] " + token);
        game.tick();
        return token;
    }

    @Test
    void savedFormatRoutesWhispers() {
        String token = sendTestAndEcho();
        // A left click tags the partner's name and a right click on the token tags where the
        // message starts, each at the last place that text was drawn.
        click("Steve", 0);
        click(token, 1);
        click("Direction: ?", 0);
        click("Direction: outgoing (me -> them)", 0);
        click("Save", 0);
        assertTrue(drawn().contains("Incoming format saved for this server."));

        // A later line in the same shape from another partner must land in that partner's private
        // chat as an incoming line.
        deliver("[Alex -> Me] hello there");
        assertEquals(List.of("them: hello there"), privateChat("Alex"));
    }

    @Test
    void saveNeedsTagsDirectionAndOrder() {
        String token = sendTestAndEcho();
        click("Save", 0);
        assertTrue(drawn().contains("Tag the partner (left click) and the message start (right click) first."));
        click("Steve", 0);
        click(token, 1);
        click("Save", 0);
        assertTrue(drawn().contains("Set the direction first."));
        click("Direction: ?", 0);
        // Right-clicking the bracket moves the message start before the partner's name, which save
        // must refuse.
        click("[", 1);
        click("Save", 0);
        assertTrue(drawn().contains("The message must start after the partner's name."));

        // With no network handler, sending the test whisper must report that there is no
        // connection.
        game.field_1724.field_3944 = null;
        click("Send test", 0);
        assertTrue(drawn().contains("Not connected to a server."));
    }

    @Test
    void captureTakesFourTokenLinesWithinSixSeconds() {
        WhisperCalibrationCapture.arm("tok");
        // Five matching lines are offered but only four are kept; capture then disarms, so the
        // line without the token is never considered.
        for (int i = 0; i < 5; i++) WhisperCalibrationCapture.offer("line " + i + " tok");
        WhisperCalibrationCapture.offer("no token");
        assertEquals(List.of("line 0 tok", "line 1 tok", "line 2 tok", "line 3 tok"), WhisperCalibrationCapture.capturedLines);
        assertFalse(WhisperCalibrationCapture.armed);

        WhisperCalibrationCapture.arm("");
        WhisperCalibrationCapture.offer("anything");
        assertTrue(WhisperCalibrationCapture.capturedLines.isEmpty());

        WhisperCalibrationCapture.arm("tok");
        // Moving the arm time back by 6001 ms puts the offer past the six-second window, so the
        // line is dropped and capture disarms.
        WhisperCalibrationCapture.armedAtMillis -= 6_001;
        WhisperCalibrationCapture.offer("late tok");
        assertTrue(WhisperCalibrationCapture.capturedLines.isEmpty());
        assertFalse(WhisperCalibrationCapture.armed);
    }
}
