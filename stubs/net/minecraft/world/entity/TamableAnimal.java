// Stand-in for Minecraft's TamableAnimal (stubs/): a pet with its owner's UUID, saved as "Owner".
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** getOwnerUUID / setOwnerUUID */
    public UUID m_21805_() { return owner; }
    public void m_21816_(UUID owner) { this.owner = owner; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // This skips the parent's save data; the game calls it.
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    /** isTame */
    public boolean m_21824_() { return m_21805_() != null; }
}
