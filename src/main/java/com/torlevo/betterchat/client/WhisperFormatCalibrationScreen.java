/*
 * Lets the user teach the mod how the current server formats private messages. Sending a test
 * message to the player's own name arms WhisperCalibrationCapture, and each tick copies newly
 * captured raw lines into TokenLine entries split into word and punctuation tokens. Rendering
 * draws each line's tokens as clickable chips and records their hit boxes, which mouse clicks then
 * read to tag one partner token and one message-start token per line and to cycle its direction.
 * Saving turns the text around the partner into a quoted regex and stores it as the incoming or
 * outgoing pattern in WhisperFormatPresets for the current server key.
 */
package com.torlevo.betterchat.client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class WhisperFormatCalibrationScreen extends class_437 {

    /**
     * A token holds one role at a time, and setRole keeps each non-NONE role on at most one token
     * per line.
     */
    private enum Role { NONE, PARTNER, MESSAGE_START }
    /**
     * Chooses whether a saved pattern goes to the incoming or the outgoing preset; UNSET blocks
     * saving.
     */
    private enum Direction { UNSET, OUTGOING, INCOMING }

    private static class Token {
        /**
         * Character offsets into the owning line's raw string, end exclusive, so text equals
         * raw.substring(start, end) and trySavePattern cuts the raw line at exactly these offsets.
         */
        final int start, end; // [start, end)
        final String text;
        Role role = Role.NONE;
        /**
         * Rewritten on every render and read by mouse clicks; they stay zero until the token has
         * been drawn once.
         */
        int x, y, w, h; // hit-test bounds
        Token(int start, int end, String text) {
            this.start = start; this.end = end; this.text = text;
        }
    }

    private static class TokenLine {
        final String raw;
        final List<Token> tokens;
        Direction direction = Direction.UNSET;
        // toggle button bounds for direction
        int dirX, dirY, dirW, dirH;
        // save button bounds for this line
        int saveX, saveY, saveW, saveH;
        /**
         * Tokenizes once; raw is kept for duplicate checks in method_25393 and for building the
         * regex.
         */
        TokenLine(String raw) {
            this.raw = raw;
            this.tokens = tokenize(raw);
        }
    }

    // Splits into word runs and punctuation runs; spaces are separators.
    private static List<Token> tokenize(String raw) {
        // For "[Bob -> me] hi" this yields "[", "Bob", "->", "me", "]", "hi": spaces never belong
        // to a token, and a punctuation run stops at a space or at a word character. An empty
        // string gives an empty list.
        List<Token> tokens = new ArrayList<>();
        int i = 0, n = raw.length();
        while (i < n) {
            char c = raw.charAt(i);
            // Only the plain space character separates tokens; a tab or other whitespace ends up
            // inside a punctuation token.
            if (c == ' ') { i++; continue; }
            int startT = i;
            if (isWordChar(c)) {
                while (i < n && isWordChar(raw.charAt(i))) i++;
            } else {
                // punctuation run
                while (i < n && raw.charAt(i) != ' ' && !isWordChar(raw.charAt(i))) i++;
            }
            tokens.add(new Token(startT, i, raw.substring(startT, i)));
        }
        return tokens;
    }

    private static boolean isWordChar(char c) {
        // Letters and digits in any script plus underscore, so a name like Bob_99 stays one token.
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * Drawn centered, 11 pixels apart, starting at y=30.
     */
    private static final class_2561[] HINT_LINES = {
            class_2561.method_43471("gui.betterchat.calibrate.hint1"),
            class_2561.method_43471("gui.betterchat.calibrate.hint2"),
            class_2561.method_43471("gui.betterchat.calibrate.hint3"),
            class_2561.method_43471("gui.betterchat.calibrate.hint4")
    };

    private final class_437 parent;
    private final List<TokenLine> lines = new ArrayList<>();
    /**
     * Empty until an action sets it; drawn at y=102 below the send button.
     */
    private class_2561 statusMessage = class_2561.method_43473();

    public WhisperFormatCalibrationScreen(class_437 parent) {
        super(class_2561.method_43471("gui.betterchat.calibrate.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.betterchat.calibrate.send_test"),
                b -> sendTestMessage()
        ).method_46434(this.field_22789 / 2 - 100, 76, 200, 20).method_46431());

        // Returns to the screen that opened this one.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.betterchat.calibrate.done"),
                b -> this.field_22787.method_1507(parent)
        ).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 28, 200, 20).method_46431());
    }

    private void sendTestMessage() {
        // Without a player or network handler, only the status changes and no capture is armed.
        if (this.field_22787.field_1724 == null || this.field_22787.field_1724.field_3944 == null) {
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.no_connection");
            return;
        }
        String myName = this.field_22787.field_1724.method_5477().getString();
        // Math.random() * 9000 gives 0 to 8999.99, so the suffix is 1000 to 9999, for example
        // test_4821; arming happens before sending so the echoed line can be captured.
        String token = "test_" + (1000 + (int)(Math.random() * 9000));
        WhisperCalibrationCapture.arm(token);
        // Sends the command "msg <own name> <token>" through the player's network handler.
        this.field_22787.field_1724.field_3944.method_45730("msg " + myName + " " + token);
        statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.sent");
    }

    /** Adds any captured lines that aren't yet in the list. */
    @Override
    public void method_25393() {
        super.method_25393();
        // Lines are matched by exact raw text, so repeated captures add nothing and existing
        // TokenLine objects, with their tags and direction, are kept; new lines are appended in
        // capture order.
        if (WhisperCalibrationCapture.capturedLines.isEmpty()) return;
        for (String raw : WhisperCalibrationCapture.capturedLines) {
            boolean alreadyKnown = false;
            for (TokenLine line : lines) {
                if (line.raw.equals(raw)) { alreadyKnown = true; break; }
            }
            if (!alreadyKnown) lines.add(new TokenLine(raw));
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Title at y=6, then the current server key at y=16.
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 6, 0xFFFFFF);
        ctx.method_27534(this.field_22793,
                class_2561.method_43469("gui.betterchat.calibrate.server", WhisperFormatPresets.currentServerKey()),
                this.field_22789 / 2, 16, 0x77AAFF);

        int hintY = 30;
        for (class_2561 hint : HINT_LINES) {
            ctx.method_27534(this.field_22793, hint, this.field_22789 / 2, hintY, 0xCCCCCC);
            hintY += 11;
        }

        ctx.method_27534(this.field_22793, statusMessage, this.field_22789 / 2, 102, 0xFFAA00);

        // Captured lines are stacked from y=120; each call returns the bottom of its last row, and
        // 10 pixels separate lines.
        int y = 120;
        for (TokenLine line : lines) {
            y = renderTokenLine(ctx, line, y, mouseX, mouseY);
            y += 10;
        }
    }

    /** Renders a line's tokens (wrapping), its role legend, direction + save controls. Returns next y. */
    private int renderTokenLine(class_332 ctx, TokenLine line, int startY, int mouseX, int mouseY) {
        // Token chips, wrapping to the next visual row when out of horizontal space.
        int x = 10, y = startY;
        int maxX = this.field_22789 - 10;
        for (Token t : line.tokens) {
            // Chip width is text width plus 4 pixels of padding.
            int tw = this.field_22793.method_1727(t.text) + 4;
            // Wraps when the chip would pass maxX: with a screen width of 200, maxX is 190, so a
            // 30-pixel chip at x=170 moves to x=10 one 14-pixel row lower.
            if (x + tw > maxX) { x = 10; y += 14; }
            // Bounds are stored so method_25402 can hit-test the same rectangles that were drawn.
            t.x = x; t.y = y; t.w = tw; t.h = 12;
            boolean hover = mouseX >= t.x && mouseX <= t.x + t.w && mouseY >= t.y && mouseY <= t.y + t.h;
            int bg = roleColor(t.role, hover);
            ctx.method_25294(t.x, t.y, t.x + t.w, t.y + t.h, bg);
            ctx.method_25303(this.field_22793, t.text, t.x + 2, t.y + 2, 0xFFFFFF);
            x += tw + 3;
        }
        // Moves below the 12-pixel chip row with a small gap before the legend.
        y += 16;

        // Role legend for this line
        ctx.method_27535(this.field_22793, roleLegend(line), 10, y, 0xAAAAAA);
        y += 12;

        // Direction toggle
        class_2561 dirLabel = directionLabel(line.direction);
        // Button width follows the label, so bounds are recomputed each frame from the current
        // direction text.
        line.dirX = 10; line.dirY = y; line.dirW = this.field_22793.method_27525(dirLabel) + 6; line.dirH = 12;
        boolean dirHover = mouseX >= line.dirX && mouseX <= line.dirX + line.dirW
                && mouseY >= line.dirY && mouseY <= line.dirY + line.dirH;
        ctx.method_25294(line.dirX, line.dirY, line.dirX + line.dirW, line.dirY + line.dirH,
                dirHover ? 0xFF555555 : 0xFF333333);
        ctx.method_27535(this.field_22793, dirLabel, line.dirX + 3, line.dirY + 2, 0xFFFFFF);

        // Save button
        class_2561 saveLabel = class_2561.method_43471("gui.betterchat.calibrate.save");
        // Placed 8 pixels right of the direction toggle on the same row.
        line.saveX = line.dirX + line.dirW + 8; line.saveY = y;
        line.saveW = this.field_22793.method_27525(saveLabel) + 6; line.saveH = 12;
        boolean saveHover = mouseX >= line.saveX && mouseX <= line.saveX + line.saveW
                && mouseY >= line.saveY && mouseY <= line.saveY + line.saveH;
        ctx.method_25294(line.saveX, line.saveY, line.saveX + line.saveW, line.saveY + line.saveH,
                saveHover ? 0xFF337733 : 0xFF225522);
        ctx.method_27535(this.field_22793, saveLabel, line.saveX + 3, line.saveY + 2, 0xFFFFFF);

        // Bottom edge of the button row, used by the caller as the next line's starting point.
        return line.saveY + line.saveH;
    }

    private class_2561 directionLabel(Direction d) {
        return switch (d) {
            case OUTGOING -> class_2561.method_43471("gui.betterchat.calibrate.direction.outgoing");
            case INCOMING -> class_2561.method_43471("gui.betterchat.calibrate.direction.incoming");
            default -> class_2561.method_43471("gui.betterchat.calibrate.direction.unset");
        };
    }

    private class_2561 roleLegend(TokenLine line) {
        String partner = findByRole(line, Role.PARTNER);
        String msg = findByRole(line, Role.MESSAGE_START);
        // "?" marks a role not yet tagged on this line.
        String p = partner == null ? "?" : partner;
        String m = msg == null ? "?" : msg;
        return class_2561.method_43469("gui.betterchat.calibrate.legend", p, m);
    }

    private String findByRole(TokenLine line, Role role) {
        // Returns the first match; setRole keeps it to one per role.
        for (Token t : line.tokens) if (t.role == role) return t.text;
        return null;
    }

    private int roleColor(Role role, boolean hover) {
        return switch (role) {
            case PARTNER -> 0xFF3355FF;
            case MESSAGE_START -> 0xFFAA8800;
            // Only untagged chips lighten on hover; tagged chips keep their role colour.
            default -> hover ? 0xFF555555 : 0xFF333333;
        };
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Token hits are checked first for both buttons, and the first hit consumes the click.
        if (button == 0 || button == 1) {
            // Token assignment: left = partner, right = message start
            for (TokenLine line : lines) {
                for (Token t : line.tokens) {
                    if (mx >= t.x && mx <= t.x + t.w && my >= t.y && my <= t.y + t.h) {
                        setRole(line, t, button == 0 ? Role.PARTNER : Role.MESSAGE_START);
                        return true;
                    }
                }
            }
        }
        // Direction toggle and save respond only to the left button.
        if (button == 0) {
            for (TokenLine line : lines) {
                if (mx >= line.dirX && mx <= line.dirX + line.dirW && my >= line.dirY && my <= line.dirY + line.dirH) {
                    cycleDirection(line);
                    return true;
                }
                if (mx >= line.saveX && mx <= line.saveX + line.saveW && my >= line.saveY && my <= line.saveY + line.saveH) {
                    trySavePattern(line);
                    return true;
                }
            }
        }
        // Unhandled clicks fall through so the regular buttons added in method_25426 still work.
        return super.method_25402(mx, my, button);
    }

    /** Assigns role to token, clearing that role from any other token on the same line. Toggles off if already that role. */
    private void setRole(TokenLine line, Token token, Role role) {
        // Clicking a token again with the same role clears it; clicking with the other role
        // replaces its role and frees the old one.
        if (token.role == role) { token.role = Role.NONE; return; }
        for (Token t : line.tokens) if (t != token && t.role == role) t.role = Role.NONE;
        token.role = role;
    }

    private void cycleDirection(TokenLine line) {
        // Cycles UNSET, OUTGOING, INCOMING, then back to UNSET.
        switch (line.direction) {
            case UNSET -> line.direction = Direction.OUTGOING;
            case OUTGOING -> line.direction = Direction.INCOMING;
            default -> line.direction = Direction.UNSET;
        }
    }

    private void trySavePattern(TokenLine line) {
        Token partner = null, msg = null;
        for (Token t : line.tokens) {
            if (t.role == Role.PARTNER) partner = t;
            if (t.role == Role.MESSAGE_START) msg = t;
        }
        if (partner == null || msg == null) {
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.need_tags");
            return;
        }
        if (line.direction == Direction.UNSET) {
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.need_direction");
            return;
        }
        // The message must start after the partner; since tokens never overlap, partner.end is
        // then at most msg.start and the substrings below are valid.
        if (msg.start <= partner.start) {
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.bad_order");
            return;
        }

        // Everything before the message start, split around the partner name.
        String scaffold = line.raw.substring(0, msg.start);
        String prefix = scaffold.substring(0, partner.start);
        String sep = scaffold.substring(partner.end);
        // Partner is lazy (`.+?`) so it stops at the first separator occurrence;
        // the message captures the rest (`(.*)`), preserving inner text.
        String pattern = "^" + Pattern.quote(prefix) + "(.+?)" + Pattern.quote(sep) + "(.*)$";

        // Stored under the current server key, overwriting any earlier pattern for that direction.
        if (line.direction == Direction.OUTGOING) {
            WhisperFormatPresets.setOutgoing(pattern);
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.saved_outgoing");
        } else {
            WhisperFormatPresets.setIncoming(pattern);
            statusMessage = class_2561.method_43471("gui.betterchat.calibrate.status.saved_incoming");
        }
    }
}
