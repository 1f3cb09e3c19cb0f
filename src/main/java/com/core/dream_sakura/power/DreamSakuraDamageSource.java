/*
 * Defines a damage source that carries an attacker, a weapon and the pre-reduction damage, built
 * by factories that look up dream_sakura damage types in the attacker's level registry. It also
 * provides two routines that apply such damage to a living target. Each routine reads health
 * through EntityUtil and then kills the target, lowers its dream health when
 * DreamSakuraHealthManager protects and registers it, or caps its healing through
 * DreamSakuraAttackManager. A static map keyed by entity UUID throttles hits in
 * applyDreamSakuraDamage, and DreamSakuraAttackManager's tick listener prunes it through
 * cleanupExpiredInvulnerabilityData.
 */
package com.core.dream_sakura.power;

import com.core.dream_sakura.api.combat.DamageBypass;
import com.core.dream_sakura.api.combat.ForceHurtAPI;
import com.core.dream_sakura.client.LightSpikeDamageEventHandler;
import com.core.dream_sakura.client.LightSpikeSpawnPacket;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.util.EntityUtil;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eca.api.EcaAPI;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 梦樱伤害类型
 * 
 * 对受梦樱血条保护且已登记的实体支持无敌时间机制：
 * - 无敌期间：伤害无效，但仍计入伤害次数并延长无敌时间
 * - 每次受伤时无敌时间延长 2^n * 0.05秒（n为当前秒内的伤害次数）
 * 
 * 存储结构说明：
 * - invulnerabilityMap: 各实体的无敌时间数据
 */
public class DreamSakuraDamageSource extends DamageSource {

    /**
     * 存储所有实体的无敌时间数据
     * key: 实体UUID
     * value: 无敌时间数据（包含无敌结束时间、最后受伤时间、每秒伤害次数）
     */
    private static final java.util.concurrent.ConcurrentHashMap<UUID, InvulnerabilityData> invulnerabilityMap = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * 获取或创建指定实体的无敌数据
     * 
     * @param uuid 实体UUID
     * @return 无敌数据对象
     */
    public static InvulnerabilityData getOrCreateInvulnerabilityData(UUID uuid) {
        // A null id yields null rather than an entry; otherwise computeIfAbsent atomically returns
        // the existing record or stores a fresh one, the same record applyDreamSakuraDamage
        // updates.
        if (uuid == null) return null;
        return invulnerabilityMap.computeIfAbsent(uuid, k -> new InvulnerabilityData());
    }

    
    /**
     * 伤害攻击者
     */
    private final Entity attacker;

/**
     * 伤害来源物品
     */
    private final ItemStack weapon;
    
    /**
     * 原始伤害值
     */
    private final float originalDamage;
    
    /**
     * 构造函数，允许传入任意DamageType Holder
     * 
     * @param damageTypeHolder 伤害类型持有者
     * @param attacker 伤害攻击者
     * @param weapon 伤害来源物品
     * @param originalDamage 原始伤害值
     */
    public DreamSakuraDamageSource(Holder<DamageType> damageTypeHolder, Entity attacker, ItemStack weapon, float originalDamage) {
        super(damageTypeHolder);
        this.attacker = attacker;
        this.weapon = weapon;
        this.originalDamage = originalDamage;
    }
    
    /**
     * 获取伤害来源物品
     */
    public ItemStack getWeapon() {
        return weapon;
    }
    
    /**
     * 获取原始伤害
     */
    public float getOriginalDamage() {
        return originalDamage;
    }
    
    
    /**
     * 获取直接造成伤害的实体
     */
    public Entity m_7640_() {
        // m_7640_ and m_7639_ both return the stored attacker, so the two always agree, and both
        // are null for sources made by fromHolder.
        return this.attacker;
    }

    /**
     * 获取伤害攻击者
     */
    @Override
    public Entity m_7639_() {
        return this.attacker;
    }

    public boolean m_7986_() {
        return false;
    }

    public boolean m_19390_() {
        return false;
    }
    
