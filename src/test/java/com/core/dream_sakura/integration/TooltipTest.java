/*
 * Drives the mod's tooltip rendering in a simulated client. hover opens an inventory screen with a
 * stack in the first slot, places the cursor, renders one frame and collects the
 * RenderTooltipEvents posted during it. Tests read colours from the Color event and drawn textures
 * from the Pre event's graphics. Beyond that they check the JSON files under the game directory's
 * dream_sakura/tooltips, the easing of tooltip position and width over wall-clock time, wheel
 * scrolling behind a modifier key, per-line font styles and the one-time start of optional mod
 * hooks. Tests that register a font style reset it in a finally block.
 */
package com.core.dream_sakura.integration;

import net.minecraft.network.chat.Component;
import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.client.gui.TooltipKeyBindings;
import com.core.dream_sakura.client.gui.TooltipScrollTracker;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.client.tooltip.animation.TooltipAnimationHandler;
import com.core.dream_sakura.client.tooltip.animation.TooltipState;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import host.ClasspathResources;
import host.Game;
import host.TestGame;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Halo and gradient tooltips through Forge's tooltip events, the JSON files, motion, scrolling. */
class TooltipTest {
    /**
     * The tooltip events a frame posts with the stack in the inventory screen's first slot and the
     * mouse on it, (dx, dy) GUI pixels from the slot's corner.
     */
    private static List<RenderTooltipEvent> hover(ItemStack stack, int dx, int dy) {
        // The stack goes into slot 0 of g.player's inventory and one tick passes before the screen
        // is built from the client player, f_91074_.
        Game g = TestGame.get();
        var inventory = g.player.m_150109_();
        inventory.m_6836_(0, stack);
        g.tick();
        InventoryScreen screen = new InventoryScreen(g.client.f_91074_);
        g.client.m_91152_(screen);
        try {
            // The GUI offsets are doubled into the cursor's window coordinates, so here each GUI
            // pixel is 2 window pixels.
            g.client.f_91067_.m_91561_(0L, (screen.getGuiLeft() + dx) * 2, (screen.getGuiTop() + dy) * 2);
            return TestGame.posted(RenderTooltipEvent.class, g::renderFrame);
        } finally {
            g.client.m_91152_(null);
            inventory.m_6836_(0, ItemStack.f_41583_);
            g.tick();
        }
    }

