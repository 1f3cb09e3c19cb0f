// Stand-in for Curios' DropRulesEvent (stubs/): posted as a wearer dies, before its curios drop;
// listeners add rules for the stacks they match.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class DropRulesEvent extends LivingEvent {
    private final DamageSource source;
    private final List<Map.Entry<Predicate<ItemStack>, ICurio.DropRule>> overrides = new ArrayList<>();

    /**
     * Looting and recently-hit are discarded; Curios keeps both for listeners.
     */
    public DropRulesEvent(LivingEntity entity, DamageSource source, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }
    public void addOverride(Predicate<ItemStack> predicate, ICurio.DropRule rule) { overrides.add(Map.entry(predicate, rule)); }
    public List<Map.Entry<Predicate<ItemStack>, ICurio.DropRule>> getOverrides() { return overrides; }
}
