// Stand-in for Minecraft's DamageSource (stubs/): a damage of some type, with its causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageType type() { return type; }
    /** getEntity / getDirectEntity */
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    /** getMsgId */
    public String m_19385_() { return type.msgId(); }

    public DamageSource(net.minecraft.core.Holder<DamageType> type) { this(type.m_203334_(), null, null); }

    /** is(TagKey): no damage type carries a tag here. */
    public boolean m_269533_(net.minecraft.tags.TagKey<DamageType> tag) { return false; }
}
