/*
 * Client-side state and drawing for sword-swing effects, keyed by the id of the entity that
 * swings. Each owner has at most one swing, which sweeps a blade angle across a plane fixed from
 * the owner's facing; it is drawn as an optional weapon model, a ribbon trail with bloom and an
 * optional screen warp, plus billboard and spark particles. start records a swing and tickIfNeeded
 * advances swings and particles once per game time, from both the client tick and each rendered
 * frame. renderAllPending then draws everything relative to the camera. The swing map and the two
 * particle lists are static, shared by the tick and render paths, and emptied whenever no level is
 * loaded. Query methods let other renderers pose the main arm or hide the held item while a swing
 * is live.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.api.swing.SwingAttackGeometry;
import com.core.dream_sakura.api.swing.SwingCameraEffect;
import com.core.dream_sakura.api.swing.SwingHitRules;
import com.core.dream_sakura.api.swing.SwingParticleEffect;
import com.core.dream_sakura.api.swing.SwingTrailEffect;
import com.core.dream_sakura.api.swing.SwingViewTransform;
import com.core.dream_sakura.api.swing.SwingWeaponVisual;
import com.core.dream_sakura.api.swing.client.SwingVisualRenderContext;
import com.core.dream_sakura.api.swing.client.SwingVisualRendererApi;
import com.core.dream_sakura.api.swing.client.SwingWeaponRenderContext;
import com.core.dream_sakura.api.swing.client.SwingWeaponRendererApi;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.SceneCopyTarget;
import com.core.dream_sakura.client.render.SwingBloomSystem;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds only static state and helpers; the private constructor below prevents instances, so every
 * caller goes through the static methods.
 */
@OnlyIn(Dist.CLIENT)
public final class SwordFormSwingVisualHandler {
    /**
     * Live swings by owner entity id. Insertion order is kept, so swings tick and draw in the
     * order they started; a second start for the same owner replaces the value but keeps that
     * key's original position.
     */
    private static final Map<Integer, SwingVisual> SWINGS = new LinkedHashMap<>();
    /** Each owner's last camera effect that waits for impact, as its swing packet brought it. */
    public static final Map<Integer, SwingCameraEffect> IMPACT_CAMERA = new HashMap<>();
    /**
     * Billboard particles spawned along each sweep. They are not tied to a swing and keep ticking
     * and drawing until their own fade or shrink ends, even after the swing is gone.
     */
    private static final List<SwingParticle> SWING_PARTICLES = new ArrayList<>();
    /**
     * Streak sparks from sweeps, from the charge phase and from spawnGloryHitSparks; like the
     * billboards they outlive the swing that made them.
     */
    private static final List<SwingSparkParticle> SWING_SPARKS = new ArrayList<>();

    /**
     * Style ids. The SwingVisual constructor clamps any style into 0..4; FINAL_TEAR and
     * COSMIC_SWEEP get a life of four durations instead of three, and only COSMIC_SWEEP changes
     * the easing in swingProgress.
     */
    private static final int STYLE_SPLIT_SLASH = 0;
    private static final int STYLE_TIME_SKIP = 1;
    private static final int STYLE_PIN_WORLD = 2;
    private static final int STYLE_FINAL_TEAR = 3;
    private static final int STYLE_COSMIC_SWEEP = 4;
    /**
     * Number of angle samples a swing keeps for its trail: the live angle plus the angles of
     * recent ticks, which gives five ribbon segments between them.
     */
    private static final int TRAIL_LENGTH = 6;
    /**
     * Each trail segment is split into this many steps, so one ribbon pass is 5 × 10 = 50 quads.
     */
    private static final int TRAIL_SUBDIVISIONS = 10;
    private static final float INNER_RADIUS = 1.3F;
    private static final float OUTER_RADIUS = 4.0F;
    private static final float HEAD_FADE_PORTION = 0.05F;
    /**
     * Light value written on every trail vertex and passed to the weapon model, so neither is
     * darkened by the light where the swing happens.
     */
    private static final int FULL_BRIGHT = 15728880;
    private static final int HEART_PARTICLE_COUNT = 25;
    private static final float HEART_PARTICLE_SPEED = 0.15F;
    private static final float SWING_PARTICLE_INITIAL_SIZE = 0.09F;
    private static final int SPARK_PARTICLE_COUNT = 20;
    private static final float SPARK_PARTICLE_SPEED = 0.25F;
    private static final float SPARK_PARTICLE_SPEED_RANDOM = 0.05F;
    private static final float SPARK_THICKNESS = 0.0075F;
    private static final float SPARK_STRETCH = 1.7F;
    private static final float SPARK_MAX_STRETCH = 0.325F;
    private static final float SPARK_DRAG = 0.91F;
    private static final float SPARK_TURBULENCE = 0.0017F;
    private static final float SPARK_BUOYANCY = 0.0011F;
    private static final float SPARK_SHRINK_RATE = 0.22F;
    private static final int HITBOX_SAMPLES = 6;
    private static final float HITBOX_LENGTH = 2.6F;
    private static final float HITBOX_WIDTH = 0.8F;
    private static final float HITBOX_HEIGHT = 0.8F;
    private static final int TRAIL_USE_TYPE = 2;
    private static final int TRAIL_WARP_TYPE = 2;
    private static final float TRAIL_WARP_INNER_RADIUS = 2.0F;
    private static final float TRAIL_WARP_OUTER_RADIUS = 7.0F;
    private static final int TRAIL_BASE_COLOR = 16777215;
    private static final ResourceLocation TRAIL_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/trail_9.png");
    private static final ResourceLocation TRAIL_WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/white.png");
    private static final ResourceLocation TRAIL_COLOR_MAP_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/color_map4.png");
    private static final ResourceLocation TRAIL_COLOR_RAMP_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/color5.png");
    private static final ResourceLocation TRAIL_BLOOM_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/map_2.png");
    private static final ResourceLocation SPARK_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sparks.png");
    private static final ResourceLocation[] SWING_PARTICLE_TEXTURES = new ResourceLocation[]{
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/heart0.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/heart1.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_0.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_1.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_2.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_3.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_4.png")
    };
    private static final int[] SWING_PARTICLE_COLORS = new int[]{0xFFFFFF, 0xFFF7FB, 0xFFE6F1, 0xFFD2E6, 0xFFB8D7};
    private static final int[] SPARK_RAMP_COLORS = new int[]{
            0x2A2829, 0x52464D, 0xB1708F, 0xF35383, 0xFF3275,
            0xFE439B, 0xFB79BE, 0xFCCBE6, 0xFFF9FD
    };
    /**
     * Game time of the last swing tick. tickIfNeeded compares against it so the tick work runs
     * once per game time although both the client tick and every frame call it; MIN_VALUE means
     * nothing has ticked since the level was last missing.
     */
    private static long lastTickedGameTime = Long.MIN_VALUE;

    private SwordFormSwingVisualHandler() {
    }

    /**
     * Short form: the attack radius equals the visual outer radius, trail, particles and weapon
     * model are off and no custom renderer is set. Facing and geometry are left to the next
     * overload's defaults.
     */
    public static void start(int ownerId,
                             float startDeg, float endDeg,
                             int durationTicks,
                             float planeRotX, float planeRotY, float planeRotZ,
                             int style,
                             float innerRadius, float outerRadius,
                             float hitboxLength, float hitboxWidth, float hitboxHeight,
                             int trailColor,
                             boolean warpEnabled,
                             boolean poseMainArm,
                             boolean hideVanillaHeldItem) {
        start(
                ownerId,
                startDeg, endDeg,
                durationTicks,
                planeRotX, planeRotY, planeRotZ,
                style,
                innerRadius, outerRadius,
                outerRadius,
                hitboxLength, hitboxWidth, hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                SwingTrailEffect.DISABLED,
                SwingParticleEffect.DISABLED,
                SwingWeaponVisual.HIDDEN,
                null
        );
    }

    /**
     * Adds effects and a custom renderer id but no facing. The two NaN angles fail the finiteness
     * check in the SwingVisual constructor, so the owner's current yaw and pitch are used instead,
     * and the arc geometry is chosen.
     */
    public static void start(int ownerId,
                             float startDeg, float endDeg,
                             int durationTicks,
                             float planeRotX, float planeRotY, float planeRotZ,
                             int style,
                             float innerRadius, float outerRadius,
                             float attackOuterRadius,
                             float hitboxLength, float hitboxWidth, float hitboxHeight,
                             int trailColor,
                             boolean warpEnabled,
                             boolean poseMainArm,
                             boolean hideVanillaHeldItem,
                             SwingTrailEffect trailEffect,
                             SwingParticleEffect particleEffect,
                             SwingWeaponVisual weaponVisual,
                             ResourceLocation visualRendererId) {
        start(
                ownerId,
                startDeg, endDeg,
                durationTicks,
                planeRotX, planeRotY, planeRotZ,
                style,
                innerRadius, outerRadius,
                attackOuterRadius,
                hitboxLength, hitboxWidth, hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId,
                Float.NaN,
                Float.NaN,
                SwingAttackGeometry.ARC
        );
    }

    public static void start(int ownerId,
                             float startDeg, float endDeg,
                             int durationTicks,
                             float planeRotX, float planeRotY, float planeRotZ,
                             int style,
                             float innerRadius, float outerRadius,
                             float attackOuterRadius,
                             float hitboxLength, float hitboxWidth, float hitboxHeight,
                             int trailColor,
                             boolean warpEnabled,
                             boolean poseMainArm,
                             boolean hideVanillaHeldItem,
                             SwingTrailEffect trailEffect,
                             SwingParticleEffect particleEffect,
                             SwingWeaponVisual weaponVisual,
                             ResourceLocation visualRendererId,
                             float faceYaw,
                             float facePitch,
                             SwingAttackGeometry geometry) {
        // The owner is looked up in the loaded level; with no level, or an id that is not a living
        // entity, the swing starts with an empty display stack and without facing, which the
        // render pass captures later.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        ItemStack displayStack = ItemStack.f_41583_;
        if (level != null && level.m_6815_(ownerId) instanceof LivingEntity owner) {
            displayStack = displayStack(owner);
        }
        // The constructor clamps duration, radii and hitbox sizes and swaps null effects for their
        // disabled or hidden defaults, so the stored swing never holds those nulls.
        SwingVisual visual = new SwingVisual(ownerId, displayStack, startDeg, endDeg, durationTicks, planeRotX, planeRotY, planeRotZ, style, innerRadius, outerRadius, attackOuterRadius, hitboxLength, hitboxWidth, hitboxHeight, trailColor, warpEnabled, poseMainArm, hideVanillaHeldItem, trailEffect, particleEffect, weaponVisual, visualRendererId, faceYaw, facePitch, geometry);
        // Finite facing from the caller wins; only otherwise is the owner's look at this moment
        // taken, which then fixes the swing plane for the whole swing.
        if (!visual.hasFacing && level != null && level.m_6815_(ownerId) instanceof LivingEntity livingOwner) {
            visual.captureFacing(livingOwner);
        }
        // Replaces any swing already running for this owner, dropping its timer and trail history;
        // particles it spawned stay in the shared lists.
        SWINGS.put(ownerId, visual);
    }

