/*
 * Carries one sword-form swing to clients: the arc angles, timing, plane rotation, radii and
 * hitbox sizes, the trail colour, the arm and held-item flags, the trail, particle, weapon-visual
 * and attack-geometry settings, and a camera effect attached afterwards through withCamera. encode
 * writes every value in a fixed order, and decode reads them back in exactly that order, with
 * nested values going through paired private write and read helpers. Any field added on one side
 * must therefore be added at the same position on the other. handle acts only on the client
 * reception side: it starts the visual through SwordFormSwingVisualHandler.start, then either
 * fires the camera effect at once or stores it for the impact. Null effect objects are replaced
 * with their DISABLED, HIDDEN or ARC defaults, and received texture and colour lists are capped at
 * 64 and 128 entries.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.api.swing.SwingAttackGeometry;
import com.core.dream_sakura.api.swing.SwingAttackShape;
import com.core.dream_sakura.api.swing.SwingCameraEffect;
import com.core.dream_sakura.api.swing.SwingParticleEffect;
import com.core.dream_sakura.api.swing.SwingTrailEffect;
import com.core.dream_sakura.api.swing.SwingViewTransform;
import com.core.dream_sakura.api.swing.SwingWeaponVisual;
import com.core.dream_sakura.client.render.item.SwingCameraController;
import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.network.NetworkEvent;

public class SwordFormSwingEffectPacket {
    /**
     * These caps are checked only when decoding, by checkedListSize. Senders must keep
     * billboardTextures at 64 entries or fewer and each colour list at 128 or fewer, because
     * writing does not check them and reading throws above them.
     */
    private static final int MAX_RESOURCE_LIST_SIZE = 64;
    private static final int MAX_COLOR_LIST_SIZE = 128;

    private final int ownerId;
    private final float startDeg;
    private final float endDeg;
    private final int durationTicks;
    private final float planeRotX;
    private final float planeRotY;
    private final float planeRotZ;
    private final int style;
    private final float innerRadius;
    private final float outerRadius;
    /**
     * Sent separately from outerRadius. The two shorter constructors pass outerRadius for both
     * values.
     */
    private final float attackOuterRadius;
    private final float hitboxLength;
    private final float hitboxWidth;
    private final float hitboxHeight;
    private final int trailColor;
    private final boolean warpEnabled;
    /**
     * Both this flag and hideVanillaHeldItem are set to true by the shortest constructor.
     */
    private final boolean poseMainArm;
    private final boolean hideVanillaHeldItem;
    private final SwingTrailEffect trailEffect;
    private final SwingParticleEffect particleEffect;
    private final SwingWeaponVisual weaponVisual;
    /**
     * May be null. It is encoded with a presence flag by writeNullableResource.
     */
    private final ResourceLocation visualRendererId;
    /**
     * Together with facePitch, this is NaN when the packet is built through any constructor that
     * does not take a facing.
     */
    private final float faceYaw;
    private final float facePitch;
    private final SwingAttackGeometry geometry;

    public SwordFormSwingEffectPacket(int ownerId,
                                      float startDeg,
                                      float endDeg,
                                      int durationTicks,
                                      float planeRotX,
                                      float planeRotY,
                                      float planeRotZ,
                                      int style,
                                      float innerRadius,
                                      float outerRadius,
                                      float hitboxLength,
                                      float hitboxWidth,
                                      float hitboxHeight,
                                      int trailColor,
                                      boolean warpEnabled) {
        // Fills every newer field with a default: attackOuterRadius takes outerRadius, arm posing
        // and held-item hiding are both true, the trail and particles are DISABLED, the weapon
        // visual is HIDDEN, and there is no renderer id.
        this(ownerId, startDeg, endDeg, durationTicks,
                planeRotX, planeRotY, planeRotZ, style, innerRadius, outerRadius,
                outerRadius, hitboxLength, hitboxWidth, hitboxHeight, trailColor, warpEnabled,
                true, true, SwingTrailEffect.DISABLED, SwingParticleEffect.DISABLED, SwingWeaponVisual.HIDDEN, null);
    }

    public SwordFormSwingEffectPacket(int ownerId,
                                      float startDeg,
                                      float endDeg,
                                      int durationTicks,
                                      float planeRotX,
                                      float planeRotY,
                                      float planeRotZ,
                                      int style,
                                      float innerRadius,
                                      float outerRadius,
                                      float hitboxLength,
                                      float hitboxWidth,
                                      float hitboxHeight,
                                      int trailColor,
                                      boolean warpEnabled,
                                      boolean poseMainArm,
                                      boolean hideVanillaHeldItem) {
        // Uses the same defaults as the shortest constructor, except that the caller chooses the
        // arm posing and the held-item hiding.
        this(ownerId, startDeg, endDeg, durationTicks,
                planeRotX, planeRotY, planeRotZ, style, innerRadius, outerRadius,
                outerRadius, hitboxLength, hitboxWidth, hitboxHeight, trailColor, warpEnabled,
                poseMainArm, hideVanillaHeldItem, SwingTrailEffect.DISABLED, SwingParticleEffect.DISABLED,
                SwingWeaponVisual.HIDDEN, null);
    }

    public SwordFormSwingEffectPacket(int ownerId,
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
                                      ResourceLocation visualRendererId) {
        // Leaves faceYaw and facePitch as NaN and uses the ARC geometry. The packet is then built
        // by the full constructor.
        this(ownerId, startDeg, endDeg, durationTicks,
                planeRotX, planeRotY, planeRotZ, style, innerRadius, outerRadius,
                attackOuterRadius, hitboxLength, hitboxWidth, hitboxHeight, trailColor, warpEnabled,
                poseMainArm, hideVanillaHeldItem, trailEffect, particleEffect, weaponVisual, visualRendererId,
                Float.NaN, Float.NaN, SwingAttackGeometry.ARC);
    }

    public SwordFormSwingEffectPacket(int ownerId,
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
        this.startDeg = startDeg;
        this.endDeg = endDeg;
        this.durationTicks = durationTicks;
        this.planeRotX = planeRotX;
        this.planeRotY = planeRotY;
        this.planeRotZ = planeRotZ;
        this.style = style;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.attackOuterRadius = attackOuterRadius;
        this.hitboxLength = hitboxLength;
        this.hitboxWidth = hitboxWidth;
        this.hitboxHeight = hitboxHeight;
        this.trailColor = trailColor;
        this.warpEnabled = warpEnabled;
        this.poseMainArm = poseMainArm;
        this.hideVanillaHeldItem = hideVanillaHeldItem;
        // Null effects are swapped for their defaults here, so handle always receives a usable
        // object for these four fields. visualRendererId is stored as given and may stay null.
        this.trailEffect = trailEffect == null ? SwingTrailEffect.DISABLED : trailEffect;
        this.particleEffect = particleEffect == null ? SwingParticleEffect.DISABLED : particleEffect;
        this.weaponVisual = weaponVisual == null ? SwingWeaponVisual.HIDDEN : weaponVisual;
        this.visualRendererId = visualRendererId;
        this.faceYaw = faceYaw;
        this.facePitch = facePitch;
        this.geometry = geometry == null ? SwingAttackGeometry.ARC : geometry;
    }

    /**
     * The write order here is the wire format, and decode must mirror it one-for-one.
     * durationTicks and style go through m_130130_ and come back through m_130242_, while ownerId
     * and trailColor use writeInt and readInt.
     */
    public static void encode(SwordFormSwingEffectPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ownerId);
        buf.writeFloat(msg.startDeg);
        buf.writeFloat(msg.endDeg);
        buf.m_130130_(msg.durationTicks);
        buf.writeFloat(msg.planeRotX);
        buf.writeFloat(msg.planeRotY);
        buf.writeFloat(msg.planeRotZ);
        buf.m_130130_(msg.style);
        buf.writeFloat(msg.innerRadius);
        buf.writeFloat(msg.outerRadius);
        buf.writeFloat(msg.attackOuterRadius);
        buf.writeFloat(msg.hitboxLength);
        buf.writeFloat(msg.hitboxWidth);
        buf.writeFloat(msg.hitboxHeight);
        buf.writeInt(msg.trailColor);
        buf.writeBoolean(msg.warpEnabled);
        buf.writeBoolean(msg.poseMainArm);
        buf.writeBoolean(msg.hideVanillaHeldItem);
        writeTrailEffect(buf, msg.trailEffect);
        writeParticleEffect(buf, msg.particleEffect);
        writeWeaponVisual(buf, msg.weaponVisual);
        writeNullableResource(buf, msg.visualRendererId);
        buf.writeFloat(msg.faceYaw);
        buf.writeFloat(msg.facePitch);
        writeGeometry(buf, msg.geometry);
        // The camera block is written last, after the geometry, because decode reads it only after
        // the main constructor call has consumed everything before it.
        SwingCameraEffect c = msg.cameraEffect;
        // Writes five flags in the order enabled, triggerOnImpact, localOwnerOnly, firstPerson,
        // thirdPerson. This order matches the first five SwingCameraEffect constructor arguments
        // in decode.
        for (boolean b : new boolean[]{c.enabled(), c.triggerOnImpact(), c.localOwnerOnly(), c.firstPerson(), c.thirdPerson()}) buf.writeBoolean(b);
        buf.m_130130_(c.durationTicks());
        buf.m_130130_(c.hitStopTicks());
        // Writes six floats: shake amplitude and frequency, the forward, up and side offsets, then
        // the FOV multiplier.
        for (float f : new float[]{c.shakeAmplitude(), c.shakeFrequency(), c.offsetForward(), c.offsetUp(), c.offsetSide(), c.fovMultiplier()}) buf.writeFloat(f);
    }

    /** The stage's camera effect, carried after the other fields. */
    private SwingCameraEffect cameraEffect = SwingCameraEffect.DISABLED;

    /**
     * Changes this packet and returns it, so the call can be chained onto a constructor. It must
     * be called before the packet is encoded, because encode reads the field at that moment. A
     * null argument becomes DISABLED, which is also the value sent when withCamera is never
     * called.
     */
    public SwordFormSwingEffectPacket withCamera(SwingCameraEffect effect) {
        cameraEffect = effect == null ? SwingCameraEffect.DISABLED : effect;
        return this;
    }

    /**
     * Depends on Java's left-to-right evaluation. The receiver of withCamera, which is the whole
     * constructor call, is evaluated before withCamera's own argument, so every main field is read
     * before the camera fields. That is the same order in which encode wrote them.
     */
    public static SwordFormSwingEffectPacket decode(FriendlyByteBuf buf) {
        return new SwordFormSwingEffectPacket(buf.readInt(),
                buf.readFloat(),
                buf.readFloat(),
                buf.m_130242_(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.m_130242_(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                readTrailEffect(buf),
                readParticleEffect(buf),
                readWeaponVisual(buf),
                readNullableResource(buf),
                buf.readFloat(),
                buf.readFloat(),
                readGeometry(buf)).withCamera(new SwingCameraEffect(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
    }

    /**
     * The work is queued instead of run inline. It does anything only when the reception side is
     * the client; a packet that arrives on the server side is still marked handled but is
     * otherwise ignored.
     */
    public static void handle(SwordFormSwingEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                // Passes every field except the camera effect, in the same order the packet stores
                // them. The camera effect is dispatched separately just below.
                SwordFormSwingVisualHandler.start(msg.ownerId,
                        msg.startDeg,
                        msg.endDeg,
                        msg.durationTicks,
                        msg.planeRotX,
                        msg.planeRotY,
                        msg.planeRotZ,
                        msg.style,
                        msg.innerRadius,
                        msg.outerRadius,
                        msg.attackOuterRadius,
                        msg.hitboxLength,
                        msg.hitboxWidth,
                        msg.hitboxHeight,
                        msg.trailColor,
                        msg.warpEnabled,
                        msg.poseMainArm,
                        msg.hideVanillaHeldItem,
                        msg.trailEffect,
                        msg.particleEffect,
                        msg.weaponVisual,
                        msg.visualRendererId,
                        msg.faceYaw,
                        msg.facePitch,
                        msg.geometry);
                // Effects on impact wait for the hit; the others start with the swing.
                if (!msg.cameraEffect.triggerOnImpact()) SwingCameraController.trigger(msg.ownerId, msg.cameraEffect);
                else SwordFormSwingVisualHandler.IMPACT_CAMERA.put(msg.ownerId, msg.cameraEffect);
            }
        });
        // Set outside the queued task, so the packet is flagged as handled even before the queued
        // work has run.
        ctx.get().setPacketHandled(true);
    }

    /**
     * A null effect is sent as DISABLED, so the receiver rebuilds a full record instead of getting
     * null. The six texture ids are written without a presence flag, unlike visualRendererId and
     * the other nullable ids in this class. Every value here must stay in the same order as the
     * arguments in readTrailEffect.
     */
    private static void writeTrailEffect(FriendlyByteBuf buf, SwingTrailEffect effect) {
        SwingTrailEffect value = effect == null ? SwingTrailEffect.DISABLED : effect;
        buf.writeBoolean(value.enabled());
        buf.m_130130_(value.useType());
        buf.m_130130_(value.warpType());
        buf.m_130085_(value.trailTexture());
        buf.m_130085_(value.baseTexture());
        buf.m_130085_(value.colorMapTexture());
        buf.m_130085_(value.colorRampTexture());
        buf.m_130085_(value.bloomTexture());
        buf.m_130085_(value.starTexture());
        buf.writeFloat(value.alpha());
        buf.writeFloat(value.headFadePortion());
        buf.writeBoolean(value.spaceTearCore());
        buf.writeFloat(value.coreInnerScale());
        buf.writeFloat(value.coreOuterScale());
        buf.writeFloat(value.coreAlpha());
        buf.writeFloat(value.zWaveAmplitude());
        buf.writeFloat(value.zWaveFrequency());
        buf.writeFloat(value.zWaveSpeed());
        buf.writeFloat(value.bloomIntensity());
        buf.writeFloat(value.bloomBlurDir());
        buf.writeFloat(value.shaderBrightness());
        buf.writeFloat(value.shaderSpeed());
        buf.writeFloat(value.shaderCosmicScale());
        buf.writeBoolean(value.warpEnabled());
        buf.writeFloat(value.warpInnerRadius());
        buf.writeFloat(value.warpOuterRadius());
        buf.writeFloat(value.warpAlpha());
        buf.writeBoolean(value.followWeapon());
        buf.writeFloat(value.weaponTrailWidth());
    }

    /**
     * Builds the record directly from consecutive reads, so the argument order here is the wire
     * order and must match writeTrailEffect field for field.
     */
    private static SwingTrailEffect readTrailEffect(FriendlyByteBuf buf) {
        return new SwingTrailEffect(buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130281_(),
                buf.m_130281_(),
                buf.m_130281_(),
                buf.m_130281_(),
                buf.m_130281_(),
                buf.m_130281_(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readFloat());
    }

    /**
     * A null effect is sent as DISABLED. Scalars are interleaved with the list writers, and on
     * read billboardTextures is capped at 64 entries while billboardColors and sparkRampColors are
     * capped at 128 each.
     */
    private static void writeParticleEffect(FriendlyByteBuf buf, SwingParticleEffect effect) {
        SwingParticleEffect value = effect == null ? SwingParticleEffect.DISABLED : effect;
        buf.writeBoolean(value.billboardEnabled());
        buf.m_130130_(value.billboardCount());
        writeResourceList(buf, value.billboardTextures());
        writeIntList(buf, value.billboardColors());
        buf.writeFloat(value.billboardSpeed());
        buf.writeFloat(value.billboardSizeMultiplier());
        buf.writeFloat(value.billboardLifeMultiplier());
        buf.writeFloat(value.billboardShrinkRate());
        buf.writeBoolean(value.sparkEnabled());
        buf.m_130130_(value.sparkCount());
        // sparkTexture has no presence flag, unlike the nullable ids written through
        // writeNullableResource.
        buf.m_130085_(value.sparkTexture());
        writeIntList(buf, value.sparkRampColors());
        buf.writeFloat(value.sparkSpeed());
        buf.writeFloat(value.sparkRandomSpeed());
        buf.writeFloat(value.sparkSizeMultiplier());
        buf.writeFloat(value.sparkLifeMultiplier());
        buf.writeBoolean(value.chargeEnabled());
        buf.m_130130_(value.chargeSparkCount());
        buf.writeFloat(value.chargeEndProgress());
        buf.writeFloat(value.chargeSpread());
        buf.writeFloat(value.chargePull());
        buf.writeFloat(value.chargeRandomSpeed());
        buf.writeFloat(value.chargeSparkSizeMultiplier());
        buf.writeFloat(value.chargeSparkLifeMultiplier());
        buf.writeFloat(value.bloomIntensity());
        buf.writeFloat(value.bloomBlurDir());
    }

    /**
     * If a list count is out of range, checkedListSize throws IllegalArgumentException partway
     * through, and the whole decode of this packet is aborted.
     */
    private static SwingParticleEffect readParticleEffect(FriendlyByteBuf buf) {
        return new SwingParticleEffect(buf.readBoolean(),
                buf.m_130242_(),
                readResourceList(buf),
                readIntList(buf),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130281_(),
                readIntList(buf),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat());
    }

    /**
     * A null visual is sent as HIDDEN. rendererId is written directly, while itemVisualProfileId
     * goes through the presence flag, so only the profile id may be null. displayContext is
     * written with m_130068_ and read back with m_130066_ using ItemDisplayContext.class.
     */
    private static void writeWeaponVisual(FriendlyByteBuf buf, SwingWeaponVisual visual) {
        SwingWeaponVisual value = visual == null ? SwingWeaponVisual.HIDDEN : visual;
        buf.writeBoolean(value.enabled());
        buf.m_130085_(value.rendererId());
        writeNullableResource(buf, value.itemVisualProfileId());
        buf.m_130068_(value.displayContext());
        buf.writeBoolean(value.renderItemVisualEffects());
        buf.writeFloat(value.radius());
        buf.writeFloat(value.depthOffset());
        buf.writeFloat(value.yawOffset());
        buf.writeFloat(value.pitchOffset());
        buf.writeFloat(value.rollOffset());
        buf.writeFloat(value.scale());
        buf.writeFloat(value.modelOffsetX());
        buf.writeFloat(value.modelOffsetY());
        buf.writeFloat(value.modelOffsetZ());
        // Writes the first-person transform and then the third-person transform. readWeaponVisual
        // reads them in the same order, so swapping the order on one side only would swap the two
        // views.
        writeViewTransform(buf, value.firstPersonTransform());
        writeViewTransform(buf, value.thirdPersonTransform());
        // displayStack is written with m_130055_ and read back with m_130267_.
        buf.m_130055_(value.displayStack());
        buf.writeFloat(value.baseRollDegrees());
    }

    private static SwingWeaponVisual readWeaponVisual(FriendlyByteBuf buf) {
        return new SwingWeaponVisual(buf.readBoolean(),
                buf.m_130281_(),
                readNullableResource(buf),
                buf.m_130066_(ItemDisplayContext.class),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                readViewTransform(buf),
                readViewTransform(buf),
                buf.m_130267_(),
                buf.readFloat());
    }

    /**
     * A null transform is sent as IDENTITY. After that come the visibility flag and nine floats,
     * which readViewTransform reads back in the same order.
     */
    private static void writeViewTransform(FriendlyByteBuf buf, SwingViewTransform transform) {
        SwingViewTransform value = transform == null ? SwingViewTransform.IDENTITY : transform;
        buf.writeBoolean(value.visible());
        buf.writeFloat(value.radiusMultiplier());
        buf.writeFloat(value.depthOffset());
        buf.writeFloat(value.yawOffset());
        buf.writeFloat(value.pitchOffset());
        buf.writeFloat(value.rollOffset());
        buf.writeFloat(value.scaleMultiplier());
        buf.writeFloat(value.modelOffsetX());
        buf.writeFloat(value.modelOffsetY());
        buf.writeFloat(value.modelOffsetZ());
    }

    private static SwingViewTransform readViewTransform(FriendlyByteBuf buf) {
        return new SwingViewTransform(buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat());
    }

    /**
     * A null geometry is sent as ARC. The shape enum is written with m_130068_ and read back with
     * m_130066_ using SwingAttackShape.class. customProviderId is the only nullable part and is
     * written last.
     */
    private static void writeGeometry(FriendlyByteBuf buf, SwingAttackGeometry geometry) {
        SwingAttackGeometry value = geometry == null ? SwingAttackGeometry.ARC : geometry;
        buf.m_130068_(value.shape());
        buf.writeFloat(value.originForward());
        buf.writeFloat(value.originUp());
        buf.writeFloat(value.originSide());
        buf.writeFloat(value.coneAngleDegrees());
        buf.writeFloat(value.searchRadiusMultiplier());
        writeNullableResource(buf, value.customProviderId());
    }

    private static SwingAttackGeometry readGeometry(FriendlyByteBuf buf) {
        return new SwingAttackGeometry(buf.m_130066_(SwingAttackShape.class),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                readNullableResource(buf));
    }

    /**
     * Writes a presence flag first and the id only when it is present. A null therefore costs one
     * boolean, and readNullableResource knows from the flag whether an id follows.
     */
    private static void writeNullableResource(FriendlyByteBuf buf, ResourceLocation id) {
        buf.writeBoolean(id != null);
        if (id != null) {
            buf.m_130085_(id);
        }
    }

    private static ResourceLocation readNullableResource(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130281_() : null;
    }

    /**
     * A null list is sent as a count of 0, so the receiver always gets an empty list instead of
     * null.
     */
    private static void writeResourceList(FriendlyByteBuf buf, List<ResourceLocation> resources) {
        List<ResourceLocation> values = resources == null ? List.of() : resources;
        buf.m_130130_(values.size());
        for (ResourceLocation resource : values) {
            buf.m_130085_(resource);
        }
    }

    /**
     * The count is checked before the ArrayList is allocated, so a bad count fails before any
     * capacity is reserved. For example, a count of 65 throws here, while 64 reads 64 ids.
     */
    private static List<ResourceLocation> readResourceList(FriendlyByteBuf buf) {
        int size = checkedListSize(buf.m_130242_(), MAX_RESOURCE_LIST_SIZE, "resource");
        List<ResourceLocation> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            values.add(buf.m_130281_());
        }
        return values;
    }

    /**
     * A null list becomes an empty one. The loop unboxes each element, so a null entry throws
     * NullPointerException while writing.
     */
    private static void writeIntList(FriendlyByteBuf buf, List<Integer> values) {
        List<Integer> safeValues = values == null ? List.of() : values;
        buf.m_130130_(safeValues.size());
        for (int value : safeValues) {
            buf.writeInt(value);
        }
    }

    private static List<Integer> readIntList(FriendlyByteBuf buf) {
        // Colour lists accept up to MAX_COLOR_LIST_SIZE entries, which is 128. Each entry is read
        // as a plain int.
        int size = checkedListSize(buf.m_130242_(), MAX_COLOR_LIST_SIZE, "color");
        List<Integer> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            values.add(buf.readInt());
        }
        return values;
    }

    /**
     * Accepts any value from 0 up to max, inclusive. With max 128, 128 passes, while 129 or -1
     * throws IllegalArgumentException with a message naming the list kind and the bad size.
     */
    private static int checkedListSize(int size, int max, String name) {
        if (size < 0 || size > max) {
            throw new IllegalArgumentException("Invalid swing " + name + " list size: " + size);
        }
        return size;
    }
}
