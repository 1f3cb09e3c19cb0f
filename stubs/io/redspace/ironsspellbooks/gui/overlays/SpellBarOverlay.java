// Stand-in for Iron's Spellbooks' SpellBarOverlay (stubs/): only its texture is used.
package io.redspace.ironsspellbooks.gui.overlays;

import net.minecraft.resources.ResourceLocation;

public class SpellBarOverlay {
    public static final ResourceLocation TEXTURE = new ResourceLocation("irons_spellbooks", "textures/gui/icons.png");
}
