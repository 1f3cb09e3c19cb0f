// Stand-in for FML's FMLJavaModLoadingContext (stubs/): hands the mod its own mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext extends ModLoadingContext {
    private final IEventBus modBus = new EventBus();

    public FMLJavaModLoadingContext(String modId) { super(modId); }

    public IEventBus getModEventBus() { return modBus; }
}
