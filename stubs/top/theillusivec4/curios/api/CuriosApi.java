// Stand-in for Curios' CuriosApi (stubs/): each living entity's curio inventory, with the slot types
// the data on the class path gives its entity type (data/<namespace>/curios/slots/<slot>.json with
// its size, data/<namespace>/curios/entities/*.json naming entities and slots); none for a type
// without slots. Worn curios tick at the end of each server tick, and a player's changed slots go to
// its client's copy; on death the slots drop as item entities unless a DropRulesEvent rule keeps
// them; a respawned player gets what the dead one kept (PlayerEvent.Clone); the inventory is saved
// with the entity as its capability.
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import java.io.IOException;
import java.io.Reader;
import java.util.*;

public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Slot types and sizes by entity type id, read from the slot data. */
    private static final Map<ResourceLocation, Map<String, Integer>> ENTITY_SLOTS = readSlots();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, e -> {
            // Worn curios tick here, once per server tick for each inventory made so far, and
            // tick() skips client-side levels; Curios ticks curios from each entity's own tick on
            // both sides.
            if (e.phase == TickEvent.Phase.END) new ArrayList<>(INVENTORIES.values()).forEach(Inventory::tick);
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, e -> {
            Inventory inv = INVENTORIES.get(e.getEntity());
            if (inv != null) inv.drop(e);
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.Clone.class, e ->
                getCuriosInventory(e.getOriginal()).ifPresent(old -> getCuriosInventory(e.getEntity()).ifPresent(now ->
                        ((Inventory) now).deserializeNBT(((Inventory) old).serializeNBT()))));
    }

    private CuriosApi() {}

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Map<String, Integer> slots = ENTITY_SLOTS.get(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
        if (slots == null) return LazyOptional.empty();
        Inventory inv = INVENTORIES.computeIfAbsent(entity, e -> new Inventory(e, slots));
        return LazyOptional.of(() -> inv);
    }

    private static Map<ResourceLocation, Map<String, Integer>> readSlots() {
        Map<String, Integer> sizes = new HashMap<>();
        Map<ResourceLocation, Map<String, Integer>> byEntity = new HashMap<>();
        // Slot data comes from the class path once, when the class loads, so a data pack reload
        // leaves it unchanged, unlike Curios, which reads it from server data on each reload.
        host.ClasspathResources data = new host.ClasspathResources("data");
        data.m_214159_("curios/slots", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            JsonObject slot = json(resource);
            sizes.put(path.substring("curios/slots/".length(), path.length() - ".json".length()), slot.has("size") ? slot.get("size").getAsInt() : 1);
        });
        data.m_214159_("curios/entities", id -> id.m_135815_().endsWith(".json")).values().forEach(resource -> {
            JsonObject entities = json(resource);
            for (var entity : entities.getAsJsonArray("entities"))
                for (var slot : entities.getAsJsonArray("slots"))
                    byEntity.computeIfAbsent(ResourceLocation.m_135820_(entity.getAsString()), k -> new LinkedHashMap<>()).put(slot.getAsString(), sizes.getOrDefault(slot.getAsString(), 1));
        });
        return byEntity;
    }

    private static JsonObject json(Resource resource) {
        try (Reader in = resource.m_215508_()) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Slots extends ItemStackHandler implements IDynamicStackHandler, ICurioStacksHandler {
        private final String id;
        Slots(String id, int size) { super(size); this.id = id; }
        @Override public IDynamicStackHandler getStacks() { return this; }
        @Override public String getIdentifier() { return id; }
    }

    private static final class Inventory implements ICuriosItemHandler, INBTSerializable<CompoundTag> {
        private final LivingEntity wearer;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        /** What the wearer's client last got, by slot type and index. */
        private final Map<String, ItemStack> sent = new HashMap<>();

        Inventory(LivingEntity wearer, Map<String, Integer> slots) {
            this.wearer = wearer;
            slots.forEach((id, size) -> curios.put(id, new Slots(id, size)));
            wearer.addCapability("curios:inventory", this);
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
            // The unequip and equip hooks run at once inside this call; Curios runs them from the
            // wearer's tick when it sees that a slot changed.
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
            sync();
        }

        /** The sync packet: each slot changed since last sent goes to the wearer's client, when the wearer is the local client's player. */
        private void sync() {
            Minecraft mc = Minecraft.m_91087_();
            // The client copy is written in the same process, and only when the wearer is the
            // local player; Curios sends packets to the wearer's client and to clients tracking
            // it.
            if (!(wearer instanceof ServerPlayer) || mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(wearer.m_20148_())) return;
            ICuriosItemHandler client = getCuriosInventory(mc.f_91074_).resolve().orElseThrow();
            curios.forEach((id, h) -> {
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStacks().getStackInSlot(i);
                    ItemStack last = sent.put(id + "#" + i, s.m_41777_());
                    if (last == null || !ItemStack.m_41728_(last, s)) client.getCurios().get(id).getStacks().setStackInSlot(i, s.m_41777_());
                }
            });
        }

        /**
         * Curios adds curio drops to LivingDropsEvent and honours the keepInventory rule; this
         * stub spawns item entities itself at death, ignores that rule, and posts the event with
         * looting 0 and recentlyHit fixed to true.
         */
        void drop(LivingDeathEvent death) {
            DropRulesEvent rules = new DropRulesEvent(wearer, death.getSource(), 0, true);
            MinecraftForge.EVENT_BUS.post(rules);
            curios.forEach((id, h) -> {
                for (int i = 0; i < h.getSlots(); i++) {
                    ItemStack s = h.getStacks().getStackInSlot(i);
                    // Only ALWAYS_KEEP rules count, so DESTROY and ALWAYS_DROP stacks drop like
                    // the rest and the item's own drop rule is never asked; Curios deletes DESTROY
                    // stacks.
                    if (s.m_41619_() || rules.getOverrides().stream().anyMatch(r -> r.getValue() == ICurio.DropRule.ALWAYS_KEEP && r.getKey().test(s))) continue;
                    setEquippedCurio(id, i, ItemStack.f_41583_);
                    wearer.m_9236_().m_7967_(new ItemEntity(wearer.m_9236_(), wearer.m_20185_(), wearer.m_20186_(), wearer.m_20189_(), s));
                }
            });
        }

        /** The slots' stacks by slot type, as the entity's capability is saved. */
        @Override public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            curios.forEach((id, h) -> tag.m_128365_(id, ((Slots) h).serializeNBT()));
            return tag;
        }

        @Override public void deserializeNBT(CompoundTag tag) {
            curios.forEach((id, h) -> { if (tag.m_128441_(id)) ((Slots) h).deserializeNBT(tag.m_128469_(id)); });
        }
    }
}
