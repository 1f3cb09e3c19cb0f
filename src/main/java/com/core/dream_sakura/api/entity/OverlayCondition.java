/*
 * A single-method predicate over a living entity, used by overlays to decide rendering and, for
 * autoRemove types, survival. The static factories return lambdas that read the entity each time
 * they run, so their answers follow the entity's current state. The default combinators build new
 * predicates on top of this one.
 */
package com.core.dream_sakura.api.entity;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;

/**
 * 叠加条件谓词——决定叠加是否应渲染，autoRemove 类型每 tick 也以它判定是否自毁。
 *
 * <p>内置工厂覆盖常见场景，复杂逻辑用 {@link #custom}。条件是 {@linkplain FunctionalInterface
 * 函数式接口}——直接给 lambda 即可。</p>
 */
@FunctionalInterface
public interface OverlayCondition {

    /** 条件是否满足（叠加是否应渲染）。 */
    boolean shouldRender(LivingEntity entity);

    // ==================== 逻辑组合 ====================

    default OverlayCondition negate() {
        return e -> !shouldRender(e);
    }

    default OverlayCondition and(OverlayCondition other) {
        // && short-circuits, so other is not evaluated when this one is false.
        return e -> this.shouldRender(e) && other.shouldRender(e);
    }

    default OverlayCondition or(OverlayCondition other) {
        // || short-circuits, so other is not evaluated when this one is true.
        return e -> this.shouldRender(e) || other.shouldRender(e);
    }

    // ==================== 内置工厂 ====================

    /** NBT 存在判定。 */
    static OverlayCondition nbt(String key) {
        return e -> e.getPersistentData().m_128441_(key);
    }

    /** NBT 值比较。 */
    static OverlayCondition nbtEquals(String key, String value) {
        return e -> {
            CompoundTag tag = e.getPersistentData();
            // The key is checked before the string is read, so a missing key gives false rather
            // than a comparison against whatever the read would return.
            return tag.m_128441_(key) && tag.m_128461_(key).equals(value);
        };
    }

    /** 挂载了指定药水效果。 */
    static OverlayCondition hasEffect(MobEffect effect) {
        return e -> e.m_21023_(effect);
    }

    /** 该槽位穿戴了指定物品。 */
    static OverlayCondition hasEquipment(EquipmentSlot slot, ItemStack item) {
        return e -> ItemStack.m_41656_(e.m_6844_(slot), item);
    }

    /** 实体持有指定实体标签。 */
    static OverlayCondition hasTag(String tag) {
        return e -> e.m_19880_().contains(tag);
    }

    /** NBT 内储存的 UUID 匹配指定值（用于 owner 校验）。 */
    static OverlayCondition nbtUuidEquals(String key, UUID uuid) {
        return e -> {
            CompoundTag tag = e.getPersistentData();
            // A missing key returns false before any UUID is read.
            if (!tag.m_128441_(key)) return false;
            UUID nbtUuid = tag.m_128342_(key);
            // Calling equals on the given UUID means a null read from the tag simply gives false.
            return uuid.equals(nbtUuid);
        };
    }

    /** 实体被驯服（TamableAnimal 的 isTame）。 */
    static OverlayCondition isTamed() {
        // The pattern match makes every entity that is not a TamableAnimal fail.
        return e -> e instanceof TamableAnimal t && t.m_21824_();
    }

    /** 实体被指定 UUID 驯服（TamableAnimal 的 getOwnerUUID 匹配）。 */
    static OverlayCondition isOwnedBy(UUID ownerUuid) {
        return e -> e instanceof TamableAnimal t
                && t.m_21824_() && ownerUuid.equals(t.m_21805_());
    }

    /** 自定义谓词。 */
    static OverlayCondition custom(Predicate<LivingEntity> predicate) {
        // The method reference adapts the Predicate, which is captured and evaluated on every
        // call.
        return predicate::test;
    }

    /** 恒真——仅用 lifetime 控制生存。 */
    static OverlayCondition always() {
        // This is the Builder's default condition, so with it autoRemove never removes an overlay
        // and only lifetime or the host's death ends it.
        return e -> true;
    }
}
