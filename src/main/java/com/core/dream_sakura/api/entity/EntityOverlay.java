package com.core.dream_sakura.api.entity;

import net.minecraft.world.entity.LivingEntity;

/**
 * 运行时实体叠加实例——一个实体上由某类型产生的一张悬浮贴图。
 * 由 {@link EntityOverlayAPI} 管理生命周期，渲染器遍历所有活跃实例进行绘制。
 *
 * <p>叠加在以下任一情形下终止：</p>
 * <ul>
 *   <li>{@link OverlayType#getLifetime() lifetime}：非负值——存活 tick 数达到该值后自毁；
 *       负值——不按时间自毁。</li>
 *   <li>{@link OverlayType#isAutoRemove() autoRemove}：为 true 时，每 tick 重新求值该
 *       类型的 {@link OverlayCondition}，不满足条件即自毁。</li>
 *   <li>宿主实体失效（{@code !entity.m_6084_()}）。</li>
 * </ul>
 *
 * <p>{@link EntityOverlayAPI#getForEntity} 为自动类型临时构造的 {@code EntityOverlay}
 * 不进入活跃列表，age 恒为 0。</p>
 */
public class EntityOverlay {

    private final OverlayType type;
    private final LivingEntity entity;
    private int age;
    private boolean dead;

    public EntityOverlay(OverlayType type, LivingEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public OverlayType getType()      { return type; }
    public LivingEntity getEntity()   { return entity; }
    public int getAge()               { return age; }

    /**
     * 每 tick 推进一次：累加存活 tick 数，在达到 {@link OverlayType#getLifetime() lifetime}
     * 时标记自毁，否则在 {@link OverlayType#isAutoRemove() autoRemove} 且条件不满足时标记自毁。
     * 此处不检查宿主存活，宿主失效由 {@link #isDead()} 判定。
     */
    public void tick() {
        // Once dead, age stops advancing and the condition is never evaluated again.
        if (dead) return;
        age++;
        int lifetime = type.getLifetime();
        // Lifetime is checked before the condition. A lifetime of 20 marks the overlay dead on the
        // 20th tick, and 0 marks it dead on the first. Any negative value never expires it.
        if (lifetime >= 0 && age >= lifetime) {
            dead = true;
            return;
        }
        if (type.isAutoRemove() && !type.getCondition().shouldRender(entity)) {
            dead = true;
        }
    }

    /**
     * 是否应被移除：已自毁，或宿主实体已失效。
     */
    public boolean isDead() {
        return dead || !entity.m_6084_();
    }

    /**
     * 每帧渲染前的可见性判定：未自毁、实体存活、且条件仍满足方可渲染。
     */
    public boolean shouldRender() {
        // Unlike tick, this reads the condition every frame. With autoRemove false the overlay
        // only hides, and it shows again once the condition holds.
        if (dead || !entity.m_6084_()) return false;
        return type.getCondition().shouldRender(entity);
    }
}