    /**
     * 创建梦樱伤害实例
     * 
     * @param attacker 攻击者
     * @param weapon 使用的武器
     * @param originalDamage 原始伤害值
     * @return 梦樱伤害实例
     */
    public static DamageSource dreamSakura(Entity attacker, ItemStack weapon, float originalDamage) {
        // 使用注册表引用创建伤害类型
        Registry<DamageType> registry = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        
        // 获取插件注册的dream_sakura伤害类型
        ResourceKey<DamageType> dreamSakuraKey = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dream_sakura", "dream_sakura"));
        // The attacker must be non-null because its level supplies the damage-type registry; the
        // same holds for swordForm, swordMark and timeStopRemove.
        Holder<DamageType> dreamSakuraHolder = registry.m_246971_(dreamSakuraKey);
        
        return new DreamSakuraDamageSource(dreamSakuraHolder, attacker, weapon, originalDamage);
    }
    
    /**
     * 创建梦樱伤害实例（简化版本）
     * 
     * @param attacker 攻击者
     * @param originalDamage 原始伤害值
     * @return 梦樱伤害实例
     */
    public static DamageSource dreamSakura(Entity attacker, float originalDamage) {
        return dreamSakura(attacker, ItemStack.f_41583_, originalDamage);
    }
    
    /**
     * 创建剑形伤害实例
     * 
     * @param attacker 攻击者
     * @param weapon 使用的武器
     * @param originalDamage 原始伤害值
     * @return 剑形伤害实例
     */
    public static DamageSource swordForm(Entity attacker, ItemStack weapon, float originalDamage) {
        Registry<DamageType> registry = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("dream_sakura", "sword_form"));
        Holder<DamageType> holder = registry.m_246971_(key);
        return new DreamSakuraDamageSource(holder, attacker, weapon, originalDamage);
    }

    /**
     * 直接使用已注册的伤害类型持有者创建无攻击者的伤害源
     */
    public static DamageSource fromHolder(Holder<DamageType> holder) {
        return new DreamSakuraDamageSource(holder, null, ItemStack.f_41583_, 0.0f);
    }

    /**
     * 创建剑气痕迹伤害
     */
    public static DamageSource swordMark(Entity attacker, float originalDamage) {
        Registry<DamageType> registry = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("dream_sakura", "sword_mark"));
        Holder<DamageType> holder = registry.m_246971_(key);
        return new DreamSakuraDamageSource(holder, attacker, ItemStack.f_41583_, originalDamage);
    }

    /**
     * 创建时停移除专用伤害源
     *
     * @param attacker 攻击者
     * @param weapon 使用的武器
     * @param originalDamage 原始伤害值
     * @return 时停移除伤害源
     */
    public static DamageSource timeStopRemove(Entity attacker, ItemStack weapon, float originalDamage) {
        Registry<DamageType> registry = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("dream_sakura", "time_stop_remove"));
        Holder<DamageType> holder = registry.m_246971_(key);
        return new DreamSakuraDamageSource(holder, attacker, weapon, originalDamage);
    }
    
    /**
     * 造成梦樱伤害
     * 
     * 行为：
     * - 受梦樱血条保护且已登记的目标：伤害不超过配置上限，并受无敌时间限制
     * - 血量异常(NaN/∞)或伤害致死：直接处决，可选施加复活禁用
     * - 受保护目标：同时扣减梦樱血条，归零则处决
     * - 其他目标：施加或收紧治疗禁用上限
     * 
     * @param attacker 攻击者
     * @param target 目标实体
     * @param damage 伤害值
     * @param weapon 使用的武器
     */
    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float damage, 
                                           ItemStack weapon) {
        applyDreamSakuraDamage(attacker, target, damage, weapon, true, true, true);
    }

    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float damage,
                                           ItemStack weapon, boolean applyHealthAndNegation,
                                           boolean applySpawnBan) {
        applyDreamSakuraDamage(attacker, target, damage, weapon, applyHealthAndNegation, applySpawnBan, true);
    }

    /**
     * Runs in a fixed order: cap and throttle protected registered targets, capture heal-ban state
     * and health, send the effect, then kill, subtract dream health or cap healing. On a non-fatal
     * hit to an unprotected target, applyHealthAndNegation true sets a fresh heal cap at the new
     * health, while false only tightens a cap the target already had. applySpawnBan gates only the
     * spawn ban on the two kill paths.
     */
    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float damage,
                                           ItemStack weapon, boolean applyHealthAndNegation,
                                           boolean applySpawnBan, boolean checkInvulnerability) {

        // 梦樱伤害需要替换逻辑：
        // 1. 如果目标是梦樱血条，减少梦樱血条
        // 2. 否则，对 ECA 血条造成伤害
        // 3. 添加治疗禁用效果，上限为被伤害后的数值

        // 受保护目标的伤害上限
        if (target.m_20148_() != null && isDreamFinaleProtectedEntity(target)
                && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // Applies only to protected registered targets and changes damage for every later
            // step: with a limit of 100, a 250 hit becomes 100 for the throttle record, the packet
            // and the health deduction.
            float damageLimit = (float) DreamSakuraConfig.getDreamSakuraDamageLimitSafely();
            if (damage > damageLimit) {
                damage = damageLimit;
            }
        }

        // 检查无敌时间（仅对受保护且已登记的目标）- 仅当checkInvulnerability为true时
        if (checkInvulnerability && target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && 
            DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // Throttling uses wall-clock milliseconds rather than game ticks, so windows expire at
            // real-time pace whatever the server tick rate.
            long currentTime = System.currentTimeMillis();
            InvulnerabilityData invulData = invulnerabilityMap.computeIfAbsent(target.m_20148_(), k -> new InvulnerabilityData());

            // A blocked hit still calls recordDamage, raising this second's count and pushing the
            // end time further out, and returns before any packet, health change or heal cap.
            if (invulData.isInvulnerable(currentTime)) {
                // 无敌时间内，伤害无效，但延长无敌时间
                invulData.recordDamage(currentTime);
                return;
            }

            // 记录伤害并设置无敌时间
            invulData.recordDamage(currentTime);
        }

        // 在应用伤害前检查目标是否已被自定义血量规则影响
        boolean wasHealNegated = DreamSakuraAttackManager.isHealNegated(target);

        // 记录扣血之前的血量
        float initialHealth = EntityUtil.DsGetHealth(target);

        // 攻击者佩戴梦乐饰品时，向客户端发送光刺特效
        if (!target.m_9236_().f_46443_ && attacker instanceof LivingEntity livingAttacker && hasDreamFinaleCurioFromEntity(livingAttacker)) {
            // Sent only when the level's f_46443_ flag is false and the attacker is a living
            // entity wearing DREAM_FINALE; it reaches every player tracking the target, plus the
            // target if it is a player, and goes out even when the hit then kills.
            PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new LightSpikeSpawnPacket(target.m_19879_(), damage, 1));
            LightSpikeDamageEventHandler.markSentThisTick(target.m_19879_());
        }

        // 若目标已有异常血量(NaN/∞)，直接杀死并阻止后续恢复类逻辑
        if (isAbnormalHealth(initialHealth)) {
            // NaN never compares as <= 0 and positive infinity minus a finite hit stays infinite,
            // so such targets must be killed here or they would never reach a kill path.
            if (applySpawnBan) {
                applyEcaSpawnBan(target);
            }
            EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, damage));
            return;
        }

        // 1) 伤害管线
        target.m_6469_(dreamSakura(attacker, weapon, damage), 0.0f);

        // afterHealth comes from health read before m_6469_, which is passed 0.0f, and DsSetHealth
        // writes it directly: 30 health and a 12 hit set 18.
        float afterHealth = initialHealth - damage;
        EntityUtil.DsSetHealth(target, afterHealth);

        // 2) 致死：不设自定义血条，直接处决
        if (afterHealth <= 0) {
            // Any afterHealth at or below zero kills, including exactly 0; applyEcaSpawnBan itself
            // skips players and does nothing when the configured ban time is not positive.
            if (applySpawnBan) {
                applyEcaSpawnBan(target); // 应用ECA复活禁用效果
            }
            // A protected target loses the hit from its dream health first; while any is left its
            // death would be cancelled.
            if (target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
                DreamSakuraHealthManager.setDreamSakuraHealth(target.m_20148_(), DreamSakuraHealthManager.getDreamSakuraHealth(target.m_20148_()) - damage);
            }
            EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, damage));
            return;
        }

        // 3) 未致死：正常逻辑
        if (target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // 正常受击：减少梦樱血量
            float currentDreamFinaleHealth = DreamSakuraHealthManager.getDreamSakuraHealth(target.m_20148_());
            // Dream health drops by the full capped damage and may go negative; the target is
            // killed once it reaches zero or below even while its normal health is positive, so
            // dream health 5 and an 8 hit leave -3 and kill. Protected targets never get a heal
            // cap here.
            float newDreamFinaleHealth = currentDreamFinaleHealth - damage;
            DreamSakuraHealthManager.setDreamSakuraHealth(target.m_20148_(), newDreamFinaleHealth);

            // 梦樱血量归零则处决
            if (newDreamFinaleHealth <= 0) {
                EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, damage));
            }
        } else if (applyHealthAndNegation) {
            // 其他实体：直接设置上限阻止恢复
            DreamSakuraAttackManager.setHealNegation(target, afterHealth);
            
        } else if (wasHealNegated) {
            // 被动伤害：收紧已存在的上限
            DreamSakuraAttackManager.updateHealNegationHealth(target, afterHealth);
        }
    }
    
    /**
     * 无敌时间数据类
     * 
     * 存储单个实体的无敌时间信息：
     * - invulnerableUntil: 无敌结束时间（毫秒时间戳）
     * - lastDamageSecond: 最后受伤的秒数（用于统计每秒伤害次数）
     * - damageCountInSecond: 当前秒内的伤害次数
     *
     */
    public static class InvulnerabilityData {
        /**
         * 无敌结束时间（毫秒时间戳）
         */
        private long invulnerableUntil = 0;
        
        /**
         * 最后受伤的秒数（Unix时间戳 / 1000）
         */
        private long lastDamageSecond = 0;
        
        /**
         * 当前秒内的伤害次数
         */
        private int damageCountInSecond = 0;
        
        /**
         * 检查当前是否处于无敌时间
         * 
         * @param currentTime 当前时间戳（毫秒）
         * @return true表示无敌（不受伤），false表示可以承受伤害
         */
        public boolean isInvulnerable(long currentTime) {
            // Strict comparison: at exactly invulnerableUntil the target can be hit again.
            return currentTime < invulnerableUntil;
        }
        
        /**
         * 记录即将造成伤害，更新无敌时间和伤害计数
         * 
         * 逻辑：
         * 1. 计算当前秒数
         * 2. 如果不是同一秒，重置伤害计数为1
         * 3. 如果是同一秒，增加伤害计数
         * 4. 计算无敌时间：2^n * 0.05秒（n为当前秒内的伤害次数）
         * 5. 更新无敌结束时间
         * 
         * @param currentTime 当前时间戳（毫秒）
         */
        public void recordDamage(long currentTime) {
            // Seconds are fixed epoch-second buckets, not a sliding window, so a hit at 5000 ms
            // restarts the count at 1 even if one landed at 4999 ms.
            long currentSecond = currentTime / 1000;
            
            // 检查是否是新的一秒
            if (currentSecond != lastDamageSecond) {
                // 新的一秒，重置计数
                lastDamageSecond = currentSecond;
                damageCountInSecond = 1;
            } else {
                // 同一秒内的伤害，增加计数
                damageCountInSecond++;
            }
            
            // 计算无敌时间：2^n * 0.05秒
            int invulnerabilityTicks = (int) Math.pow(2, damageCountInSecond);
            // For count n the window is 2^n ticks of 50 ms: n = 1 gives 100 ms, n = 3 gives 400
            // ms, and from n = 31 the int cast saturates at Integer.MAX_VALUE. It is added to the
            // later of now and the current end, so with 100 ms left and n = 2 the end moves 300 ms
            // ahead.
            long invulnerabilityDuration = invulnerabilityTicks * 50L;  // 每个tick 50毫秒
            
            // 设置新的无敌结束时间（在当前无敌时间基础上延长）
            invulnerableUntil = Math.max(invulnerableUntil, currentTime) + invulnerabilityDuration;
        }
    }
    
    /**
     * 清理10秒未受伤的实体无敌数据，防止内存泄漏
     */
    public static void cleanupExpiredInvulnerabilityData() {
        long currentTime = System.currentTimeMillis();

        // Age is measured from the start of the last hit's second, so an entry goes after 10 to 11
        // s without hits, and records never hit keep lastDamageSecond 0 and go at the next run.
        // Removal restarts the count, so the next hit opens a 100 ms window.
        invulnerabilityMap.entrySet().removeIf(entry -> {
            InvulnerabilityData data = entry.getValue();
            // 删除10秒未受伤的数据（lastDamageSecond字段）
            return currentTime - (data.lastDamageSecond * 1000) > 10000;  // 10秒 * 1000毫秒
        });
    }
    
    /**
     * 获取指定实体的无敌时间剩余毫秒数
     * 
     * @param entityUUID 实体UUID
     * @return 剩余毫秒数，返回0表示已过无敌期
     */
    public static long getRemainingInvulnerabilityTime(UUID entityUUID) {
        // Never negative: null ids, unknown entities and expired windows all give 0.
        if (entityUUID == null) return 0;
        
        InvulnerabilityData data = invulnerabilityMap.get(entityUUID);
        if (data == null) return 0;
        
        long currentTime = System.currentTimeMillis();
        return Math.max(0, data.invulnerableUntil - currentTime);
    }
    
    /**
     * 判断实体是否拥有"梦樱血条"保护。
     * 玩家：佩戴梦乐饰品或梦樱血量大于0。
     */
    private static boolean isDreamFinaleProtectedEntity(LivingEntity target) {
        // Callers also require DreamSakuraHealthManager.isRegistered before capping, throttling or
        // lowering dream health. Players count as protected through the curio even with no dream
        // health, non-players only through positive dream health, and a non-player whose
        // m_20148_() is null never counts.
        if (target instanceof Player player) {
            return hasDreamFinaleCurio(player) || DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0;
        }
        // 非玩家：只有梦樱血量大于0时才视为受保护
        return target.m_20148_() != null && DreamSakuraHealthManager.getDreamSakuraHealth(target.m_20148_()) > 0;
    }

    private static boolean isAbnormalHealth(float health) {
        return Float.isNaN(health) || Float.isInfinite(health);
    }

    private static void clearSwordMarkState(LivingEntity target) {
        // Only entities implementing SwordMarkAccessor carry mark state; others are left
        // untouched.
        if (target instanceof SwordMarkAccessor mark) {
            mark.dreamsakura$setSwordMarked(false);
            mark.dreamsakura$setSwordMarkOwner(null);
            mark.dreamsakura$setSwordMarkEffect(false);
        }
    }

    private static void applyEcaSpawnBan(LivingEntity target) {
        if (target == null) {
            return;
        }
        if (target instanceof Player) {
            return;
        }
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            // Players are never banned; the configured seconds are floored at 0, a value of 0
            // disables the ban, and otherwise the ban covers the target's m_6095_() in that server
            // level.
            int seconds = Math.max(0, DreamSakuraConfig.getDreamSakuraReviveBanTimeSafely());
            if (seconds <= 0) {
                return;
            }
            EcaAPI.banSpawn(serverLevel, target.m_6095_(), seconds);
        }
    }

    /**
     * Unlike applyDreamSakuraDamage, this path has no damage cap or throttle, always attempts the
     * spawn ban, sends the effect whenever f_46443_ is false, deals damage through
     * ForceHurtAPI.forceHurtWithEca and clears per-target state before a kill. Every path returns
     * true.
     */
    public static boolean applyFinaleDamage(LivingEntity target, DamageSource source, float rawDamage) {
        // 让伤害源绕过所有防护
        DamageBypass.bypassAll(source);
        Entity attacker = source.m_7639_();

        UUID targetUUID = target.m_20148_();
        // Protection and heal-ban state are captured before forceHurtWithEca runs, so changes it
        // makes do not alter which branch is taken.
        boolean hasDreamFinaleHealth = targetUUID != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(targetUUID);
        boolean wasHealNegated = DreamSakuraAttackManager.isHealNegated(target);

        float initialHealth = EntityUtil.DsGetHealth(target);

        // 向客户端发送光刺特效
        if (!target.m_9236_().f_46443_) {
            PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new LightSpikeSpawnPacket(target.m_19879_(), rawDamage, 1));
            LightSpikeDamageEventHandler.markSentThisTick(target.m_19879_());
        }

        if (isAbnormalHealth(initialHealth)) {
            applyEcaSpawnBan(target);
            DreamSakuraAttackManager.clearAll(target);
            DreamSakuraHealthManager.clearRecord(target);
            clearSwordMarkState(target);
            EntityUtil.DsSetDead(target, source);
            return true;
        }

        // Decided from pre-hit health, not health after forceHurtWithEca: 10 health and a 15 hit
        // give -5 and take the kill path.
        float afterHealth = initialHealth - rawDamage;

        ForceHurtAPI.forceHurtWithEca(target, source, rawDamage);

        // 是否归零：不设自定义血条，直接处决
        if (afterHealth <= 0) {
            DamageSource fatalSource = source;
            target.m_21231_().m_289194_(fatalSource, rawDamage);
            if (attacker instanceof LivingEntity la) {
                target.f_20949_ = la;
            }
            if (attacker instanceof Player player) {
                target.f_20889_ = 100;
                target.f_20888_ = player;
            }
            // Heal cap, dream-health record and sword mark are all cleared before DsSetDead, so
            // none of them outlives the kill.
            applyEcaSpawnBan(target);
            DreamSakuraAttackManager.clearAll(target);
            DreamSakuraHealthManager.clearRecord(target);
            clearSwordMarkState(target);
            EntityUtil.DsSetDead(target, fatalSource);
            // 若攻击者为玩家且开启“降为0直接remove”，则从内存中移除目标
            boolean shouldRemove = attacker instanceof Player ap && DreamFinaleConfig.isRemoveOnZeroHealthEnabled(ap);
            // Removal needs a player attacker with the option enabled in DreamFinaleConfig, a
            // level whose f_46443_ flag is false, and m_213877_() false on the target.
            if (shouldRemove && !target.m_9236_().f_46443_ && !target.m_213877_()) {
                EcaAPI.memoryRemove(target, Entity.RemovalReason.KILLED);
            }
            return true;
        }

        // A protected registered target only loses dream health here; reaching zero or below does
        // not kill it in this method, and no heal cap is set.
        if (hasDreamFinaleHealth) {
            float currentDH = DreamSakuraHealthManager.getDreamSakuraHealth(targetUUID);
            DreamSakuraHealthManager.setDreamSakuraHealth(targetUUID, currentDH - rawDamage);
            return true;
        }

        // For unprotected survivors an existing cap is only lowered (cap 8 and afterHealth 12 keep
        // 8); otherwise setHealNegation sets one bounded by health read after forceHurtWithEca.
        if (wasHealNegated) {
            DreamSakuraAttackManager.updateHealNegationHealth(target, afterHealth);
        } else {
            DreamSakuraAttackManager.setHealNegation(target, afterHealth);
        }

        return true;
    }
    
    private static boolean hasDreamFinaleCurio(Player player) {
        // AtomicBoolean is needed because the lambdas cannot assign a local; the return ends only
        // the current slot group's loop, so later groups are still scanned but cannot reset the
        // flag.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, stacks) -> {
                for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                    ItemStack stack = stacks.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });
        return hasCurio.get();
    }

    private static boolean hasDreamFinaleCurioFromEntity(LivingEntity entity) {
        // Works for any living entity and gives false when it has no curios inventory or no
        // DREAM_FINALE in any slot.
        return CuriosApi.getCuriosInventory(entity).resolve().map(handler ->
            handler.findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent()
        ).orElse(false);
    }
}
