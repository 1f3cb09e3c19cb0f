// Stand-in for Minecraft's BlockItem (stubs/): an item that places a block.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Item.Properties properties) { super(properties); }
}