    public static boolean hasOwnedSwing(Player player) {
        // Also true for a swing that has passed lifeTicks but has not yet been removed by the next
        // tick, unlike isUsingSwing.
        return player != null && SWINGS.containsKey(player.m_19879_());
    }

    /**
     * A hit of the owner's swing landed: its camera effect that waits for impact starts, and the
     * swing holds still for the effect's hit stop ticks.
     */
    public static void impact(int ownerId) {
        SwingCameraEffect effect = IMPACT_CAMERA.get(ownerId);
        // No impact effect is stored for this owner, so neither the camera nor the swing reacts to
        // the hit.
        if (effect == null) return;
        SwingCameraController.trigger(ownerId, effect);
        SwingVisual visual = SWINGS.get(ownerId);
        // tickIfNeeded counts hitStopTicks down and skips the swing's tick while it is positive,
        // so its angle, timer and particle spawning pause; drawing goes on from the held state.
        if (visual != null) visual.hitStopTicks = effect.hitStopTicks();
    }

    public static boolean isUsingSwing(Player player) {
        if (player == null) {
            return false;
        }
        SwingVisual visual = SWINGS.get(player.m_19879_());
        // A swing counts only until its timer passes lifeTicks, the same rule activeSwing applies.
        return visual != null && !visual.isExpired();
    }

    public static boolean shouldHideVanillaHeldItem(Player player) {
        SwingVisual visual = activeSwing(player);
        return visual != null && visual.hideVanillaHeldItem;
    }

    public static Vec3 getMainArmAimDirWorld(Player player, float partialTicks) {
        SwingVisual visual = activeSwing(player);
        // Null tells the caller to leave the arm alone: either no live swing, or the swing was
        // started without arm posing.
        if (visual == null || !visual.poseMainArm) {
            return null;
        }
        return visual.tipDirWorld(partialTicks);
    }

    public static Vec3 getTipDirWorld(Player player, float partialTicks) {
        // Returns the unit direction from the swing origin toward the blade at the interpolated
        // angle, or null when the player has no live swing.
        SwingVisual visual = activeSwing(player);
        if (visual == null) {
            return null;
        }
        return visual.tipDirWorld(partialTicks);
    }

    /**
     * Bursts sparks over a target's bounds, flying away from the attacker. The count grows with
     * target size: width 0.6 and height 1.8 give (int)(30 × 2.4) = 72 sparks, and at least one
     * spawns even for a zero-size target. Positions spread over 1.2 × width horizontally and 0.99
     * × height vertically around the centre.
     */
    public static void spawnGloryHitSparks(Vec3 targetCenter,
                                           double targetWidth,
                                           double targetHeight,
                                           Vec3 attackerCenter) {
        if (targetCenter == null) {
            return;
        }
        RandomSource random = RandomSource.m_216327_();
        // Without an attacker the source is taken one block below the target, so the sparks fly
        // upward.
        Vec3 from = attackerCenter == null ? targetCenter.m_82520_(0.0D, -1.0D, 0.0D) : attackerCenter;
        Vec3 direction = targetCenter.m_82546_(from);
        // Attacker and target at the same point leave nothing to normalise; straight up is used
        // instead.
        if (direction.m_82556_() < 1.0E-8D) {
            direction = new Vec3(0.0D, 1.0D, 0.0D);
        } else {
            direction = direction.m_82541_();
        }

        int count = Math.max(1, (int) (30.0F * ((float) targetWidth + (float) targetHeight)));
        double spreadWidth = targetWidth * 0.8D * 1.5D;
        double spreadHeight = targetHeight * 0.9D * 1.1D;
        for (int i = 0; i < count; i++) {
            double px = targetCenter.f_82479_ + (random.m_188500_() - 0.5D) * spreadWidth;
            double py = targetCenter.f_82480_ + (random.m_188500_() - 0.5D) * spreadHeight;
            double pz = targetCenter.f_82481_ + (random.m_188500_() - 0.5D) * spreadWidth;
            // Speed along the direction lies in 0.30..0.64, and each axis then gets up to ±0.10 of
            // scatter.
            double speed = 0.30D + (double) random.m_188500_() * 0.20D * 1.7D;
            double vx = direction.f_82479_ * speed + (random.m_188500_() - 0.5D) * 0.20D;
            double vy = direction.f_82480_ * speed + (random.m_188500_() - 0.5D) * 0.20D;
            double vz = direction.f_82481_ * speed + (random.m_188500_() - 0.5D) * 0.20D;
            // Hit sparks use the default spark texture and ramp rather than any swing's particle
            // effect, at full size and 0.76 of the normal lifetime.
            SWING_SPARKS.add(new SwingSparkParticle(
                    px, py, pz,
                    vx, vy, vz,
                    random,
                    SwingParticleEffect.SPARK_TEXTURE,
                    SwingParticleEffect.DEFAULT_SPARK_RAMP,
                    1.0F,
                    0.76F
            ));
        }
    }

    /**
     * Shared lookup for the pose and visibility queries: a swing past lifeTicks is treated as
     * absent even before tickIfNeeded removes it.
     */
    private static SwingVisual activeSwing(Player player) {
        if (player == null) {
            return null;
        }
        SwingVisual visual = SWINGS.get(player.m_19879_());
        return visual == null || visual.isExpired() ? null : visual;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Works once per client tick, in its end phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no level loaded every swing and particle is dropped and the tick guard is reset, so
        // a newly joined level starts empty.
        if (level == null) {
            SWINGS.clear();
            SWING_PARTICLES.clear();
            SWING_SPARKS.clear();
            lastTickedGameTime = Long.MIN_VALUE;
            return;
        }
        // Guarded by game time, so this does nothing if a frame has already ticked the current
        // game time.
        tickIfNeeded(level);
        SwingCameraController.tick();
    }

    /**
     * Advances all particles first and then each swing, at most once per distinct game time;
     * particles that swings spawn during this tick therefore take their first step on the next
     * one.
     */
    private static void tickIfNeeded(ClientLevel level) {
        long gameTime = level.m_46467_();
        if (lastTickedGameTime == gameTime) {
            return;
        }
        lastTickedGameTime = gameTime;
        tickSwingParticles();
        Iterator<Map.Entry<Integer, SwingVisual>> it = SWINGS.entrySet().iterator();
        while (it.hasNext()) {
            SwingVisual visual = it.next().getValue();
            Entity owner = level.m_6815_(visual.ownerId);
            // Owner unloaded, not a living entity, or dead: its swing ends at once.
            if (!(owner instanceof LivingEntity) || !owner.m_6084_()) {
                it.remove();
                continue;
            }
            // Hit stop freezes the swing: its tick is skipped, so the timer does not advance and
            // the swing cannot expire while frozen.
            if (visual.hitStopTicks > 0) {
                visual.hitStopTicks--;
                continue;
            }
            visual.tick((LivingEntity) owner);
            // Checked right after the tick, so a swing leaves the same tick its timer passes
            // lifeTicks; duration 10 with style 0 gives lifeTicks 31 and removal after the 32nd
            // tick.
            if (visual.isExpired()) {
                it.remove();
            }
        }
    }

    /**
     * Per-frame entry point. For each live swing it draws either a custom visual or the weapon
     * model plus the trail, then draws the particles once plainly and once inside a bloom pass;
     * all positions are made relative to the camera.
     */
    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Same reset as the client tick, and also when there is no local player.
        if (level == null || mc.f_91074_ == null) {
            SWINGS.clear();
            SWING_PARTICLES.clear();
            SWING_SPARKS.clear();
            lastTickedGameTime = Long.MIN_VALUE;
            return;
        }
        // Rendering drives the tick too, guarded by game time, so state is current for this frame
        // whichever of the two runs first in a new game time.
        tickIfNeeded(level);
        // Nothing to draw, so no camera or buffer work is done.
        if (SWINGS.isEmpty() && SWING_PARTICLES.isEmpty() && SWING_SPARKS.isEmpty()) {
            return;
        }
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        if (!SWINGS.isEmpty()) {
            for (SwingVisual visual : SWINGS.values()) {
                Entity entity = level.m_6815_(visual.ownerId);
                // Owners that left or died since the last tick are skipped here; tickIfNeeded
                // removes their swings on its next pass.
                if (!(entity instanceof LivingEntity owner) || !owner.m_6084_()) {
                    continue;
                }
                // Facing is captured here when the owner could not be resolved when the swing
                // started.
                if (!visual.hasFacing) {
                    visual.captureFacing(owner);
                }
                // Camera-relative origin of the swing; beyond 1024 blocks (1024² = 1048576
                // squared) the swing is not drawn at all.
                Vec3 base = visual.worldOrigin(owner, partialTicks).m_82546_(cameraPos);
                if (base.m_82556_() > 1048576.0D) {
                    continue;
                }
                // A custom renderer that returns true replaces the weapon model and trail for this
                // swing; its buffered geometry is flushed before the next swing.
                if (renderCustomVisual(visual, owner, poseStack, bufferSource, base, partialTicks)) {
                    bufferSource.m_109911_();
                    continue;
                }
                renderWeaponModel(visual, owner, poseStack, bufferSource, base, partialTicks);
                // Flushes the weapon model so its buffered vertices are drawn before the trail and
                // its bloom pass begin.
                bufferSource.m_109911_();
                if (!visual.trailEffect.enabled()) {
                    continue;
                }

                // With the trail shader loaded the ribbon goes through the bloom system and may
                // get a warp pass; without it the ribbon falls back to plain colour quads with no
                // bloom or warp.
                if (setupTrailShader(mc, visual)) {
                    SwingBloomSystem.begin();
                    SwingBloomSystem.setBodyMode(SwingBloomSystem.BodyRenderMode.COMPOSITE);
                    SwingBloomSystem.setBlurDir(visual.bloomBlurDir());
                    SwingBloomSystem.setIntensity(visual.bloomIntensity());
                    setupTrailShader(mc, visual);
                    SwingBloomSystem.seedWorldDepth();

                    // Main ribbon first, then an optional core ribbon drawn the same way with its
                    // radii and alpha scaled by the effect's core factors.
                    renderTrail(visual, poseStack, bufferSource, base, partialTicks, true, visual.trailInnerRadius(), visual.trailOuterRadius(), visual.trailAlpha());
                    if (visual.hasSpaceTearCore()) {
                        renderTrail(visual, poseStack, bufferSource, base, partialTicks, true, visual.trailInnerRadius() * visual.trailEffect.coreInnerScale(), visual.trailOuterRadius() * visual.trailEffect.coreOuterScale(), visual.trailEffect.coreAlpha());
                    }
                    bufferSource.m_109911_();

                    SwingBloomSystem.end();
                    // The warp pass runs after bloom has ended, so it is not part of the bloom
                    // image.
                    if (visual.shouldRenderWarp()) {
                        renderTrailWarpPass(mc, visual, poseStack, bufferSource, base, partialTicks);
                    }
                } else {
                    renderTrail(visual, poseStack, bufferSource, base, partialTicks, false, visual.trailInnerRadius(), visual.trailOuterRadius(), visual.trailAlpha());
                    if (visual.hasSpaceTearCore()) {
                        renderTrail(visual, poseStack, bufferSource, base, partialTicks, false, visual.trailInnerRadius() * visual.trailEffect.coreInnerScale(), visual.trailOuterRadius() * visual.trailEffect.coreOuterScale(), visual.trailEffect.coreAlpha());
                    }
                    bufferSource.m_109911_();
                }
            }
        }
        // Flushes what remains before the particles, which draw through their own Tesselator
        // buffers rather than this buffer source.
        bufferSource.m_109911_();
        // First particle pass draws them plainly; the block below draws them a second time inside
        // a bloom pass with body mode NONE.
        renderSwingParticles(mc, poseStack, cameraPos, partialTicks);
        bufferSource.m_109911_();

