// Stand-in for Minecraft's ShaderInstance (stubs/): a shader made from its name and vertex format;
// no program is compiled, and its uniforms and samplers keep what the code sets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final VertexFormat format;
    /**
     * Every name gets a uniform here; Minecraft's getUniform gives null for a name the shader
     * doesn't declare.
     */
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();

    /**
     * The provider is ignored here; Minecraft's ShaderInstance reads and compiles the shader's
     * JSON through it.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws java.io.IOException {
        this(name.toString(), format);
    }

    /** The game's own core shaders, made by name. */
    ShaderInstance(String name, VertexFormat format) { this.name = name; this.format = format; }

    /** getName */
    public String m_173365_() { return name; }
    /** getVertexFormat */
    public VertexFormat m_173364_() { return format; }
    /** getUniform: here every name has one */
    public Uniform m_173348_(String name) { return uniforms.computeIfAbsent(name, Uniform::new); }
    /** safeGetUniform */
    public AbstractUniform m_173356_(String name) { return m_173348_(name); }
    /** setSampler */
    public void m_173350_(String name, Object texture) { samplers.put(name, texture); }
    /** The sampler last set under the name, for tests. */
    public Object sampler(String name) { return samplers.get(name); }
    /** apply */
    public void m_173363_() {}
    /** clear */
    public void m_173362_() {}
    /** close */
    public void close() {}

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public Uniform getUniform(String name) { return m_173348_(name); }
}
