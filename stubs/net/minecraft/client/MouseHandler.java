// Stand-in for Minecraft's MouseHandler (stubs/): the cursor position (window pixels) and the
// wheel, which scrolls the open screen. The hidden window sends no events; the host calls onScroll.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    /** xpos, ypos */
    public double f_91507_, f_91508_;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** onScroll: a screen gets the wheel at the cursor's GUI position (private in the game). */
    public void m_91526_(long window, double xOffset, double yOffset) {
        if (minecraft.f_91080_ == null) return;
        com.mojang.blaze3d.platform.Window w = minecraft.m_91268_();
        double x = f_91507_ * w.m_85445_() / w.m_85441_(), y = f_91508_ * w.m_85446_() / w.m_85442_();
        minecraft.f_91080_.m_6050_(x, y, yOffset);
    }
}
