// Stand-in for Minecraft's AttributeInstance (stubs/): one attribute's base value on an entity.
package net.minecraft.world.entity.ai.attributes;

/**
 * There are no modifiers here; the value is the sanitized base.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.m_22082_();
    }

    /** getAttribute */
    public Attribute m_22099_() { return attribute; }
    /** getBaseValue / setBaseValue */
    public double m_22115_() { return base; }
    public void m_22100_(double value) { base = value; }
    /** getValue */
    public double m_22135_() { return attribute.m_6740_(base); }
}
