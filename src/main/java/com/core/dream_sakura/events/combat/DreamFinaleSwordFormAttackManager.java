/*
 * Runs a server-side, tick-driven swing combo system: a registry of SwingAttackProfile objects
 * (ones registered in code plus a reloadable data set), per-player State keyed by UUID, and Forge
 * event handlers that start, advance and block attacks. Input paths (onAttackInput, startHolding,
 * trigger or an auto-bound AttackEntityEvent) pick a profile and call fire, which resolves the
 * current combo stage, sets the cooldown and passes the stage to launchStage. launchStage sends
 * the visual packet, queues the sound and creates a PendingHit whose passes test hitboxes or a
 * shape, damage targets and may queue follow-up swings. Every server player tick drains sounds,
 * then queued follow-ups, then pending hits, and only then decides whether to fire again or count
 * the cooldown down.
 */
package com.core.dream_sakura.events.combat;

import com.core.dream_sakura.api.swing.SwingAttackGeometry;
import com.core.dream_sakura.api.swing.SwingAttackProfile;
import com.core.dream_sakura.api.swing.SwingDamageContext;
import com.core.dream_sakura.api.swing.SwingExecutionContext;
import com.core.dream_sakura.api.swing.SwingFollowUp;
import com.core.dream_sakura.api.swing.SwingHitEventContext;
import com.core.dream_sakura.api.swing.SwingHitRules;
import com.core.dream_sakura.api.swing.SwingHitShapeApi;
import com.core.dream_sakura.api.swing.SwingHitShapeContext;
import com.core.dream_sakura.api.swing.SwingInputMode;
import com.core.dream_sakura.api.swing.SwingParticleEffect;
import com.core.dream_sakura.api.swing.SwingSound;
import com.core.dream_sakura.api.swing.SwingStage;
import com.core.dream_sakura.api.swing.SwingStageContext;
import com.core.dream_sakura.api.swing.SwingTargetContext;
import com.core.dream_sakura.api.swing.SwingTargetFilterApi;
import com.core.dream_sakura.api.swing.SwingTrailEffect;
import com.core.dream_sakura.api.swing.SwingVisualTypes;
import com.core.dream_sakura.api.swing.SwingWeaponVisual;
import com.core.dream_sakura.attributes.ScaleAttributeHelper;
import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.SwordFormHitEffectPacket;
import com.core.dream_sakura.network.SwordFormImpactPacket;
import com.core.dream_sakura.network.SwordFormSwingEffectPacket;
import com.core.dream_sakura.network.SwordMarkEffectPacket;
import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.power.SwordMarkAccessor;
import com.core.dream_sakura.sounds.RegistrySound;
import com.mega.endinglib.proxy.CommonProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.eca.api.EcaAPI;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Every member is static, so the profile registry and the per-player states are shared by the
 * whole running game; only the subscribed Forge handlers and the public methods reach into it.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DreamFinaleSwordFormAttackManager {
    public static final ResourceLocation DREAM_FINALE_SWORD_FORM_PROFILE_ID =
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "dream_finale_sword_form");
    private static final ResourceLocation SWORD_FORM_ATTACK_SOUND_ID =
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "sword_form_attack");

    /**
     * Bounds for swingScale: a scale attribute of 100 is used as 64 and 0.01 as 0.05, so hitboxes,
     * search areas and visuals neither collapse to nothing nor grow without limit.
     */
    private static final float MIN_SWING_SCALE = 0.05F;
    private static final float MAX_SWING_SCALE  = 64.0F;
    /**
     * Idle gap, in game ticks after the last fired stage, before serverTick resets the combo to
     * stage 0; the reset also needs no hold, no cooldown and nothing pending.
     */
    private static final long COMBO_RESET_IDLE_TICKS = 44;

    /**
     * Insertion-ordered, so findAutoBindProfile tests profiles in registration order and the first
     * matching auto-bind profile wins; re-putting an existing id keeps its old position.
     */
    private static final Map<ResourceLocation, SwingAttackProfile> PROFILES = new LinkedHashMap<>();
    /**
     * Ids registered through registerProfile; replaceDataProfiles refuses to overwrite these.
     */
    private static final Set<ResourceLocation> CODE_PROFILE_IDS = new HashSet<>();
    /**
     * Ids that came from the last replaceDataProfiles call, so the next reload knows exactly which
     * PROFILES entries to drop.
     */
    private static final Set<ResourceLocation> DATA_PROFILE_IDS = new HashSet<>();
    /**
     * Created lazily on the first input for a player and removed only on logout, so an idle player
     * keeps a State between attacks.
     */
    private static final Map<java.util.UUID, State> STATES = new HashMap<>();

    static {
        // Runs at class load, so the built-in profile is a code profile before any data reload can
        // happen.
        registerProfile(createDreamFinaleSwordFormProfile());
    }

    private DreamFinaleSwordFormAttackManager() {
    }

    /**
     * A code profile replaces any profile with the same id, and its id leaves DATA_PROFILE_IDS so
     * a later data reload cannot remove it.
     */
    public static void registerProfile(SwingAttackProfile profile) {
        Objects.requireNonNull(profile, "profile");
        PROFILES.put(profile.id(), profile);
        CODE_PROFILE_IDS.add(profile.id());
        DATA_PROFILE_IDS.remove(profile.id());
    }

    /**
     * Drops every data profile from the previous reload, then adds the new ones; null entries are
     * skipped, ids taken by code profiles are rejected with a warning, and a later entry with a
     * repeated id overwrites the earlier one. Active player states are rebound afterwards.
     */
    public static void replaceDataProfiles(Collection<SwingAttackProfile> profiles) {
        Objects.requireNonNull(profiles, "profiles");
        for (ResourceLocation id : DATA_PROFILE_IDS) {
            PROFILES.remove(id);
        }
        DATA_PROFILE_IDS.clear();
        for (SwingAttackProfile profile : profiles) {
            if (profile == null) continue;
            if (CODE_PROFILE_IDS.contains(profile.id())) {
                dream_sakura.LOGGER.warn("Ignored JSON swing profile {} because it is registered by code", profile.id());
                continue;
            }
            PROFILES.put(profile.id(), profile);
            DATA_PROFILE_IDS.add(profile.id());
        }
        refreshActiveStatesAfterProfileReload();
    }

    /**
     * Rebinds each state to the reloaded profile object with the same id. When the id vanished,
     * the state is fully reset but keeps profileId, so a later reload that brings the id back
     * rebinds it. A combo index past the new stage count restarts at 0, e.g. index 4 with a
     * reloaded profile of 3 stages.
     */
    private static void refreshActiveStatesAfterProfileReload() {
        for (State state : STATES.values()) {
            if (state.profileId == null) continue;
            SwingAttackProfile refreshedProfile = PROFILES.get(state.profileId);
            if (refreshedProfile == null) {
                state.profile = null;
                state.holding = false;
                state.autoStopAtComboEnd = false;
                state.index = 0;
                state.cooldown = 0;
                state.pendingSwingSounds.clear();
                state.pendingHits.clear();
                state.queuedSwings.clear();
                state.lastAttackTick = Long.MIN_VALUE;
                continue;
            }

            state.profile = refreshedProfile;
            if (state.index >= refreshedProfile.stages().size()) {
                state.index = 0;
            }
        }
    }

    public static Optional<SwingAttackProfile> getProfile(ResourceLocation id) {
        return Optional.ofNullable(PROFILES.get(id));
    }

    /**
     * Empty stacks never bind. Otherwise the first profile in PROFILES order that is marked
     * autoBind and accepts this player and stack is returned.
     */
    private static Optional<SwingAttackProfile> findAutoBindProfile(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        for (SwingAttackProfile profile : PROFILES.values()) {
            if (profile.autoBind() && profile.canUse(player, stack)) {
                return Optional.of(profile);
            }
        }
        return Optional.empty();
    }

    /**
     * Dispatches on the profile's input mode; returns false only when the profile is unknown or
     * refuses the stack, or when a locked step is still cooling down.
     */
    public static boolean startHolding(ServerPlayer player, ItemStack stack, ResourceLocation profileId) {
        SwingAttackProfile profile = PROFILES.get(profileId);
        if (profile == null || !profile.canUse(player, stack)) return false;
        return switch (profile.inputMode()) {
            case HOLD_TO_AUTO -> beginHold(player, stack, profile);
            case CLICK_LOCKED_STEP -> triggerLockedStep(player, stack, profile);
            case CLICK_AUTO_ADVANCE -> triggerAutoAdvance(player, stack, profile);
        };
    }

    /**
     * Unlike startHolding, HOLD_TO_AUTO profiles are treated as locked steps here, so a single
     * trigger never leaves the player in a held loop.
     */
    public static boolean trigger(ServerPlayer player, ItemStack stack, ResourceLocation profileId) {
        SwingAttackProfile profile = PROFILES.get(profileId);
        if (profile == null || !profile.canUse(player, stack)) return false;
        return profile.inputMode() == SwingInputMode.CLICK_AUTO_ADVANCE
                ? triggerAutoAdvance(player, stack, profile)
                : triggerLockedStep(player, stack, profile);
    }

    /**
     * Hold mode: serverTick keeps firing while holding stays true, until stopHolding.
     */
    private static boolean beginHold(ServerPlayer player, ItemStack stack, SwingAttackProfile profile) {
        State state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
        boolean profileChanged = prepareProfileState(state, profile, stack);
        // A repeated press for the same profile while already holding does not fire again;
        // switching profiles counts as a fresh press because prepareProfileState has just reset
        // the combo.
        boolean wasHolding = state.holding && !profileChanged;
        state.holding = true;
        state.autoStopAtComboEnd = false;
        // Any item use in progress is ended before the swing starts.
        if (player.m_6117_()) player.m_5810_();
        // With a cooldown still running, the first swing waits for serverTick to count it down
        // instead of firing now.
        if (!wasHolding && state.cooldown <= 0) fire(player, state);
        return true;
    }

    /**
     * One stage per click: holding is cleared, so serverTick never fires on its own, and fire
     * later stretches the cooldown to cover the whole stage.
     */
    private static boolean triggerLockedStep(ServerPlayer player, ItemStack stack, SwingAttackProfile profile) {
        State state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
        prepareProfileState(state, profile, stack);
        state.holding = false;
        state.autoStopAtComboEnd = false;
        if (player.m_6117_()) player.m_5810_();
        if (state.cooldown <= 0) {
            fire(player, state);
            return true;
        }
        return false;
    }

    /**
     * One click runs the combo to its end: holding stays on until fire wraps the index back to 0,
     * where autoStopAtComboEnd turns it off.
     */
    private static boolean triggerAutoAdvance(ServerPlayer player, ItemStack stack, SwingAttackProfile profile) {
        State state = STATES.computeIfAbsent(player.m_20148_(), id -> new State());
        prepareProfileState(state, profile, stack);
        state.holding = true;
        state.autoStopAtComboEnd = true;
        if (player.m_6117_()) player.m_5810_();
        if (state.cooldown <= 0) fire(player, state);
        return true;
    }

    /**
     * Switching to another profile id drops all queued work and restarts the combo; the same id
     * keeps index and cooldown. The profile object and a copy of the stack are always refreshed,
     * so a reloaded profile or a changed stack takes effect on the next swing. Returns whether the
     * id changed.
     */
    private static boolean prepareProfileState(State state, SwingAttackProfile profile, ItemStack stack) {
        boolean profileChanged = !profile.id().equals(state.profileId);
        if (profileChanged) {
            state.index = 0;
            state.cooldown = 0;
            state.pendingSwingSounds.clear();
            state.pendingHits.clear();
            state.queuedSwings.clear();
            state.lastAttackTick = Long.MIN_VALUE;
        }
        state.profileId = profile.id();
        state.profile = profile;
        state.sourceStack = stack.m_41777_();
        return profileChanged;
    }

    /**
     * Stops automatic firing; work already queued (hits, follow-ups, sounds) still plays out. The
     * combo index survives only when the profile keeps combos on release.
     */
    public static void stopHolding(ServerPlayer player) {
        State state = STATES.get(player.m_20148_());
        if (state == null) return;
        state.holding = false;
        state.autoStopAtComboEnd = false;
        if (state.profile == null || state.profile.resetComboOnRelease()) {
            state.index = 0;
        }
    }

    /**
     * The built-in profile: only the sword-form item can use it, each hit goes through
     * applySwordFormHit with marking on sneak and no extra sound, and the preset and NBT variant
     * modifiers are added in that order. The last of the five stages is far larger and slower than
     * the first four, so it closes the chain.
     */
    private static SwingAttackProfile createDreamFinaleSwordFormProfile() {
        return SwingAttackProfile.builder(DREAM_FINALE_SWORD_FORM_PROFILE_ID)
                .baseDamage(20.0F)
                .canUse((player, stack) -> isSwordForm(stack))
                .onHit((attacker, target, stack, stage, damage) -> applySwordFormHit(attacker, target, damage, true, false))
                .onImpact(DreamFinaleSwordFormAttackManager::playDreamFinaleImpact)
                .addStageModifier(DreamFinaleSwordFormAttackManager::applyDreamFinalePreset)
                .addStageModifier(DreamFinaleSwordFormAttackManager::applyDreamFinaleNbtStageVariant)
                .addFollowUp(createPoisonTripleSlashFollowUp())
                .addStage(new SwingStage(3, 4, 0, -35.0F, 210.0F, -48.0F, 104.0F, 70.0F, 0.9F, 0, 1.15F, 4.25F, 7.0F, 3.1F, 0.8F, 0.8F))
                .addStage(new SwingStage(3, 4, 0, 230.0F, -30.0F, -42.0F, 78.0F, 118.0F, 0.95F, 1, 1.0F, 4.45F, 8.15F, 3.45F, 0.65F, 0.8F))
                .addStage(new SwingStage(4, 5, 0, 42.0F, 158.0F, -18.0F, 86.0F, 18.0F, 1.15F, 2, 0.7F, 5.05F, 8.6F, 4.35F, 0.6F, 0.6F))
                .addStage(new SwingStage(5, 6, 0, -80.0F, 225.0F, -56.0F, 94.0F, 24.0F, 1.35F, 3, 1.0F, 5.8F, 10.75F, 4.8F, 1.0F, 1.15F))
                .addStage(new SwingStage(34, 28, 18, -170.0F, 220.0F, -18.0F, 92.0F, 92.0F, 2.35F, 4, 1.35F, 26.0F, 26.0F, 24.65F, 1.9F, 1.8F))
                .build();
    }

    /**
     * Gives every stage the attack sound plus trail, particle and weapon visuals picked for its
     * style and radius.
     */
    private static SwingStage applyDreamFinalePreset(SwingStageContext context, SwingStage stage) {
        SwingStage result = stage
                .withSound(SWORD_FORM_ATTACK_SOUND_ID, net.minecraft.sounds.SoundSource.PLAYERS, 1.25F, 0.85F, 1.25F, true)
                .withTrailEffect(SwingTrailEffect.referenceForStyle(
                        stage.style(),
                        stage.outerRadius(),
                        stage.warpEnabled()))
                .withParticleEffect(SwingParticleEffect.referenceForStyle(stage.style()))
                .withWeaponVisual(SwingWeaponVisual.referenceForStyle(stage.style(), stage.outerRadius()));
        // Normal combo stages keep their own hit rules; only stages resolved for follow-ups get
        // the extra rules below.
        if (!context.followUp()) return result;
        // Sized to the stage's active window, e.g. 3 visual ticks with no hit delay gives 3, and
        // never below 1.
        int maxHitsDuringAction = Math.max(1, result.visualTicks() - result.hitDelayTicks());
        return result.withHitRules(result.hitRules()
                .withRepeatedHits(1, maxHitsDuringAction)
                .withInvulnerability(true, 0));
    }

    /**
     * Reads two optional item tags and reshapes the stage; without a tag the stage is returned
     * unchanged.
     */
    private static SwingStage applyDreamFinaleNbtStageVariant(SwingStageContext context, SwingStage stage) {
        CompoundTag tag = context.stack().m_41783_();
        if (tag == null) return stage;

        // Type 99 accepts any numeric tag and type 8 a string. The mask keeps the low 24 bits, so
        // the colour is never negative and -1 safely means no custom colour.
        int customColor = tag.m_128425_("DreamFinaleSlashColor", 99) ? tag.m_128451_("DreamFinaleSlashColor") & 0xFFFFFF : -1;
        String variant = tag.m_128425_("DreamFinaleSwingVariant", 8) ? tag.m_128461_("DreamFinaleSwingVariant") : "";

        // Shortens cooldown and visual by one tick each with floors of 1 and 2, e.g. 3 and 4
        // become 2 and 3; the hit delay is kept.
        if ("time_skip".equals(variant)) {
            int color = customColor >= 0 ? customColor : 0x82FFF7;
            stage = stage
                    .withVisualType(SwingVisualTypes.colored(1, color))
                    .withTimings(
                            Math.max(1, stage.cooldownTicks() - 1),
                            Math.max(2, stage.visualTicks() - 1),
                            stage.hitDelayTicks()
                    );
        } else if ("rift".equals(variant)) {
            int color = customColor >= 0 ? customColor : 0xC68AFF;
            // Alternates the sweep by combo index: even stages sweep from -118 to 165 degrees and
            // add 14 and 28 degrees of Y and Z rotation, odd stages sweep from 238 to -42 and
            // subtract them.
            float side = context.comboIndex() % 2 == 0 ? 1.0F : -1.0F;
            stage = stage
                    .withVisualType(SwingVisualTypes.colored(3, color))
                    .withAngles(
                            side > 0.0F ? -118.0F : 238.0F,
                            side > 0.0F ? 165.0F : -42.0F,
                            stage.rotX() - 8.0F,
                            stage.rotY() + side * 14.0F,
                            stage.rotZ() + side * 28.0F
                    )
                    .withRadii(stage.innerRadius(), stage.outerRadius() * 1.12F, stage.attackOuterRadius() * 1.12F)
                    .withHitbox(stage.hitboxLength() * 1.12F, stage.hitboxWidth(), stage.hitboxHeight());
        } else if ("cosmic".equals(variant)) {
            // Enlarges the visual and attack radii and the hitbox length by 1.35 and the hitbox
            // width and height by 1.15.
            int color = customColor >= 0 ? customColor : 0xFFE7FF;
            stage = stage
                    .withVisualType(SwingVisualTypes.colored(4, color))
                    .withRadii(stage.innerRadius(), stage.outerRadius() * 1.35F, stage.attackOuterRadius() * 1.35F)
                    .withHitbox(stage.hitboxLength() * 1.35F, stage.hitboxWidth() * 1.15F, stage.hitboxHeight() * 1.15F);
        }

        // A custom colour also tints the trail, including when no known variant name matched.
        return customColor >= 0 ? stage.withTrailColor(customColor) : stage;
    }

    /**
     * A three-slash follow-up that matches only when the hit target has MobEffects.f_19614_; it
     * can trigger at most once per swing, and its stages start 1 tick after the hit and 2 ticks
     * apart before attack-speed scaling.
     */
    private static SwingFollowUp createPoisonTripleSlashFollowUp() {
        return SwingFollowUp.builder(context -> context.targetHasEffect(MobEffects.f_19614_))
                .initialDelayTicks(1)
                .intervalTicks(2)
                .maxTriggersPerSwing(1)
                .addStage(new SwingStage(1, 3, 0, -72.0F, 136.0F, -34.0F, 92.0F, 38.0F, 0.32F, SwingVisualTypes.noWarp(1, 0xC8FF6A), 0.85F, 3.7F, 5.65F, 2.85F, 0.5F, 0.5F))
                .addStage(new SwingStage(1, 3, 0, 132.0F, -58.0F, -30.0F, 104.0F, -24.0F, 0.32F, SwingVisualTypes.noWarp(0, 0xECFFD2), 0.85F, 3.8F, 5.75F, 2.95F, 0.5F, 0.5F))
                .addStage(new SwingStage(2, 4, 0, -26.0F, 220.0F, -42.0F, 86.0F, 74.0F, 0.38F, SwingVisualTypes.noWarp(2, 0xFFFFFF), 0.9F, 4.2F, 6.25F, 3.25F, 0.56F, 0.56F))
                .build();
    }

    /**
     * Impact hook for the built-in profile: plays a sound for every player in the level and sends
     * a hit-effect packet to everyone in the target's dimension.
     */
    private static void playDreamFinaleImpact(ServerPlayer attacker, LivingEntity target, ItemStack stack, SwingStage stage, float damage) {
        attacker.m_5704_(target);
        if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
            playGlobalSound(serverLevel, BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12313_), 2.0F, 1.0F);
        }

        // Tested after the hit has been applied; a dying target gets m_6842_(true) and the packet
        // carries killed=true.
        boolean killed = target.m_21224_();
        if (killed) target.m_6842_(true);

        // Both positions are taken at half the entity's height, and the target's size goes along
        // so clients can fit the effect to it.
        PacketHandler.INSTANCE.send(PacketDistributor.DIMENSION.with(target.m_9236_()::m_46472_),
                new SwordFormHitEffectPacket(
                        target.m_19879_(), target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(),
                        attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() * 0.5D, attacker.m_20189_(),
                        target.m_20205_(), target.m_20206_(), killed));
    }

    /**
     * Raw attack-button input for the built-in profile: pressing with the sword form starts or
     * keeps the hold, releasing or holding anything else stops it.
     */
    public static void onAttackInput(ServerPlayer player, boolean down) {
        ItemStack stack = player.m_21205_();
        if (!isSwordForm(stack)) {
            stopHolding(player);
            return;
        }

        if (down) {
            startHolding(player, stack, DREAM_FINALE_SWORD_FORM_PROFILE_ID);
        } else {
            stopHolding(player);
        }
    }

    /**
     * True while holding, cooling down, or with hits or follow-up swings still pending; delayed
     * sounds alone do not count.
     */
    public static boolean isAutoAttacking(Player player) {
        State state = STATES.get(player.m_20148_());
        return state != null && (state.holding || state.cooldown > 0 || !state.pendingHits.isEmpty() || !state.queuedSwings.isEmpty());
    }

    /**
     * Runs the state machine once per player per tick, only at the end of the tick and only on the
     * server.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.side == LogicalSide.SERVER) {
            if (event.player instanceof ServerPlayer player) serverTick(player);
        }
    }

    /**
     * Drops the player's state so queued work and STATES entries do not outlive the session.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    /**
     * This handler and the four below cancel item use, block and entity interaction and block
     * breaking on the server while an automatic attack is running, so the swing cannot be mixed
     * with other actions.
     */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_) return;
        if (isAutoAttacking(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) return;
        if (isAutoAttacking(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) return;
        if (isAutoAttacking(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseEntityAt(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getLevel().f_46443_) return;
        if (isAutoAttacking(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().f_46443_) return;
        if (isAutoAttacking(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Highest priority so the cancellation comes before other listeners handle the vanilla attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // While the MAIN_HAND_ATTACK flag is set, attack events pass through untouched.
        if (player.m_9236_().f_46443_ || SwingAttackProfile.MAIN_HAND_ATTACK.get()) return;

        ItemStack stack = player.m_21205_();
        // The sword form never makes a vanilla attack, and no other attack gets through while a
        // swing is active.
        if (isSwordForm(stack) || isAutoAttacking(player)) {
            event.setCanceled(true);
            return;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Any other stack can still start a swing through an auto-bind profile, which then
        // replaces the vanilla attack.
        Optional<SwingAttackProfile> autoBind = findAutoBindProfile(serverPlayer, stack);
        if (autoBind.isPresent()) {
            trigger(serverPlayer, stack, autoBind.get().id());
            event.setCanceled(true);
        }
    }

    /**
     * Returns false without effect for null arguments or on the client; otherwise it returns the
     * result of applyFinaleDamage.
     */
    public static boolean applySwordFormHit(Player player, LivingEntity target, float amount, boolean markWhenShift, boolean playHitSound) {
        if (player == null || target == null || player.m_9236_().f_46443_) return false;
        // Marking happens before damage, so a sneak hit on a markable target leaves it marked and
        // skips the freeze below.
        if (markWhenShift && player.m_6144_()) markTarget(player, target);
        DamageSource swordSource = DreamSakuraDamageSource.swordForm(player, player.m_21205_(), amount);
        boolean result = DreamSakuraDamageSource.applyFinaleDamage(target, swordSource, amount);
        SwordMarkAccessor accessor = target instanceof SwordMarkAccessor mark ? mark : null;
        // Only living, markable targets that are still unmarked are frozen through the entity
        // capability.
        if (target.m_6084_() && accessor != null && !accessor.dreamsakura$isSwordMarked()) {
            CommonProxy.getEntityCapOptional(target).ifPresent(cap -> cap.setFrozen(true));
        }
        if (playHitSound) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), RegistrySound.SWORD_FORM_ATTACK.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        return result;
    }

    /**
     * Players who never used the system have no state and are skipped.
     */
    private static void serverTick(ServerPlayer player) {
        State state = STATES.get(player.m_20148_());
        if (state == null) return;
        // If the profile is gone or can no longer be used with the held item, all queued work is
        // dropped. The cooldown keeps running down and the combo index is left as it is.
        if (state.profile == null || !state.profile.canUse(player, player.m_21205_())) {
            state.holding = false;
            state.pendingSwingSounds.clear();
            state.pendingHits.clear();
            state.queuedSwings.clear();
            if (state.cooldown > 0) state.cooldown--;
            return;
        }

        // Sounds run first and follow-ups before pending hits, so a follow-up queued by this
        // tick's hits is launched on a later tick.
        tickEndSounds(player, state);
        tickQueuedSwings(player, state);
        tickPendingHits(player, state);

        long now = player.m_9236_().m_46467_();
        // Resets the combo after a quiet spell, e.g. last swing at tick 100 gives a reset at tick
        // 144 or later. Checking the Long.MIN_VALUE sentinel first keeps the subtraction from
        // overflowing.
        if (!state.holding
                && state.cooldown <= 0
                && state.pendingHits.isEmpty()
                && state.queuedSwings.isEmpty()
                && state.pendingSwingSounds.isEmpty()
                && state.lastAttackTick != Long.MIN_VALUE
                && now - state.lastAttackTick >= COMBO_RESET_IDLE_TICKS) {
            state.index = 0;
            state.lastAttackTick = Long.MIN_VALUE;
        }

        // A swing fires on the tick the cooldown is already 0, so a cooldown of 3 set at tick 100
        // counts down on ticks 101 to 103 and the next swing fires at tick 104.
        if (state.holding) {
            if (state.cooldown <= 0) {
                fire(player, state);
            } else {
                state.cooldown--;
            }
        } else if (state.cooldown > 0) {
            state.cooldown--;
        }
    }

    /**
     * Consumes one combo stage. Callers must have bound state.profile; an empty profile simply
     * stops the hold.
     */
    private static void fire(ServerPlayer player, State state) {
        SwingAttackProfile profile = state.profile;
        if (profile == null || profile.stages().isEmpty()) {
            state.holding = false;
            return;
        }

        int comboIndex = state.index;
        ItemStack stack = activeStack(player, state);
        SwingStage baseStage = profile.stages().get(comboIndex);
        SwingStage stage = profile.resolveStage(new SwingStageContext(player, stack, profile, comboIndex, baseStage, false));
        // Wraps around, e.g. with five stages index 4 fires stage 4 and leaves index 0.
        state.index = (state.index + 1) % profile.stages().size();
        state.lastAttackTick = player.m_9236_().m_46467_();

        int visualTicks = scaledTicks(player, profile, stage.visualTicks());
        int hitDelayTicks = scaledTicks(player, profile, stage.hitDelayTicks());
        int cooldownTicks = scaledTicks(player, profile, stage.cooldownTicks());
        // Locked steps must outlast the whole stage, e.g. cooldown 3, visual 4 and hit delay 0
        // give max(3, max(4, 1)) = 4.
        if (profile.inputMode() == SwingInputMode.CLICK_LOCKED_STEP) {
            cooldownTicks = Math.max(cooldownTicks, Math.max(visualTicks, hitDelayTicks + 1));
        }
        state.cooldown = cooldownTicks;
        profile.stageStarted(new SwingExecutionContext(player, stack, profile, stage, comboIndex, false));
        launchStage(player, state, stage, visualTicks, hitDelayTicks, false);

        // Index 0 right after firing means the last stage just fired, which ends an auto-advance
        // click.
        if (state.autoStopAtComboEnd && state.index == 0) {
            state.holding = false;
            state.autoStopAtComboEnd = false;
        }
    }

    /**
     * Shared by combo stages and follow-ups: arm swing, visual packet, sound and hit scheduling.
     */
    private static void launchStage(ServerPlayer player, State state, SwingStage stage, int visualTicks, int hitDelayTicks, boolean followUp) {
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // m_36334_ is called unless the damage mode goes through a main-hand attack.
        if (!stage.hitRules().damageMode().usesMainHandAttack()) {
            player.m_36334_();
        }
        // Facing is captured now, so every later damage pass of this stage uses the launch
        // direction even if the player turns.
        float faceYaw = player.m_146908_();
        float facePitch = player.m_146909_();
        sendSwing(player, stage, visualTicks, faceYaw, facePitch);
        queueSwingSound(player, state, stage.sound(), scaledTicks(player, state.profile, stage.soundDelayTicks()));
        queueStageHit(player, state, stage, visualTicks, hitDelayTicks, followUp, faceYaw, facePitch);
    }

    /**
     * Attack-speed scaling, rounded up and at least 1 tick: 6 ticks at speed 8 with baseline 4
     * give ceil(6 / 2) = 3. The speed ratio is floored at 0.05, so a tick count can grow at most
     * twentyfold; zero or negative counts are returned unchanged.
     */
    private static int scaledTicks(ServerPlayer player, SwingAttackProfile profile, int ticks) {
        if (ticks <= 0 || !profile.scaleTimingsWithAttackSpeed()) return ticks;
        double attackSpeed = Math.max(0.01D, player.m_21133_(Attributes.f_22283_));
        double speedScale = Math.max(0.05D, attackSpeed / profile.attackSpeedBaseline());
        return Math.max(1, (int) Math.ceil(ticks / speedScale));
    }

    /**
     * Follow-up swings carry comboIndex -1 and the followUp flag, so they never move the combo
     * index.
     */
    private static void tickQueuedSwings(ServerPlayer player, State state) {
        SwingAttackProfile profile = state.profile;
        if (profile == null) {
            state.queuedSwings.clear();
            return;
        }
        ItemStack stack = activeStack(player, state);
        // The index only advances when no entry was removed, and size is read each time, so
        // entries appended while launching are also visited in this pass.
        for (int i = 0; i < state.queuedSwings.size();) {
            QueuedSwing queued = state.queuedSwings.get(i);
            // Decremented before the check, so a delay of 1 launches on the first tick that sees
            // the entry.
            queued.ticks--;
            if (queued.ticks <= 0) {
                SwingStage stage = profile.resolveStage(new SwingStageContext(player, stack, profile, -1, queued.stage, true));
                profile.stageStarted(new SwingExecutionContext(player, stack, profile, stage, -1, true));
                launchStage(player, state, stage, scaledTicks(player, profile, stage.visualTicks()), scaledTicks(player, profile, stage.hitDelayTicks()), true);
                state.queuedSwings.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Walks backwards so removals do not skip entries.
     */
    private static void tickPendingHits(ServerPlayer player, State state) {
        long now = player.m_9236_().m_46467_();
        for (int i = state.pendingHits.size() - 1; i >= 0; i--) {
            PendingHit pending = state.pendingHits.get(i);
            if (now >= pending.nextHitTick) {
                applyStageDamage(player, state, pending);
                pending.nextHitTick += pending.intervalTicks;
                // Repeating hits keep going while the next tick is inside the window, e.g. first
                // hit at 100, interval 1 and end 103 hit on 100 to 103; after that the window
                // ends. Interval 0 means a single hit.
                if (pending.intervalTicks > 0 && pending.nextHitTick <= pending.endTick) {
                    continue;
                }
                endStage(player, state, state.pendingHits.remove(i));
            } else if (now > pending.endTick) {
                endStage(player, state, state.pendingHits.remove(i));
            }
        }
    }

    /** The stage's hit window is over: the miss callback when nothing was hit, then stage end. */
    private static void endStage(ServerPlayer player, State state, PendingHit pending) {
        if (state.profile == null) return;
        SwingExecutionContext context = new SwingExecutionContext(player, activeStack(player, state), state.profile, pending.stage, pending.comboIndex, pending.followUp);
        // hitIndex counts successful hits over every pass, so the miss callback runs only when the
        // whole window hit nothing.
        if (pending.hitIndex == 0) state.profile.missed(context);
        state.profile.stageEnded(context);
    }

    /**
     * Builds the hit window for a launched stage; a window that starts now is handled on the spot.
     */
    private static void queueStageHit(ServerPlayer player, State state, SwingStage stage, int visualTicks, int hitDelayTicks, boolean followUp, float faceYaw, float facePitch) {
        long now = player.m_9236_().m_46467_();
        int intervalTicks = scaledTicks(player, state.profile, stage.hitRules().hitIntervalTicks());
        // The unscaled value decides: 0 or less means one hit, anything else is at least 1 tick
        // after scaling.
        if (stage.hitRules().hitIntervalTicks() <= 0) {
            intervalTicks = 0;
        } else {
            intervalTicks = Math.max(1, intervalTicks);
        }
        long firstHitTick = now + Math.max(0, hitDelayTicks);
        // The window lasts through the visual, e.g. launch at 100 with hit delay 0 and visual 4
        // gives first hit 100 and end 103; it never ends before the first hit.
        long endTick = now + Math.max(Math.max(0, hitDelayTicks), visualTicks - 1);
        PendingHit pending = new PendingHit(stage, firstHitTick, endTick, intervalTicks, followUp, faceYaw, facePitch);
        // fire() has already advanced the index past this stage.
        pending.comboIndex = followUp ? -1 : Math.floorMod(state.index - 1, state.profile.stages().size());
        // A window whose hits all fit in this tick is closed at once and never stored.
        if (firstHitTick <= now) {
            applyStageDamage(player, state, pending);
            pending.nextHitTick = now + pending.intervalTicks;
            if (pending.intervalTicks <= 0 || pending.nextHitTick > pending.endTick) {
                endStage(player, state, pending);
                return;
            }
        }
        state.pendingHits.add(pending);
    }

    /**
     * One damage pass: finds candidates in a box around the swing origin, filters them by shape,
     * rules and target filter, and applies hits until the pass limit is reached.
     */
    private static void applyStageDamage(ServerPlayer player, State state, PendingHit pending) {
        SwingAttackProfile profile = state.profile;
        if (profile == null) return;

        SwingStage stage = pending.stage;
        SwingHitRules rules = stage.hitRules();
        ItemStack stack = activeStack(player, state);
        float scale = swingScale(player);
        Vec3 origin = swingOrigin(player, stage.geometry(), scale, pending.facePitch, pending.faceYaw);
        List<SwingHitBox> hitboxes = collectStageHitboxes(stage, origin, scale, pending.facePitch, pending.faceYaw);
        // Counts live on the PendingHit, so follow-up limits apply per stage window; a profile
        // without follow-ups skips scheduling altogether.
        Map<SwingFollowUp, Integer> followUpCounts = profile.followUps().isEmpty() ? null : pending.followUpCounts;
        // A broad first search, e.g. attack radius 26 at scale 1 gives (26 + 1) times the geometry
        // multiplier; the exact test is inShape.
        double searchRadius = (stage.attackOuterRadius() * scale + Math.max(1.0D, scale)) * stage.geometry().searchRadiusMultiplier();
        // Tall enough for the hitbox plus the player's height, and at least 55 percent of the
        // radius.
        double searchHeight = Math.max(searchRadius * 0.55D, stage.hitboxHeight() * scale + player.m_20206_());
        AABB area = new AABB(origin, origin).m_82377_(searchRadius, searchHeight, searchRadius);

        int hitThisPass = 0;
        // A max of 0 or less means no limit, and non-piercing stages stop after one target; only
        // successful hits count toward it.
        int targetLimit = rules.maxTargets() > 0 ? rules.maxTargets() : Integer.MAX_VALUE;
        if (!rules.piercing()) targetLimit = Math.min(targetLimit, 1);

        for (LivingEntity target : collectRangeTargets(player, profile, area)) {
            if (hitThisPass >= targetLimit) break;
            if (target == player || !inShape(player, stage, origin, scale, pending, target, hitboxes)) continue;
            // Two independent skips: allies when allies may not be hit, and unseen targets when
            // line of sight is required.
            if (!rules.hitAllies() && target.m_7307_(player) || rules.requireLineOfSight() && !player.m_142582_(target)) continue;

            java.util.UUID targetId = target.m_20148_();
            int previousHits = pending.targetHitCounts.getOrDefault(targetId, 0);
            // The per-target cap applies across all passes of this window, keyed by UUID.
            if (previousHits >= rules.maxHitsPerTarget()) continue;

            float targetDamage = profile.calculateDamage(new SwingDamageContext(player, target, stack, profile, stage, pending.hitIndex, pending.followUp));
            // Damage is computed before the filter, so filters can judge by the damage amount.
            if (!SwingTargetFilterApi.matches(rules.targetFilterId(), new SwingTargetContext(player, target, stack, profile, stage, targetDamage, pending.followUp))) continue;
            SwingHitEventContext event = new SwingHitEventContext(player, target, stack, profile, stage, targetDamage, pending.hitIndex, pending.followUp);
            // Knockback, impact, kill and follow-up handling only follow a hit that the profile
            // reports as landed; otherwise the blocked callback runs.
            if (applyProfileHit(player, target, stack, profile, stage, targetDamage, rules)) {
                pending.targetHitCounts.put(targetId, previousHits + 1);
                if (rules.knockback() > 0 || rules.verticalKnockback() > 0) {
                    target.m_147240_(rules.knockback(), Mth.m_14031_(pending.faceYaw * 0.017453292F), -Mth.m_14089_(pending.faceYaw * 0.017453292F));
                    target.m_20256_(target.m_20184_().m_82520_(0.0D, rules.verticalKnockback(), 0.0D));
                }
                profile.impact(player, target, stack, stage, targetDamage);
                if (stage.cameraEffect().enabled() && stage.cameraEffect().triggerOnImpact()) {
                    PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SwordFormImpactPacket(player.m_19879_()));
                }
                // Checked after the hit and impact, so either dying or no longer counting as alive
                // reports a kill.
                if (target.m_21224_() || !target.m_6084_()) profile.killed(event);
                if (followUpCounts != null) {
                    scheduleFollowUps(player, state, profile, target, stack, stage, targetDamage, pending.followUp, followUpCounts);
                }
                pending.hitIndex++;
                hitThisPass++;
            } else {
                profile.blocked(event);
            }
        }
    }

    /**
     * The stage's attack shape: a named provider, a sphere or cone around the origin, or else the
     * sampled arc, at the target region's height.
     */
    private static boolean inShape(ServerPlayer player, SwingStage stage, Vec3 origin, float scale, PendingHit pending, LivingEntity target, List<SwingHitBox> hitboxes) {
        SwingAttackGeometry geometry = stage.geometry();
        float heightFactor = stage.hitRules().targetRegion().heightFactor();
        Vec3 forward = Vec3.m_82498_(pending.facePitch, pending.faceYaw);
        Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * heightFactor, 0.0D).m_82546_(origin);
        // Reach adds half the target's width, so a target is hit when its edge is within the
        // attack radius.
        double reach = stage.attackOuterRadius() * scale + target.m_20205_() * 0.5D;
        return switch (geometry.shape()) {
            case CUSTOM -> {
                Vec3 right = Vec3.m_82498_(0.0F, pending.faceYaw + 90.0F);
                yield SwingHitShapeApi.canHit(geometry.customProviderId(), new SwingHitShapeContext(player, target, stage, origin, forward, right, right.m_82537_(forward).m_82541_()));
            }
            case SPHERE -> target.m_6084_() && toTarget.m_82553_() <= reach;
            // The cone's angle is its full width, e.g. 90 degrees accepts targets within 45
            // degrees of forward, a dot product of at least about 0.707.
            case CONE -> target.m_6084_() && toTarget.m_82553_() <= reach
                    && toTarget.m_82541_().m_82526_(forward) >= Math.cos(Math.toRadians(geometry.coneAngleDegrees() * 0.5D));
            default -> canHit(target, hitboxes, heightFactor);
        };
    }

    /**
     * Wraps the profile hit with the stage's invulnerability rules: the field saved as
     * previousInvulnerabilityTicks is cleared before the hit when frames are ignored, set to the
     * post-hit value when one is given (0 or more), cleared again when only frames are ignored,
     * and restored when an ignoring hit fails.
     */
    private static boolean applyProfileHit(ServerPlayer player, LivingEntity target, ItemStack stack, SwingAttackProfile profile, SwingStage stage, float damage, SwingHitRules rules) {
        int previousInvulnerabilityTicks = target.f_19802_;
        if (rules.ignoreInvulnerabilityFrames()) {
            target.f_19802_ = 0;
        }
        boolean hit = profile.hit(player, target, stack, stage, damage);
        if (hit && rules.postHitInvulnerabilityTicks() >= 0) {
            target.f_19802_ = rules.postHitInvulnerabilityTicks();
        } else if (hit && rules.ignoreInvulnerabilityFrames()) {
            target.f_19802_ = 0;
        } else if (!hit && rules.ignoreInvulnerabilityFrames()) {
            target.f_19802_ = previousInvulnerabilityTicks;
        }
        return hit;
    }

    /**
     * Tries each profile follow-up once per landed hit; follow-ups that may not chain from
     * follow-ups are skipped for follow-up hits.
     */
    private static void scheduleFollowUps(ServerPlayer player, State state, SwingAttackProfile profile, LivingEntity target, ItemStack stack, SwingStage stage, float damage, boolean fromFollowUp, Map<SwingFollowUp, Integer> followUpCounts) {
        SwingTargetContext context = new SwingTargetContext(player, target, stack, profile, stage, damage, fromFollowUp);
        for (SwingFollowUp followUp : profile.followUps()) {
            if (fromFollowUp && !followUp.allowFromFollowUp()) continue;
            int used = followUpCounts.getOrDefault(followUp, 0);
            int max = followUp.maxTriggersPerSwing();
            // A max of 0 or less means unlimited triggers; a counted trigger is recorded before
            // its swings are queued.
            if (max > 0 && used >= max) continue;
            if (!followUp.matches(context)) continue;
            followUpCounts.put(followUp, used + 1);
            enqueueFollowUp(player, state, profile, followUp);
        }
    }

    /**
     * Queues every follow-up stage with growing delays, e.g. initial delay 1 and interval 2 give
     * delays 1, 3 and 5.
     */
    private static void enqueueFollowUp(ServerPlayer player, State state, SwingAttackProfile profile, SwingFollowUp followUp) {
        int baseDelay = scaledTicks(player, profile, followUp.initialDelayTicks());
        int interval = scaledTicks(player, profile, followUp.intervalTicks());
        int delay = baseDelay;
        int blockTicks = 0;
        for (SwingStage stage : followUp.stages()) {
            state.queuedSwings.add(new QueuedSwing(stage, delay));
            int stageBlockTicks = Math.max(stage.cooldownTicks(), stage.visualTicks());
            // Tracks when the last stage finishes, taking each stage's longer of cooldown and
            // visual, e.g. 3, 3 and 4 at delays 1, 3 and 5 reach 9.
            blockTicks = Math.max(blockTicks, delay + scaledTicks(player, profile, stageBlockTicks));
            delay += interval;
        }
        // Raises the cooldown but never lowers it, so the combo waits for the follow-up swings to
        // finish.
        state.cooldown = Math.max(state.cooldown, blockTicks);
    }

    /**
     * Backward walk so removals are safe; a delay of 1 plays on the first tick that sees the
     * entry.
     */
    private static void tickEndSounds(ServerPlayer player, State state) {
        for (int i = state.pendingSwingSounds.size() - 1; i >= 0; i--) {
            PendingSwingSound sound = state.pendingSwingSounds.get(i);
            int ticks = sound.ticks - 1;
            if (ticks <= 0) {
                state.pendingSwingSounds.remove(i);
                playSwingSound(player, sound.sound);
            } else {
                sound.ticks = ticks;
            }
        }
    }

    /**
     * Disabled or null sounds are dropped; a delay of 0 or less plays immediately.
     */
    private static void queueSwingSound(ServerPlayer player, State state, SwingSound sound, int delayTicks) {
        if (sound == null || !sound.enabled()) return;
        if (delayTicks <= 0) {
            playSwingSound(player, sound);
        } else {
            state.pendingSwingSounds.add(new PendingSwingSound(sound, delayTicks));
        }
    }

    /**
     * Unknown ids are logged and skipped instead of failing.
     */
    private static void playSwingSound(ServerPlayer player, SwingSound sound) {
        if (sound == null || !sound.enabled() || !(player.m_9236_() instanceof ServerLevel level)) return;
        SoundEvent soundEvent = BuiltInRegistries.f_256894_.m_7745_(sound.soundId());
        if (soundEvent == null) {
            dream_sakura.LOGGER.warn("Ignored unknown swing sound {}", sound.soundId());
            return;
        }

        // Picks a random pitch between min and max; min alone is used when max is not larger.
        float pitch = sound.pitchMin();
        if (sound.pitchMax() > sound.pitchMin()) {
            pitch += player.m_217043_().m_188501_() * (sound.pitchMax() - sound.pitchMin());
        }
        // Unlimited range plays the sound at each listener's own position, so distance never fades
        // it.
        if (sound.unlimitedRange()) {
            playGlobalSound(level, BuiltInRegistries.f_256894_.m_263177_(soundEvent), sound.source(), sound.volume(), pitch);
        } else {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), soundEvent, sound.source(), sound.volume(), pitch);
        }
    }

    private static void playGlobalSound(ServerLevel level, Holder<SoundEvent> sound, float volume, float pitch) {
        playGlobalSound(level, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Each listener in the level gets its own packet with a fresh random seed.
     */
    private static void playGlobalSound(ServerLevel level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer listener : level.m_6907_()) {
            listener.f_8906_.m_9829_(new ClientboundSoundPacket(sound, source, listener.m_20185_(), listener.m_20186_(), listener.m_20189_(), volume, pitch, listener.m_9236_().m_213780_().m_188505_()));
        }
    }

    /**
     * Dead targets and those excluded by m_5833_ are never hit; any one sampled box is enough.
     */
    private static boolean canHit(LivingEntity target, List<SwingHitBox> hitboxes, float heightFactor) {
        if (!target.m_6084_() || target.m_5833_()) return false;
        for (SwingHitBox hitbox : hitboxes) {
            if (hitbox.intersects(target, heightFactor)) return true;
        }
        return false;
    }

    /**
     * The built-in profile looks up targets through EcaAPI.getEntities, every other profile
     * through the level's own query; both use the same box.
     */
    private static List<LivingEntity> collectRangeTargets(ServerPlayer player, SwingAttackProfile profile, AABB area) {
        if (isDreamFinaleSwordFormProfile(profile)) {
            return EcaAPI.getEntities(player.m_9236_(), area, LivingEntity.class);
        }
        return player.m_9236_().m_45976_(LivingEntity.class, area);
    }

    private static boolean isDreamFinaleSwordFormProfile(SwingAttackProfile profile) {
        return profile != null && DREAM_FINALE_SWORD_FORM_PROFILE_ID.equals(profile.id());
    }

    private static float swingScale(LivingEntity entity) {
        return Mth.m_14036_((float) ScaleAttributeHelper.getScale(entity), MIN_SWING_SCALE, MAX_SWING_SCALE);
    }

    /**
     * Starts at 65 percent of the entity's height and moves by the geometry's forward, up and side
     * offsets times the scale; a null geometry falls back to ARC.
     */
    private static Vec3 swingOrigin(LivingEntity entity, SwingAttackGeometry geometry, float scale, float facePitch, float faceYaw) {
        Vec3 origin = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.65D, 0.0);
        SwingAttackGeometry value = geometry == null ? SwingAttackGeometry.ARC : geometry;
        Vec3 forward = Vec3.m_82498_(facePitch, faceYaw);
        Vec3 right = Vec3.m_82498_(0.0F, faceYaw + 90.0F);
        // Up is the cross product of right and forward, so the three axes follow the facing pitch.
        Vec3 up = right.m_82537_(forward).m_82541_();
        return origin
                .m_82549_(forward.m_82490_(value.originForward() * scale))
                .m_82549_(up.m_82490_(value.originUp() * scale))
                .m_82549_(right.m_82490_(value.originSide() * scale));
    }

    /**
     * Scales only the sizes of the visual copy sent to clients; a scale within 0.001 of 1 returns
     * the same stage.
     */
    private static SwingStage scaledStageForVisual(LivingEntity entity, SwingStage stage) {
        float scale = swingScale(entity);
        if (Math.abs(scale - 1.0F) <= 0.001) return stage;
        return stage
                .withRadii(stage.innerRadius() * scale, stage.outerRadius() * scale, stage.attackOuterRadius() * scale)
                .withHitbox(stage.hitboxLength() * scale, stage.hitboxWidth() * scale, stage.hitboxHeight() * scale)
                .withTrailEffect(scaledTrailEffect(stage.trailEffect(), scale))
                .withParticleEffect(scaledParticleEffect(stage.particleEffect(), scale))
                .withWeaponVisual(scaledWeaponVisual(stage.weaponVisual(), scale))
                .withGeometry(scaledGeometry(stage.geometry(), scale));
    }

    /**
     * Only the origin offsets grow with scale; the cone angle and search multiplier keep their
     * values.
     */
    private static SwingAttackGeometry scaledGeometry(SwingAttackGeometry geometry, float scale) {
        SwingAttackGeometry value = geometry == null ? SwingAttackGeometry.ARC : geometry;
        return new SwingAttackGeometry(
                value.shape(),
                value.originForward() * scale,
                value.originUp() * scale,
                value.originSide() * scale,
                value.coneAngleDegrees(),
                value.searchRadiusMultiplier(),
                value.customProviderId()
        );
    }

    /**
     * Scales the distance-based fields (wave amplitude, warp radii and trail width) and copies the
     * rest unchanged.
     */
    private static SwingTrailEffect scaledTrailEffect(SwingTrailEffect effect, float scale) {
        if (effect == null || Math.abs(scale - 1.0F) <= 0.001) return effect;
        return new SwingTrailEffect(
                effect.enabled(),
                effect.useType(),
                effect.warpType(),
                effect.trailTexture(),
                effect.baseTexture(),
                effect.colorMapTexture(),
                effect.colorRampTexture(),
                effect.bloomTexture(),
                effect.starTexture(),
                effect.alpha(),
                effect.headFadePortion(),
                effect.spaceTearCore(),
                effect.coreInnerScale(),
                effect.coreOuterScale(),
                effect.coreAlpha(),
                effect.zWaveAmplitude() * scale,
                effect.zWaveFrequency(),
                effect.zWaveSpeed(),
                effect.bloomIntensity(),
                effect.bloomBlurDir(),
                effect.shaderBrightness(),
                effect.shaderSpeed(),
                effect.shaderCosmicScale(),
                effect.warpEnabled(),
                effect.warpInnerRadius() * scale,
                effect.warpOuterRadius() * scale,
                effect.warpAlpha(),
                effect.followWeapon(),
                effect.weaponTrailWidth() * scale
        );
    }

    /**
     * Scales speeds, sizes and spread by the entity scale; counts, textures, colours and lifetimes
     * are copied.
     */
    private static SwingParticleEffect scaledParticleEffect(SwingParticleEffect effect, float scale) {
        if (effect == null || Math.abs(scale - 1.0F) <= 0.001) return effect;
        return new SwingParticleEffect(
                effect.billboardEnabled(),
                effect.billboardCount(),
                effect.billboardTextures(),
                effect.billboardColors(),
                effect.billboardSpeed() * scale,
                effect.billboardSizeMultiplier() * scale,
                effect.billboardLifeMultiplier(),
                effect.billboardShrinkRate(),
                effect.sparkEnabled(),
                effect.sparkCount(),
                effect.sparkTexture(),
                effect.sparkRampColors(),
                effect.sparkSpeed() * scale,
                effect.sparkRandomSpeed() * scale,
                effect.sparkSizeMultiplier() * scale,
                effect.sparkLifeMultiplier(),
                effect.chargeEnabled(),
                effect.chargeSparkCount(),
                effect.chargeEndProgress(),
                effect.chargeSpread() * scale,
                effect.chargePull(),
                effect.chargeRandomSpeed() * scale,
                effect.chargeSparkSizeMultiplier() * scale,
                effect.chargeSparkLifeMultiplier(),
                effect.bloomIntensity(),
                effect.bloomBlurDir()
        );
    }

    /**
     * Disabled visuals are passed through as they are; otherwise radius, depth offset and model
     * scale grow with the entity.
     */
    private static SwingWeaponVisual scaledWeaponVisual(SwingWeaponVisual visual, float scale) {
        if (visual == null || !visual.enabled() || Math.abs(scale - 1.0F) <= 0.001) return visual;
        return new SwingWeaponVisual(
                visual.enabled(),
                visual.rendererId(),
                visual.itemVisualProfileId(),
                visual.displayContext(),
                visual.renderItemVisualEffects(),
                visual.radius() * scale,
                visual.depthOffset() * scale,
                visual.yawOffset(),
                visual.pitchOffset(),
                visual.rollOffset(),
                visual.scale() * scale,
                visual.modelOffsetX(),
                visual.modelOffsetY(),
                visual.modelOffsetZ(),
                visual.firstPersonTransform(),
                visual.thirdPersonTransform(),
                visual.displayStack(),
                visual.baseRollDegrees()
        );
    }

    /**
     * Approximates the swept blade by a chain of oriented boxes along the arc from startDeg to
     * endDeg in the rotated swing plane.
     */
    private static List<SwingHitBox> collectStageHitboxes(SwingStage stage, Vec3 origin, float scale, float facePitch, float faceYaw) {
        List<SwingHitBox> hitboxes = new ArrayList<>();
        Quaternionf rot = swingRotation(facePitch, faceYaw, stage);
        Vector3f planeX = rot.transform(new Vector3f(1.0F, 0.0F, 0.0F)).normalize();
        Vector3f planeY = rot.transform(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        Vector3f planeN = rot.transform(new Vector3f(0.0F, 0.0F, 1.0F)).normalize();
        float from = stage.startDeg() * 0.017453292F;
        float to = stage.endDeg() * 0.017453292F;
        float innerRadius = stage.innerRadius() * scale;
        float attackOuterRadius = stage.attackOuterRadius() * scale;
        float hitboxWidth = stage.hitboxWidth() * scale;
        // Each box spans the radial band from the inner radius to the attack radius, e.g. 1 and 7
        // give a centre at 4 and a half length of 3.
        float centerR = (innerRadius + attackOuterRadius) * 0.5F;
        float halfL = (attackOuterRadius - innerRadius) * 0.5F;
        float halfW = hitboxWidth * 0.5F;
        float halfH = stage.hitboxHeight() * scale * 0.5F;
        float sweepRadians = Math.abs(to - from);
        float arcLength = sweepRadians * attackOuterRadius;
        float sampleSpacing = Math.max(0.08F, hitboxWidth * 0.6F);
        // Samples roughly every 60 percent of the box width along the outer arc, clamped to 10 to
        // 120, e.g. a 245-degree sweep at radius 7 with width 0.8 gives ceil(29.9 / 0.48) + 1 =
        // 64.
        int samples = Mth.m_14045_((int) Math.ceil(arcLength / sampleSpacing) + 1, 10, 120);

        // Inclusive bound, so both arc ends get a box and there are samples + 1 boxes.
        for (int sampleIndex = 0; sampleIndex <= samples; sampleIndex++) {
            float t = (float) sampleIndex / (float) samples;
            float angle = Mth.m_14179_(t, from, to);
            float cos = Mth.m_14089_(angle);
            float sin = Mth.m_14031_(angle);
            Vector3f bladeAxis = new Vector3f(planeX).mul(cos).add(new Vector3f(planeY).mul(sin)).normalize();
            Vector3f tangent = new Vector3f(planeX).mul(-sin).add(new Vector3f(planeY).mul(cos)).normalize();
            Vector3f localCenter = new Vector3f(bladeAxis).mul(centerR);
            Vec3 center = new Vec3(origin.f_82479_ + localCenter.x, origin.f_82480_ + localCenter.y, origin.f_82481_ + localCenter.z);
            hitboxes.add(new SwingHitBox(center, bladeAxis, tangent, new Vector3f(planeN), halfL, halfW, halfH));
        }
        return hitboxes;
    }

    // Orients the swing plane from the facing direction, then applies the stage's own rotations.
    private static Quaternionf swingRotation(float facePitch, float faceYaw, SwingStage stage) {
        Quaternionf q = new Quaternionf();
        float yawRad  = faceYaw   * 0.017453292F;
        float pitchRad = facePitch * 0.017453292F;
        q.rotateY(-yawRad);
        q.rotateX( pitchRad);
        // Adds a pitch-dependent tilt: level facing gives -6 degrees, and the value moves toward
        // the pitch-based term as the player looks straight up or down.
        float pitchT = Mth.m_14036_(Math.abs(pitchRad) / 1.5707964F, 0.0F, 1.0F);
        float xDeg   = Mth.m_14179_(pitchT, -6.0F, -pitchRad * 2.0F);
        q.rotateX(xDeg * 0.017453292F);
        q.rotateZ(stage.rotZ() * 0.017453292F);
        q.rotateX(stage.rotX() * 0.017453292F);
        q.rotateY(stage.rotY() * 0.017453292F);
        q.rotateZ(stage.rotZ() * 0.017453292F);
        return q;
    }

    private static double dot(Vec3 vec, Vector3f axis) {
        return vec.f_82479_ * axis.x + vec.f_82480_ * axis.y + vec.f_82481_ * axis.z;
    }

    /**
     * Sends the scaled visual to the player and everyone tracking them, with the launch facing so
     * clients draw the swing where the damage is tested; the camera effect comes from the unscaled
     * stage.
     */
    private static void sendSwing(ServerPlayer player, SwingStage stage, int visualTicks, float faceYaw, float facePitch) {
        SwingStage visualStage = scaledStageForVisual(player, stage);
        PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SwordFormSwingEffectPacket(
                        player.m_19879_(), visualStage.startDeg(), visualStage.endDeg(), visualTicks,
                        visualStage.rotX(), visualStage.rotY(), visualStage.rotZ(), visualStage.style(),
                        visualStage.innerRadius(), visualStage.outerRadius(), visualStage.attackOuterRadius(),
                        visualStage.hitboxLength(), visualStage.hitboxWidth(), visualStage.hitboxHeight(),
                        visualStage.trailColor(), visualStage.warpEnabled(), visualStage.poseMainArm(),
                        visualStage.hideVanillaHeldItem(), visualStage.trailEffect(),
                        visualStage.particleEffect(), visualStage.weaponVisual(),
                        visualStage.visualRendererId(), faceYaw, facePitch, visualStage.geometry()).withCamera(stage.cameraEffect()));
    }

    /**
     * Only entities with the sword-mark accessor can be marked; the mark and its owner go to both
     * the accessor fields and persistent data, then tracking clients get the effect.
     */
    private static void markTarget(Player player, LivingEntity target) {
        if (!(target instanceof SwordMarkAccessor accessor)) return;
        accessor.dreamsakura$setSwordMarked(true);
        accessor.dreamsakura$setSwordMarkOwner(player.m_20148_());
        accessor.dreamsakura$setSwordMarkEffect(true);
        target.getPersistentData().m_128379_("SwordMark", true);
        target.getPersistentData().m_128362_("SwordMarkOwner", player.m_20148_());
        PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new SwordMarkEffectPacket(target.m_19879_(), true));
    }

    /**
     * An empty hand falls back to the stack copied at the last input, so callbacks still get a
     * stack when the item leaves the hand mid-swing.
     */
    private static ItemStack activeStack(ServerPlayer player, State state) {
        ItemStack stack = player.m_21205_();
        return stack.m_41619_() && !state.sourceStack.m_41619_() ? state.sourceStack : stack;
    }

    /**
     * Needs both the Dream Finale item and a true SwordForm tag.
     */
    private static boolean isSwordForm(ItemStack stack) {
        return stack.m_150930_(RegistryItem.DREAM_FINALE.get()) && stack.m_41784_().m_128471_("SwordForm");
    }

    /**
     * Per-player attack state; lives in STATES and is only touched from the server tick and input
     * paths.
     */
    private static final class State {
        /**
         * Delayed swing sounds, counted down by tickEndSounds.
         */
        private final List<PendingSwingSound> pendingSwingSounds = new ArrayList<>();
        /**
         * Open hit windows of launched stages, checked by tickPendingHits.
         */
        private final List<PendingHit> pendingHits = new ArrayList<>();
        /**
         * Follow-up stages waiting for their delay, launched by tickQueuedSwings.
         */
        private final List<QueuedSwing> queuedSwings = new ArrayList<>();
        /**
         * Kept even when the profile is dropped on reload, so a returning id can be rebound.
         */
        private net.minecraft.resources.ResourceLocation profileId;
        private SwingAttackProfile profile;
        /**
         * Copy of the stack from the last input, used by activeStack when the hand is empty.
         */
        private ItemStack sourceStack = ItemStack.f_41583_;
        private boolean holding;
        /**
         * Set only by auto-advance clicks; fire clears it and the hold once the combo wraps.
         */
        private boolean autoStopAtComboEnd;
        /**
         * Next stage to fire; always below the stage count after fire or a reload.
         */
        private int index;
        /**
         * Ticks left before the next swing may fire; counted down by serverTick.
         */
        private int cooldown;
        /**
         * Game tick of the last fired stage; Long.MIN_VALUE means none since the last reset.
         */
        private long lastAttackTick = Long.MIN_VALUE;
    }

    /**
     * One sampled blade box: centre, three unit axes (radial, tangent, plane normal) and half
     * extents along each.
     */
    private record SwingHitBox(Vec3 center, Vector3f axisL, Vector3f axisW, Vector3f axisH, float halfL, float halfW, float halfH) {
        private boolean intersects(LivingEntity target, float heightFactor) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * heightFactor, 0.0);
            Vec3 offset = targetCenter.m_82546_(center);
            // Pads the box by the target's size, e.g. width 0.6 and height 1.95 give 0.33 on the
            // radial and tangent axes and 0.975 on the normal.
            double widthPad = Math.max(target.m_20205_() * 0.55D, 0.25D);
            double heightPad = Math.max(target.m_20206_() * 0.5D, widthPad);
            return Math.abs(dot(offset, axisL)) <= halfL + widthPad
                    && Math.abs(dot(offset, axisW)) <= halfW + widthPad
                    && Math.abs(dot(offset, axisH)) <= halfH + heightPad;
        }
    }

    /**
     * One stage's hit window with its schedule, facing and counters.
     */
    private static final class PendingHit {
        private final SwingStage stage;
        private final boolean followUp;
        private final long endTick;
        private final int intervalTicks;
        private final float faceYaw;
        private final float facePitch;
        /**
         * Landed hits per target in this window, compared with maxHitsPerTarget.
         */
        private final Map<java.util.UUID, Integer> targetHitCounts = new HashMap<>();
        /**
         * Keyed by identity, so two follow-ups that compare equal still keep separate counts.
         */
        private final Map<SwingFollowUp, Integer> followUpCounts = new IdentityHashMap<>();
        private long nextHitTick;
        private int hitIndex;
        /**
         * The combo stage that launched this window, or -1 for follow-ups.
         */
        private int comboIndex;

        private PendingHit(SwingStage stage, long nextHitTick, long endTick, int intervalTicks, boolean followUp, float faceYaw, float facePitch) {
            this.stage = stage;
            this.nextHitTick = nextHitTick;
            this.endTick = endTick;
            this.intervalTicks = intervalTicks;
            this.followUp = followUp;
            this.faceYaw = faceYaw;
            this.facePitch = facePitch;
        }
    }

    /**
     * A swing sound waiting for its delay to reach zero.
     */
    private static final class PendingSwingSound {
        private final SwingSound sound;
        private int ticks;

        private PendingSwingSound(SwingSound sound, int ticks) {
            this.sound = sound;
            this.ticks = ticks;
        }
    }

    /**
     * A follow-up stage and the ticks left before it launches.
     */
    private static final class QueuedSwing {
        private final SwingStage stage;
        private int ticks;

        private QueuedSwing(SwingStage stage, int ticks) {
            this.stage = stage;
            this.ticks = ticks;
        }
    }
}
