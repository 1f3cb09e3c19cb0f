// Stand-in for Minecraft's TitleScreen (stubs/): the main menu's buttons (the large menu buttons,
// the small language and accessibility image buttons); render draws the panorama (a blit, counted
// in panoramaFrames as the panorama renderer's frames) and the copyright line, then the widgets.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    /** PANORAMA_OVERLAY */
    private static final net.minecraft.resources.ResourceLocation f_96717_ = new net.minecraft.resources.ResourceLocation("textures/gui/title/background/panorama_overlay.png");
    public int panoramaFrames;

    public TitleScreen() { super(Component.m_237115_("narrator.screen.title")); }

    @Override protected void m_7856_() {
        int y = f_96544_ / 4 + 48, x = f_96543_ / 2 - 100;
        String[] keys = {"menu.singleplayer", "menu.multiplayer", "menu.online", "fml.menu.mods"};
        for (int i = 0; i < keys.length; i++)
            m_142416_(new Button.Builder(Component.m_237115_(keys[i]), b -> {}).m_252987_(x, y + 24 * i, 200, 20).m_253136_());
        m_142416_(new ImageButton(x - 24, y + 72 + 12, 20, 20, 0, 106, null, b -> {}));
        m_142416_(new Button.Builder(Component.m_237115_("menu.options"), b -> {}).m_252987_(x, y + 72 + 12, 98, 20).m_253136_());
        m_142416_(new Button.Builder(Component.m_237115_("menu.quit"), b -> {}).m_252987_(x + 102, y + 72 + 12, 98, 20).m_253136_());
        m_142416_(new ImageButton(x + 204, y + 72 + 12, 20, 20, 0, 0, null, b -> {}));
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        panoramaFrames++;
        g.m_280411_(f_96717_, 0, 0, f_96543_, f_96544_, 0f, 0f, 16, 128, 16, 128);
        // The game places this line at width minus its text width minus 2; here it is a fixed 200
        // from the right.
        g.m_280056_(f_96547_, "Copyright Mojang AB. Do not distribute!", f_96543_ - 200, f_96544_ - 10, 0xFFFFFF, false);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