        if (!SWING_PARTICLES.isEmpty() || !SWING_SPARKS.isEmpty()) {
            SwingBloomSystem.begin();
            SwingBloomSystem.setBodyMode(SwingBloomSystem.BodyRenderMode.NONE);
            // Both values are the maximum over all swings; when particles outlive every swing the
            // map is empty and both are 0.
            SwingBloomSystem.setIntensity(activeParticleBloomIntensity());
            SwingBloomSystem.setBlurDir(activeParticleBloomBlurDir());
            SwingBloomSystem.seedWorldDepth();

            renderSwingParticles(mc, poseStack, cameraPos, partialTicks);
            bufferSource.m_109911_();
            SwingBloomSystem.end();
        }

        bufferSource.m_109911_();
    }

    /**
     * Returns false when no custom renderer id is set; otherwise builds a snapshot of the swing's
     * state and returns the result of SwingVisualRendererApi.render, which decides whether the
     * default drawing is skipped. The context reports the default hit rules and a disabled camera
     * effect rather than values stored on the swing.
     */
    private static boolean renderCustomVisual(SwingVisual visual,
                                              LivingEntity owner,
                                              PoseStack poseStack,
                                              MultiBufferSource.BufferSource bufferSource,
                                              Vec3 base,
                                              float partialTicks) {
        if (visual.visualRendererId == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        ItemStack stack = visual.weaponStack(owner);
        SwingVisualRenderContext context = new SwingVisualRenderContext(
                mc,
                owner,
                stack,
                poseStack,
                bufferSource,
                base,
                partialTicks,
                visual.renderRotation(partialTicks),
                visual.swingRotation(),
                visual.style,
                visual.trailColor,
                visual.innerRadius,
                visual.outerRadius,
                visual.attackOuterRadius,
                visual.hitboxLength,
                visual.hitboxWidth,
                visual.hitboxHeight,
                visual.trailEffect,
                visual.particleEffect,
                visual.weaponVisual,
                visual.linearProgress(partialTicks),
                visual.easedProgress(partialTicks),
                visual.timer,
                visual.durationTicks,
                visual.startRad,
                visual.endRad,
                mc.f_91066_.m_92176_(),
                mc.m_91288_() == owner,
                visual.geometry,
                SwingHitRules.DEFAULT,
                SwingCameraEffect.DISABLED
        );
        return SwingVisualRendererApi.render(visual.visualRendererId, context);
    }

    /**
     * Places the weapon model on the swing circle: after moving to the origin and turning into the
     * swing plane, it steps out by radius along the current angle, rolls by that angle so the
     * model lies along the blade, then applies yaw, pitch and roll offsets, a uniform scale and a
     * model offset, each the weapon value plus the view transform's. Angle 90° with radius 2 puts
     * the model 2 units along the plane's Y axis.
     */
    private static void renderWeaponModel(SwingVisual visual,
                                          LivingEntity owner,
                                          PoseStack poseStack,
                                          MultiBufferSource bufferSource,
                                          Vec3 base,
                                          float partialTicks) {
        SwingWeaponVisual weapon = visual.weaponVisual;
        if (!weapon.enabled()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ItemStack stack = visual.weaponStack(owner);
        // No item to show, so nothing is drawn.
        if (stack.m_41619_()) {
            return;
        }
        CameraType cameraType = mc.f_91066_.m_92176_();
        boolean localOwner = mc.m_91288_() == owner;
        // The first-person transform applies only to the local viewer's own swing in first person;
        // every other view uses the third-person transform, either of which can hide the model.
        SwingViewTransform viewTransform = visual.weaponViewTransform(cameraType, localOwner);
        if (!viewTransform.visible()) {
            return;
        }

        ItemDisplayContext displayContext = weapon.displayContext();

        // Every transform below is undone by the pop at the end; all early returns above happen
        // before this push.
        poseStack.m_85836_();
        poseStack.m_85837_(base.f_82479_, base.f_82480_, base.f_82481_);
        poseStack.m_252781_(visual.swingRotation());
        float rot = visual.renderRotation(partialTicks);
        float radius = weapon.radius() * viewTransform.radiusMultiplier();
        poseStack.m_85837_(Math.cos(rot) * radius, Math.sin(rot) * radius, weapon.depthOffset() + viewTransform.depthOffset());
        poseStack.m_252781_(Axis.f_252403_.m_252961_(rot));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(weapon.yawOffset() + viewTransform.yawOffset()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(weapon.pitchOffset() + viewTransform.pitchOffset()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(weapon.baseRollDegrees() + weapon.rollOffset() + viewTransform.rollOffset()));
        float scale = weapon.scale() * viewTransform.scaleMultiplier();
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252880_(weapon.modelOffsetX() + viewTransform.modelOffsetX(), weapon.modelOffsetY() + viewTransform.modelOffsetY(), weapon.modelOffsetZ() + viewTransform.modelOffsetZ());

        BakedModel model = mc.m_91291_().m_174264_(stack, mc.f_91073_, owner, visual.ownerId);
        SwingWeaponRenderContext context = new SwingWeaponRenderContext(
                mc,
                owner,
                stack,
                displayContext,
                poseStack,
                bufferSource,
                FULL_BRIGHT,
                OverlayTexture.f_118083_,
                visual.ownerId,
                model,
                visual.linearProgress(partialTicks),
                cameraType,
                localOwner,
                viewTransform
        );
        // The renderer chosen by the weapon draws the model, then item visual effects are drawn
        // with the same pose, light and overlay.
        SwingWeaponRendererApi.render(weapon.rendererId(), context);
        renderWeaponVisualEffects(weapon, stack, displayContext, poseStack, bufferSource, FULL_BRIGHT, OverlayTexture.f_118083_, model);
        poseStack.m_85849_();
    }

    /**
     * Dream Finale without an explicit profile id gets its own glow edge; otherwise a profile is
     * taken by id when one is given, else looked up from the stack and display context. No
     * matching profile draws nothing.
     */
    private static void renderWeaponVisualEffects(SwingWeaponVisual weapon,
                                                  ItemStack stack,
                                                  ItemDisplayContext displayContext,
                                                  PoseStack poseStack,
                                                  MultiBufferSource bufferSource,
                                                  int light,
                                                  int overlay,
                                                  BakedModel model) {
        if (!weapon.renderItemVisualEffects()) {
            return;
        }
        if (weapon.itemVisualProfileId() == null && stack.m_150930_(RegistryItem.DREAM_FINALE.get())) {
            DreamFinaleGlowEdge.renderEffects(stack, displayContext, poseStack, bufferSource, light, overlay, model);
            return;
        }

        Optional<ItemVisualProfile> profile = weapon.itemVisualProfileId() == null
                ? ItemVisualApi.getProfile(stack, displayContext)
                : ItemVisualApi.getProfile(weapon.itemVisualProfileId());
        profile.ifPresent(itemVisualProfile -> ItemVisualEffectRenderer.renderEffects(itemVisualProfile, stack, displayContext, poseStack, bufferSource, light, overlay, model));
    }

    /**
     * Binds the effect's textures to the trail shader's samplers and writes its uniforms; returns
     * false only when the shader is not loaded. A null visual binds the disabled effect's
     * textures. warpType is reset to 0 on every call, so ordinary trail drawing after this never
     * runs the warp mode.
     */
    private static boolean setupTrailShader(Minecraft mc, SwingVisual visual) {
        ShaderInstance shader = DreamSakuraShaders.meleeTrailShader;
        if (shader == null) return false;
        TextureManager textureManager = mc.m_91097_();
        SwingTrailEffect effect = visual == null ? SwingTrailEffect.DISABLED : visual.trailEffect;
        shader.m_173350_("Texture0", textureManager.m_118506_(effect.baseTexture()).m_117963_());
        shader.m_173350_("Texture1", textureManager.m_118506_(effect.colorMapTexture()).m_117963_());
        shader.m_173350_("Texture2", textureManager.m_118506_(effect.colorMapTexture()).m_117963_());
        shader.m_173350_("WarpTexture0", textureManager.m_118506_(effect.trailTexture()).m_117963_());
        shader.m_173350_("ColorTexture0", textureManager.m_118506_(effect.colorRampTexture()).m_117963_());
        shader.m_173350_("BloomTexture0", textureManager.m_118506_(effect.bloomTexture()).m_117963_());
        shader.m_173350_("StarTexture0", textureManager.m_118506_(effect.starTexture()).m_117963_());
        setUniform(shader, "useType", effect.useType());
        setUniform(shader, "warpType", 0);
        setUniform(shader, "brightness", effect.shaderBrightness());
        // Shared halo clock, scaled by 100 before the shader sees it.
        setUniform(shader, "time", DreamSakuraShaders.getHaloTime() * 100.0F);
        setUniform(shader, "speed", effect.shaderSpeed());
        setUniform(shader, "cosmicScale", effect.shaderCosmicScale());
        setUniform(shader, "screenSize", (float) mc.m_91385_().f_83915_, (float) mc.m_91385_().f_83916_);
        if (mc.f_91074_ != null) {
            // Player yaw and pitch in radians, doubled, with pitch negated; without a local player
            // these two uniforms keep whatever they last held.
            setUniform(shader, "yaw", mc.f_91074_.m_146908_() * 0.017453292F * 2.0F);
            setUniform(shader, "pitch", -mc.f_91074_.m_146909_() * 0.017453292F * 2.0F);
        }
        return true;
    }

    /**
     * Screen warp over the trail. The main colour image is copied first so the pass can sample the
     * scene drawn so far, then the ribbon is drawn again with useType -1, the effect's warp type
     * and the warp radii and alpha. setupTrailShader runs once more after the flush to restore the
     * ordinary uniforms for later draws.
     */
    private static void renderTrailWarpPass(Minecraft mc, SwingVisual visual, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Vec3 base, float partialTicks) {
        ShaderInstance shader = DreamSakuraShaders.meleeTrailShader;
        if (shader == null) return;
        int sceneCopy = SceneCopyTarget.copyMainColor();
        // Returns without drawing if setup fails; the scene copy has already been taken by then.
        if (!setupTrailShader(mc, visual)) return;
        shader.m_173350_("MainTarget0", sceneCopy);
        setUniform(shader, "useType", -1);
        setUniform(shader, "warpType", visual.trailEffect.warpType());
        renderTrail(visual, poseStack, bufferSource, base, partialTicks, true, visual.warpInnerRadius(), visual.warpOuterRadius(), visual.warpAlpha());
        bufferSource.m_109911_();
        setupTrailShader(mc, visual);
    }

    /**
     * Draws one ribbon between two radii along the recent angle history. Angles come from
     * renderRotationCache, newest first, so prog 0 is the blade's current angle and prog rises
     * toward the oldest sample; with 6 samples prog runs from 0 to 5/6, never reaching 1. Each
     * segment's angle is linearly split into 10 steps.
     */
    private static void renderTrail(SwingVisual visual, PoseStack poseStack, MultiBufferSource bufferSource, Vec3 base, float partialTicks, boolean useShader, float innerRadius, float outerRadius, float alphaMultiplier) {
        poseStack.m_85836_();
        poseStack.m_85837_(base.f_82479_, base.f_82480_, base.f_82481_);
        poseStack.m_252781_(visual.swingRotation());
        // With followWeapon the passed radii are replaced by a band centred on the weapon radius:
        // radius 2.5 and trail width 1 give 2.0..3.0, with the inner edge kept at least 0.05 and
        // the band at least 0.05 wide.
        if (visual.trailEffect.followWeapon()) {
            float halfWidth = visual.trailEffect.weaponTrailWidth() * 0.5F;
            float center = visual.weaponRadius();
            innerRadius = Math.max(0.05F, center - halfWidth);
            outerRadius = Math.max(innerRadius + 0.05F, center + halfWidth);
        }

        // Zero or negative alpha draws nothing; the pose is popped first so pushes and pops stay
        // paired.
        if (alphaMultiplier <= 0.0F) {
            poseStack.m_85849_();
            return;
        }

        // The shader path uses a textured trail render type with UVs; the other path writes
        // position and colour only.
        VertexConsumer consumer = bufferSource.m_6299_(useShader ? DreamSakuraRenderTypes.bladeTrail(visual.trailEffect.trailTexture()) : DreamSakuraRenderTypes.POSITION_COLOR);
        float[] rots = visual.renderRotationCache(partialTicks);

        for (int seg = 0; seg < TRAIL_LENGTH - 1; seg++) {
            float rot1 = rots[seg];
            float rot2 = rots[seg + 1];
            for (int sub = 0; sub < TRAIL_SUBDIVISIONS; sub++) {
                float t1 = sub / (float) TRAIL_SUBDIVISIONS;
                float t2 = (sub + 1) / (float) TRAIL_SUBDIVISIONS;
                float rot1L = Mth.m_14179_(t1, rot1, rot2);
                float rot2L = Mth.m_14179_(t2, rot1, rot2);
                float prog1 = (seg + t1) / (float) TRAIL_LENGTH;
                float prog2 = (seg + t2) / (float) TRAIL_LENGTH;
                // shouldSkipTrailSegment returns false here, so every step is drawn.
                if (visual.shouldSkipTrailSegment(prog1, prog2)) {
                    continue;
                }
                // Alpha depends on prog only, so the ribbon fades in over the head portion and out
                // toward the tail the same way on every frame.
                int c1 = trailColor(prog1, alphaMultiplier, visual.trailColor, visual.trailEffect.headFadePortion());
                int c2 = trailColor(prog2, alphaMultiplier, visual.trailColor, visual.trailEffect.headFadePortion());
                // These return the given radius unchanged, so the ribbon keeps one width along its
                // length.
                float inner1 = visual.trailInnerRadiusAt(innerRadius, prog1);
                float outer1 = visual.trailOuterRadiusAt(outerRadius, prog1);
                float inner2 = visual.trailInnerRadiusAt(innerRadius, prog2);
                float outer2 = visual.trailOuterRadiusAt(outerRadius, prog2);
                // Depth offset out of the swing plane, waving along the ribbon and shrinking to
                // zero toward its tail.
                float z1 = visual.trailZOffset(prog1);
                float z2 = visual.trailZOffset(prog2);
                float x1i = Mth.m_14089_(rot1L) * inner1;
                float y1i = Mth.m_14031_(rot1L) * inner1;
                float x1o = Mth.m_14089_(rot1L) * outer1;
                float y1o = Mth.m_14031_(rot1L) * outer1;
                float x2i = Mth.m_14089_(rot2L) * inner2;
                float y2i = Mth.m_14031_(rot2L) * inner2;
                float x2o = Mth.m_14089_(rot2L) * outer2;
                float y2o = Mth.m_14031_(rot2L) * outer2;

                // Shader vertices carry prog as U and 0 for the inner edge or 1 for the outer edge
                // as V, four per step.
                if (useShader) {
                    addTrailVertex(consumer, poseStack, x1i, y1i, z1, prog1, 0.0F, c1);
                    addTrailVertex(consumer, poseStack, x1o, y1o, z1, prog1, 1.0F, c1);
                    addTrailVertex(consumer, poseStack, x2i, y2i, z2, prog2, 0.0F, c2);
                    addTrailVertex(consumer, poseStack, x2o, y2o, z2, prog2, 1.0F, c2);
                } else {
                    // Without the shader each step is written as six vertices, inner1, outer1,
                    // inner2 and then outer1, outer2, inner2: two triangles on the shared outer1
                    // to inner2 diagonal.
                    addColorVertex(consumer, poseStack, x1i, y1i, z1, c1);
                    addColorVertex(consumer, poseStack, x1o, y1o, z1, c1);
                    addColorVertex(consumer, poseStack, x2i, y2i, z2, c2);
                    addColorVertex(consumer, poseStack, x1o, y1o, z1, c1);
                    addColorVertex(consumer, poseStack, x2o, y2o, z2, c2);
                    addColorVertex(consumer, poseStack, x2i, y2i, z2, c2);
                }
            }
        }
        poseStack.m_85849_();
    }

    /**
     * Unpacks the ARGB colour into channels and writes a full vertex with UV, no overlay, full
     * light and an up normal transformed by the pose.
     */
    private static void addTrailVertex(VertexConsumer consumer, PoseStack poseStack, float x, float y, float z, float u, float v, int color) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int a = color >>> 24 & 255;
        int r = color >>> 16 & 255;
        int g = color >>> 8 & 255;
        int b = color & 255;
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Position and colour only, matching the plain colour render type.
     */
    private static void addColorVertex(VertexConsumer consumer, PoseStack poseStack, float x, float y, float z, int color) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int a = color >>> 24 & 255;
        int r = color >>> 16 & 255;
        int g = color >>> 8 & 255;
        int b = color & 255;
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    /**
     * Alpha is a smoothstep fade-in over the head portion times a linear fade-out toward prog 1.
     * With head portion 0.05: prog 0.025 gives fade-in 0.5, smoothed to 0.5, times 0.975, so alpha
     * 0.4875 and byte 124; prog 0.5 gives 0.5 and byte 127. The result keeps only the base
     * colour's low 24 bits.
     */
    private static int trailColor(float progress, float alphaMultiplier, int baseColor, float headFadePortion) {
        float fadeIn = Mth.m_14036_(progress / Math.max(0.001F, headFadePortion), 0.0F, 1.0F);
        fadeIn = fadeIn * fadeIn * (3.0F - 2.0F * fadeIn);
        float alpha = Mth.m_14036_(fadeIn * (1.0F - progress), 0.0F, 1.0F);
        alpha *= alphaMultiplier;
        int a = (int) (alpha * 255.0F);
        return (a << 24) | (baseColor & 0xFFFFFF);
    }

    /**
     * A uniform the shader does not declare is skipped, so the same writes work against shaders
     * that lack some of these uniforms.
     */
    private static void setUniform(ShaderInstance shader, String name, int value) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_142617_(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float value) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_5985_(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_7971_(x, y);
    }

    /**
     * Strongest particle bloom intensity of any swing, live or expired but not yet removed; 0 when
     * there are no swings.
     */
    private static float activeParticleBloomIntensity() {
        float intensity = 0.0F;
        for (SwingVisual visual : SWINGS.values()) {
            intensity = Math.max(intensity, visual.particleBloomIntensity());
        }
        return intensity;
    }

    /**
     * Strongest particle blur value of any swing, found the same way; 0 when there are no swings.
     */
    private static float activeParticleBloomBlurDir() {
        float blur = 0.0F;
        for (SwingVisual visual : SWINGS.values()) {
            blur = Math.max(blur, visual.particleBloomBlurDir());
        }
        return blur;
    }

    /**
     * Owner position interpolated between the last two ticks and raised to 65% of its height;
     * worldOrigin offsets the swing from here.
     */
    private static Vec3 heldRenderCenter(LivingEntity owner, float partialTicks) {
        double x = Mth.m_14139_(partialTicks, owner.f_19790_, owner.m_20185_());
        double y = Mth.m_14139_(partialTicks, owner.f_19791_, owner.m_20186_()) + owner.m_20206_() * 0.65D;
        double z = Mth.m_14139_(partialTicks, owner.f_19792_, owner.m_20189_());
        return new Vec3(x, y, z);
    }

    private static ItemStack displayStack(LivingEntity owner) {
        ItemStack held = owner.m_21205_();
        // Empty main hand gives the shared empty stack.
        if (held.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = held.m_41777_();
        // Only the Dream Finale stack is marked with a true SwordForm flag before returning; other
        // items come back untagged.
        if (copy.m_150930_(RegistryItem.DREAM_FINALE.get())) {
            copy.m_41784_().m_128379_("SwordForm", true);
        }
        return copy;
    }

    /**
     * Each particle's tick returns false once it is finished, and it is removed through the
     * iterator, which allows removal during the walk.
     */
    private static void tickSwingParticles() {
        Iterator<SwingParticle> it = SWING_PARTICLES.iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
        Iterator<SwingSparkParticle> sparkIt = SWING_SPARKS.iterator();
        while (sparkIt.hasNext()) {
            if (!sparkIt.next().tick()) {
                sparkIt.remove();
            }
        }
    }

    /**
     * Sets blending, a depth test with depth writes, and no culling so quads show from both sides,
     * then issues one draw per distinct texture, billboards first and sparks second. Afterwards
     * cull is re-enabled and blending turned off. The LinkedHashSet keeps textures in first-seen
     * order.
     */
    private static void renderSwingParticles(Minecraft mc, PoseStack poseStack, Vec3 cameraPos, float partialTicks) {
        if (SWING_PARTICLES.isEmpty() && SWING_SPARKS.isEmpty()) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172814_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        Quaternionf cameraRotation = mc.f_91063_.m_109153_().m_253121_();

        Set<ResourceLocation> particleTextures = new LinkedHashSet<>();
        for (SwingParticle particle : SWING_PARTICLES) {
            particleTextures.add(particle.texture);
        }
        for (ResourceLocation texture : particleTextures) {
            renderSwingParticlesForTexture(poseStack, cameraPos, cameraRotation, partialTicks, texture);
        }

        Set<ResourceLocation> sparkTextures = new LinkedHashSet<>();
        for (SwingSparkParticle spark : SWING_SPARKS) {
            sparkTextures.add(spark.texture);
        }
        for (ResourceLocation texture : sparkTextures) {
            renderSwingSparksForTexture(poseStack, cameraPos, cameraRotation, partialTicks, texture);
        }

        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Gathers every billboard with this texture into one batch of camera-facing quads. The builder
     * starts lazily, so a texture whose particles are all faded or beyond 256 blocks binds nothing
     * and issues no draw. Each quad sits at the interpolated camera-relative position, is turned
     * to the camera rotation and is rolled by the particle's interpolated roll.
     */
    private static void renderSwingParticlesForTexture(PoseStack poseStack,
                                                       Vec3 cameraPos,
                                                       Quaternionf cameraRotation,
                                                       float partialTicks,
                                                       ResourceLocation texture) {
        BufferBuilder builder = null;
        for (SwingParticle particle : SWING_PARTICLES) {
            if (!Objects.equals(particle.texture, texture)) {
                continue;
            }
            float alpha = particle.alpha(partialTicks);
            if (alpha <= 0.001F) {
                continue;
            }
            double x = Mth.m_14139_(partialTicks, particle.xOld, particle.x) - cameraPos.f_82479_;
            double y = Mth.m_14139_(partialTicks, particle.yOld, particle.y) - cameraPos.f_82480_;
            double z = Mth.m_14139_(partialTicks, particle.zOld, particle.z) - cameraPos.f_82481_;
            if (x * x + y * y + z * z > 256.0D * 256.0D) {
                continue;
            }
            if (builder == null) {
                RenderSystem.setShaderTexture(0, texture);
                builder = Tesselator.m_85913_().m_85915_();
                builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
            }
            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);
            poseStack.m_252781_(cameraRotation);
            poseStack.m_252781_(Axis.f_252403_.m_252961_(particle.renderRoll(partialTicks)));
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            float size = particle.renderSize(partialTicks);
            int color = particle.color;
            int r = color >>> 16 & 255;
            int g = color >>> 8 & 255;
            int b = color & 255;
            int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
            addParticleQuad(builder, matrix, size, r, g, b, a);
            poseStack.m_85849_();
        }
        if (builder != null) {
            BufferUploader.m_231202_(builder.m_231175_());
        }
    }

    /**
     * Draws sparks as streaks that face the camera: the side vector is velocity crossed with the
     * direction to the camera, so the quad widens across the view, and it reaches half a thickness
     * ahead of the position and streakLen plus half behind. Positions are already camera-relative,
     * so one matrix serves every spark without per-spark pushes.
     */
    private static void renderSwingSparksForTexture(PoseStack poseStack,
                                                    Vec3 cameraPos,
                                                    Quaternionf cameraRotation,
                                                    float partialTicks,
                                                    ResourceLocation texture) {
        if (SWING_SPARKS.isEmpty()) {
            return;
        }
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        BufferBuilder builder = null;
        for (SwingSparkParticle spark : SWING_SPARKS) {
            if (!Objects.equals(spark.texture, texture)) {
                continue;
            }
            float alpha = spark.alpha;
            if (alpha <= 0.001F) {
                continue;
            }
            float x = (float) (Mth.m_14139_(partialTicks, spark.xOld, spark.x) - cameraPos.f_82479_);
            float y = (float) (Mth.m_14139_(partialTicks, spark.yOld, spark.y) - cameraPos.f_82480_);
            float z = (float) (Mth.m_14139_(partialTicks, spark.zOld, spark.z) - cameraPos.f_82481_);
            if (x * x + y * y + z * z > 256.0F * 256.0F) {
                continue;
            }
            if (builder == null) {
                RenderSystem.setShaderTexture(0, texture);
                builder = Tesselator.m_85913_().m_85915_();
                builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
            }

            Vector3f center = new Vector3f(x, y, z);
            Vector3f velocity = new Vector3f(spark.dirX, spark.dirY, spark.dirZ);
            // A spark with no direction is drawn as if pointing up.
            if (velocity.lengthSquared() < 1.0E-8F) {
                velocity.set(0.0F, 1.0F, 0.0F);
            }
            Vector3f toCamera = new Vector3f(center).negate();
            if (toCamera.lengthSquared() > 1.0E-8F) {
                toCamera.normalize();
            }
            Vector3f side = new Vector3f(velocity).cross(toCamera);
            // A spark pointing straight at or away from the camera gives no cross product, so the
            // camera's right axis is used as the side.
            if (side.lengthSquared() < 1.0E-8F) {
                side.set(cameraRotation.transform(new Vector3f(1.0F, 0.0F, 0.0F)));
            }

            float half = spark.baseThickness;
            side.normalize().mul(half);

            float tail = spark.streakLen + half;
            Vector3f head = new Vector3f(center).add(new Vector3f(velocity).mul(half));
            Vector3f back = new Vector3f(center).sub(new Vector3f(velocity).mul(tail));

            Vector3f p0 = new Vector3f(head).add(side);
            Vector3f p1 = new Vector3f(head).sub(side);
            Vector3f p2 = new Vector3f(back).sub(side);
            Vector3f p3 = new Vector3f(back).add(side);

            // Colour comes from the ramp by heat: hot sparks sample its end and cooled sparks its
            // start.
            int color = sampleSparkRamp(spark.heat, spark.rampColors);
            addSparkVertex(builder, matrix, p0, 1.0F, 0.0F, color, alpha);
            addSparkVertex(builder, matrix, p1, 0.0F, 0.0F, color, alpha);
            addSparkVertex(builder, matrix, p2, 0.0F, 1.0F, color, alpha);
            addSparkVertex(builder, matrix, p3, 1.0F, 1.0F, color, alpha);
        }
        if (builder != null) {
            BufferUploader.m_231202_(builder.m_231175_());
        }
    }

    /**
     * Square of side 2 × halfSize in the local XY plane, with V flipped so the texture's top row
     * lies at +Y.
     */
    private static void addParticleQuad(VertexConsumer consumer, Matrix4f matrix, float halfSize, int r, int g, int b, int a) {
        consumer.m_252986_(matrix, -halfSize, -halfSize, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, halfSize, -halfSize, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, halfSize, halfSize, 0.0F).m_6122_(r, g, b, a).m_7421_(1.0F, 0.0F).m_5752_();
        consumer.m_252986_(matrix, -halfSize, halfSize, 0.0F).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F).m_5752_();
    }

    private static void addSparkVertex(VertexConsumer consumer, Matrix4f matrix, Vector3f pos, float u, float v, int color, float alpha) {
        int r = color >>> 16 & 255;
        int g = color >>> 8 & 255;
        int b = color & 255;
        int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        consumer.m_252986_(matrix, pos.x, pos.y, pos.z).m_6122_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    /**
     * Samples a colour ramp evenly spaced over 0..1, blending the two nearest entries. With 9
     * entries, 0.5 lands exactly on index 4, and 0.3 gives scaled 2.4, so index 2 blended 40%
     * toward index 3. A null or empty ramp gives white.
     */
    private static int sampleSparkRamp(float progress, List<Integer> rampColors) {
        if (rampColors == null || rampColors.isEmpty()) {
            return 0xFFFFFF;
        }
        float scaled = Mth.m_14036_(progress, 0.0F, 1.0F) * (rampColors.size() - 1);
        int idx = Mth.m_14045_((int) scaled, 0, rampColors.size() - 1);
        int next = Math.min(idx + 1, rampColors.size() - 1);
        return lerpColor(rampColors.get(idx), rampColors.get(next), scaled - idx);
    }

    /**
     * Per-channel linear blend, truncated and clamped to 0..255; black to pure red at 0.5 gives
     * red 127.
     */
    private static int lerpColor(int from, int to, float t) {
        int r = Mth.m_14045_((int) Mth.m_14179_(t, from >>> 16 & 255, to >>> 16 & 255), 0, 255);
        int g = Mth.m_14045_((int) Mth.m_14179_(t, from >>> 8 & 255, to >>> 8 & 255), 0, 255);
        int b = Mth.m_14045_((int) Mth.m_14179_(t, from & 255, to & 255), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * One owner's swing: a plane orientation fixed from the captured facing and plane angles, a
     * blade angle moving from startRad to endRad over durationTicks, and a short angle history for
     * the trail. After the angle settles at endRad the swing stays live until lifeTicks, and
     * within a few ticks every history entry equals the final angle, so the ribbon shrinks away.
     */
    private static final class SwingVisual {
        private final int ownerId;
        private final ItemStack displayStack;
        private final float startRad;
        private final float endRad;
        private final int durationTicks;
        private final int lifeTicks;
        private final float planeRotX;
        private final float planeRotY;
        private final float planeRotZ;
        private final int style;
        private final float innerRadius;
        private final float outerRadius;
        private final float attackOuterRadius;
        private final float hitboxLength;
        private final float hitboxWidth;
        private final float hitboxHeight;
        private final int trailColor;
        private final boolean warpEnabled;
        private final boolean poseMainArm;
        private final boolean hideVanillaHeldItem;
        private final SwingTrailEffect trailEffect;
        private final SwingParticleEffect particleEffect;
        private final SwingWeaponVisual weaponVisual;
        private final ResourceLocation visualRendererId;
        private final SwingAttackGeometry geometry;
        /**
         * Angle history, newest at index 0: each tick shifts entries one place toward the end and
         * stores the angle held before that tick's update.
         */
        private final float[] rotationCache = new float[TRAIL_LENGTH];
        private final RandomSource random = RandomSource.m_216327_();
        /**
         * Blade angle in radians after the latest tick; prevRotation holds the angle before it,
         * and drawing interpolates between the two.
         */
        private float currentRotation;
        /**
         * Ticks left in hit stop, set by impact; while positive the swing does not tick.
         */
        private int hitStopTicks;
        private float prevRotation;
        private float faceYaw;
        private float facePitch;
        private boolean hasFacing;
        /**
         * Ticks this swing has advanced; it drives the angle, the charge window and expiry.
         */
        private int timer;

        private SwingVisual(int ownerId,
                            ItemStack displayStack,
                            float startDeg,
                            float endDeg,
                            int durationTicks,
                            float planeRotX,
                            float planeRotY,
                            float planeRotZ,
                            int style,
                            float innerRadius,
                            float outerRadius,
                            float attackOuterRadius,
                            float hitboxLength,
                            float hitboxWidth,
                            float hitboxHeight,
                            int trailColor,
                            boolean warpEnabled,
                            boolean poseMainArm,
                            boolean hideVanillaHeldItem,
                            SwingTrailEffect trailEffect,
                            SwingParticleEffect particleEffect,
                            SwingWeaponVisual weaponVisual,
                            ResourceLocation visualRendererId,
                            float faceYaw,
                            float facePitch,
                            SwingAttackGeometry geometry) {
            this.ownerId = ownerId;
            this.displayStack = displayStack.m_41777_();
            this.startRad = startDeg * ((float) Math.PI / 180.0F);
            this.endRad = endDeg * ((float) Math.PI / 180.0F);
            // Duration is at least 1, which keeps the progress divisions in tick and
            // linearProgress away from zero.
            this.durationTicks = Math.max(1, durationTicks);
            this.style = Mth.m_14045_(style, STYLE_SPLIT_SLASH, STYLE_COSMIC_SWEEP);
            // Life is three or four durations plus one: duration 10 gives 31 for styles 0 to 2 and
            // 41 for styles 3 and 4.
            int multiplier = this.style == STYLE_FINAL_TEAR || this.style == STYLE_COSMIC_SWEEP ? 4 : 3;
            this.lifeTicks = this.durationTicks * multiplier + 1;
            this.planeRotX = planeRotX;
            this.planeRotY = planeRotY;
            this.planeRotZ = planeRotZ;
            // Radii are clamped so the ribbon is at least 0.05 wide and the attack radius never
            // falls inside the visual outer radius.
            this.innerRadius = Math.max(0.05F, innerRadius);
            this.outerRadius = Math.max(this.innerRadius + 0.05F, outerRadius);
            this.attackOuterRadius = Math.max(this.outerRadius, attackOuterRadius);
            this.hitboxLength = Math.max(0.05F, hitboxLength);
            this.hitboxWidth = Math.max(0.05F, hitboxWidth);
            this.hitboxHeight = Math.max(0.05F, hitboxHeight);
            // Only the RGB part of the trail colour is kept; trailColor adds its own alpha per
            // vertex.
            this.trailColor = trailColor & 0xFFFFFF;
            this.warpEnabled = warpEnabled;
            this.poseMainArm = poseMainArm;
            this.hideVanillaHeldItem = hideVanillaHeldItem;
            this.trailEffect = trailEffect == null ? SwingTrailEffect.DISABLED : trailEffect;
            this.particleEffect = particleEffect == null ? SwingParticleEffect.DISABLED : particleEffect;
            this.weaponVisual = weaponVisual == null ? SwingWeaponVisual.HIDDEN : weaponVisual;
            this.visualRendererId = visualRendererId;
            this.geometry = geometry == null ? SwingAttackGeometry.ARC : geometry;
            this.currentRotation = this.startRad;
            this.prevRotation = this.startRad;
            // Facing given by the caller is used only when both angles are finite; otherwise
            // hasFacing stays false until captureFacing runs.
            if (Float.isFinite(faceYaw) && Float.isFinite(facePitch)) {
                this.faceYaw = faceYaw;
                this.facePitch = facePitch;
                this.hasFacing = true;
            }
            // Filled with the start angle so the first frames draw a trail of zero sweep instead
            // of one reaching from angle 0.
            Arrays.fill(this.rotationCache, this.startRad);
        }

        /**
         * Takes the owner's current yaw and pitch once; the swing plane does not follow later head
         * turns.
         */
        private void captureFacing(LivingEntity owner) {
            this.faceYaw = owner.m_146908_();
            this.facePitch = owner.m_146909_();
            this.hasFacing = true;
        }

        /**
         * Origin of the swing in world space: the held render centre pushed along the captured
         * forward, up and right directions by the geometry's offsets, with right taken level at
         * yaw plus 90°.
         */
        private Vec3 worldOrigin(LivingEntity owner, float partialTicks) {
            Vec3 origin = heldRenderCenter(owner, partialTicks);
            Vec3 forward = Vec3.m_82498_(this.facePitch, this.faceYaw);
            Vec3 right = Vec3.m_82498_(0.0F, this.faceYaw + 90.0F);
            Vec3 up = right.m_82537_(forward).m_82541_();
            return origin
                    .m_82549_(forward.m_82490_(this.geometry.originForward()))
                    .m_82549_(up.m_82490_(this.geometry.originUp()))
                    .m_82549_(right.m_82490_(this.geometry.originSide()));
        }

        /**
         * Shifts the history, records the current angle as previous, then moves the angle to the
         * eased progress of the next step. With duration 4 and an arc from 0° to 90°, timers 0 to
         * 3 give 22.5°, 45°, 67.5° and 90°, after which the angle stays put. Particles spawn after
         * the update so they see this tick's sweep from prev to current.
         */
        private void tick(LivingEntity owner) {
            for (int i = this.rotationCache.length - 1; i > 0; i--) {
                this.rotationCache[i] = this.rotationCache[i - 1];
            }
            this.rotationCache[0] = this.currentRotation;
            this.prevRotation = this.currentRotation;
            float progress = this.timer < this.durationTicks ? (this.timer + 1) / (float) this.durationTicks : 1.0F;
            if (this.timer < this.durationTicks) {
                this.currentRotation = Mth.m_14179_(swingProgress(progress), this.startRad, this.endRad);
            }
            spawnChargeParticles(owner);
            spawnHitboxParticles(owner);
            this.timer++;
        }

        /**
         * Expires once the timer passes lifeTicks, one tick after reaching it.
         */
        private boolean isExpired() {
            return this.timer > this.lifeTicks;
        }

        /**
         * Interpolates between the angles before and after the latest tick, so drawing is smooth
         * between ticks.
         */
        private float renderRotation(float partialTicks) {
            return Mth.m_14179_(partialTicks, this.prevRotation, this.currentRotation);
        }

        /**
         * Fraction of the duration elapsed, clamped to 0..1; timer 3, partial tick 0.5 and
         * duration 10 give 0.35.
         */
        private float linearProgress(float partialTicks) {
            return Mth.m_14036_((this.timer + partialTicks) / this.durationTicks, 0.0F, 1.0F);
        }

        private float easedProgress(float partialTicks) {
            return swingProgress(linearProgress(partialTicks));
        }

        /**
         * Builds frame angles for the trail: index 0 is the interpolated live angle, and each
         * later index slides from its own history entry toward the next-newer one by the partial
         * tick, so the whole ribbon advances smoothly between ticks.
         */
        private float[] renderRotationCache(float partialTicks) {
            float[] rots = new float[TRAIL_LENGTH];
            rots[0] = renderRotation(partialTicks);
            for (int i = 1; i < TRAIL_LENGTH; i++) {
                rots[i] = Mth.m_14179_(partialTicks, this.rotationCache[i], this.rotationCache[i - 1]);
            }
            return rots;
        }

        // Cosmic sweep barely moves while charging, then eases out into the full slash.
        private float swingProgress(float progress) {
            // Other styles move linearly. For this one, progress 0.31 gives 0.31 / 0.62 × 0.035 =
            // 0.0175, and progress 0.81 gives slash 0.5, eased to 0.875, then 0.035 + 0.875 ×
            // 0.965 ≈ 0.879.
            if (this.style != STYLE_COSMIC_SWEEP) {
                return progress;
            }
            float charge = 0.62F;
            if (progress < charge) {
                return Mth.m_14036_(progress / charge * 0.035F, 0.0F, 0.035F);
            }
            float slash = Mth.m_14036_((progress - charge) / (1.0F - charge), 0.0F, 1.0F);
            slash = 1.0F - (1.0F - slash) * (1.0F - slash) * (1.0F - slash);
            return Mth.m_14179_(slash, 0.035F, 1.0F);
        }

        /**
         * Stack to draw, in order of preference: the weapon visual's own stack, then the stack
         * captured at start, then whatever the owner holds now.
         */
        private ItemStack weaponStack(LivingEntity owner) {
            if (!this.weaponVisual.displayStack().m_41619_()) {
                return this.weaponVisual.displayStack().m_41777_();
            }
            if (!this.displayStack.m_41619_()) {
                return this.displayStack.m_41777_();
            }
            return displayStack(owner);
        }

        private SwingViewTransform weaponViewTransform(CameraType cameraType, boolean localOwner) {
            if (localOwner && cameraType == CameraType.FIRST_PERSON) {
                return this.weaponVisual.firstPersonTransform();
            }
            return this.weaponVisual.thirdPersonTransform();
        }

        private float trailInnerRadius() {
            return this.innerRadius;
        }

        private float trailOuterRadius() {
            return this.outerRadius;
        }

        private float trailAlpha() {
            return this.trailEffect.alpha();
        }

        private float trailInnerRadiusAt(float base, float progress) {
            return base;
        }

        private float trailOuterRadiusAt(float base, float progress) {
            return base;
        }

        /**
         * Sine wave along the ribbon, shifted each tick by zWaveSpeed so it travels, scaled by
         * zWaveAmplitude and tapered by 1 − prog; at prog 0 the offset is sin(timer × speed) ×
         * amplitude.
         */
        private float trailZOffset(float progress) {
            return Mth.m_14031_((progress * this.trailEffect.zWaveFrequency()) + (this.timer * this.trailEffect.zWaveSpeed())) * this.trailEffect.zWaveAmplitude() * (1.0F - progress);
        }

        private boolean shouldSkipTrailSegment(float prog1, float prog2) {
            return false;
        }

        private boolean hasSpaceTearCore() {
            return this.trailEffect.spaceTearCore();
        }

        /**
         * Needs warp enabled on both the swing and its trail effect, and a positive warp alpha.
         */
        private boolean shouldRenderWarp() {
            return this.warpEnabled && this.trailEffect.warpEnabled() && this.trailEffect.warpAlpha() > 0.0F;
        }

        private float warpInnerRadius() {
            return this.trailEffect.warpInnerRadius();
        }

        private float warpOuterRadius() {
            return this.trailEffect.warpOuterRadius();
        }

        private float warpAlpha() {
            return this.trailEffect.warpAlpha();
        }

        private float bloomIntensity() {
            return this.trailEffect.bloomIntensity();
        }

        private float bloomBlurDir() {
            return this.trailEffect.bloomBlurDir();
        }

        private float particleBloomIntensity() {
            return this.particleEffect.bloomIntensity();
        }

        private float particleBloomBlurDir() {
            return this.particleEffect.bloomBlurDir();
        }

        private float shaderBrightness() {
            return this.trailEffect.shaderBrightness();
        }

        private float shaderSpeed() {
            return this.trailEffect.shaderSpeed();
        }

        private float shaderCosmicScale() {
            return this.trailEffect.shaderCosmicScale();
        }

        private float weaponRadius() {
            // Centre radius for a trail that follows the weapon, the same radius renderWeaponModel
            // places the model at before the view multiplier.
            return this.weaponVisual.radius();
        }

        private float weaponDepthOffset() {
            return this.weaponVisual.depthOffset();
        }

        private float weaponYawOffset() {
            return this.weaponVisual.yawOffset();
        }

        private float weaponPitchOffset() {
            return this.weaponVisual.pitchOffset();
        }

        private float weaponRollOffset() {
            return this.weaponVisual.rollOffset();
        }

        private float weaponScale() {
            return this.weaponVisual.scale();
        }

        private int heartParticleCount() {
            return this.particleEffect.billboardCount();
        }

        private int sparkParticleCount() {
            return this.particleEffect.sparkCount();
        }

        private float heartParticleSpeed() {
            return this.particleEffect.billboardSpeed();
        }

        private float sparkParticleSpeed() {
            return this.particleEffect.sparkSpeed();
        }

        private float sparkParticleRandomSpeed() {
            return this.particleEffect.sparkRandomSpeed();
        }

        private float hitboxLength() {
            return this.hitboxLength;
        }

        private float hitboxWidth() {
            return this.hitboxWidth;
        }

        private float hitboxHeight() {
            return this.hitboxHeight;
        }

        private float particleSizeMultiplier() {
            return this.particleEffect.billboardSizeMultiplier();
        }

        private float particleLifeMultiplier() {
            return this.particleEffect.billboardLifeMultiplier();
        }

        private float particleShrinkRate() {
            return this.particleEffect.billboardShrinkRate();
        }

        private float sparkSizeMultiplier() {
            return this.particleEffect.sparkSizeMultiplier();
        }

        private float sparkLifeMultiplier() {
            return this.particleEffect.sparkLifeMultiplier();
        }

        /**
         * Orientation of the swing plane: yaw then pitch from the captured facing, then an extra X
         * tilt and the configured plane angles in degrees. The tilt is −6° when looking level and
         * blends toward a pitch-dependent value as the view nears straight up or down; at 45°
         * pitch it is −6 + 0.5 × (−1.571 + 6) ≈ −3.785°.
         */
        private Quaternionf swingRotation() {
            Quaternionf q = new Quaternionf();
            float yawRad = this.faceYaw * ((float) Math.PI / 180.0F);
            float pitchRad = this.facePitch * ((float) Math.PI / 180.0F);
            q.rotateY(-yawRad);
            q.rotateX(pitchRad);
            float pitchT = Mth.m_14036_(Math.abs(pitchRad) / (float) (Math.PI / 2.0), 0.0F, 1.0F);
            float xDeg = Mth.m_14179_(pitchT, -6.0F, -pitchRad * 2.0F);
            q.rotateX(xDeg * ((float) Math.PI / 180.0F));
            q.rotateZ(this.planeRotZ * ((float) Math.PI / 180.0F));
            q.rotateX(this.planeRotX * ((float) Math.PI / 180.0F));
            q.rotateY(this.planeRotY * ((float) Math.PI / 180.0F));
            q.rotateZ(this.planeRotZ * ((float) Math.PI / 180.0F));
            return q;
        }

        private void spawnChargeParticles(LivingEntity owner) {
            // Charge sparks spawn only while the timer is within chargeEndProgress of the
            // duration: duration 20 and 0.62 allow timers 0 to 12, which is 13 ticks.
            if (!this.particleEffect.chargeEnabled() || this.timer > this.durationTicks * this.particleEffect.chargeEndProgress()) {
                return;
            }
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) {
                return;
            }

            Quaternionf rot = swingRotation();
            Vector3f planeX = rot.transform(new Vector3f(1.0F, 0.0F, 0.0F)).normalize();
            Vector3f planeY = rot.transform(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
            float cos = Mth.m_14089_(this.currentRotation);
            float sin = Mth.m_14031_(this.currentRotation);
            Vector3f bladeDir = new Vector3f(planeX).mul(cos).add(new Vector3f(planeY).mul(sin)).normalize();

            Vec3 origin = worldOrigin(owner, 1.0F);
            double ox = origin.f_82479_;
            double oy = origin.f_82480_;
            double oz = origin.f_82481_;

            // Spawn point lies along the current blade direction at 72% to 90% of the outer
            // radius, picked once per tick for the whole batch.
            double radius = this.outerRadius * (0.72D + this.random.m_188500_() * 0.18D);
            double px = ox + bladeDir.x * radius;
            double py = oy + bladeDir.y * radius;
            double pz = oz + bladeDir.z * radius;
            for (int i = 0; i < this.particleEffect.chargeSparkCount(); i++) {
                double spread = this.particleEffect.chargeSpread();
                double sx = px + (this.random.m_188500_() - 0.5D) * spread;
                double sy = py + (this.random.m_188500_() - 0.5D) * spread;
                double sz = pz + (this.random.m_188500_() - 0.5D) * spread;
                double pull = this.particleEffect.chargePull();
                double randomSpeed = this.particleEffect.chargeRandomSpeed();
                // Velocity pulls each spark back toward the origin in proportion to its distance,
                // plus random jitter, so charge sparks converge on the swing centre.
                double vx = (ox - sx) * pull + (this.random.m_188500_() - 0.5D) * randomSpeed;
                double vy = (oy - sy) * pull + (this.random.m_188500_() - 0.5D) * randomSpeed;
                double vz = (oz - sz) * pull + (this.random.m_188500_() - 0.5D) * randomSpeed;
                SWING_SPARKS.add(new SwingSparkParticle(sx, sy, sz, vx, vy, vz, this.random,
                        this.particleEffect.sparkTexture(), this.particleEffect.sparkRampColors(),
                        this.particleEffect.chargeSparkSizeMultiplier(),
                        this.particleEffect.chargeSparkLifeMultiplier()));
            }
        }

        /**
         * Scatters billboards and sparks through the boxes swept since the last tick, moving them
         * along the sweep. Either kind can be disabled on its own by the particle effect.
         */
        private void spawnHitboxParticles(LivingEntity owner) {
            if (!this.particleEffect.billboardEnabled() && !this.particleEffect.sparkEnabled()) {
                return;
            }
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) {
                return;
            }
            // An angle that did not change, as after the swing reaches its end, gives no sweep and
            // so no particles.
            if (Math.abs(this.currentRotation - this.prevRotation) < 1.0E-5F) {
                return;
            }
            List<HitBox> boxes = collectHitboxes(owner, true);
            if (boxes.isEmpty()) {
                return;
            }

            // Direction of travel; particles move along the tangent the same way the blade turned.
            float sign = Math.signum(this.currentRotation - this.prevRotation);
            if (sign == 0.0F) {
                sign = 1.0F;
            }

            if (this.particleEffect.billboardEnabled()) {
                for (int i = 0; i < heartParticleCount(); i++) {
                    // Each particle picks a random box and a random point inside it, measured
                    // along the box's three axes.
                    HitBox b = boxes.get(this.random.m_188503_(boxes.size()));
                    float rl = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfL;
                    float rw = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfW;
                    float rh = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfH;
                    double px = b.center.f_82479_ + b.axisL.x * rl + b.axisW.x * rw + b.axisH.x * rh;
                    double py = b.center.f_82480_ + b.axisL.y * rl + b.axisW.y * rw + b.axisH.y * rh;
                    double pz = b.center.f_82481_ + b.axisL.z * rl + b.axisW.z * rw + b.axisH.z * rh;
                    // Billboards move only along the tangent at the billboard speed; sparks below
                    // get extra random speed per axis.
                    double vx = b.axisW.x * sign * heartParticleSpeed();
                    double vy = b.axisW.y * sign * heartParticleSpeed();
                    double vz = b.axisW.z * sign * heartParticleSpeed();

                    SWING_PARTICLES.add(new SwingParticle(px, py, pz, vx, vy, vz, this.random,
                            this.particleEffect.billboardTextures(), this.particleEffect.billboardColors(),
                            particleSizeMultiplier(), particleLifeMultiplier(), particleShrinkRate()));
                }
            }

            if (this.particleEffect.sparkEnabled()) {
                for (int i = 0; i < sparkParticleCount(); i++) {
                    HitBox b = boxes.get(this.random.m_188503_(boxes.size()));
                    float rl = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfL;
                    float rw = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfW;
                    float rh = (this.random.m_188501_() * 2.0F - 1.0F) * b.halfH;
                    double px = b.center.f_82479_ + b.axisL.x * rl + b.axisW.x * rw + b.axisH.x * rh;
                    double py = b.center.f_82480_ + b.axisL.y * rl + b.axisW.y * rw + b.axisH.y * rh;
                    double pz = b.center.f_82481_ + b.axisL.z * rl + b.axisW.z * rw + b.axisH.z * rh;
                    double vx = b.axisW.x * sign * sparkParticleSpeed();
                    double vy = b.axisW.y * sign * sparkParticleSpeed();
                    double vz = b.axisW.z * sign * sparkParticleSpeed();
                    vx += (this.random.m_188501_() * 2.0F - 1.0F) * sparkParticleRandomSpeed();
                    vy += (this.random.m_188501_() * 2.0F - 1.0F) * sparkParticleRandomSpeed();
                    vz += (this.random.m_188501_() * 2.0F - 1.0F) * sparkParticleRandomSpeed();

                    SWING_SPARKS.add(new SwingSparkParticle(px, py, pz, vx, vy, vz, this.random,
                            this.particleEffect.sparkTexture(), this.particleEffect.sparkRampColors(),
                            sparkSizeMultiplier(), sparkLifeMultiplier()));
                }
            }
        }

        /**
         * Samples the arc from prevRotation to currentRotation as oriented boxes: each box sits at
         * mid-radius along the blade, its length along the blade, its width along the tangent and
         * its height along the plane normal. The loop runs to samples inclusive, so there is one
         * more box than samples.
         */
        private List<HitBox> collectHitboxes(LivingEntity owner, boolean isDust) {
            List<HitBox> boxes = new ArrayList<>();
            Vec3 origin = worldOrigin(owner, 1.0F);
            double ox = origin.f_82479_;
            double oy = origin.f_82480_;
            double oz = origin.f_82481_;

            float from = this.prevRotation;
            float to = this.currentRotation;
            Quaternionf rot = swingRotation();
            Vector3f planeX = rot.transform(new Vector3f(1.0F, 0.0F, 0.0F)).normalize();
            Vector3f planeY = rot.transform(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
            Vector3f planeN = rot.transform(new Vector3f(0.0F, 0.0F, 1.0F)).normalize();

            float halfL = hitboxLength() * 0.5F;
            float halfW = hitboxWidth() * 0.5F;
            // Dust boxes are flattened to 5% of the hitbox height as a half, instead of 50%,
            // keeping particles close to the swing plane.
            float halfH = isDust ? hitboxHeight() * 0.05F : hitboxHeight() * 0.5F;
            // Boxes are centred midway between the trail radii, not at the attack radius.
            float centerR = (trailInnerRadius() + trailOuterRadius()) * 0.5F;

            int samples = hitboxSamples(from, to);
            for (int s = 0; s <= samples; s++) {
                float a = Mth.m_14179_(s / (float) samples, from, to);
                float cos = Mth.m_14089_(a);
                float sin = Mth.m_14031_(a);
                Vector3f bladeAxis = new Vector3f(planeX).mul(cos).add(new Vector3f(planeY).mul(sin)).normalize();
                Vector3f tangent = new Vector3f(planeX).mul(-sin).add(new Vector3f(planeY).mul(cos)).normalize();
                Vector3f localCenter = new Vector3f(bladeAxis).mul(centerR);
                Vec3 center = new Vec3(ox + localCenter.x, oy + localCenter.y, oz + localCenter.z);
                boxes.add(new HitBox(center, bladeAxis, tangent, new Vector3f(planeN), halfL, halfW, halfH));
            }
            return boxes;
        }

        /**
         * Spacing follows the sweep length at the outer radius: a step of π/4 at radius 4 is about
         * 3.14 long, width 0.8 gives spacing 0.48, so ceil(6.54) + 1 = 8 samples. The count is
         * held to 6..96, so it is never zero.
         */
        private int hitboxSamples(float from, float to) {
            float arcLength = Math.abs(to - from) * trailOuterRadius();
            float sampleSpacing = Math.max(0.35F, hitboxWidth() * 0.6F);
            return Mth.m_14045_((int) Math.ceil(arcLength / sampleSpacing) + 1, HITBOX_SAMPLES, 96);
        }

        private Vec3 tipDirWorld(float partialTicks) {
            float rot = renderRotation(partialTicks);
            Vector3f dir = swingRotation().transform(new Vector3f(Mth.m_14089_(rot), Mth.m_14031_(rot), 0.0F));
            // A zero-length result falls back to straight down.
            if (dir.lengthSquared() < 1.0E-8F) {
                return new Vec3(0.0D, -1.0D, 0.0D);
            }
            dir.normalize();
            return new Vec3(dir.x, dir.y, dir.z);
        }
    }

    /**
     * Oriented box for one sample of the sweep: a centre, three axes and their half extents.
     */
    private static final class HitBox {
        private final Vec3 center;
        private final Vector3f axisL;
        private final Vector3f axisW;
        private final Vector3f axisH;
        private final float halfL;
        private final float halfW;
        private final float halfH;

        private HitBox(Vec3 center,
                       Vector3f axisL,
                       Vector3f axisW,
                       Vector3f axisH,
                       float halfL,
                       float halfW,
                       float halfH) {
            this.center = center;
            this.axisL = axisL;
            this.axisW = axisW;
            this.axisH = axisH;
            this.halfL = halfL;
            this.halfW = halfW;
            this.halfH = halfH;
        }
    }

    /**
     * Billboard particle with its own motion, roll and fade; it ticks independently of any swing.
     */
    private static final class SwingParticle {
        private final int lifetime;
        private final float rotationSpeed;
        private final int color;
        private final ResourceLocation texture;
        private final RandomSource random;
        private final float shrinkRate;
        private double x;
        private double y;
        private double z;
        private double xOld;
        private double yOld;
        private double zOld;
        private double xd;
        private double yd;
        private double zd;
        private float quadSize;
        private float alpha;
        private float roll;
        private float oRoll;
        private int age;

        private SwingParticle(double x,
                              double y,
                              double z,
                              double xd,
                              double yd,
                              double zd,
                              RandomSource random,
                              List<ResourceLocation> textures,
                              List<Integer> colors,
                              float sizeMultiplier,
                              float lifeMultiplier,
                              float shrinkRate) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.xOld = x;
            this.yOld = y;
            this.zOld = z;
            this.xd = xd;
            this.yd = yd;
            this.zd = zd;
            // Lifetime of 80 to 139 ticks scaled by the multiplier, never below 12.
            this.lifetime = Math.max(12, (int) ((80 + random.m_188503_(60)) * lifeMultiplier));
            this.rotationSpeed = (random.m_188501_() - 0.5F) * 0.4F;
            this.color = colors.get(random.m_188503_(colors.size())) & 0xFFFFFF;
            this.texture = textures.get(random.m_188503_(textures.size()));
            // Each particle gets its own random source seeded from the spawner's, for its roll
            // jitter.
            this.random = RandomSource.m_216335_(random.m_188505_());
            this.shrinkRate = shrinkRate;
            this.quadSize = SWING_PARTICLE_INITIAL_SIZE * sizeMultiplier;
            this.alpha = 1.0F;
            this.roll = random.m_188501_() * (float) Math.PI * 2.0F;
            this.oRoll = this.roll;
        }

        /**
         * Moves by its velocity with 2% drag per tick, holds full alpha for the first 70% of life
         * and then fades linearly: lifetime 100 at age 85 gives alpha 0.5. Size is multiplied by
         * shrinkRate every tick; 0.09 at rate 0.95 drops to 0.002 after about 75 ticks.
         */
        private boolean tick() {
            this.xOld = this.x;
            this.yOld = this.y;
            this.zOld = this.z;
            // Old position is stored before the age check, so a finished particle's last frame
            // draws without a jump.
            if (this.age++ >= this.lifetime) {
                return false;
            }
            this.x += this.xd;
            this.y += this.yd;
            this.z += this.zd;
            this.xd *= 0.98D;
            this.yd *= 0.98D;
            this.zd *= 0.98D;
            float lifeProgress = (float) this.age / (float) this.lifetime;
            if (lifeProgress <= 0.7F) {
                this.alpha = 1.0F;
            } else {
                float fadeProgress = (lifeProgress - 0.7F) / 0.3F;
                this.alpha = 1.0F - Math.min(fadeProgress, 1.0F);
            }
            this.quadSize *= this.shrinkRate;
            this.oRoll = this.roll;
            this.roll += this.rotationSpeed;
            this.roll += 0.01F * (this.random.m_188501_() - 0.5F);
            // Finished once faded out or shrunk to almost nothing, whichever comes first; a shrink
            // rate of 1 or more leaves only the fade.
            return this.alpha > 0.001F && this.quadSize > 0.002F;
        }

        /**
         * Alpha and size ignore the partial tick and change only per tick; only position and roll
         * are interpolated.
         */
        private float alpha(float partialTicks) {
            return this.alpha;
        }

        private float renderSize(float partialTicks) {
            return this.quadSize;
        }

        private float renderRoll(float partialTicks) {
            return Mth.m_14179_(partialTicks, this.oRoll, this.roll);
        }
    }

    /**
     * Spark that cools from hot to cold over its life: heat drives its colour, its brightness and
     * how strongly it rises or falls, and its streak length follows how far it moved in the last
     * tick.
     */
    private static final class SwingSparkParticle {
        private final int lifetime;
        private final RandomSource random;
        private final float coolMul;
        private final float baseThickness;
        private final float stretchMul;
        private final float drag;
        private final float turbMul;
        private final ResourceLocation texture;
        private final List<Integer> rampColors;
        private double x;
        private double y;
        private double z;
        private double xOld;
        private double yOld;
        private double zOld;
        private double xd;
        private double yd;
        private double zd;
        private float streakLen;
        private float dirX;
        private float dirY;
        private float dirZ;
        private float heat = 1.0F;
        private float alpha = 1.0F;
        private int age;

        private SwingSparkParticle(double x,
                                   double y,
                                   double z,
                                   double xd,
                                   double yd,
                                   double zd,
                                   RandomSource random,
                                   ResourceLocation texture,
                                   List<Integer> rampColors,
                                   float sizeMultiplier,
                                   float lifeMultiplier) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.xOld = x;
            this.yOld = y;
            this.zOld = z;
            this.random = RandomSource.m_216335_(random.m_188505_());
            this.texture = texture == null ? SwingParticleEffect.SPARK_TEXTURE : texture;
            // A null or empty ramp falls back to the default spark ramp.
            this.rampColors = rampColors == null || rampColors.isEmpty() ? SwingParticleEffect.DEFAULT_SPARK_RAMP : List.copyOf(rampColors);
            // Incoming velocity is scaled by 0.55..1.55 and gets up to ±0.03 jitter per axis.
            float speedMul = 0.55F + random.m_188501_() * 1.0F;
            this.xd = xd * speedMul + (random.m_188501_() - 0.5F) * 0.06D;
            this.yd = yd * speedMul + (random.m_188501_() - 0.5F) * 0.06D;
            this.zd = zd * speedMul + (random.m_188501_() - 0.5F) * 0.06D;
            // Lifetime of 15 to 69 ticks scaled by the multiplier, never below 8.
            this.lifetime = Math.max(8, (int) ((15 + random.m_188503_(55)) * lifeMultiplier));
            this.coolMul = 1.0F + random.m_188501_() * 0.7F;
            this.baseThickness = SPARK_THICKNESS * sizeMultiplier * (0.6F + random.m_188501_() * 1.0F);
            this.stretchMul = sizeMultiplier * (0.7F + random.m_188501_() * 0.9F);
            this.drag = 0.91F + (random.m_188501_() - 0.5F) * 0.04F;
            this.turbMul = 0.6F + random.m_188501_() * 0.9F;
            // Initial draw direction is the normalised velocity, or up for a spark with almost no
            // speed.
            float speed = (float) Math.sqrt(this.xd * this.xd + this.yd * this.yd + this.zd * this.zd);
            if (speed > 1.0E-5F) {
                this.dirX = (float) (this.xd / speed);
                this.dirY = (float) (this.yd / speed);
                this.dirZ = (float) (this.zd / speed);
            } else {
                this.dirX = 0.0F;
                this.dirY = 1.0F;
                this.dirZ = 0.0F;
            }
            // Streak starts at 1.7 × speed, capped at 0.325, then scaled by the spark's own
            // stretch.
            this.streakLen = Math.min(speed * SPARK_STRETCH, SPARK_MAX_STRETCH) * this.stretchMul;
        }

        /**
         * Cools the spark, adds gravity, buoyancy and turbulence, applies drag, moves it, then
         * points the streak along the movement and eases its length and alpha.
         */
        private boolean tick() {
            this.xOld = this.x;
            this.yOld = this.y;
            this.zOld = this.z;
            if (this.age++ >= this.lifetime) {
                return false;
            }
            float life = (float) this.age / (float) this.lifetime;
            // coolMul of 1 to 1.7 makes heat reach 0 before the end of life; at 1.5 it hits 0 at
            // 2/3 of the lifetime.
            this.heat = Mth.m_14036_(1.0F - life * this.coolMul, 0.0F, 1.0F);

            // A hot spark drifts up, 0.0011 of buoyancy against 0.0006 of gravity for +0.0005 per
            // tick; a cold one falls at 0.0024 per tick.
            double gravity = 0.0006D + 0.0018D * (1.0D - this.heat);
            this.yd -= gravity;
            this.yd += SPARK_BUOYANCY * this.heat;

            double turbulence = SPARK_TURBULENCE * this.turbMul;
            this.xd += (this.random.m_188501_() - 0.5D) * turbulence;
            this.yd += (this.random.m_188501_() - 0.5D) * turbulence;
            this.zd += (this.random.m_188501_() - 0.5D) * turbulence;
            this.xd *= this.drag;
            this.yd *= this.drag;
            this.zd *= this.drag;

            this.x += this.xd;
            this.y += this.yd;
            this.z += this.zd;

            float dx = (float) (this.x - this.xOld);
            float dy = (float) (this.y - this.yOld);
            float dz = (float) (this.z - this.zOld);
            float displacement = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Direction updates only when the spark actually moved, so a nearly still spark keeps
            // its last heading.
            if (displacement > 1.0E-4F) {
                float inv = 1.0F / displacement;
                this.dirX = dx * inv;
                this.dirY = dy * inv;
                this.dirZ = dz * inv;
            }
            // Streak grows toward its target quickly, 55% of the gap per tick, and shrinks slowly
            // at 22%.
            float target = Math.min(displacement * SPARK_STRETCH, SPARK_MAX_STRETCH) * this.stretchMul;
            float rate = target > this.streakLen ? 0.55F : SPARK_SHRINK_RATE;
            this.streakLen = Mth.m_14179_(rate, this.streakLen, target);

            float flicker = 0.7F + this.random.m_188501_() * 0.3F;
            // Alpha is full until 60% of life and then fades to 0 at the end, scaled by 0.4..1.0
            // from heat and by a 0.7..1.0 flicker.
            float fade = 1.0F - Mth.m_14036_((life - 0.6F) / 0.4F, 0.0F, 1.0F);
            this.alpha = fade * (0.4F + 0.6F * this.heat) * flicker;
            // Stays alive while still hot or still visible; the age check at the top ends it at
            // its lifetime regardless.
            return this.heat > 0.0F || this.alpha > 0.001F;
        }
    }
}
