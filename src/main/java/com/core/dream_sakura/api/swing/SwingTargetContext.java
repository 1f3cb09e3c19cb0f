/*
 * Carries the attacking player, the living target, the item stack, profile, stage, damage and
 * follow-up flag to SwingTargetCondition filters. Its item tag helpers work as in
 * SwingStageContext and fall back to false, the given fallback or an empty string when itemTag is
 * null; the stack itself must be non-null.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record SwingTargetContext(
        ServerPlayer attacker,
        LivingEntity target,
        ItemStack stack,
        SwingAttackProfile profile,
        SwingStage stage,
        float damage,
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

    public int itemTagInt(String key, int fallback) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128425_(key, 99) ? tag.m_128451_(key) : fallback;
    }

    public String itemTagString(String key) {
        CompoundTag tag = itemTag();
        return tag != null && tag.m_128425_(key, 8) ? tag.m_128461_(key) : "";
    }

    /**
     * The target helpers call the target directly without a null check, so the record has to be
     * built with a non-null target.
     */
    public boolean targetHasEffect(MobEffect effect) {
        return target.m_21023_(effect);
    }

    public boolean targetPersistentBoolean(String key) {
        return target.getPersistentData().m_128471_(key);
    }

    public boolean targetTypeIn(TagKey<EntityType<?>> tag) {
        return target.m_6095_().m_204039_(tag);
    }
}
