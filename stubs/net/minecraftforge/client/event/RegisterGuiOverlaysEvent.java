// Stand-in for Forge's RegisterGuiOverlaysEvent (stubs/): mod-bus event collecting HUD layers,
// each above another one.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class RegisterGuiOverlaysEvent extends Event {
    public record Registered(ResourceLocation above, String id, IGuiOverlay overlay) {}

    public final List<Registered> registered = new ArrayList<>();

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { registered.add(new Registered(other, id, overlay)); }
}
