// Stand-in for Minecraft's Font (stubs/): text is not drawn, so a font holds nothing.
package net.minecraft.client.gui;

public class Font {}
