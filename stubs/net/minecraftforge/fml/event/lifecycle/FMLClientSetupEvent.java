// Stand-in for FML's FMLClientSetupEvent (stubs/): client setup, on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
