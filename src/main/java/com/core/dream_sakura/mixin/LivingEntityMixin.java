/*
 * Gives every living entity sword-mark state, of which only the effect flag is saved to NBT, and a
 * protection layer driven by a dream-health value that DreamSakuraHealthManager stores by UUID.
 * The tick hooks run at head and tail. Each pass pushes health to the entity and runs the finale
 * effects for players wearing the curio, then calls DsRevive on any holder whose dream health is
 * positive. The die, isDeadOrDying, tickDeath, hurt and actuallyHurt hooks share one protection
 * predicate plus a positive-health test, and while both hold only DreamSakuraDamageSource hits
 * reach vanilla. The effect hooks block harmful additions and most removals while protected.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraAttackManager;
import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.power.SwordMarkAccessor;
import com.core.dream_sakura.util.DreamFinaleAttackContext;
import com.core.dream_sakura.util.EntityUtil;
import com.core.dream_sakura.util.OtherHelper;
import com.mega.endinglib.proxy.CommonProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eca.api.EcaAPI;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 生物实体混入类，拦截生物实体的死亡逻辑，实现复苏效果
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin implements SwordMarkAccessor {
    /**
     * 剑气印记效果相关字段
     */
    @Unique
    private boolean dreamsakura$swordMarked;
    /**
     * Only the effect flag is written to the save tag, so the marked flag and this owner start as
     * false and null again after a reload.
     */
    @Unique
    private UUID dreamsakura$swordMarkOwner;
    @Unique
    private boolean dreamsakura$swordMarkEffect;

    /**
     * These are plain reads and writes with no checks, so callers must keep the marked flag and
     * owner consistent themselves.
     */
    @Override
    public boolean dreamsakura$isSwordMarked() {
        return this.dreamsakura$swordMarked;
    }

    @Override
    public void dreamsakura$setSwordMarked(boolean marked) {
        this.dreamsakura$swordMarked = marked;
    }

    @Override
    public UUID dreamsakura$getSwordMarkOwner() {
        return this.dreamsakura$swordMarkOwner;
    }

    @Override
    public void dreamsakura$setSwordMarkOwner(UUID owner) {
        this.dreamsakura$swordMarkOwner = owner;
    }

    @Override
    public boolean dreamsakura$isSwordMarkEffect() {
        return this.dreamsakura$swordMarkEffect;
    }

    @Override
    public void dreamsakura$setSwordMarkEffect(boolean effect) {
        this.dreamsakura$swordMarkEffect = effect;
    }

    /**
     * The key is written only when the flag is set, so an entity that was never marked adds
     * nothing to its save tag.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void dreamSakura$saveSwordMarkEffect(CompoundTag tag, CallbackInfo ci) {
        if (this.dreamsakura$swordMarkEffect) {
            tag.m_128379_("SwordMarkEffect", true);
        }
    }

    /**
     * This runs on every load and replaces the field with whatever the tag holds under
     * SwordMarkEffect.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void dreamSakura$loadSwordMarkEffect(CompoundTag tag, CallbackInfo ci) {
        this.dreamsakura$swordMarkEffect = tag.m_128471_("SwordMarkEffect");
    }

    /**
     * 拦截tick方法头部，同步梦之樱血量并处理梦之终曲效果
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTickHead(CallbackInfo ci) {
        // The cast holds because this mixin targets LivingEntity, so this is always the ticking
        // entity.
        LivingEntity entity = (LivingEntity) (Object) this;

        // 在tick开始时先同步一次血量
        DreamSakuraHealthManager.pushToEntity(entity);

        // A player revives whenever dream health is positive, even without the curio. Any other
        // entity first needs the halo curio and the same level check, and only then is its record
        // created and read.
        if (entity instanceof Player player) {
            // 处理梦之终曲相关效果（仅当玩家持有该叮当时）
            if (dreamSakura$hasDreamFinaleCurio(player) && !player.m_9236_().m_5776_()) {
                // processDreamFinaleEffects creates the player's health record if it is missing
                // before reading it.
                dreamSakura$processDreamFinaleEffects(player);
            }

            // 如果梦之樱血量大于0，则执行复苏逻辑
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
            if (dreamHealth > 0) {
                // Revival is attempted on every tick while dream health is above zero, not only
                // after death.
                EntityUtil.DsRevive(player);
            }
        } else {
            // 非玩家生物如果持有梦之终曲，也应该获得相同能力
            if (!entity.m_9236_().m_5776_() && dreamSakura$hasDreamFinaleProtection(entity)) {
                // 确保非玩家实体也有梦之樱血量记录
                dreamSakura$ensureDreamHealthRecord(entity);

                // 检查梦之樱血量
                float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
                // The record was just ensured, so a mob seen for the first time reads the
                // configured default rather than having no entry.
                if (dreamHealth > 0) {
                    EntityUtil.DsRevive(entity);
                }
            }
        }
    }

    /**
     * 拦截tick方法尾部，再次同步梦之樱血量并处理梦之终曲效果
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void onTickTail(CallbackInfo ci) {
        // This is the same sequence as onTickHead, run after the tick body so that anything
        // changed during the tick is pushed and checked again before the next one.
        LivingEntity entity = (LivingEntity) (Object) this;

        // 在tick结束时再次同步血量
        DreamSakuraHealthManager.pushToEntity(entity);

        if (entity instanceof Player player) {
            // 处理梦之终曲相关效果（仅当玩家持有该叮当时）
            if (dreamSakura$hasDreamFinaleCurio(player) && !player.m_9236_().m_5776_()) {
                dreamSakura$processDreamFinaleEffects(player);
            }

            // 如果梦之樱血量大于0，则执行复苏逻辑
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
            if (dreamHealth > 0) {
                EntityUtil.DsRevive(player);
            }
        } else {
            // 非玩家生物如果持有梦之终曲，也应该获得相同能力
            if (!entity.m_9236_().m_5776_() && dreamSakura$hasDreamFinaleProtection(entity)) {
                // 确保非玩家实体也有梦之樱血量记录
                dreamSakura$ensureDreamHealthRecord(entity);

                // 检查梦之樱血量
                float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
                if (dreamHealth > 0) {
                    EntityUtil.DsRevive(entity);
                }
            }
        }
    }

    /**
     * 在生物死亡前拦截并取消死亡处理，如果梦之樱血量大于0
     */
    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void onDie(DamageSource damageSource, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // 检查梦之樱血量，如果大于0则取消死亡处理
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            // The lookup is keyed by UUID, which is why the UUID is tested for null first.
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamSakuraHealth > 0) {
                // 取消死亡，但保持实体存活
                ci.cancel();
                // Cancelling skips all of vanilla's death handling, and DsRevive is then called on
                // the entity.
                EntityUtil.DsRevive(entity);
                return;
            }
        }

        // This is reached only when death goes ahead, that is, when the entity is unprotected or
        // its dream health is zero or below.
        DreamSakuraAttackManager.clearHealNegation(entity);
    }

    /**
     * 在检查实体是否死亡或垂死时拦截，如果梦之樱血量大于0则返回false（未死亡）
     */
    @Inject(method = "isDeadOrDying", at = @At("RETURN"), cancellable = true)
    private void onIsDeadOrDying(CallbackInfoReturnable<Boolean> cir) {
        // Injected at RETURN, so vanilla's result is computed first and then overridden to false.
        // Every such query while protected also calls DsRevive.
        LivingEntity entity = (LivingEntity) (Object) this;

        // 检查梦之樱血量，如果大于0则认为实体未死亡
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamSakuraHealth > 0) {
                cir.setReturnValue(false);
                EntityUtil.DsRevive(entity);
            }
        }
    }

    /**
     * 防止死亡动画继续播放，直接禁用deathTime
     */
    @Inject(method = "tickDeath", at = @At("HEAD"), cancellable = true)
    private void dreamSakura$preventTickDeath(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // 检查梦之樱血量，如果大于0则阻止死亡动画
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamSakuraHealth > 0) {
                // 重置死亡时间，防止死亡动画播放
                entity.f_20919_ = 0;
                // Without the cancel, vanilla would keep advancing the death timer on every tick
                // even though it was just reset.
                ci.cancel();
                EntityUtil.DsRevive(entity);
            }
        }
    }

    /**
     * 在实体受到伤害时处理伤害逻辑，如果梦之樱血量大于0则仅对梦之樱血量造成伤害
     */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void interceptHurtMethod(DamageSource damageSource, float damage, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // 检查梦之樱血量，如果大于0则仅对梦之樱血量造成伤害
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            // Example with 10 stored: a dream-sakura hit of 4 stores 6 and vanilla hurt still
            // runs, while a plain hit of 4 leaves 10 and returns false. The new value is passed
            // without clamping.
            if (dreamSakuraHealth > 0) {
                // 攻击者持有梦之终曲时，将伤害转换为梦间集伤害
                if (dreamSakura$shouldConvertToDreamSakuraDamage(damageSource)) {
                    // 获取伤害来源实体
                    Entity attacker = damageSource.m_7639_();
                    ItemStack weapon = ItemStack.f_41583_; // 空物品堆栈

                    // 如果是实体攻击，获取手持武器
                    if (attacker instanceof LivingEntity livingAttacker) {
                        weapon = livingAttacker.m_21205_();
                    }

                    // 应用梦之樱伤害
                    DreamSakuraDamageSource.applyDreamSakuraDamage(attacker, entity, damage, weapon);
                }

                // 仅当是梦间集伤害源时才处理血量扣除
                if (dreamSakura$isDreamSakuraDamageSource(damageSource)) {
                    // 计算对梦之樱血量造成的伤害
                    float currentHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());

                    // 更新梦间集血量
                    DreamSakuraHealthManager.setDreamSakuraHealth(entity.m_20148_(), currentHealth - damage);

                    // 允许正常伤害流程继续处理
                    return;
                } else {
                    // 对于其他类型的伤害源，阻止对实体造成任何正常伤害（包括动画）
                    cir.setReturnValue(false);
                    return;
                }
            }
        }

        // 攻击者持有梦之终曲时，将伤害转换为梦间集伤害
        if (dreamSakura$shouldConvertToDreamSakuraDamage(damageSource)) {
            // 获取伤害来源实体
            Entity attacker = damageSource.m_7639_();
            // Reached when the target is unprotected or its dream health is not positive. A
            // non-living or absent attacker leaves the weapon as the empty stack.
            ItemStack weapon = ItemStack.f_41583_; // 空物品堆栈

            // 如果是实体攻击，获取手持武器
            if (attacker instanceof LivingEntity livingAttacker) {
                weapon = livingAttacker.m_21205_();
            }

            // 应用梦之樱伤害
            DreamSakuraDamageSource.applyDreamSakuraDamage(attacker, entity, damage, weapon);

            // 攻击者为玩家时，按其配置决定是否时停
            if (attacker instanceof Player attackerPlayer) {
                // Both options are read from the attacking player's config, and the freeze applies
                // only if the entity has the capability.
                if (!entity.m_9236_().f_46443_ && entity.m_6084_() &&
                    PlayerConfigData.get(attackerPlayer).timeStopOnAttack) {
                    CommonProxy.getEntityCapOptional(entity).ifPresent(cap -> cap.setFrozen(true));
                }

                // 配置允许全数打返时，对目标进行全数打返
                if (!entity.m_9236_().f_46443_ && entity.m_20148_() != null &&
                    PlayerConfigData.get(attackerPlayer).allReturnOnAttack) {
                    // Radical mode is switched on just around enableAllReturn and off right after,
                    // so the flag covers only this one call.
                    DreamFinaleAttackContext.setRadicalMode(true);
                    EcaAPI.enableAllReturn(entity);  // 对目标进行全数打返
                    DreamFinaleAttackContext.setRadicalMode(false);
                }
            }

            // 取消原版伤害处理流程
            cir.setReturnValue(false);
            // Every converted hit returns false here, so the original damage never applies. A hit
            // that is neither protected nor converted falls through to vanilla unchanged.
            return;
        }
    }

    /**
     * 在实体实际受到伤害时拦截，如果梦之樱血量大于0则仅放行梦间集伤害源
     */
    @Inject(method = "actuallyHurt", at = @At("HEAD"), cancellable = true)
    private void interceptActuallyHurtMethod(DamageSource damageSource, float damage, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // 检查梦之樱血量，如果大于0则仅放行梦间集伤害源
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamSakuraHealth > 0) {
                // Same rule as in hurt: dream-sakura sources pass and everything else is cancelled
                // while dream health is positive, so a hit reaching this method by another path is
                // filtered the same way.
                if (dreamSakura$isDreamSakuraDamageSource(damageSource)) {
                    // 梦间集血量已在hurt方法中处理，这里不取消，允许实际伤害流程继续
                    return;
                } else {
                    // 对于非梦之樱伤害源，阻止实际伤害处理（包括动画）
                    ci.cancel();
                    return;
                }
            }
        }
    }

    /**
     * 检查伤害源是否需要转换为梦间集伤害（攻击者持有梦之终曲）
     */
    @Unique
    private boolean dreamSakura$shouldConvertToDreamSakuraDamage(DamageSource damageSource) {
        // 如果已经是梦间集伤害源，则不需要转换
        if (damageSource instanceof DreamSakuraDamageSource) {
            // Without this check, a DreamSakuraDamageSource dealt by a finale holder would be
            // converted again on each pass.
            return false;
        }

        // 检查伤害来源实体
        Entity attacker = damageSource.m_7639_();
        // Players are checked across all their curio slots, other living entities only in the halo
        // slot by registry id. Anything else, including a null attacker, gives false.
        if (attacker instanceof Player attackerPlayer) {
            // 检查玩家是否持有梦之终曲叮当
            return dreamSakura$hasDreamFinaleCurio(attackerPlayer);
        } else if (attacker instanceof LivingEntity livingAttacker) {
            // 检查非玩家生物是否持有梦之终曲叮当
            return OtherHelper.getCuriosItem(livingAttacker,"halo","dream_sakura:dream_finale");
        }

        return false;
    }

    /**
     * 检查实体是否具有梦之终曲的保护
     */
    @Unique
    private boolean dreamSakura$hasDreamFinaleProtection(LivingEntity entity) {
        // A player counts as protected with the curio or with positive dream health alone. A
        // non-player needs the halo curio, and its dream health is not consulted here.
        if (entity instanceof Player player) {
            return dreamSakura$hasDreamFinaleCurio(player) ||
                   DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0;
        } else {
            return OtherHelper.getCuriosItem(entity,"halo","dream_sakura:dream_finale");
        }
    }

    /**
     * 检查伤害源是否是梦间集伤害源
     */
    @Unique
    private boolean dreamSakura$isDreamSakuraDamageSource(DamageSource damageSource) {
        return damageSource instanceof DreamSakuraDamageSource;
    }

    /**
     * 检查玩家是否装备了梦之终曲叮当
     */
    @Unique
    private boolean dreamSakura$hasDreamFinaleCurio(Player player) {
        // 使用AtomicBoolean来在lambda中修改值
        AtomicBoolean hasCurio = new AtomicBoolean(false);

        // resolve gives an empty Optional when the player has no curios capability, which leaves
        // the result false.
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();

        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        // This return only leaves the lambda for the current slot type. forEach
                        // still visits the remaining types, which does no harm because the flag
                        // stays true.
                        return; // 找到后立即返回
                    }
                }
            });
        });

        return hasCurio.get();
    }

    /**
     * 处理梦之终曲叮当带来的特殊效果
     */
    @Unique
    private void dreamSakura$processDreamFinaleEffects(Player player) {
        // 确保DreamSakuraHealth记录存在
        if (!DreamSakuraHealthManager.isRegistered(player)) {
            // The record is created before the early return below, so it exists even while
            // TitleInitComplete is unset.
            DreamSakuraHealthManager.initRecord(player);
        }

        // 如果玩家未初始化完成，则跳过后续处理
        if (!player.getPersistentData().m_128471_("TitleInitComplete")) {
            return;
        }

        // Dream health decides the title and protection branch below, but the harmful-effect
        // cleanup and ability update at the end run in both branches.
        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
        String currentTitle = player.getPersistentData().m_128461_("CustomTitle");
        String curioOverride = SpecialTitleRegistry.getCurioTitleKey(player.m_20148_());
        // A per-player override from SpecialTitleRegistry replaces the default key. Stored titles
        // carry a trans: prefix, so the default compares against
        // trans:title.dream_sakura.dream_finale.
        String targetTitle = curioOverride != null ? curioOverride : "title.dream_sakura.dream_finale";
        boolean hasCurioTitle = currentTitle.equals("trans:"+targetTitle);

        // 检查梦之樱的值
        if (dreamHealth > 0) {
            // 应用梦之终曲的保护效果
            if (player instanceof ServerPlayer sp) {
                DreamFinaleEventHandler.applyFinaleProtection(sp);
            }

            // 检查称号状态
            if (!hasCurioTitle) {
                // The title is written only when it differs, so it is not reset on every tick.
                DreamSakuraHealthManager.setTitle(player, "trans:" + targetTitle, "white");
            }
        } else {
            // 梦间集值为零，恢复之前的称号并移除效果
            if (hasCurioTitle) {
                // With an override, a server player gets the registry's default title back. Every
                // other case, including a non-server player with an override, clears the title.
                if (curioOverride != null && player instanceof ServerPlayer sp) {
                    SpecialTitleRegistry.applyDefaultTitle(sp);
                } else {
                    DreamSakuraHealthManager.clearTitle(player);
                }
            }

            // 移除梦之终曲的保护效果
            DreamFinaleEventHandler.removeFinaleProtection(player);
        }

        // 移除所有有害效果
        dreamSakura$removeHarmfulEffects(player);

        // 更新玩家能力
        dreamSakura$updatePlayerAbilities(player);
    }

    /**
     * 确保非玩家实体拥有梦之樱血量记录
     */
    @Unique
    private void dreamSakura$ensureDreamHealthRecord(LivingEntity entity) {
        // Without a UUID there is no key for the record, so nothing is created.
        if (entity.m_20148_() == null) {
            return;
        }

        // 检查是否已经有记录
        if (!DreamSakuraHealthManager.isRegistered(entity.m_20148_())) {
            // 没有记录就创建默认记录
            float defaultHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
            // The config default is read only the first time an entity is seen, and later ticks
            // keep whatever value the record holds.
            DreamSakuraHealthManager.initRecord(entity.m_20148_(), defaultHealth);
        }
    }

    /**
     * 移除实体身上的所有有害效果
     */
    @Unique
    private void dreamSakura$removeHarmfulEffects(Player player) {
        // 获取所有活跃的药水效果
        Collection<MobEffectInstance> activeEffects = player.m_21220_();

        // 创建一个列表来存储要移除的效果
        List<MobEffect> effectsToRemove = new ArrayList<>();

        // 收集所有有害效果
        for (MobEffectInstance effectInstance : activeEffects) {
            // Effects are collected first and removed in a second loop, so the active collection
            // is not changed while it is being iterated.
            if (effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                effectsToRemove.add(effectInstance.m_19544_());
            }
        }

        // 遍历并移除所有有害效果
        for (MobEffect effect : effectsToRemove) {
            // onRemoveEffect lets harmful effects through, so these removals are not blocked by
            // this mixin's own hook.
            player.m_21195_(effect);
        }
    }

    /**
     * 更新玩家能力
     */
    @Unique
    private void dreamSakura$updatePlayerAbilities(Player player) {
        // 设置玩家允许飞行
        Abilities abilities = player.m_150110_();
        // Flight is only ever granted here, never revoked, and the ServerPlayer call runs only
        // when the flag actually changed.
        if (!abilities.f_35936_) {
            abilities.f_35936_ = true;
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_6885_();
            }
        }
    }

    /**
     * 拦截removeEffect方法，防止梦之终曲效果被移除
     */
    @Inject(method = "removeEffect", at = @At("HEAD"), cancellable = true)
    private void onRemoveEffect(MobEffect effect, CallbackInfoReturnable<Boolean> cri) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 如果实体装备了梦之终曲或具有梦之樱血量大于0，则阻止移除除有害效果外的所有效果
        if (dreamSakura$hasDreamFinaleProtection(entity) && effect.m_19483_() != MobEffectCategory.HARMFUL) {
            // Removing a harmful effect is still allowed, which keeps removeHarmfulEffects
            // working. Any other removal returns false.
            cri.setReturnValue(false);
        }
    }

    /**
     * 拦截removeAllEffects方法，防止所有效果被移除
     */
    @Inject(method = "removeAllEffects", at = @At("HEAD"), cancellable = true)
    private void onRemoveAllEffects(CallbackInfoReturnable<Boolean> cri) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 如果实体装备了梦之终曲或具有梦之樱血量大于0，则阻止移除所有效果
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            // This blocks wholesale clearing while protected, including the clearing of harmful
            // effects.
            cri.setReturnValue(false);
        }
    }

    /**
     * 拦截curePotionEffects方法，防止牛奶等治疗效果移除效果
     */
    @Inject(method = "curePotionEffects", at = @At("HEAD"), cancellable = true, remap = false)
    private void onCurePotionEffects(ItemStack curativeItem, CallbackInfoReturnable<Boolean> cri) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 如果实体装备了梦之终曲或具有梦之樱血量大于0，则阻止牛奶等治疗效果
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            // Every cure is refused while protected, even one that would only remove harmful
            // effects.
            cri.setReturnValue(false);
        }
    }

    /**
     * 拦截addEffect方法，当实体装备梦之终曲叮当或梦之樱血量大于0时，阻止添加有害效果
     */
    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z", at = @At("HEAD"), cancellable = true)
    private void onAddEffect(MobEffectInstance effectInstance, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 检查目标是否有梦之终曲保护，且效果是有害的
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            // 阻止所有有害效果
            if (effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                // Beneficial and neutral effects still pass, because only the effect's category is
                // tested.
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * 拦截addEffect方法的另一个重载版本，当实体装备梦之终曲叮当或梦之樱血量大于0时，阻止添加有害效果
     */
    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void onAddEffectWithSource(MobEffectInstance effectInstance, Entity source, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 检查目标是否有梦之终曲保护，且效果是有害的
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            // 阻止所有有害效果
            if (effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                // Same rule as the single-argument overload, so the source entity makes no
                // difference.
                cir.setReturnValue(false);
            }
        }
    }
}
