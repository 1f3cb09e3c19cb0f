// Stand-in for Curios' CuriosApi (stubs/): each living entity's curio inventory, one `halo` slot.
// Worn curios tick at the end of each server tick; on death the slots drop as item entities
// unless a DropRulesEvent rule keeps them.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import java.util.*;

public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> {
            if (e.phase == TickEvent.Phase.END) new ArrayList<>(INVENTORIES.values()).forEach(Inventory::tick);
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, e -> {
            Inventory inv = INVENTORIES.get(e.getEntity());
            if (inv != null) inv.drop(e);
        });
    }

    private CuriosApi() {}

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Inventory inv = INVENTORIES.computeIfAbsent(entity, Inventory::new);
        return LazyOptional.of(() -> inv);
    }

    private static final class Slots extends ItemStackHandler implements IDynamicStackHandler, ICurioStacksHandler {
        private final String id;
        Slots(String id, int size) { super(size); this.id = id; }
        @Override public IDynamicStackHandler getStacks() { return this; }
        @Override public String getIdentifier() { return id; }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(LivingEntity wearer) {
            this.wearer = wearer;
            curios.put("halo", new Slots("halo", 1));
        }

        @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }
        @Override public LivingEntity getWearer() { return wearer; }

        @Override public Optional<SlotResult> findFirstCurio(Item item) {
            for (ICurioStacksHandler h : curios.values())
                for (int i = 0; i < h.getSlots(); i++)
                    if (h.getStacks().getStackInSlot(i).m_150930_(item))
                        return Optional.of(new SlotResult(context(h.getIdentifier(), i), h.getStacks().getStackInSlot(i)));
            return Optional.empty();
        }

        @Override public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            ICurioStacksHandler h = curios.get(identifier);
            ItemStack old = h.getStacks().getStackInSlot(index);
            h.getStacks().setStackInSlot(index, stack);
            SlotContext ctx = context(identifier, index);
            if (old.m_41720_() instanceof ICurioItem c && !old.m_41619_()) c.onUnequip(ctx, stack, old);
            if (stack.m_41720_() instanceof ICurioItem c && !stack.m_41619_()) c.onEquip(ctx, old, stack);
        }

        private SlotContext context(String id, int index) { return new SlotContext(id, wearer, index, false, true); }

        void tick() {
            if (wearer.m_213877_() || wearer.m_9236_() == null || wearer.m_9236_().f_46443_) return;
            curios.forEach((id, h) -> {
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStacks().getStackInSlot(i);
                    if (!s.m_41619_() && s.m_41720_() instanceof ICurioItem c) c.curioTick(context(id, i), s);
                }
            });
        }

        void drop(LivingDeathEvent death) {
            DropRulesEvent rules = new DropRulesEvent(wearer, death.getSource(), 0, true);
            MinecraftForge.EVENT_BUS.post(rules);
            curios.forEach((id, h) -> {
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStacks().getStackInSlot(i);
                    if (s.m_41619_() || rules.getOverrides().stream().anyMatch(r -> r.getValue() == ICurio.DropRule.ALWAYS_KEEP && r.getKey().test(s))) continue;
                    setEquippedCurio(id, i, ItemStack.f_41583_);
                    wearer.m_9236_().m_7967_(new ItemEntity(wearer.m_9236_(), wearer.m_20185_(), wearer.m_20186_(), wearer.m_20189_(), s));
                }
            });
        }
    }
}
