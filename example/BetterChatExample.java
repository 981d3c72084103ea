// The example: plays the host's part and no more. Run with the stand-in loader's agent, it starts the
// stand-in game (settings: player name and server address), delivers each argument to the chat HUD as
// an incoming chat line, opens the chat as the game does, ticks and renders once and prints what was
// drawn, a row of the screen a line.
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

public class BetterChatExample {
    public static void main(String[] args) {
        // Both settings have defaults, so the example runs with only chat lines as arguments.
        class_310 game = new class_310(System.getProperty("player", "Steve"), System.getProperty("server", "play.example.org"));
        for (String line : args) {
            // Each argument goes in as an incoming line, so whisper lines are filed away from the
            // HUD chat just as the game's own would be.
            game.field_1705.method_1743().method_44811(class_2561.method_43470(line), null, null);
        }
        game.method_1507(new class_408(""));
        game.tick();
        class_332 context = new class_332();
        game.render(context);

        System.out.println("Screen open: " + game.field_1755.getClass().getSimpleName());
        // The TreeMap orders rows by y, so they print top to bottom, and each row is then sorted
        // left to right.
        Map<Integer, List<class_332.Drawn>> rows = new TreeMap<>();
        for (class_332.Drawn drawn : context.drawn) rows.computeIfAbsent(drawn.y(), y -> new ArrayList<>()).add(drawn);
        for (List<class_332.Drawn> row : rows.values()) {
            row.sort(Comparator.comparingInt(class_332.Drawn::x));
            System.out.println(row.stream().map(class_332.Drawn::text).collect(Collectors.joining("  |  ")));
        }
    }
}
