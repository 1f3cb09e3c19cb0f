// Stand-in for Goety's ClientEvents (stubs/): its key handling. The wand-circle key opens the
// focus wheel when TotemFinder allows it; the bag key sends CBagKeyPacket on Goety's channel.
package com.Polarice3.Goety.client.events;

import com.Polarice3.Goety.client.gui.screen.inventory.FocusRadialMenuScreen;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.client.CBagKeyPacket;
import com.Polarice3.Goety.utils.TotemFinder;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.network.PacketDistributor;

public class ClientEvents {
    public static final KeyMapping WAND_CIRCLE = new KeyMapping("key.goety.wandCircle", org.lwjgl.glfw.GLFW.GLFW_KEY_G, "key.goety.category");
    public static final KeyMapping BAG = new KeyMapping("key.goety.focusBag", org.lwjgl.glfw.GLFW.GLFW_KEY_B, "key.goety.category");

    /** A key went down (Goety's InputEvent.Key listener). */
    public static void KeyInputs(KeyMapping key) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (key == BAG) ModNetwork.INSTANCE.send(PacketDistributor.SERVER.noArg(), new CBagKeyPacket());
        handleKeys(key);
    }

    private static void handleKeys(KeyMapping key) {
        Minecraft mc = Minecraft.m_91087_();
        if (key == WAND_CIRCLE && mc.f_91080_ == null && TotemFinder.canOpenWandCircle(mc.f_91074_)) mc.m_91152_(new FocusRadialMenuScreen());
    }
}
