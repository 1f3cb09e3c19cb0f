// Stand-in for Minecraft's MenuScreens (stubs/): the screen constructor registered for each menu
// type; opening a menu on the client builds its menu and, if a constructor is registered, its screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class MenuScreens {
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** create */
        U m_96214_(T menu, net.minecraft.world.entity.player.Inventory inventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** create: the client's copy of a menu the server opened, then its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void m_96201_(MenuType<T> type, Minecraft mc, int id, Component title) {
        // The menu is built and made current even when no screen is registered; the game then does
        // nothing but log a warning.
        T menu = type.create(id, mc.f_91074_.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()));
        mc.f_91074_.f_36096_ = menu;
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor != null) mc.m_91152_(constructor.m_96214_(menu, mc.f_91074_.m_150109_(), title));
    }
}
