// Stand-in for Goety's FocusRadialMenuScreen (stubs/): the wand circle. It lists the foci in the
// player's inventory (rechecked when needsRecheckStacks is set); a pick asks the server to put
// that focus in the wand. It closes once the player has no focus left.
package com.Polarice3.Goety.client.gui.screen.inventory;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.client.gui.radial.GenericRadialMenu;
import com.Polarice3.Goety.client.gui.radial.ItemStackRadialMenuItem;
import com.Polarice3.Goety.utils.WandUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FocusRadialMenuScreen extends Screen {
    private final List<ItemStackRadialMenuItem> cachedMenuItems = new ArrayList<>();
    private final GenericRadialMenu menu = new GenericRadialMenu();
    private boolean needsRecheckStacks = true;

    public FocusRadialMenuScreen() { super(Component.m_237113_("")); }

    public GenericRadialMenu getMenu() { return menu; }

    @Override public void m_86600_() {
        Player player = f_96541_.f_91074_;
        if (player != null && !WandUtil.hasFocusInInv(player)) menu.close();
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Player player = f_96541_.f_91074_;
        if (player == null || !WandUtil.hasFocusInInv(player)) return;
        if (needsRecheckStacks) {
            cachedMenuItems.clear();
            for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                ItemStack stack = player.m_150109_().f_35974_.get(i);
                if (stack.m_41720_() instanceof IFocus) cachedMenuItems.add(new ItemStackRadialMenuItem(menu, i, stack, Component.m_237113_("")));
            }
            menu.clear();
            cachedMenuItems.forEach(menu::add);
            needsRecheckStacks = false;
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
