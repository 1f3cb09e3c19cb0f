package host;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example host's game, started once per test JVM in a fresh folder under target/, with what
 * the player is shown collected as text.
 */
public final class TestGame {
    public static final List<String> SHOWN = new ArrayList<>();
    private static Game game;
    /** Per event type, the events the last listener of the game's bus saw while recording. */
    private static final Map<Class<?>, List<Event>> RECORDED = new HashMap<>();
    private static boolean recording;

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

    /** The events of the type posted while the action runs, as the last listener sees them (cancelled ones too). */
    public static synchronized <T extends Event> List<T> posted(Class<T> type, Runnable action) {
        List<Event> seen = RECORDED.computeIfAbsent(type, t -> {
            List<Event> list = new ArrayList<>();
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, type, e -> { if (recording) list.add(e); });
            return list;
        });
        seen.clear();
        recording = true;
        try {
            action.run();
        } finally {
            recording = false;
        }
        List<T> out = seen.stream().map(type::cast).toList();
        seen.clear();
        return out;
    }
}
