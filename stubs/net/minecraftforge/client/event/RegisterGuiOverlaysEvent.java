// Stand-in for Forge's RegisterGuiOverlaysEvent (stubs/): mod-bus event, posted once at client
// start-up, in which mods place their HUD overlays among the game's.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    /** namespace: the mod whose bus the event is posted on. */
    public RegisterGuiOverlaysEvent(String namespace, Map<ResourceLocation, IGuiOverlay> overlays) { this.namespace = namespace; this.overlays = overlays; }

    /** Places the overlay (id in the posting mod's namespace) just above {@code other}. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        List<Map.Entry<ResourceLocation, IGuiOverlay>> order = new ArrayList<>(overlays.entrySet());
        int at = order.stream().map(Map.Entry::getKey).toList().indexOf(other) + 1;
        // An unknown other goes last here; Forge throws. Forge also rejects a repeated id.
        order.add(at == 0 ? order.size() : at, Map.entry(new ResourceLocation(namespace, id), overlay));
        Map<ResourceLocation, IGuiOverlay> copy = new LinkedHashMap<>();
        order.forEach(e -> copy.put(e.getKey(), e.getValue()));
        overlays.clear();
        overlays.putAll(copy);
    }
}
