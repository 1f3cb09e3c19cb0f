// Stand-in for Minecraft's LivingEntity (stubs/): health, hurt and death, effects, attributes and
// held items.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private float health;
    private float maxHealth = 20f;
    private boolean dead;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
        for (Attribute a : net.minecraft.world.entity.ai.attributes.DefaultAttributes.of(type)) attributes.add(a);
    }

    /** getHealth / setHealth / getMaxHealth */
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return maxHealth; }

    /** isAlive / isDeadOrDying */
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0f; }
    public boolean m_21224_() { return m_21223_() <= 0f; }

    /** hurt: false when nothing was taken. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || dead || m_21224_() || amount <= 0f) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingAttackEvent(this, source, amount))) return false;
        m_6475_(source, amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt */
    public void m_6475_(DamageSource source, float amount) {
        var hurt = new net.minecraftforge.event.entity.living.LivingHurtEvent(this, source, amount);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0f) return;
        var damage = new net.minecraftforge.event.entity.living.LivingDamageEvent(this, source, hurt.getAmount());
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0f) return;
        m_21153_(m_21223_() - damage.getAmount());
    }

    /** kill */
    public void m_6074_() { m_6667_(null); m_142687_(RemovalReason.KILLED); }

    /** die */
    public void m_6667_(DamageSource source) {
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source, 0f))) dead = true;
    }

    /** heal */
    public void m_5634_(float amount) { if (m_21223_() > 0f) m_21153_(m_21223_() + amount); }

    /** knockback: nothing moves here. */
    public void m_147240_(double strength, double x, double z) {}

    /** addEffect: keeps the stronger or longer of an effect. */
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old != null && old.m_19564_() > effect.m_19564_()) return false;
        if (old != null && old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_()) return false;
        effects.put(effect.m_19544_(), effect);
        return true;
    }
    /** forceAddEffect */
    public void m_147215_(MobEffectInstance effect, Entity source) { effects.put(effect.m_19544_(), effect); }
    /** hasEffect / getEffect */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** getAttributes / getAttribute */
    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    /** getItemInHand / setItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : offHand; }
    public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    /** getMainHandItem */
    public ItemStack m_21205_() { return mainHand; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
