package host;

import net.minecraft.network.chat.Component;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The example host's game, started once per test JVM in a fresh folder under target/, with what
 * the player is shown collected as text.
 */
public final class TestGame {
    public static final List<String> SHOWN = new ArrayList<>();
    private static Game game;

    private TestGame() {}

    public static synchronized Game get() {
        if (game == null) {
            try {
                Path dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "games")), "game");
                game = Game.start(dir, (kind, text) -> SHOWN.add(kind + ": " + text.getString()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return game;
    }

    /** Runs a command, one tick and one frame, and returns what the player was shown meanwhile. */
    public static List<String> run(String command) {
        Game g = get();
        int from = SHOWN.size();
        g.command(command);
        g.tick();
        g.renderFrame();
        return new ArrayList<>(SHOWN.subList(from, SHOWN.size()));
    }

    public static String text(Component c) { return c.getString(); }
}
