/*
 * Tests item visual profiles end to end: one registered from code through ItemVisualApi, JSON
 * profiles loaded by the reload listener from classpath resources and the game directory, one
 * carried by a baked cosmic_neo model, and the Finale's sword-form profile. The item renderer is
 * then shown to draw matching stacks in place in the GUI and to queue world draws for a pass the
 * frame runs after the level. The nested Recorder keeps a BufferBuilder per RenderType, while
 * frame draws are read from BufferUploader's record of the last frame. Tests that write files,
 * fill slots or spawn mobs undo this in finally blocks.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualModel;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import host.ClasspathResources;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ModelEvent;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Item visual profiles from the API, JSON, the cosmic_neo loader and the Finale, drawn through the item render hook. */
class ItemVisualsTest {
    /** A buffer source that keeps what each render type was given. */
    static final class Recorder implements MultiBufferSource {
        final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        /**
         * One 256-byte builder per render type, created on first request and kept in request
         * order.
         */
        @Override public BufferBuilder m_6299_(RenderType type) { return builders.computeIfAbsent(type, t -> new BufferBuilder(256)); }
        /**
         * Total vertices over every render type requested.
         */
        int vertices() { return builders.values().stream().mapToInt(BufferBuilder::vertexCount).sum(); }
    }

    /**
     * The containsKey guard registers the loader on the shared game only once however many tests
     * bake the blade; the model is baked from the test resource item/cosmic_blade through a
     * ModelBakery reading classpath resources.
     */
    private static BakedModel cosmicBlade(Game game) {
        ResourceLocation id = new ResourceLocation(dream_sakura.MODID, "cosmic_neo");
        // What ClientSetup's registerGeometryLoaders does (ClientSetup is not in the build yet).
        if (!game.geometryLoaders.containsKey(id))
            new ModelEvent.RegisterGeometryLoaders(game.geometryLoaders, dream_sakura.MODID).register("cosmic_neo", CosmicNeoModelLoader.INSTANCE);
        return new ModelBakery(new ClasspathResources(), game.geometryLoaders).bake(new ResourceLocation("dream_sakura_test", "item/cosmic_blade"));
    }

    /**
     * Reads the size of the owner's private static DEFERRED_ITEMS list by reflection; a missing
     * field throws and fails the test.
     */
    private static int deferred(Class<?> owner) throws Exception {
        var f = owner.getDeclaredField("DEFERRED_ITEMS");
        f.setAccessible(true);
        return ((List<?>) f.get(null)).size();
    }

    @Test
    void apiProfileMatchesItsStacks() {
        TestGame.get();
        ResourceLocation id = new ResourceLocation("other_mod", "diamond_glow");
        // The profile applies to stacks its canUse predicate accepts and takes the radiant_sun
        // starfield; orElseThrow fails the test if that effect is not registered.
        ItemVisualApi.registerProfile(ItemVisualProfile.builder(id)
                .canUse((stack, context) -> stack.m_150930_(Items.f_42415_))
                .starfield(ItemVisualApi.getStarfieldEffect(new ResourceLocation(dream_sakura.MODID, "radiant_sun")).orElseThrow())
                .build());
        assertEquals(id, ItemVisualApi.getProfile(new ItemStack(Items.f_42415_), ItemDisplayContext.GUI).orElseThrow().id());
        // radiant_sun's starfield type is 15, the same value the JSON test expects for that
        // preset.
        assertEquals(15, ItemVisualApi.getProfile(id).orElseThrow().starfield().type());
        // A stack the predicate rejects gets no profile.
        assertTrue(ItemVisualApi.getProfile(new ItemStack(Items.f_41905_), ItemDisplayContext.GROUND).isEmpty());
    }

