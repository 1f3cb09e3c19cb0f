// Stand-in for Minecraft's MouseHandler (stubs/): the cursor in window pixels and the GLFW
// callbacks the host and tests call (the hidden window sends none): a move, a press (Forge's
// MouseButtonPressed.Pre, then the open screen's mouseClicked) and the wheel (MouseScrolled.Pre,
// then mouseScrolled), at the GUI position of the cursor.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    /** xpos / ypos */
    public double f_91507_, f_91508_;

    public double m_91589_() { return f_91507_; }
    public double m_91594_() { return f_91508_; }
    /** onMove */
    public void m_91561_(long window, double x, double y) { f_91507_ = x; f_91508_ = y; }
    private double guiX() { var w = Minecraft.m_91087_().m_91268_(); return f_91507_ * w.m_85445_() / w.m_85443_(); }
    private double guiY() { var w = Minecraft.m_91087_().m_91268_(); return f_91508_ * w.m_85446_() / w.m_85444_(); }
    /** onPress (action 1: press) */
    public void m_91530_(long window, int button, int action, int modifiers) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null || action != 1) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, guiX(), guiY(), button))) screen.m_6375_(guiX(), guiY(), button);
    }
    /** onScroll (private in the game) */
    public void m_91526_(long window, double xOffset, double yOffset) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, guiX(), guiY(), yOffset))) screen.m_6050_(guiX(), guiY(), yOffset);
    }
}
