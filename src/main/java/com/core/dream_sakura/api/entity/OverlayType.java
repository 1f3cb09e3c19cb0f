/*
 * Immutable description of one overlay kind: texture, size, visibility condition, billboard flag,
 * vertical offset and scale functions, lifetime and autoRemove. It is made only through Builder,
 * whose fields carry defaults: 0.5 by 0.5, the always condition, billboard on, lifetime -1 and
 * autoRemove true. The private constructor copies the builder and substitutes default lambdas when
 * offset or scale were left unset. EntityOverlay reads lifetime, autoRemove and condition on each
 * tick, while offset and scale are computed per call from the entity, an age and a partial tick
 * supplied by the caller.
 */
package com.core.dream_sakura.api.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * 实体叠加类型定义——描述一张悬浮在实体上方的图片应如何渲染、何时生效、何时消亡。
 *
 * <h3>生效/消亡规则：</h3>
 * <ul>
 *   <li>{@link #condition} 为 false 时不渲染叠加；
 *       若 {@link #autoRemove} 为 true 则在下次 tick 时销毁叠加实例。</li>
 *   <li>{@link #lifetime} 非负——叠加存活指定 tick 数后自毁；为 {@code -1} 则不按时间自毁。</li>
 *   <li>{@link #autoRemove} 为 true（默认）——条件不满足时<b>销毁</b>叠加；
 *       为 false——条件不满足时仅暂停渲染，条件恢复后重新渲染。</li>
 * </ul>
 *
 * <p>未指定时，纵向偏移默认为实体高度 + 0.5，缩放默认为 1。</p>
 */
public class OverlayType {

    // ==================== 内部接口 ====================

    @FunctionalInterface
    public interface OffsetFunc {
        /**
         * The age and partial tick come from the caller, letting the offset animate over an
         * overlay's life.
         */
        float getOffsetY(LivingEntity entity, int age, float partialTick);
    }

    @FunctionalInterface
    public interface ScaleFunc {
        /**
         * Same inputs as OffsetFunc, so scale can pulse or grow with age.
         */
        float getScale(LivingEntity entity, int age, float partialTick);
    }

    // ==================== 核心字段 ====================

    private final ResourceLocation id;
    private final ResourceLocation texture;
    private final float width;
    private final float height;
    private final OverlayCondition condition;
    private final boolean billboard;
    private final OffsetFunc offsetY;
    private final ScaleFunc scale;
    /**
     * Negative means no time limit; otherwise EntityOverlay.tick marks death when age reaches it.
     * For example, 20 dies on the 20th tick, and 0 dies on the first tick.
     */
    private final int lifetime;
    private final boolean autoRemove;

    // ==================== 内部构造 ====================

    private OverlayType(Builder builder) {
        this.id = builder.id;
        this.texture = builder.texture;
        this.width = builder.width;
        this.height = builder.height;
        this.condition = builder.condition;
        this.billboard = builder.billboard;
        // The default is computed at each call from m_20206_ plus 0.5, so it follows the entity's
        // current value; 1.8 gives 2.3.
        this.offsetY = builder.offsetY != null ? builder.offsetY : (e, age, pt) -> e.m_20206_() + 0.5f;
        // The default scale is a constant 1 regardless of age.
        this.scale = builder.scale != null ? builder.scale : (e, age, pt) -> 1.0f;
        this.lifetime = builder.lifetime;
        this.autoRemove = builder.autoRemove;
    }

    // ==================== Builder 入口 ====================

    public static Builder builder(ResourceLocation id, ResourceLocation texture) {
        // Builder's constructor is package-private, so outside this package this is the way to
        // start one.
        return new Builder(id, texture);
    }

    // ==================== Getters ====================

    public ResourceLocation getId()       { return id; }
    public ResourceLocation getTexture()  { return texture; }
    public float getWidth()               { return width; }
    public float getHeight()              { return height; }
    public OverlayCondition getCondition(){ return condition; }
    public boolean isBillboard()          { return billboard; }
    public float getOffsetY(LivingEntity e, int age, float pt) { return offsetY.getOffsetY(e, age, pt); }
    public float getScale(LivingEntity e, int age, float pt)   { return scale.getScale(e, age, pt); }
    public int getLifetime()              { return lifetime; }
    public boolean isAutoRemove()         { return autoRemove; }

    // ==================== Builder ====================

    public static class Builder {

        private final ResourceLocation id;
        private final ResourceLocation texture;
        private float width = 0.5f;
        private float height = 0.5f;
        private OverlayCondition condition = OverlayCondition.always();
        private boolean billboard = true;
        private OffsetFunc offsetY;
        private ScaleFunc scale;
        /**
         * -1 means an overlay never expires by time.
         */
        private int lifetime = -1;
        /**
         * With the default always condition this never fires; it matters only once a condition is
         * set.
         */
        private boolean autoRemove = true;

        /**
         * Id and texture are fixed here; every other field keeps its default until a setter
         * changes it.
         */
        Builder(ResourceLocation id, ResourceLocation texture) {
            this.id = id;
            this.texture = texture;
        }

        public Builder size(float w, float h)              { this.width = w; this.height = h; return this; }
        public Builder condition(OverlayCondition c)       { this.condition = c; return this; }
        public Builder billboard(boolean v)                { this.billboard = v; return this; }
        /**
         * Passing null restores the default, because the constructor falls back whenever the
         * function is null.
         */
        public Builder offsetY(OffsetFunc fn)              { this.offsetY = fn; return this; }
        public Builder scale(ScaleFunc fn)                 { this.scale = fn; return this; }
        public Builder lifetime(int ticks)                 { this.lifetime = ticks; return this; }
        public Builder autoRemove(boolean v)               { this.autoRemove = v; return this; }

        /**
         * Each call builds a new type from the builder's current state, so one builder can produce
         * several types.
         */
        public OverlayType build() { return new OverlayType(this); }
    }
}
