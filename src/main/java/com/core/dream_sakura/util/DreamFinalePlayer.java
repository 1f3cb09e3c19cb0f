/*
 * A ServerPlayer subclass whose overrides answer with fixed values and ignore changes. Two float
 * queries return 20 and the float setter drops its argument. The damage, kill and death calls do
 * nothing, and the effect-adding calls refuse everything. Effect lookups report only f_19606_ as
 * present, building an instance for it on demand.
 */
package com.core.dream_sakura.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

/**
 * 梦之终曲专用 fake player：不受伤害、不会死亡、不接受任何效果，
 * 始终视为拥有抗性提升。
 */
public class DreamFinalePlayer extends ServerPlayer {

    /**
     * Passes straight to ServerPlayer and adds no state of its own.
     */
    public DreamFinalePlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }

    // ===== 生命：锁定 20，不受伤害 =====
    @Override public float m_21223_()    { return 20f; }
    /**
     * Because the argument is dropped, m_21223_ keeps returning 20 whatever callers write.
     */
    @Override public void   m_21153_(float h) { /* 永远保持 20 */ }
    @Override public float m_21233_() { return 20f; }
    @Override public boolean m_6084_()    { return true; }
    @Override public boolean m_21224_() { return false; }

    // ===== 抗死关键 1：hurt 返回 false =====
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    // ===== 抗死关键 2：实际扣血 / kill / die 直接吞掉 =====
    public void m_6475_(DamageSource source, float amount) { /* 不扣血 */ }
    public void m_6074_() { /* 不允许被 kill */ }
    public void m_6667_(DamageSource source) { /* 完全吞掉 */ }

    // ===== buff：拒绝所有效果，只视为拥有抗性提升 =====
    @Override public boolean m_7292_(MobEffectInstance effect) { return false; }
    /**
     * Both overloads that take a source entity also store nothing, so no entry point here can add
     * an effect.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) { return false; }
    public void m_147215_(MobEffectInstance effect, Entity source) { }
    /**
     * Only f_19606_ is reported present; m_7292_ refuses all effects, so this answer never comes
     * from stored state.
     */
    @Override public boolean m_21023_(MobEffect e) {
        return e == MobEffects.f_19606_;
    }
    /**
     * A new instance is built on every call, with Integer.MAX_VALUE duration, amplifier 0 and both
     * boolean flags false. Any other effect is delegated to super.
     */
    @Override public MobEffectInstance m_21124_(MobEffect e) {
        if (e == MobEffects.f_19606_) {
            return new MobEffectInstance(
                    MobEffects.f_19606_, Integer.MAX_VALUE, 0, false, false);
        }
        return super.m_21124_(e);
    }

    public void m_147240_(double strength, double x, double z) { /* no-op：不受击退 */ }
    public void m_5634_(float amount) { /* 不允许加血（已经是 20）*/ }
}
