// Stand-in for Goety's DarkAltarBlock (stubs/): its lit state property.
package com.Polarice3.Goety.common.blocks;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DarkAltarBlock {
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");
}
