// Stand-in for Minecraft's PostChain (stubs/): a full-screen post chain read from its JSON (its
// targets and passes; each pass's program JSON must be there); its targets follow the screen size,
// and each processing runs the passes in order, each given the chain's Time uniform. Nothing is
// compiled or drawn; the passes of each chain's last processing are kept.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PostChain implements AutoCloseable {
    /** Each chain's passes (program names, in order) with the Time each got, at its last processing; by chain name. */
    public static final Map<String, List<String>> LAST_RUN = new ConcurrentHashMap<>();

    private record Pass(String program, String in, String out) {}

    private final RenderTarget screenTarget;
    private final String name;
    private final Map<String, RenderTarget> targets = new LinkedHashMap<>();
    private final List<Pass> passes = new ArrayList<>();
    private float time, lastStamp;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation name) throws IOException {
        this.screenTarget = screenTarget;
        this.name = name.toString();
        JsonObject json = read(resources, name).getAsJsonObject();
        if (json.has("targets")) for (JsonElement t : json.getAsJsonArray("targets")) {
            String target = t.isJsonObject() ? t.getAsJsonObject().get("name").getAsString() : t.getAsString();
            // Width and height in a target object are ignored; Minecraft's PostChain gives such
            // targets that fixed size, even on resize.
            targets.put(target, new TextureTarget(screenTarget.f_83915_, screenTarget.f_83916_, true, false));
        }
        if (json.has("passes")) for (JsonElement p : json.getAsJsonArray("passes")) {
            JsonObject pass = p.getAsJsonObject();
            String program = pass.get("name").getAsString();
            ResourceLocation id = new ResourceLocation(program);
            read(resources, new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + ".json"));
            // Aux targets and uniforms in the pass JSON are not read, unlike Minecraft's
            // PostChain.
            Pass made = new Pass(program, pass.get("intarget").getAsString(), pass.get("outtarget").getAsString());
            if (target(made.in) == null || target(made.out) == null) throw new IOException("Unknown target in pass " + program + " of " + name);
            passes.add(made);
        }
    }

    private static JsonElement read(ResourceManager resources, ResourceLocation id) throws IOException {
        Resource resource = resources.m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        try (Reader reader = resource.m_215508_()) {
            return JsonParser.parseReader(reader);
        }
    }

    private RenderTarget target(String id) {
        return "minecraft:main".equals(id) ? screenTarget : targets.get(id);
    }

    /** getName */
    public final String m_110022_() { return name; }

    /** resize: the chain's own targets take the new screen size. */
    public void m_110025_(int width, int height) {
        for (RenderTarget t : targets.values()) t.m_83941_(width, height, false);
    }

    /**
     * process: the chain's clock (in ticks, wrapping at 20) moves on by the partial tick's step
     * since the last frame, and each pass runs with Time = clock / 20.
     */
    public void m_110023_(float partialTick) {
        time += partialTick < lastStamp ? 1.0F - lastStamp + partialTick : partialTick - lastStamp;
        lastStamp = partialTick;
        while (time > 20.0F) time -= 20.0F;
        List<String> ran = new ArrayList<>();
        for (Pass pass : passes) ran.add(pass.program + " Time=" + time / 20.0F);
        LAST_RUN.put(name, ran);
    }

    /** close */
    public void close() {
        for (RenderTarget t : targets.values()) t.m_83930_();
    }
}
