/*
 * Keeps three static stores: a registry of overlay types by id, the list of live overlay
 * instances, and a list of types marked for automatic attachment. addOverlay puts instances into
 * the live list. tickAll, called once per tick, advances them and then drops dead ones.
 * getForEntity merges an entity's live instances with fresh ones built from auto types whose
 * condition currently passes. Because those fresh instances never enter the live list, tickAll
 * never reaches them and their age stays 0. The two lists are copy-on-write, so iteration works on
 * a snapshot, while the type map is a plain HashMap.
 */
package com.core.dream_sakura.api.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * 实体叠加静态门面：类型注册、运行时实例管理、每帧渲染查询。
 *
 * <p><b>注册（两种）：</b></p>
 * <ul>
 *   <li>{@link #register(OverlayType)}——<b>手动</b>：仅注册类型，不自动附加，须由代码
 *       在合适时机 {@link #addOverlay}。</li>
 *   <li>{@link #registerAuto(OverlayType)}——<b>自动</b>：注册类型并登记为“自动附加”；
 *       由 {@link #getForEntity} 按条件临时构造叠加，<b>不持久；条件消失即消失</b>。</li>
 * </ul>
 */
public class EntityOverlayAPI {

    /** 类型注册表。 */
    private static final Map<ResourceLocation, OverlayType> TYPES = new HashMap<>();
    /** 当前活跃的叠加实例（{@link #addOverlay} 添加、{@link #tickAll} 每 tick 推进）。 */
    private static final List<EntityOverlay> ACTIVE = new CopyOnWriteArrayList<>();

    /** {@link #registerAuto} 登记的“自动附加”类型——查询时按条件构造、非持久。 */
    private static final List<OverlayType> AUTO_TYPES = new CopyOnWriteArrayList<>();

    /**
     * 注册叠加类型（手动模式——仅注册，不自动附加；须代码 {@link #addOverlay}）。
     */
    public static OverlayType register(OverlayType type) {
        // A second registration with the same id replaces the earlier type in the map.
        TYPES.put(type.getId(), type);
        return type;
    }

    /**
     * 注册“自动附加”类型——同时登记，让 {@link #getForEntity} 按条件返回（非持久、条件消失即消失）。
     */
    public static OverlayType registerAuto(OverlayType type) {
        TYPES.put(type.getId(), type);
        // Registering the same type twice appends it twice, but getForEntity still adds one
        // instance, because on the second pass it finds the first by id.
        AUTO_TYPES.add(type);
        return type;
    }

    @Nullable
    public static OverlayType getType(ResourceLocation id) {
        return TYPES.get(id);
    }

    // ==================== 运行时实例管理 ====================

    /** 为实体添加一个叠加实例。同类型同实体的旧实例会被替换。 */
    public static EntityOverlay addOverlay(LivingEntity entity, OverlayType type) {
        // Entities are matched by identity and types by id, so each entity-and-type pair holds at
        // most one instance. A re-add starts again at age 0, which restarts its lifetime.
        ACTIVE.removeIf(o -> o.getEntity() == entity
                && o.getType().getId().equals(type.getId()));
        EntityOverlay overlay = new EntityOverlay(type, entity);
        ACTIVE.add(overlay);
        return overlay;
    }

    /** 通过类型 ID 添加叠加；类型未注册时返回 null。 */
    public static EntityOverlay addOverlay(LivingEntity entity, ResourceLocation typeId) {
        OverlayType type = TYPES.get(typeId);
        // An unknown id adds nothing and returns null.
        if (type == null) return null;
        return addOverlay(entity, type);
    }

    /** 移除指定类型的叠加。 */
    public static void removeOverlays(LivingEntity entity, ResourceLocation typeId) {
        ACTIVE.removeIf(o -> o.getEntity() == entity
                && o.getType().getId().equals(typeId));
    }

    /** 移除实体的全部叠加。 */
    public static void removeAll(LivingEntity entity) {
        ACTIVE.removeIf(o -> o.getEntity() == entity);
    }

    // ==================== 每帧推进与渲染查询 ====================

    /** 推进所有活跃叠加并剔除已自毁或宿主失效的实例。 */
    public static void tickAll() {
        // Ticking before removing means an overlay whose age reaches its lifetime on this tick is
        // gone after this same call. isDead also catches hosts that are no longer alive.
        ACTIVE.forEach(EntityOverlay::tick);
        ACTIVE.removeIf(EntityOverlay::isDead);
    }

    /** 返回全部活跃叠加。 */
    public static List<EntityOverlay> getActive() {
        // A read-only view over the live list, so later adds and removals show through it.
        return Collections.unmodifiableList(ACTIVE);
    }

    /** 返回指定实体当前的全部叠加（手动实例 + 自动匹配）——供渲染器查询。 */
    public static List<EntityOverlay> getForEntity(LivingEntity entity) {
        // 手动/持久实例（addOverlay 添加，age 已推进）
        List<EntityOverlay> result = new ArrayList<>(ACTIVE.stream()
                .filter(o -> o.getEntity() == entity)
                .toList());
        // 自动类型：条件命中且无同类型实例时临时构造（age=0，不持久）
        for (OverlayType type : AUTO_TYPES) {
            // The condition is evaluated on every query, so auto overlays appear and vanish with
            // it and keep no state between calls.
            if (type.getCondition().shouldRender(entity)) {
                // A manual instance of the same id suppresses the auto one, even when that manual
                // instance would not render right now.
                boolean exists = result.stream()
                        .anyMatch(o -> o.getType().getId().equals(type.getId()));
                if (!exists) {
                    // A new instance is built on each call, so it carries no age and is never
                    // ticked.
                    result.add(new EntityOverlay(type, entity));
                }
            }
        }
        // A new mutable list; changing it does not affect the live list, and it is empty when
        // nothing matches.
        return result;
    }
}
