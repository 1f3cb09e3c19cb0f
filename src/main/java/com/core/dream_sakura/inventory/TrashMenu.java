/*
 * Shows the items held by ItemClearHandler as a take-only 4×9 grid above the player's inventory.
 * mergeItems folds the stored stacks into one entry per Item and tag, loadView copies one window
 * of rows from that merged list into handler, and the m_38946_ override reloads the window
 * whenever ItemClearHandler.version changes. Items leave the grid through three paths: the slot's
 * m_142406_ override, m_7648_ and the SWAP branch of m_150399_. In m_7648_ and the SWAP branch the
 * view slot is cleared by hand, while the amount taken is removed from ItemClearHandler only when
 * the player's level passes the server-side check.
 */
package com.core.dream_sakura.inventory;

import com.core.dream_sakura.events.handler.ItemClearHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * 清理物菜单 - 清理物箱子变浏览UI
 * 支持滚动显示物品，版本变化时自动刷新
 */
public class TrashMenu extends AbstractContainerMenu {
    public static final int COLS = 9;
    public static final int VISIBLE_ROWS = 4;
    /**
     * The 36 view slots take menu indices 0–35, so each test against VISIBLE_SLOTS separates the
     * view from the 36 player slots that follow at 36–71.
     */
    public static final int VISIBLE_SLOTS = COLS * VISIBLE_ROWS;

