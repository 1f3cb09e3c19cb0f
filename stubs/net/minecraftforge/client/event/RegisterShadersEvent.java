// Stand-in for Forge's RegisterShadersEvent (stubs/): mod-bus event in which mods register their
// core shaders; each callback gets its shader at once.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider provider;
    private final List<ShaderInstance> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceProvider provider) { this.provider = provider; }

    public ResourceProvider getResourceProvider() { return provider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Forge instead runs the callback after the event ends.
        onLoaded.accept(shader);
    }

    /** Every shader registered, for tests. */
    public List<ShaderInstance> shaders() { return shaders; }
}
