// Stand-in for Forge's ForgeGui (stubs/): the HUD that draws the registered overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {}