    /**
     * Backs the view slots only. getSlotLimit lets one slot hold a merged total above a normal
     * stack, while insertItem hands every stack back and isItemValid rejects all, so contents
     * change only through setStackInSlot in loadView or the slot code above it.
     */
    public final ItemStackHandler handler = new ItemStackHandler(VISIBLE_SLOTS) {
        @Override public int getSlotLimit(int slot) { return Integer.MAX_VALUE; }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean sim) { return stack; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return false; }
    };

    /**
     * The one data value passed to m_38884_ in the constructor; m_38946_ writes the latest
     * ItemClearHandler.version into index 0.
     */
    private final SimpleContainerData versionData = new SimpleContainerData(1);
    /**
     * First visible row, counted in rows, not slots. Setting it alone redraws nothing until
     * loadView runs, directly or after a version change.
     */
    public int scrollOffset = 0;
    /**
     * Starts at -1 so the first m_38946_ pass reloads the view, as long as the version is not
     * itself -1.
     */
    private int lastVersion = -1;

    public TrashMenu(int id, Inventory playerInv) {
        super(ModMenuTypes.TRASH.get(), id);
        m_38884_(versionData);

        // View slot (r, c) sits at x = 11 + 18c, y = 19 + 18r; for example idx 10 (r 1, c 1) lands
        // at (29, 37).
        int sx = 11, sy = 19;
        for (int r = 0; r < VISIBLE_ROWS; r++)
            for (int c = 0; c < COLS; c++) {
                int idx = r * COLS + c;
                m_38897_(new SlotItemHandler(handler, idx, sx + c * 18, sy + r * 18) {
                    @Override public boolean m_5857_(net.minecraft.world.item.ItemStack stack) {
                        return false; // 禁止放入
                    }
                    @Override
                    public void m_142406_(Player player, net.minecraft.world.item.ItemStack stack) {
                        // Takes the whole count of the handled stack out of ItemClearHandler
                        // before the base slot handling runs. Only the server's menu touches the
                        // store, which single-player shares with the client.
                        if (!player.m_9236_().m_5776_()) ItemClearHandler.removeByStack(stack, stack.m_41613_());
                        super.m_142406_(player, stack);
                    }
                });
            }

        // Player slots: inventory indices 9–35 in three rows from y 107, then hotbar 0–8 at y 165
        // (107 + 58); they become menu slots 36–62 and 63–71.
        int invY = 107;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(playerInv, c + r * 9 + 9, 8 + c * 18, invY + r * 18));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(playerInv, c, 8 + c * 18, invY + 58));

        // Fills the grid from row 0 at once; lastVersion is still -1, so the first m_38946_ pass
        // loads again at scrollOffset.
        loadView(0);
    }

    /**
     * The client builds the view from its own ItemClearHandler.getTrashItems, since the buffer is
     * not read.
     */
    public static TrashMenu createClientSide(int id, Inventory playerInv, FriendlyByteBuf buf) {
        return new TrashMenu(id, playerInv);
    }

    /**
     * Keys are Item plus CompoundTag pairs compared by record equality, kept in first-seen order
     * by LinkedHashMap; counts add as long and are capped at Integer.MAX_VALUE. Example: 64 stone,
     * 10 dirt, 32 stone give 96 stone then 10 dirt. Stacks failing the m_41619_ check are skipped,
     * and an empty input gives an empty list.
     */
    public static List<ItemStack> mergeItems(List<ItemStack> stacks) {
        Map<ItemKey, Long> map = new LinkedHashMap<>();
        for (ItemStack s : stacks) {
            if (s.m_41619_()) continue;
            ItemKey k = new ItemKey(s.m_41720_(), s.m_41783_());
            map.merge(k, (long) s.m_41613_(), Long::sum);
        }
        List<ItemStack> r = new ArrayList<>();
        map.forEach((k, c) -> {
            ItemStack s = new ItemStack(k.item, (int) Math.min(c, Integer.MAX_VALUE));
            s.m_41751_(k.tag);
            r.add(s);
        });
        return r;
    }

    private record ItemKey(net.minecraft.world.item.Item item, net.minecraft.nbt.CompoundTag tag) {}

    /**
     * Merges the store again on every call. Slot i shows entry offset * 9 + i, so offset 2 shows
     * entries 18–53; slots past the end of the list get ItemStack.f_41583_.
     */
    public void loadView(int offset) {
        List<ItemStack> all = mergeItems(ItemClearHandler.getTrashItems());
        for (int i = 0; i < VISIBLE_SLOTS; i++) {
            int idx = offset * COLS + i; // offset counts rows, as scrollOffset does
            handler.setStackInSlot(i, idx < all.size() ? all.get(idx).m_41777_() : ItemStack.f_41583_);
        }
    }

    /**
     * Counts distinct merged entries, not items: 64 stone plus 32 stone counts as 1. Each call
     * merges the whole store again.
     */
    public int getTotalCount() {
        return mergeItems(ItemClearHandler.getTrashItems()).size();
    }

    @Override
    public void m_38946_() {
        // Reloads only when the version differs, so the view is not rebuilt on every pass; super
        // runs after the reload, on the refreshed slots.
        int v = ItemClearHandler.version;
        if (v != lastVersion) {
            lastVersion = v;
            loadView(scrollOffset);
            versionData.m_8050_(0, v);
        }
        super.m_38946_();
    }

    @Override
    public net.minecraft.world.item.ItemStack m_7648_(Player player, int idx) {
        // Index 36 and above is the player's inventory and falls through to the last return, so it
        // moves nothing.
        Slot slot = f_38839_.get(idx);
        if (slot == null || !slot.m_6657_()) return net.minecraft.world.item.ItemStack.f_41583_;

        if (idx < VISIBLE_SLOTS) {
            // 从清理物箱子取出 -> 放入玩家背包
            net.minecraft.world.item.ItemStack stack = slot.m_7993_();
            // One move is capped at 64 even when the merged slot holds more. Example: a 150 entry
            // offers 64; if the inventory call returns true with 24 left in give, 40 leave the
            // store, the slot is cleared, and the other 110 show again on the next reload.
            int take = Math.min(stack.m_41613_(), 64);
            net.minecraft.world.item.ItemStack give = stack.m_41777_();
            give.m_41764_(take);
            // Removal from ItemClearHandler and clearing the slot happen only when this inventory
            // call returns true.
            // On a partial insert give keeps what did not fit, and only the rest leaves the store.
            if (player.m_150109_().m_36054_(give)) {
                if (!player.m_9236_().m_5776_()) ItemClearHandler.removeByStack(stack, take - give.m_41613_());
                slot.m_5852_(net.minecraft.world.item.ItemStack.f_41583_);
            }
            // Runs whether or not the inventory call succeeded.
            slot.m_6654_();
            return net.minecraft.world.item.ItemStack.f_41583_;
        }
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A number-key swap of a merged view stack into an empty slot moves at most one normal
        // stack; the rest stays in ItemClearHandler and appears on the next load.
        if (clickType == ClickType.SWAP && slotId >= 0 && slotId < VISIBLE_SLOTS) {
            Slot slot = f_38839_.get(slotId);
            ItemStack stack = slot.m_7993_();
            // button is used as the player inventory index of the swap target. Only an empty
            // target with a view stack above its m_41741_ value takes this branch; all other swaps
            // and clicks go to super.
            if (player.m_150109_().m_8020_(button).m_41619_() && stack.m_41613_() > stack.m_41741_()) {
                ItemStack give = stack.m_41777_();
                give.m_41764_(stack.m_41741_());
                // Example: a 150 stone entry whose m_41741_ value is 64 puts 64 into the target,
                // removes 64 from the store and empties the view slot.
                player.m_150109_().m_6836_(button, give);
                if (!player.m_9236_().m_5776_()) ItemClearHandler.removeByStack(stack, give.m_41613_());
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_6654_();
                return;
            }
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public boolean m_6875_(Player p) { return true; }
}
