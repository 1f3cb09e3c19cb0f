// Stand-in for Curios' ICurioStacksHandler (stubs/): the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
    String getIdentifier();
    default int getSlots() { return getStacks().getSlots(); }
}
