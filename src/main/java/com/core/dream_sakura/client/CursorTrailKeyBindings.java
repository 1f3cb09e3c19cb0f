/*
 * At the end phase of every client tick, cycles the cursor trail preset backward on one keypad key
 * and forward on the other, but only while a screen is open. The two wasDown fields hold the
 * previous tick's key states, so each press cycles once however long it is held.
 */
package com.core.dream_sakura.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CursorTrailKeyBindings
{
    private static boolean keypadUpWasDown;
    private static boolean keypadDownWasDown;

    private CursorTrailKeyBindings()
    {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        long window = mc.m_91268_().m_85439_();

        // Only react to Numpad 8 (328) / Numpad 2 (322) while a screen is open.
        boolean keypadUpDown = mc.f_91080_ != null && InputConstants.m_84830_(window, 328);
        boolean keypadDownDown = mc.f_91080_ != null && InputConstants.m_84830_(window, 322);

        if (keypadUpDown && !keypadUpWasDown)
        {
            CursorTrailRenderer.cyclePreset(-1);
        }

        if (keypadDownDown && !keypadDownWasDown)
        {
            CursorTrailRenderer.cyclePreset(1);
        }

        // Stored after the checks so the next tick compares against this one; with no screen open,
        // both are recorded as released.
        keypadUpWasDown = keypadUpDown;
        keypadDownWasDown = keypadDownDown;
    }
}