    @Test
    void jsonProfilesLoadOnReloadAndGameDirFilesWin() throws Exception {
        Game game = TestGame.get();
        Path dir = game.client.f_91069_.toPath().resolve("dream_sakura/item_visuals");
        // The file in a subfolder shows that files below the folder are read as well.
        Files.createDirectories(dir.resolve("sub"));
        // Targets the same stone item as the classpath stone_glow profile but only with the NBT
        // tag Disk 1, and uses starfield type 7 so its win is visible.
        Files.writeString(dir.resolve("sub/shadowed.json"), "{ \"profile\": \"dream_sakura_test:shadowed\", \"item\": \"minecraft:stone\", \"nbt\": { \"Disk\": 1 }, \"starfield\": { \"type\": 7 } }");
        // Truncated JSON: the reload must log an ERROR naming the file and still load the others.
        Files.writeString(dir.resolve("broken.json"), "{ \"item\": ");
        List<String> errors = new java.util.ArrayList<>();
        var logger = (org.apache.logging.log4j.core.Logger) dream_sakura.LOGGER;
        // Collects ERROR messages of the mod logger; it is removed right after the reload so later
        // logging is not gathered, and again in finally in case the reload throws.
        var appender = new org.apache.logging.log4j.core.appender.AbstractAppender("test", null, null, true, null) {
            @Override public void append(org.apache.logging.log4j.core.LogEvent event) {
                if (event.getLevel() == org.apache.logging.log4j.Level.ERROR) errors.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        logger.addAppender(appender);
        try {
            ItemVisualJsonReloadListener.INSTANCE.reloadNow(new ClasspathResources());
            logger.removeAppender(appender);
            assertTrue(errors.stream().anyMatch(m -> m.contains("broken.json")), "the malformed file is reported: " + errors);
            ItemStack stone = new ItemStack(Items.f_41905_);
            // Without the Disk tag, the stone matches the classpath stone_glow profile in the GUI.
            var gui = ItemVisualApi.getProfile(stone, ItemDisplayContext.GUI).orElseThrow();
            assertEquals(new ResourceLocation("dream_sakura_test", "stone_glow"), gui.id());
            assertEquals(15, gui.starfield().type(), "radiant_sun preset");
            assertTrue(gui.outline().enabled());
            // stone_glow does not cover GROUND, and the untagged stone fails the game-dir file's
            // nbt filter, so nothing matches.
            assertTrue(ItemVisualApi.getProfile(stone, ItemDisplayContext.GROUND).isEmpty(), "contexts and nbt filter");
            stone.m_41784_().m_128405_("Disk", 1);
            // With Disk 1 the game-dir profile matches on GROUND and gives type 7.
            assertEquals(7, ItemVisualApi.getProfile(stone, ItemDisplayContext.GROUND).orElseThrow().starfield().type(), "the game-dir file wins");
            assertTrue(ItemVisualApi.getProfile(new ResourceLocation(dream_sakura.MODID, "broken")).isEmpty(), "the malformed file is skipped");
        } finally {
            logger.removeAppender(appender);
            Files.delete(dir.resolve("sub/shadowed.json"));
            Files.delete(dir.resolve("broken.json"));
            // Reloading after the files are deleted leaves the registry without them for later
            // tests.
            ItemVisualJsonReloadListener.INSTANCE.reloadNow(new ClasspathResources());
        }
    }

    @Test
    void cosmicNeoModelCarriesItsProfile() {
        BakedModel model = cosmicBlade(TestGame.get());
        assertInstanceOf(CosmicNeoBakedModel.class, model);
        // The baked model supplies the profile itself through ItemVisualModel, here for a plain
        // stone stack.
        ItemVisualProfile profile = ((ItemVisualModel) model).dreamsakura$itemVisualProfile(new ItemStack(Items.f_41905_), ItemDisplayContext.GUI);
        assertEquals(new ResourceLocation("dream_sakura_test", "item_cosmic_blade_visual"), profile.id());
        assertEquals(3, profile.starfield().type());
        assertEquals(0xFFFF00FF, profile.starfield().color());
        assertEquals(2, profile.outline().type());
        // The effects add nothing to the model's own quads: it still returns the base item model's
        // two.
        assertEquals(2, model.m_213637_(null, null, null).size(), "the base item model's quads");
    }

    @Test
    void finaleSwordFormHasItsOwnProfile() {
        TestGame.get();
        DreamSakuraItemVisualProfiles.register();
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        // Without the SwordForm tag the Finale is in accessory form and has no profile.
        assertTrue(ItemVisualApi.getProfile(finale, ItemDisplayContext.GUI).isEmpty(), "accessory form");
        finale.m_41784_().m_128379_("SwordForm", true);
        ItemVisualProfile profile = ItemVisualApi.getProfile(finale, ItemDisplayContext.GUI).orElseThrow();
        assertEquals(new ResourceLocation(dream_sakura.MODID, "dream_finale_sword_visual"), profile.id());
        assertTrue(profile.starfield().enabled() && profile.outline().enabled() && profile.textureOverlay().enabled());
    }

    @Test
    void itemRendererRoutesMatchingStacksThroughTheEffects() throws Exception {
        Game game = TestGame.get();
        BakedModel model = cosmicBlade(game);
        var renderer = game.client.m_91291_();

        Recorder plain = new Recorder();
        // An anonymous model with no quads and a stack without a profile: vanilla draws nothing,
        // so zero vertices show the hook added no effects.
        renderer.m_115143_(new ItemStack(Items.f_41905_), ItemDisplayContext.FIXED, false, new PoseStack(), plain, 0xF000F0, 0, new BakedModel() {});
        assertEquals(0, plain.vertices(), "a stack without a profile is drawn by vanilla (a model without quads)");

        // GUI: drawn in place, the model and its effects.
        ItemStack blade = new ItemStack(Items.f_41905_);
        Recorder gui = new Recorder();
        PoseStack pose = new PoseStack();
        renderer.m_115143_(blade, ItemDisplayContext.GUI, false, pose, gui, 0xF000F0, 0, model);
        // The model's two quads are 8 vertices, so more than 8 means the outline and starfield
        // were drawn too.
        assertTrue(gui.vertices() > 8, "model quads plus outline and starfield: " + gui.builders);
        assertTrue(gui.builders.size() > 1, gui.builders.keySet().toString());
        // The pose matrix after the call equals a fresh stack's, so every push inside was popped.
        assertEquals(new PoseStack().m_85850_().m_252922_(), pose.m_85850_().m_252922_(), "pose balanced");

        // World (third person, no screen): collected, drawn by the frame's pass after the level.
        Recorder world = new Recorder();
        // A third-person draw with no screen open is queued into DEFERRED_ITEMS instead of drawn.
        renderer.m_115143_(blade, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, new PoseStack(), world, 0xF000F0, 0, model);
        assertEquals(0, world.vertices(), "nothing drawn in place");
        assertEquals(1, deferred(ItemVisualEffectRenderer.class));
        game.renderFrame();
        // The frame's pass after the level empties the queue and draws under the
        // dream_sakura:item_visual render types.
        assertEquals(0, deferred(ItemVisualEffectRenderer.class));
        assertTrue(frameVertices("dream_sakura:item_visual") > 0, "drawn at the frame pass: " + BufferUploader.frame);
    }

    /** Vertices the last frame drew in the render types whose name starts so. */
    private static int frameVertices(String type) {
        // Sums vertex counts of the last frame's draws whose type name starts with the prefix;
        // draws without a type are skipped.
        return BufferUploader.frame.stream().filter(d -> d.type() != null && d.type().toString().startsWith(type)).mapToInt(d -> d.buffer().vertexCount()).sum();
    }

    /** A frame of the inventory screen with the stack in a slot the hand does not hold. */
    private static void frameWithSlot(Game game, ItemStack stack) {
        var inventory = game.player.m_150109_();
        // Slot 5 is filled and a tick lets the change take effect before the inventory screen
        // renders one frame.
        inventory.m_6836_(5, stack);
        game.tick();
        game.client.m_91152_(new InventoryScreen(game.client.f_91074_));
        try {
            game.renderFrame();
        } finally {
            // Closing the screen, emptying the slot and ticking again leaves the next test with
            // the inventory as it was.
            game.client.m_91152_(null);
            inventory.m_6836_(5, ItemStack.f_41583_);
            game.tick();
        }
    }

    @Test
    void finaleIsDrawnWithItsGlowAndFrame() {
        Game game = TestGame.get();
        DreamSakuraItemVisualProfiles.register();
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        frameWithSlot(game, finale);
        assertTrue(frameVertices("lines") > 8, "the accessory frame around the item in its slot: " + BufferUploader.frame);
        // Four vertices: one background quad behind the item.
        assertEquals(4, frameVertices("dream_sakura:finale_bg"), "the background behind it");
        assertEquals(0, frameVertices("ds_gr_glow"), "no glow in accessory form");
        finale.m_41784_().m_128379_("SwordForm", true);
        frameWithSlot(game, finale);
        // In the slot the glow uses the no-depth type; the mob-held sword later uses the depth
        // one.
        assertTrue(frameVertices("ds_gr_glow_no_depth") > 8, "the sword form's glow in the slot: " + BufferUploader.frame);
        assertTrue(frameVertices("ds_crescent") > 0, "DreamFinaleItemGlowRenderer's crescents");
        // Held by a mob in view: deferred by the item renderer, drawn by the frame's pass after the level.
        game.player.m_146922_(0f);
        game.player.m_146926_(0f);
        LivingEntity mob = new LivingEntity(EntityType.PIG, game.level) {};
        // The mob stands 3 blocks along z from the player's position so it is in view of the frame
        // after the player's angles are zeroed.
        mob.m_6034_(game.player.m_20185_(), game.player.m_20186_(), game.player.m_20189_() + 3);
        mob.m_8061_(EquipmentSlot.MAINHAND, finale);
        game.level.m_7967_(mob);
        try {
            game.tick();
            game.renderFrame();
            assertTrue(frameVertices("ds_gr_glow_depth") > 8, "the held sword's glow: " + BufferUploader.frame);
            assertEquals(4, frameVertices("dream_sakura:finale_bg"), "the background behind the held sword");
        } finally {
            // The mob is removed even when an assertion fails, so it does not appear in later
            // frames.
            mob.m_146870_();
        }
    }

    @Test
    void guiCosmicPanelIsDrawn() {
        TestGame.get();
        // Cleared first so that a non-null value afterwards proves this call uploaded a buffer.
        BufferUploader.last = null;
        com.core.dream_sakura.api.render.GuiCosmicRenderApi.render(new PoseStack(), 10, 10, 64, 32,
                com.core.dream_sakura.api.render.GuiCosmicEffect.horizontal(1f, 1f, 0.5f, 0xFF102040, 0xFFFFFFFF, 0xFFFFC0E0, 0xFFC0E0FF));
        assertNotNull(BufferUploader.last);
        // The panel is one quad of 4 vertices.
        assertEquals(4, BufferUploader.last.vertexCount());
        com.core.dream_sakura.api.render.AnimatedAtlasSpriteCompat.markActive(null); // no Sodium: nothing to mark
    }
}
