// Stand-in for Minecraft's Attribute (stubs/): a named numeric property with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }
    /** sanitizeValue */
    public double m_6740_(double value) { return value; }
    /** setSyncable */
    public Attribute m_22084_(boolean sync) { syncable = sync; return this; }
    /** getDescriptionId */
    public String m_22087_() { return descriptionId; }
}