    /**
     * Fails with the event class's simple name unless exactly one event of that type was posted,
     * and returns it cast to that type.
     */
    private static <T extends RenderTooltipEvent> T one(List<RenderTooltipEvent> events, Class<T> type) {
        List<T> of = events.stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, of.size(), type.getSimpleName());
        return of.get(0);
    }

    /**
     * (8, 8) puts the cursor in the middle of the 16-pixel slot.
     */
    private static RenderTooltipEvent.Color color(ItemStack stack) { return one(hover(stack, 8, 8), RenderTooltipEvent.Color.class); }

    /** The blits of the test textures drawn with the tooltip. */
    private static List<String> haloBlits(List<RenderTooltipEvent> events) {
        // Only blits in the "test" texture namespace are kept, so the item's own drawing is left
        // out; each becomes "texture x,y wxh" for direct string comparison.
        return one(events, RenderTooltipEvent.Pre.class).getGraphics().blitted.stream().filter(b -> b.texture().m_135827_().equals("test"))
                .map(b -> b.texture() + " " + b.x() + "," + b.y() + " " + b.width() + "x" + b.height()).toList();
    }

    private static DreamSakuraTooltipAPI.DreamSakuraTextureConfig halo(String[] paths, boolean foxBlade, int layers) {
        // Only the fox-blade flag, the paths and the layer count vary. The first test checks that
        // the leading 64, 64 give the size the halo is fitted to and the four hex values reach the
        // Color event. It also checks that 16, 16 give each orbiting layer's size.
        return new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(64, 64, 0f, 0f, 0x11111111, 0x22222222, 0x33333333, 0x44444444, 0f, 0f,
                foxBlade, paths, new int[]{128, 32}, new int[]{128, 32}, 16, 16, 0f, 0f, 20, 0.5f, 1f, layers, 0L, false, true);
    }

    /**
     * Registers two textures and 3 layers for the diamond id: one main blit plus three 16×16 layer
     * blits make 4. For mouse (mx, my) the halo's corner is x = mx + 12 − 64 − 6 = mx − 58 and y =
     * my − 12 + (8 − 64) / 2 = my − 40. Registering the same id again with one null path and no
     * layers replaces the halo, and no test texture is drawn.
     */
    @Test
    void haloTooltipsRegisteredByApiAreDrawnBesideTheTooltipWithTheirColours() {
        TestGame.get();
        DreamSakuraTooltipAPI.registerHaloTooltip("minecraft:diamond", halo(new String[]{"test:halo.png", "test:blade.png"}, true, 3));
        List<RenderTooltipEvent> events = hover(new ItemStack(Items.f_42415_), 8, 8);
        List<String> drawn = haloBlits(events);
        RenderTooltipEvent.Pre pre = one(events, RenderTooltipEvent.Pre.class);
        assertEquals(new ItemStack(Items.f_42415_).m_41720_(), pre.getItemStack().m_41720_(), "the hovered stack");
        assertEquals(4, drawn.size(), drawn.toString());
        int mouseX = pre.getX(), mouseY = pre.getY();
        assertEquals("test:halo.png " + (mouseX + 12 - 64 - 6) + "," + (mouseY - 12 + (8 - 64) / 2) + " 64x64", drawn.get(0), "fitted to 64x64, left of the one-line tooltip");
        assertTrue(drawn.subList(1, 4).stream().allMatch(s -> s.endsWith("16x16")), "three orbiting layers: " + drawn);
        assertTrue(drawn.get(1).startsWith("test:blade.png"), "independent layers take the next textures");
        RenderTooltipEvent.Color c = one(events, RenderTooltipEvent.Color.class);
        assertEquals(List.of(0x11111111, 0x22222222, 0x33333333, 0x44444444), List.of(c.getBackgroundStart(), c.getBackgroundEnd(), c.getBorderStart(), c.getBorderEnd()));
        // A halo with no image (texturePaths = {null}) only sets colours.
        DreamSakuraTooltipAPI.registerHaloTooltip("minecraft:diamond", halo(new String[]{null}, false, 0));
        assertTrue(haloBlits(hover(new ItemStack(Items.f_42415_), 8, 8)).isEmpty());
    }

    /**
     * The screens directory must already exist from client setup. register writes
     * goety_revelation.json only the first time, so after deleting it a second call leaves it
     * missing. Then stone and diamond configs are written and every reload listener runs with
     * classpath resources to load them.
     */
    @Test
    void haloTooltipsComeFromTheGameDirectoryJson() throws Exception {
        Game game = TestGame.get();
        Path dir = game.gameDir.resolve("dream_sakura").resolve("tooltips");
        assertTrue(Files.isDirectory(dir.resolve("screens")), "made at client setup");
        // What ClientSetup's queued work calls: the default file is written once.
        ModTooltipIntegration.register();
        Path def = dir.resolve("goety_revelation.json");
        assertTrue(Files.readString(def).contains("goety_revelation:ascension_halo"));
        Files.delete(def);
        ModTooltipIntegration.register();
        assertFalse(Files.exists(def), "not written again");
        // border_start -65536 is 0xFFFF0000 as a 32-bit int, and the bare path stone_halo.png
        // resolves to dream_sakura:textures/tooltips/stone_halo.png.
        Files.writeString(dir.resolve("stone.json"), "{\"item_id\":\"minecraft:stone\",\"border_start\":-65536,\"fox_blade_textures\":[{\"path\":\"stone_halo.png\",\"width\":64,\"height\":32}]}");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        // The 8×8 ARGB image saved in screens/ becomes the texture
        // dream_sakura:external_tooltip/moon, the file name without extension, and a JSON path of
        // moon.png resolves to it.
        javax.imageio.ImageIO.write(img, "png", dir.resolve("screens").resolve("moon.png").toFile());
        Files.writeString(dir.resolve("moon.json"), "{\"item_id\":\"minecraft:diamond\",\"fox_blade_textures\":[{\"path\":\"moon.png\"}]}");
        for (PreparableReloadListener l : game.reloadListeners) l.reloadNow(new ClasspathResources());
        DreamSakuraTooltipAPI.DreamSakuraTextureConfig c = DreamSakuraTooltipAPI.getConfigForItemStack("minecraft:stone", new ItemStack(Items.f_41905_));
        assertNotNull(c, "loaded on reload");
        assertEquals(0xFFFF0000, c.borderStart);
        assertEquals(new ResourceLocation("dream_sakura", "textures/tooltips/stone_halo.png"), c.texture(0));
        assertEquals(0xFFFF0000, color(new ItemStack(Items.f_41905_)).getBorderStart());
        ResourceLocation moon = new ResourceLocation("dream_sakura", "external_tooltip/moon");
        assertTrue(Minecraft.m_91087_().m_91097_().has(moon), "images in screens/ become textures");
        assertEquals(moon, DreamSakuraTooltipAPI.getConfigForItemStack("minecraft:diamond", new ItemStack(Items.f_42415_)).texture(0));
        // Only moon.json is deleted at the end; stone.json stays in the directory.
        Files.delete(dir.resolve("moon.json"));
    }

    /**
     * A gradient of one colour twice gives that colour at both border ends. The four-colour
     * registration with the extra float arguments yields background start 0xBE000000 and a border
     * start that is fully opaque (top byte 0xFF) and differs from 0x505000FF. It also yields ring
     * triangles drawn with NEBULA_TRANSLUCENT during the frame.
     */
    @Test
    void theFinaleTooltipGetsAPastelBorderAndRings() {
        TestGame.get();
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        TooltipRenderEventHandler.registerGradientTooltip("dream_sakura:dream_finale", Arrays.asList(0xFF336699, 0xFF336699));
        RenderTooltipEvent.Color one = color(finale);
        assertEquals(0xFF336699, one.getBorderStart(), "the registered colours");
        assertEquals(0xFF336699, one.getBorderEnd());
        // What ClientSetup's queued work calls.
        TooltipRenderEventHandler.registerGradientTooltip("dream_sakura:dream_finale", Arrays.asList(0xFFFF69B4, 0xFF87CEEB, 0xFFDDA0DD, 0xFFFF69B4), 2.0F, 8.0F, 2.0F);
        RenderTooltipEvent.Color c = color(finale);
        assertEquals(0xBE000000, c.getBackgroundStart());
        assertNotEquals(0x505000FF, c.getBorderStart());
        assertEquals(0xFF, c.getBorderStart() >>> 24);
        assertTrue(BufferUploader.frame.stream().anyMatch(d -> d.type() == DreamSakuraRenderTypes.NEBULA_TRANSLUCENT && d.buffer().vertexCount() > 0), "ring triangles");
    }

    /**
     * ColorCount is 3 for two colours because the palette wraps back to the first. Each colour
     * reaches the shader as RGBA floats, e.g. 0x336699 becomes (0x33, 0x66, 0x99) / 255 with alpha
     * 1. The name's layer is found among BufferUploader.frame draws by its type-name prefix and
     * its shader.
     */
    @Test
    void theHoveredNameIsDrawnInItsGradientWithTheShadersPalette() {
        TestGame.get();
        DreamSakuraFonts.registerItemName("minecraft:stone", DreamSakuraFonts.gradient().colors(0x336699, 0x996633).build());
        try {
            hover(new ItemStack(Items.f_41905_), 8, 8);
            assertTrue(BufferUploader.frame.stream().anyMatch(d -> d.type() != null && d.type().toString().startsWith("ds_gradient_text") && d.shader() == DreamSakuraShaders.gradientTextShader),
                    "the name's layer, drawn when the frame's GUI batches end");
            assertEquals(3f, DreamSakuraShaders.gradientTextShader.m_173348_("ColorCount").values()[0], "the two colours and back to the first");
            assertArrayEquals(new float[] { 0x33 / 255f, 0x66 / 255f, 0x99 / 255f, 1f }, DreamSakuraShaders.gradientTextShader.m_173348_("Color0").values(), 1e-6f);
            assertArrayEquals(new float[] { 0x99 / 255f, 0x66 / 255f, 0x33 / 255f, 1f }, DreamSakuraShaders.gradientTextShader.m_173348_("Color1").values(), 1e-6f);
        } finally {
            // Registers Style.f_131099_ for the stone id whatever happened, so the gradient does
            // not reach later tests.
            DreamSakuraFonts.registerItemName("minecraft:stone", net.minecraft.network.chat.Style.f_131099_);
        }
    }

    /**
     * The first tooltip's state matches its own x and the name's width at once. After hovering the
     * finale at (15, 15) and waiting 20 ms, x and width lie strictly between the two tooltips'
     * values. After 40 more polls 15 ms apart, about 600 ms, they equal the finale's x, y and
     * widest line. The motion follows wall-clock time, so the sleeps drive it while getState is
     * polled.
     */
    @Test
    void tooltipSizeAndPositionEaseTowardEachNewTooltip() throws InterruptedException {
        TestGame.get();
        TooltipAnimationHandler.reset();
        ItemStack diamond = new ItemStack(Items.f_42415_), finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        RenderTooltipEvent.Pre short_ = one(hover(diamond, 0, 0), RenderTooltipEvent.Pre.class);
        int shortWidth = short_.getFont().m_92852_(diamond.m_41786_());
        TooltipState first = TooltipAnimationHandler.getState();
        assertEquals(short_.getX(), first.getRenderX());
        assertEquals(shortWidth, first.getWidthInt(), "the name's width");
        RenderTooltipEvent.Pre long_ = one(hover(finale, 15, 15), RenderTooltipEvent.Pre.class);
        // The width target is the widest line, measured with the event's font.
        int longWidth = long_.getComponents().stream().mapToInt(l -> l.m_142069_(long_.getFont())).max().orElseThrow();
        Thread.sleep(20);
        TooltipState mid = TooltipAnimationHandler.getState();
        assertTrue(mid.getRenderX() > short_.getX() && mid.getRenderX() < long_.getX(), "on its way: " + mid.getRenderX());
        assertTrue(mid.getWidthInt() > shortWidth && mid.getWidthInt() < longWidth, "growing: " + mid.getWidthInt());
        for (int i = 0; i < 40; i++) { Thread.sleep(15); TooltipAnimationHandler.getState(); }
        TooltipState end = TooltipAnimationHandler.getState();
        assertEquals(long_.getX(), end.getRenderX());
        assertEquals(long_.getY(), end.getRenderY());
        assertEquals(longWidth, end.getWidthInt());
    }

    /**
     * Checks that the modifier is registered through RegisterKeyMappingsEvent, then that one wheel
     * notch (-1) without it moves the selected hotbar slot to (slot + 1) % 9. With left Alt held,
     * two notches scroll the tooltip by 2 × −20 = −40 and the hotbar stays. The finally block
     * releases Alt and scrolls +1 so the hotbar returns to slot. Hovering another item resets
     * scroll to 0.
     */
    @Test
    void theModifierAndTheWheelScrollTheTooltip() {
        Game game = TestGame.get();
        List<KeyMapping> keys = new ArrayList<>();
        game.context.getModEventBus().post(new RegisterKeyMappingsEvent(keys));
        assertTrue(keys.contains(TooltipKeyBindings.SCROLL_MODIFIER));
        assertEquals("key.dream_sakura.tooltip_scroll_modifier", TooltipKeyBindings.SCROLL_MODIFIER.m_90860_());
        hover(new ItemStack(Items.f_42415_), 8, 8);
        int before = TooltipScrollTracker.getScroll();
        var hotbar = game.client.f_91074_.m_150109_();
        int slot = hotbar.f_35977_;
        game.client.f_91067_.m_91526_(0L, 0, -1);
        assertEquals((slot + 1) % 9, hotbar.f_35977_, "without the modifier the wheel turns the hotbar");
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_ALT, true);
        try {
            assertTrue(TooltipKeyBindings.isModifierDown());
            game.client.f_91067_.m_91526_(0L, 0, -1);
            game.client.f_91067_.m_91526_(0L, 0, -1);
            assertEquals(before - 40, TooltipScrollTracker.getScroll(), "20 px a notch");
            assertEquals((slot + 1) % 9, hotbar.f_35977_, "the hotbar stays");
        } finally {
            InputConstants.hold(GLFW.GLFW_KEY_LEFT_ALT, false);
            game.client.f_91067_.m_91526_(0L, 0, 1);
        }
        hover(new ItemStack(RegistryItem.DREAM_FINALE.get()), 8, 8);
        assertEquals(0, TooltipScrollTracker.getScroll(), "a new tooltip starts unscrolled");
    }

    /** The fonts a line's characters are drawn in. */
    private static java.util.Set<ResourceLocation> fonts(Component line) {
        // Visits every character of the line and adds the font id of its style, so a line drawn
        // entirely in one font yields a one-element set.
        java.util.Set<ResourceLocation> out = new java.util.HashSet<>();
        line.m_7532_().m_13731_((i, style, cp) -> out.add(style.m_131192_()));
        return out;
    }

    @Test
    void aStyleRegisteredForATooltipLineIsAppliedToThatLine() {
        Game g = TestGame.get();
        DreamSakuraFonts.registerItemTooltip("minecraft:stone", 0, DreamSakuraFonts.FINALE);
        try {
            List<Component> stone = new ItemStack(Items.f_41905_).m_41651_(g.client.f_91074_, TooltipFlag.f_256752_);
            assertEquals(java.util.Set.of(DreamSakuraFonts.FINALE_ID), fonts(stone.get(0)), "line 0 in its registered style");
            List<Component> diamond = new ItemStack(Items.f_42415_).m_41651_(g.client.f_91074_, TooltipFlag.f_256752_);
            assertFalse(fonts(diamond.get(0)).contains(DreamSakuraFonts.FINALE_ID), "other items stay plain");
        } finally {
            DreamSakuraFonts.registerItemTooltip("minecraft:stone", 0, net.minecraft.network.chat.Style.f_131099_);
        }
    }

    /**
     * Calling init a second time must leave present() returning the very same list object, and
     * every mod it reports must be among OPTIONAL_MODS.
     */
    @Test
    void optionalModHooksStartOnce() {
        TestGame.get();
        ModIntegration.init();
        List<String> present = ModIntegration.present();
        ModIntegration.init();
        assertSame(present, ModIntegration.present());
        assertTrue(ModIntegration.OPTIONAL_MODS.containsAll(present));
    }
}
