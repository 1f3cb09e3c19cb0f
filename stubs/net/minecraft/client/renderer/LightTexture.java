// Stand-in for Minecraft's LightTexture (stubs/): the lightmap; nothing is kept.
package net.minecraft.client.renderer;

public class LightTexture {}
