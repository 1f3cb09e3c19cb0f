// Stand-in for Minecraft's LightTexture (stubs/): the lightmap, bound to shader texture unit 2
// while its layer is on.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.resources.ResourceLocation;

public class LightTexture {
    public static final ResourceLocation LIGHTMAP = new ResourceLocation("minecraft", "dynamic/light_map_1");
    public boolean on;

    /** turnOffLightLayer / turnOnLightLayer */
    public void m_109891_() { on = false; RenderSystem.setShaderTexture(2, 0); }
    /**
     * Sets no texture filtering, unlike Minecraft's.
     */
    public void m_109896_() { on = true; RenderSystem.setShaderTexture(2, LIGHTMAP); }
}
