package host;

import com.mojang.blaze3d.vertex.BufferUploader;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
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
    /**
     * Never cleared: readers take the part added after a size they recorded.
     */
    public static final List<String> SHOWN = new ArrayList<>();
    private static Game game;
    /** Per event type, the events the last listener of the game's bus saw while recording. */
    private static final Map<Class<?>, List<Event>> RECORDED = new HashMap<>();
    private static boolean recording;

    private TestGame() {}

    /**
     * Synchronized so the game starts only once, even if tests run in parallel.
     */
    public static synchronized Game get() {
        if (game == null) {
            try {
                // Each JVM gets a new folder under target/games, so no state is carried over from
                // earlier runs.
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
        // A copy, because SHOWN keeps growing.
        return new ArrayList<>(SHOWN.subList(from, SHOWN.size()));
    }

    public static String text(Component c) { return c.getString(); }

    /** The events of the type posted while the action runs, as the last listener sees them (cancelled ones too). */
    public static synchronized <T extends Event> List<T> posted(Class<T> type, Runnable action) {
        List<Event> seen = RECORDED.computeIfAbsent(type, t -> {
            List<Event> list = new ArrayList<>();
            // One listener per type, never removed; LOWEST priority with cancelled events received
            // means it sees each event after every other listener.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, type, e -> { if (recording) list.add(e); });
            return list;
        });
        // Cleared before and after, so no events from earlier calls are returned or kept.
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

    /**
     * The boxes a frame's draws matching the filter span, in world coordinates: the level is drawn
     * relative to the camera and turned by its pitch and yaw, which this undoes.
     */
    public static List<AABB> drawnBoxes(java.util.function.Predicate<BufferUploader.Draw> which) {
        Game g = TestGame.get();
        g.renderFrame();
        net.minecraft.client.Camera cam = g.client.f_91063_.m_109153_();
        // Undoes the view turn: a yaw of 0 turns by -180 degrees about y, and the pitch is negated
        // about x.
        org.joml.Matrix4f toWorld = new org.joml.Matrix4f().rotationY((float) Math.toRadians(-(cam.m_90590_() + 180))).rotateX((float) Math.toRadians(-cam.m_90589_()));
        Vec3 at = cam.m_90583_();
        // Draws that have no bounds are skipped.
        return BufferUploader.frame.stream().filter(d -> which.test(d) && d.buffer().bounds() != null).map(d -> {
            AABB b = d.buffer().bounds();
            org.joml.Vector3f min = new org.joml.Vector3f(Float.MAX_VALUE), max = new org.joml.Vector3f(-Float.MAX_VALUE);
            // Bits 0, 1 and 2 of i choose min or max of x, y and z; i = 5 is (max x, min y, max
            // z). The turned corners are then re-boxed.
            for (int i = 0; i < 8; i++) {
                org.joml.Vector3f c = toWorld.transformPosition(new org.joml.Vector3f((float) ((i & 1) == 0 ? b.f_82288_ : b.f_82291_), (float) ((i & 2) == 0 ? b.f_82289_ : b.f_82292_), (float) ((i & 4) == 0 ? b.f_82290_ : b.f_82293_)));
                min.min(c);
                max.max(c);
            }
            // The camera offset is added back to give world coordinates.
            return new AABB(min.x + at.f_82479_, min.y + at.f_82480_, min.z + at.f_82481_, max.x + at.f_82479_, max.y + at.f_82480_, max.z + at.f_82481_);
        }).toList();
    }

    public static Vec3 center(AABB b) { return new Vec3((b.f_82288_ + b.f_82291_) / 2, (b.f_82289_ + b.f_82292_) / 2, (b.f_82290_ + b.f_82293_) / 2); }

    public static List<AABB> drawnBoxes(RenderType type) { return drawnBoxes(d -> d.type() == type); }

    /** Vertices a frame draws in the render type. */
    public static int vertices(RenderType type) {
        // Renders a new frame on every call, so the count is for that frame alone.
        TestGame.get().renderFrame();
        return BufferUploader.frame.stream().filter(d -> d.type() == type).mapToInt(d -> d.buffer().vertexCount()).sum();
    }
}
