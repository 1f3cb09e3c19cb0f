/*
 * Adds a 16×16 button to the inventory screen each time it initialises. The button sits just left
 * of the panel, and clicking it asks the server to open the trash through a network packet.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketOpenTrashRequest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端处理：在背包界面上添加"回"字按钮。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public class TrashButtonHandler {
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            // 计算按钮位置（在背包界面左侧）
            int x = screen.getGuiLeft() - 18;
            // The button sits 10 pixels below the top edge of the panel.
            int y = screen.getGuiTop() + 10;
            
            Button btn = new Button.Builder(Component.m_237113_("回"), b -> {
                Minecraft mc = Minecraft.m_91087_();
                // The request is only sent while a local player exists.
                if (mc.f_91074_ != null) {
                    // 发送网络包到服务端
                    PacketHandler.sendToServer(new PacketOpenTrashRequest());
                }
            }).m_252987_(x, y, 16, 16).m_253136_();
            
            // Registering the button with the screen makes it rendered and clickable; Init.Post
            // fires on every init, so it is rebuilt with fresh coordinates.
            event.addListener(btn);
        }
    }
}
