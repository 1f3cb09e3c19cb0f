// Stand-in for Minecraft's ItemOverrides (stubs/): a model's overrides (none here).
package net.minecraft.client.renderer.block.model;

/**
 * No resolve method here; Minecraft's picks an override model.
 */
public class ItemOverrides {
    /** EMPTY */
    public static final ItemOverrides f_111734_ = new ItemOverrides();
}
