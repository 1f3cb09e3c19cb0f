/*
 * Shifts tooltips up or down by a scroll offset and lets the mouse wheel change that offset while
 * a modifier key is held. Each renderTooltipInternal call first passes its components to
 * TooltipScrollTracker, and then the first int stored into local slot 13 has the current scroll
 * added to it. The nested MouseHandler mixin intercepts the screen's scroll call and, when
 * allowed, moves the offset by one step instead of letting the screen handle it. All shared state
 * lives in the static tracker.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.client.gui.TooltipKeyBindings;
import com.core.dream_sakura.client.gui.TooltipScrollTracker;

import java.util.List;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphics.class)
public abstract class TooltipScrollMixin {

    /**
     * Offset the tooltip's Y position by the scroll amount.
     */
    @ModifyVariable(
            method = "renderTooltipInternal",
            at = @At(value = "STORE", ordinal = 0, opcode = Opcodes.ISTORE),
            index = 13
    )
    private int dream_sakura$modifyRenderY(int y) {
        // The value added is whatever the tracker holds at this moment. For example, a stored y of
        // 40 with a scroll of -3 gives 37.
        return y + TooltipScrollTracker.getScroll();
    }

    /**
     * Track the rendered tooltip's components for scrolling.
     */
    @Inject(method = "renderTooltipInternal", at = @At("HEAD"))
    private void dream_sakura$trackTooltip(
            Font pFont,
            List<ClientTooltipComponent> pComponents,
            int pMouseX, int pMouseY,
            ClientTooltipPositioner pPositioner,
            CallbackInfo ci
    ) {
        // This runs at HEAD, before the Y store, so the tracker already has this frame's
        // components when the scroll is read.
        TooltipScrollTracker.tick(pComponents);
    }

    /**
     * Redirect scroll handling when modifier is active.
     */
    @Mixin(MouseHandler.class)
    public static class MouseScrollMixin {
        @Redirect(method = "onScroll", at = @At(value = "INVOKE",
                target = "Lnet/minecraft/client/gui/screens/Screen;mouseScrolled(DDD)Z"))
        private boolean dream_sakura$redirectMouseScrolled(
                Screen screen, double mx, double my, double scrollAmount) {

            if (TooltipKeyBindings.isModifierDown() && TooltipScrollTracker.canScroll()) {
                // signum turns any wheel delta into -1, 0 or 1. For example, 2.5 becomes 1 and
                // -0.5 becomes -1, so each wheel event moves one step, and a delta of 0.0 leaves
                // the scroll unchanged.
                TooltipScrollTracker.addScroll((int) Math.signum(scrollAmount));
                // Returning true reports the scroll as handled, and the screen never receives it.
                return true;
            }

            // Without the modifier, or when the tracker refuses, the screen gets the original
            // arguments and its result is returned.
            return screen.m_6050_(mx, my, scrollAmount);
        }
    }
}
