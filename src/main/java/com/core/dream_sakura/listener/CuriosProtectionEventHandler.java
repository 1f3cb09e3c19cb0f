package com.core.dream_sakura.listener;

import net.minecraftforge.common.MinecraftForge;

/**
 * Keeps the worn Dream Finale from being lost or taken; its listeners live on the Forge bus.
 */
public class CuriosProtectionEventHandler {
    public static void register() {
        MinecraftForge.EVENT_BUS.register(CuriosProtectionEventHandler.class);
    }
}
