// Stand-in for Minecraft's LivingEntity (stubs/): health (in the entity data), hurt and death
// (with Forge's living events and ECA's invulnerability, health locks and heal bans), effects,
// attributes and held items.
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
    /**
     * Fixed here; the game reads max health from the max health attribute.
     */
    private float maxHealth = 20f;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final AttributeMap attributes = new AttributeMap();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        m_20088_().m_135381_(f_20961_, maxHealth);
        for (Attribute a : net.minecraft.world.entity.ai.attributes.DefaultAttributes.of(type)) attributes.add(a);
    }

    /** getHealth / setHealth / getMaxHealth */
    public float m_21223_() { return m_20088_().m_135370_(f_20961_); }
    public void m_21153_(float h) { if (!net.eca.api.EcaAPI.isHealthLocked(this)) m_20088_().m_135381_(f_20961_, Math.max(0f, Math.min(h, m_21233_()))); }
    public float m_21233_() { return maxHealth; }

    /** isAlive / isDeadOrDying */
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0f; }
    public boolean m_21224_() { return m_21223_() <= 0f; }

    /** hurt: false when nothing was taken. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || f_20890_ || m_21224_() || amount <= 0f || net.eca.api.EcaAPI.isInvulnerable(this)) return false;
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

    /** kill: a hurt of the generic-kill source for the most there is. */
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }
    /** isPickable: until removed */
    @Override public boolean m_6087_() { return !m_213877_(); }

    /** die */
    public void m_6667_(DamageSource source) {
        // This only marks the body dead; the game also drops loot and credits the killer here.
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source, 0f))) f_20890_ = true;
    }

    /** heal */
    public void m_5634_(float amount) {
        // Unlike Forge, this posts no LivingHealEvent before healing.
        Float cap = net.eca.api.EcaAPI.getHealBanValue(this);
        if (m_21223_() > 0f) m_21153_(cap == null ? m_21223_() + amount : Math.min(m_21223_() + amount, Math.max(cap, m_21223_())));
    }

    /** knockback: pushes against (x, z) and a little up, as the game does. */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0) return;
        net.minecraft.world.phys.Vec3 away = new net.minecraft.world.phys.Vec3(x, 0, z).m_82541_().m_82490_(strength);
        // Vertical speed is always 0.4 here; the game caps it by the old speed plus strength,
        // keeps the old speed when airborne, and applies knockback resistance.
        m_20256_(new net.minecraft.world.phys.Vec3(m_20184_().f_82479_ / 2 - away.f_82479_, 0.4, m_20184_().f_82481_ / 2 - away.f_82481_));
    }

    /** addEffect: keeps the stronger or longer of an effect. */
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        // The game also checks canBeAffected, posts Forge's effect events and merges into the old
        // instance; this replaces it.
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

    private final Map<EquipmentSlot, ItemStack> armor = new java.util.EnumMap<>(EquipmentSlot.class);

    /** getItemBySlot / setItemSlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return m_21205_();
        if (slot == EquipmentSlot.OFFHAND) return offHand;
        return armor.getOrDefault(slot, ItemStack.f_41583_);
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) m_21008_(InteractionHand.MAIN_HAND, stack);
        else if (slot == EquipmentSlot.OFFHAND) offHand = stack;
        else armor.put(slot, stack);
    }

    /** DATA_HEALTH_ID: health lives in the entity data. */
    public static final net.minecraft.network.syncher.EntityDataAccessor<Float> f_20961_ = new net.minecraft.network.syncher.EntityDataAccessor<>(9);
    /** dead */
    public boolean f_20890_;
    /** lastHurtByMob, lastHurtByPlayerTime, lastHurtByPlayer */
    public LivingEntity f_20949_;
    public int f_20889_;
    public net.minecraft.world.entity.player.Player f_20888_;
    private final net.minecraft.world.damagesource.CombatTracker combatTracker = new net.minecraft.world.damagesource.CombatTracker();
    private ItemStack useItem = ItemStack.f_41583_;

    /** getCombatTracker */
    public net.minecraft.world.damagesource.CombatTracker m_21231_() { return combatTracker; }
    /** startUsingItem / isUsingItem / getUseItem */
    public void m_6672_(InteractionHand hand) { useItem = m_21120_(hand); }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }

    /** getOffhandItem */
    public ItemStack m_21206_() { return offHand; }
    // Sword-form combat: hurt time, attributes, the swing, randomness.
    /** hurtTime */
    public int f_20916_;
    /** swinging / swingingArm */
    public boolean f_20911_;
    public InteractionHand f_20912_;
    /** getAttributeValue: the default when the entity lacks the attribute. */
    public double m_21133_(Attribute attribute) { AttributeInstance i = m_21051_(attribute); return i == null ? attribute.m_6740_(attribute.m_22082_()) : i.m_22135_(); }
    /** swing: the arm's swing, seen by the client's copy here. */
    public void m_21011_(InteractionHand hand, boolean sendToSwingingClients) { f_20911_ = true; f_20912_ = hand; }
    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() { return m_9236_().f_46441_; }
    /** stopUsingItem */
    public void m_5810_() { useItem = ItemStack.f_41583_; }

    /** hasLineOfSight: no solid block between the eyes, sampled every quarter block. */
    public boolean m_142582_(net.minecraft.world.entity.Entity other) {
        // Unlike the game, there is no 128-block limit or same-level check.
        double dx = other.m_20185_() - m_20185_(), dy = other.m_20188_() - m_20188_(), dz = other.m_20189_() - m_20189_();
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            var pos = new net.minecraft.core.BlockPos((int) Math.floor(m_20185_() + dx * t), (int) Math.floor(m_20188_() + dy * t), (int) Math.floor(m_20189_() + dz * t));
            if (!m_9236_().m_8055_(pos).m_60795_()) return false;
        }
        return true;
    }
    /** baseTick (the death count while dead) / canFreeze (no freeze-proof armour here) */
    @Override
    public void m_6075_() { super.m_6075_(); if (m_21224_()) m_6153_(); }
    public boolean m_142079_() { return !m_5833_(); }

    // The undying shield's and the effect lock's targets (LivingEntityMixin).
    /** deathTime */
    public int f_20919_;

    /** tickDeath: a dead body other than a player's goes 20 ticks after death. */
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_213877_() && !(this instanceof net.minecraft.world.entity.player.Player)) m_142687_(RemovalReason.KILLED);
    }
    /** getActiveEffects / removeEffect / removeAllEffects */
    public java.util.Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21219_() { boolean any = !effects.isEmpty(); effects.clear(); return any; }
    /** Forge: curePotionEffects (every effect is cured by milk here) */
    public boolean curePotionEffects(ItemStack curativeItem) { return m_21219_(); }

    /** addAdditionalSaveData / readAdditionalSaveData: the health. */
    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }
    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health")); }

    /** yBodyRot / yBodyRotO (PlayerModelMixin): the body's yaw now and a tick ago, degrees. */
    public float f_20883_, f_20884_;
}
