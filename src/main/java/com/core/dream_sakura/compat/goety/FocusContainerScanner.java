package com.core.dream_sakura.compat.goety;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.network.PacketFocusContainerSync;
import com.core.dream_sakura.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;

/**
 * Every 10 ticks, while a player holds a Goety wand, lists the foci in the wand's bag and in the
 * focus containers of the inventory, and sends the list to that player when it changed (an empty
 * one once the wand is put away). Curio containers are left out: PacketFocusContainerSwap ignores them.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class FocusContainerScanner {
    /**
     * The key last sent to each player. Weak keys let a player who leaves drop out without
     * explicit removal.
     */
    private static final Map<ServerPlayer, String> SENT = new WeakHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs at tick end on the server only, once every 10 ticks, and only while Goety is
        // loaded.
        if (event.phase != TickEvent.Phase.END || event.side.isClient() || event.player.f_19797_ % 10 != 0
                || !ModList.get().isLoaded("goety") || !(event.player instanceof ServerPlayer player)) return;
        List<WandFocusEntry> wand = new ArrayList<>();
        List<FocusEntry> entries = new ArrayList<>();
        if (player.m_21205_().m_41720_() instanceof IWand) {
            IItemHandler bag = WandHelper.getBagHandler(player.m_21205_());
            // Starts at 1 because bag slot 0 is reserved.
            for (int i = 1; i < bag.getSlots(); i++)
                if (bag.getStackInSlot(i).m_41720_() instanceof IFocus) wand.add(new WandFocusEntry(bag.getStackInSlot(i).m_41777_(), i));
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                IItemHandler box = inv.m_8020_(i).getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
                for (int j = 0; box != null && j < box.getSlots(); j++)
                    if (box.getStackInSlot(j).m_41720_() instanceof IFocus)
                        entries.add(new FocusEntry(box.getStackInSlot(j).m_41777_(), i, FocusEntry.Source.INVENTORY, null, j));
            }
        }
        // The lists are compared through their text form, which is built from the records'
        // toString.
        String key = wand + "|" + entries;
        // The default equals the key of two empty lists ("[]" + "|" + "[]"). A player who has
        // never had foci is therefore sent nothing until some appear.
        if (!key.equals(SENT.getOrDefault(player, "[]|[]"))) {
            SENT.put(player, key);
            PacketHandler.sendToPlayer(new PacketFocusContainerSync(wand, entries), player);
        }
    }
}
