// Stand-in for Minecraft's BooleanProperty (stubs/): a true/false block-state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name); }

    /** create */
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
}
