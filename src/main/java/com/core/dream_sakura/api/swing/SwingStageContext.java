/*
 * Bundles the player, item stack, attack profile, combo index, base stage and follow-up flag
 * passed to SwingStageCondition and SwingStageModifier. Each tag helper goes through itemTag,
 * which gives null when m_41619_ on the stack is true, and then answers false, the fallback or an
 * empty string.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public record SwingStageContext(
        ServerPlayer player,
        ItemStack stack,
        SwingAttackProfile profile,
        int comboIndex,
        SwingStage baseStage,
        boolean followUp
) {
    public CompoundTag itemTag() {
        return stack.m_41619_() ? null : stack.m_41783_();
    }

    public boolean hasItemTag(String key) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128441_(key);
    }

    public boolean itemTagBoolean(String key) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128471_(key);
    }

    /**
     * The value is read only when m_128425_ accepts the key with code 99; in any other case
     * fallback is returned.
     */
    public int itemTagInt(String key, int fallback) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128425_(key, 99) ? tag.m_128451_(key) : fallback;
    }

    public String itemTagString(String key) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128425_(key, 8) ? tag.m_128461_(key) : "";
    }
}
