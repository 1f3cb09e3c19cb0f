// Stand-in for Minecraft's MouseHandler (stubs/): the cursor in window pixels and the GLFW
// callbacks the host and tests call (the hidden window sends none): a move; a press or release
// (Forge's InputEvent.MouseButton.Pre, then the open screen's mouseClicked after
// MouseButtonPressed.Pre, or with no screen the button's key mapping, then MouseButton.Post); the
// wheel (the screen's mouseScrolled after MouseScrolled.Pre, or with no screen
// InputEvent.MouseScrollingEvent, then the hotbar), at the GUI position of the cursor.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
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
    /** onPress (action 1: press, 0: release) */
    public void m_91530_(long window, int button, int action, int modifiers) {
        // The window argument is ignored here, while the game drops input from any other window.
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers))) return;
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, action == 1);
            if (action == 1) KeyMapping.m_90835_(key);
        } else if (action == 1 && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, guiX(), guiY(), button))) {
            screen.m_6375_(guiX(), guiY(), button);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }
    /** onScroll (private in the game) */
    public void m_91526_(long window, double xOffset, double yOffset) {
        // The wheel offset is passed on raw; the game first scales it by the wheel sensitivity
        // option.
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, guiX(), guiY(), yOffset))) screen.m_6050_(guiX(), guiY(), yOffset);
        } else if (mc.f_91074_ != null && !MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset, f_91507_, f_91508_))) {
            mc.f_91074_.m_150109_().m_35988_(yOffset);
            mc.f_91072_.m_105297_(mc.f_91074_);
        }
    }
}
