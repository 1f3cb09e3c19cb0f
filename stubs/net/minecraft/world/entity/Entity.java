// Stand-in for Minecraft's Entity (stubs/): id, UUID, type, level, position, age, removal, its save
// and Forge's persistent data and capabilities.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    /** tickCount */
    public int f_19797_;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final net.minecraft.network.syncher.SynchedEntityData entityData = new net.minecraft.network.syncher.SynchedEntityData();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** getId */
    public int m_19879_() { return id; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getX, getY, getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** getBbHeight: the size refreshDimensions last took (a player's until then). */
    public float m_20206_() { return f_19815_.f_20378_; }
    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** tick */
    public void m_8119_() { f_19790_ = f_19854_ = x; f_19791_ = f_19855_ = y; f_19792_ = f_19856_ = z; m_6075_(); }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }
    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }

    /** getServer: null outside a server level. */
    public net.minecraft.server.MinecraftServer m_20194_() {
        return level instanceof net.minecraft.server.level.ServerLevel s ? s.m_7654_() : null;
    }

    /** getEntityData */
    public net.minecraft.network.syncher.SynchedEntityData m_20088_() { return entityData; }

    /** createCommandSourceStack */
    public net.minecraft.commands.CommandSourceStack m_20203_() {
        return new net.minecraft.commands.CommandSourceStack(m_20194_(), level instanceof net.minecraft.server.level.ServerLevel s ? s : null, this, 0);
    }

    /** sendSystemMessage: only players are told anything. */
    public void m_213846_(Component message) {}

    /** Forge: data kept with the entity across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Host side: replaces the persistent data (a player's saved data on login). */
    public void setPersistentData(CompoundTag data) { persistentData = data; }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }
    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** saveWithoutId: the UUID, the subclass's data, and Forge's persistent data (ForgeData) and capabilities (ForgeCaps). */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation are not saved here, unlike the game's save.
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = savedCaps.m_6426_();
        capabilities.forEach((key, cap) -> caps.m_128365_(key, cap.serializeNBT()));
        if (!caps.m_128431_().isEmpty()) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }
    /** load: what saveWithoutId wrote, back on this entity (which keeps its own UUID). */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        savedCaps = tag.m_128469_("ForgeCaps").m_6426_();
        capabilities.forEach((key, cap) -> { if (savedCaps.m_128441_(key)) cap.deserializeNBT(savedCaps.m_128469_(key)); });
        m_7378_(tag);
    }
    /** addAdditionalSaveData / readAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) {}

    /** Forge's capabilities on this entity that save with it, by key, and what its last load kept for them. */
    private final java.util.Map<String, net.minecraftforge.common.util.INBTSerializable<CompoundTag>> capabilities = new java.util.LinkedHashMap<>();
    private CompoundTag savedCaps = new CompoundTag();
    /** Forge (AttachCapabilitiesEvent's addCapability): a capability joins the entity, with what the entity's load kept for it. */
    public void addCapability(String key, net.minecraftforge.common.util.INBTSerializable<CompoundTag> cap) {
        capabilities.put(key, cap);
        if (savedCaps.m_128441_(key)) cap.deserializeNBT(savedCaps.m_128469_(key));
    }

    private boolean shiftKeyDown;

    /** isShiftKeyDown / setShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /** getEncodeId: the type's registry id */
    public String m_20078_() {
        // Here there is no check that the type can be saved, which the game makes before giving
        // the id.
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type);
        return id == null ? null : id.toString();
    }
    /** getName */
    public Component m_7755_() { return Component.m_237113_(String.valueOf(m_20078_())); }
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216327_();

    /** getRandom / isSpectator */
    public net.minecraft.util.RandomSource m_217043_() { return random; }
    public boolean m_5833_() { return false; }

    /** isPickable: whether the crosshair can point at it; living entities can. */
    public boolean m_6087_() { return false; }
    /** getPickResult: the item a pick of this entity gives; none by default. */
    public net.minecraft.world.item.ItemStack m_142340_() { return null; }
    /** blockPosition / getBbWidth */
    public net.minecraft.core.BlockPos m_20183_() { return new net.minecraft.core.BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** xo / yo / zo: the position at the start of the tick */
    public double f_19854_, f_19855_, f_19856_;
    private net.minecraft.world.phys.Vec3 deltaMovement = net.minecraft.world.phys.Vec3.f_82478_;
    private final java.util.Set<String> tags = new java.util.HashSet<>();
    /** position / getDeltaMovement / setDeltaMovement / getYRot / setYRot / getTags / getBbWidth */
    public net.minecraft.world.phys.Vec3 m_20182_() { return new net.minecraft.world.phys.Vec3(x, y, z); }
    public net.minecraft.world.phys.Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(net.minecraft.world.phys.Vec3 v) { deltaMovement = v; }
    public float m_146908_() { return yRot; }
    public void m_146922_(float v) { yRot = v; }
    public java.util.Set<String> m_19880_() { return tags; }

    // Sword-form hit test: look angles, previous position, box, hurt flags.
    private float yRot, xRot;
    private boolean invisible;
    /** xo, yo, zo: position at the start of the tick */
    public double f_19790_, f_19791_, f_19792_;
    /** invulnerableTime / hurtMarked */
    public int f_19802_;
    public boolean f_19864_;
    /** getXRot / setXRot */
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { xRot = pitch; }
    /** getLookAngle: from yRot and xRot, as the game computes it. */
    public net.minecraft.world.phys.Vec3 m_20154_() {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new net.minecraft.world.phys.Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    /** getEyeY */
    public double m_20188_() { return y + m_20206_() * 0.85; }
    /** setInvisible / isInvisible */
    public void m_6842_(boolean value) { invisible = value; }
    public boolean m_20145_() { return invisible; }
    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269291_() { return new net.minecraft.world.damagesource.DamageSources(); }
    /** setId: a client copy takes its server entity's id */
    public void m_20234_(int id) { this.id = id; }

    /** isAlliedTo: no teams here */
    public boolean m_7307_(Entity other) { return false; }
    // Size, riding, tags and fire (the mixins' targets).
    /** dimensions */
    private EntityDimensions f_19815_ = new EntityDimensions(0.6f, 1.8f);
    private Entity vehicle;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();
    private int remainingFireTicks;

    /** baseTick: ages, burns down, rides along. */
    public void m_6075_() {
        f_19797_++;
        // Fire only counts down here, while the game also deals fire damage as it burns.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (vehicle != null) vehicle.m_7332_(this);
    }

    /** getDimensions: every type here has the one size (and one pose). */
    public EntityDimensions m_6972_() { return new EntityDimensions(0.6f, 1.8f); }
    /** refreshDimensions: the size getDimensions gives, as Forge's EntityEvent.Size leaves it. */
    public void m_6210_() {
        net.minecraftforge.event.entity.EntityEvent.Size size = new net.minecraftforge.event.entity.EntityEvent.Size(this, f_19815_, m_6972_());
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(size);
        f_19815_ = size.getNewSize();
    }
    /** getBbWidth / getBoundingBox */
    public float m_20205_() { return f_19815_.f_20377_; }
    public net.minecraft.world.phys.AABB m_20191_() {
        double w = m_20205_() / 2;
        return new net.minecraft.world.phys.AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    /** getEyeHeight() and getEyeHeight(Pose, EntityDimensions) */
    public final float m_20192_() { return m_6380_(f_19815_); }
    protected float m_6380_(EntityDimensions size) { return size.f_20378_ * 0.85f; }

    /** startRiding / stopRiding / isPassenger / getVehicle / hasPassenger / getPassengers */
    public boolean m_20329_(Entity carrier) {
        // Refuses while already riding, where the game dismounts first and then mounts the new
        // carrier.
        if (carrier == this || vehicle != null) return false;
        vehicle = carrier;
        carrier.passengers.add(this);
        carrier.m_7332_(this);
        return true;
    }
    public void m_8127_() { if (vehicle != null) vehicle.passengers.remove(this); vehicle = null; }
    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20363_(Entity passenger) { return passengers.contains(passenger); }
    public java.util.List<Entity> m_20197_() { return java.util.List.copyOf(passengers); }
    /** positionRider: the passenger sits at 3/4 of the carrier's height. */
    public void m_7332_(Entity passenger) {
        if (m_20363_(passenger)) passenger.m_6034_(x, y + m_20206_() * 0.75, z);
    }

    /** addTag / removeTag */
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }

    /** getRemainingFireTicks / setRemainingFireTicks / isOnFire */
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public boolean m_6060_() { return m_20094_() > 0; }
}
