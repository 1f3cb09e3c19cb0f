// Stand-in for Minecraft's ImageButton (stubs/): a button drawn from a texture (drawing is a no-op).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, int u, int v, net.minecraft.resources.ResourceLocation texture, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress);
    }
}
