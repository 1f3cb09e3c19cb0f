/*
 * Smoke tests of the mod's startup wiring against the shared TestGame: registry entries, default
 * config files, packets sent each way through PacketHandler, and the wand focus bag recipe loaded
 * from its JSON. Wand, Focus, Bag and Grid are minimal item and container types used only by the
 * recipe test.
 */
package com.core.dream_sakura;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.crafting.WandFocusBagRecipe;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.core.dream_sakura.inventory.TrashMenu;
import com.core.dream_sakura.api.particle.EntityParticleEffect;
import com.core.dream_sakura.api.particle.EntityParticleEffectAPI;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.ParticleEffectSyncPacket;
import com.core.dream_sakura.network.PacketOpenTrashRequest;
import com.core.dream_sakura.network.PacketTrashScroll;
import host.Game;
import host.TestGame;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {
    private static void assertHas(IForgeRegistry<?> registry, String path) {
        // Looks the id up under the dream_sakura namespace and fails with the path when nothing is
        // registered there.
        assertNotNull(registry.getValue(new ResourceLocation("dream_sakura", path)), path + " is not registered");
    }

    @Test
    void registersHoldTheModsEntries() {
        TestGame.get();
        assertHas(ForgeRegistries.ITEMS, "spawn_ban_tool");
        assertHas(ForgeRegistries.SOUND_EVENTS, "dream_finale_lyric");
        assertHas(ForgeRegistries.SOUND_EVENTS, "sword_form_attack");
        assertHas(ForgeRegistries.PARTICLE_TYPES, "heart_particle");
        assertHas(ForgeRegistries.MENU_TYPES, "trash");
        assertHas(ForgeRegistries.MENU_TYPES, "wand_bag");
        assertHas(ForgeRegistries.ATTRIBUTES, "scale");
        assertHas(ForgeRegistries.RECIPE_SERIALIZERS, "wand_focus_bag");
        Game game = TestGame.get();
        // A freshly joined player reads scale 1.0, so the attribute is attached to players.
        assertEquals(1.0, com.core.dream_sakura.attributes.ScaleAttributeHelper.getScale(game.player), "the player carries the scale attribute");
    }

    @Test
    void configFilesAreWrittenWithTheirDefaults() throws Exception {
        Path dir = TestGame.get().gameDir.resolve("config/dream_sakura");
        String client = Files.readString(dir.resolve("dream_sakura_client.toml"));
        String server = Files.readString(dir.resolve("dream_sakura_server.toml"));
        String finale = Files.readString(dir.resolve("dream_finale.toml"));
        assertTrue(client.contains("mainMenuParticleCount = 30"), client);
        assertTrue(client.contains("enableCursorTrail = true"), client);
        assertTrue(server.contains("noInvulnFrame = false"), server);
        assertTrue(server.contains("enableItemMerge = true"), server);
        assertTrue(finale.contains("defaultHealth = 1024.0"), finale);
        // The default Finale list holds dream_sakura:dream_finale with fire and ice, written
        // quoted in the TOML.
        assertTrue(finale.contains("\"dream_sakura:dream_finale{fire,ice}\""), finale);
        // getMainMenuParticleCountSafely returns the same 30 that the client file shows.
        assertEquals(30, com.core.dream_sakura.config.DreamSakuraConfig.getMainMenuParticleCountSafely());
    }

    @Test
    void serverBoundPacketsReachTheirHandlerAfterEncoding() {
        Game game = TestGame.get();
        ItemClearHandler.addToTrash(new ItemStack(Items.f_42415_, 5));
        // Five of one item and sixty single adds of another fill the trash before the request
        // opens the menu.
        for (int i = 0; i < 60; i++) ItemClearHandler.addToTrash(new ItemStack(Items.f_41905_, 1));
        PacketHandler.sendToServer(new PacketOpenTrashRequest());
        // No tick runs between send and check, so the packet's handler has already opened the menu
        // on the server.
        TrashMenu menu = assertInstanceOf(TrashMenu.class, game.player.f_36096_, "the trash menu is open on the server");
        PacketHandler.sendToServer(new PacketTrashScroll(99));
        // The added items merge into two rows that fit without scrolling, so a requested offset of
        // 99 clamps to 0.
        assertEquals(0, menu.scrollOffset, "the scroll is clamped to the two merged rows");
    }

    static class Wand extends Item implements IWand { Wand() { super(new Item.Properties()); } }
    static class Focus extends Item implements IFocus { Focus() { super(new Item.Properties()); } }
    /** A focus bag holding one focus, offered as its item handler. */
    static class Bag extends Item {
        final Item focus;
        Bag(Item focus) { super(new Item.Properties()); this.focus = focus; }
        @Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
            ItemStackHandler h = new ItemStackHandler(3);
            h.setStackInSlot(1, new ItemStack(focus));
            return new ICapabilityProvider() {
                @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> h).cast() : LazyOptional.empty();
                }
            };
        }
    }
    /**
     * A crafting grid over the given array: its size is the number of stacks passed and writes go
     * into that array.
     */
    record Grid(ItemStack... items) implements CraftingContainer {
        public int m_6643_() { return items.length; }
        public ItemStack m_8020_(int slot) { return items[slot]; }
        public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    }

    @Test
    void wandFocusBagRecipeGivesTheWandTheBagsFoci() throws Exception {
        TestGame.get();
        MappedRegistry<Item> items = (MappedRegistry<Item>) ForgeRegistries.ITEMS;
        // The wand, focus and bag are registered under goety ids before the recipe is read.
        Item wand = items.register(new ResourceLocation("goety", "witch_wand"), new Wand());
        Item focus = items.register(new ResourceLocation("goety", "test_focus"), new Focus());
        Item bag = items.register(new ResourceLocation("goety", "focus_bag"), new Bag(focus));
        JsonObject json;
        try (var in = getClass().getResourceAsStream("/data/dream_sakura/recipes/wand_focus_bag.json")) {
            json = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
        }
        // The serializer is looked up by the JSON's type field, so the file's type must name the
        // registered wand_focus_bag serializer.
        var serializer = (SimpleCraftingRecipeSerializer<?>) ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        WandFocusBagRecipe recipe = (WandFocusBagRecipe) serializer.m_6729_(new ResourceLocation("dream_sakura", "wand_focus_bag"), json);

        // A wand and a bag with an empty slot between match; two wands with no bag fail, and a
        // loose focus beside wand and bag fails.
        assertTrue(recipe.m_5818_(new Grid(new ItemStack(wand), ItemStack.f_41583_, new ItemStack(bag)), null));
        assertFalse(recipe.m_5818_(new Grid(new ItemStack(wand), new ItemStack(wand)), null));
        assertFalse(recipe.m_5818_(new Grid(new ItemStack(wand), new ItemStack(bag), new ItemStack(focus)), null));
        // Crafting from a bag and a stack of two wands yields one wand whose bag has 11 slots,
        // with the bag's slot-1 focus copied to slot 1.
        ItemStack result = recipe.m_5874_(new Grid(new ItemStack(bag), new ItemStack(wand, 2)), null);
        assertSame(wand, result.m_41720_());
        assertEquals(1, result.m_41613_());
        assertEquals(11, WandHelper.getBagSlots(result), "a focus bag gives 11 slots");
        assertSame(focus, WandHelper.getBagHandler(result).getStackInSlot(1).m_41720_(), "the bag's focus is copied to slot 1");
    }

    @Test
    void clientBoundPacketReachesItsHandlerAfterEncoding() {
        Game game = TestGame.get();
        ResourceLocation id = new ResourceLocation("dream_sakura", "test_aura");
        // The condition never holds, so the effect can only become active through the start
        // packet.
        EntityParticleEffectAPI.register(EntityParticleEffect.builder(id, null).condition(e -> false).build());
        ParticleEffectSyncPacket.sendStart(game.player, id);
        assertEquals(1, EntityParticleEffectAPI.getActive(game.player).size(), "the client started the effect");
        ParticleEffectSyncPacket.sendStop(game.player, id);
        assertTrue(EntityParticleEffectAPI.getActive(game.player).isEmpty(), "the client stopped the effect");
    }
}
