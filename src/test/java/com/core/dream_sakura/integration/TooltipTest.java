package com.core.dream_sakura.integration;

import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.client.gui.TooltipKeyBindings;
import com.core.dream_sakura.client.gui.TooltipScrollTracker;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.tooltip.animation.TooltipAnimationHandler;
import com.core.dream_sakura.client.tooltip.animation.TooltipState;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.platform.InputConstants;
import host.ClasspathResources;
import host.Game;
import host.TestGame;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

/** G8-J7..J11, J13: halo and gradient tooltips through Forge's tooltip events, the JSON files, motion, scrolling. */
class TooltipTest {
    /** GuiGraphics that keeps what is blitted. */
    static final class Blits extends GuiGraphics {
        final List<String> drawn = new ArrayList<>();
        @Override public void m_280411_(ResourceLocation t, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
            drawn.add(t + " " + x + "," + y + " " + w + "x" + h);
        }
    }

    private static List<ClientTooltipComponent> lines(String... texts) {
        return Arrays.stream(texts).map(t -> ClientTooltipComponent.m_169948_(Component.m_237113_(t).m_7532_())).toList();
    }

    private static RenderTooltipEvent.Pre pre(ItemStack stack, GuiGraphics g, int x, int y, List<ClientTooltipComponent> lines) {
        RenderTooltipEvent.Pre e = new RenderTooltipEvent.Pre(stack, g, x, y, 427, 240, Minecraft.m_91087_().f_91062_, lines);
        MinecraftForge.EVENT_BUS.post(e);
        return e;
    }

    private static RenderTooltipEvent.Color color(ItemStack stack) {
        RenderTooltipEvent.Color e = new RenderTooltipEvent.Color(stack, new GuiGraphics(), 0, 0, Minecraft.m_91087_().f_91062_, 0xF0100010, 0x505000FF, 0x5028007F, lines("x"));
        MinecraftForge.EVENT_BUS.post(e);
        return e;
    }

    private static DreamSakuraTooltipAPI.DreamSakuraTextureConfig halo(String[] paths, boolean foxBlade, int layers) {
        return new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(64, 64, 0f, 0f, 0x11111111, 0x22222222, 0x33333333, 0x44444444, 0f, 0f,
                foxBlade, paths, new int[]{128, 32}, new int[]{128, 32}, 16, 16, 0f, 0f, 20, 0.5f, 1f, layers, 0L, false, true);
    }

    @Test
    void haloTooltipsRegisteredByApiAreDrawnBesideTheTooltipWithTheirColours() {
        TestGame.get();
        DreamSakuraTooltipAPI.registerHaloTooltip("minecraft:diamond", halo(new String[]{"test:halo.png", "test:blade.png"}, true, 3));
        Blits g = new Blits();
        pre(new ItemStack(Items.f_42415_), g, 200, 100, lines("Diamond", "A gem"));
        assertEquals(4, g.drawn.size(), g.drawn.toString());
        assertEquals("test:halo.png 142,65 64x64", g.drawn.get(0), "fitted to 64x64, left of the tooltip at (212, 88)");
        assertTrue(g.drawn.subList(1, 4).stream().allMatch(s -> s.endsWith("16x16")), "three orbiting layers: " + g.drawn);
        assertTrue(g.drawn.get(1).startsWith("test:blade.png"), "independent layers take the next textures");
        RenderTooltipEvent.Color c = color(new ItemStack(Items.f_42415_));
        assertEquals(List.of(0x11111111, 0x22222222, 0x33333333, 0x44444444), List.of(c.getBackgroundStart(), c.getBackgroundEnd(), c.getBorderStart(), c.getBorderEnd()));
        // A halo with no image (texturePaths = {null}) only sets colours.
        DreamSakuraTooltipAPI.registerHaloTooltip("minecraft:diamond", halo(new String[]{null}, false, 0));
        Blits none = new Blits();
        pre(new ItemStack(Items.f_42415_), none, 200, 100, lines("Diamond"));
        assertTrue(none.drawn.isEmpty());
    }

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
        Files.writeString(dir.resolve("stone.json"), "{\"item_id\":\"minecraft:stone\",\"border_start\":-65536,\"fox_blade_textures\":[{\"path\":\"stone_halo.png\",\"width\":64,\"height\":32}]}");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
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
        Files.delete(dir.resolve("moon.json"));
    }

    @Test
    void theFinaleTooltipGetsAPastelBorderAndRings() {
        TestGame.get();
        // What ClientSetup's queued work calls.
        TooltipRenderEventHandler.registerGradientTooltip("dream_sakura:dream_finale", Arrays.asList(0xFFFF69B4, 0xFF87CEEB, 0xFFDDA0DD, 0xFFFF69B4), 2.0F, 8.0F, 2.0F);
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        RenderTooltipEvent.Color c = color(finale);
        assertEquals(0xBE000000, c.getBackgroundStart());
        assertNotEquals(0x505000FF, c.getBorderStart());
        assertEquals(0xFF, c.getBorderStart() >>> 24);
        GuiGraphics g = new GuiGraphics();
        pre(finale, g, 100, 100, lines("Dream Finale"));
        assertTrue(g.m_280091_().vertexCount(DreamSakuraRenderTypes.NEBULA_TRANSLUCENT) > 0, "ring triangles");
    }

    @Test
    void tooltipSizeAndPositionEaseTowardEachNewTooltip() throws InterruptedException {
        TestGame.get();
        TooltipAnimationHandler.reset();
        pre(new ItemStack(Items.f_41852_), new GuiGraphics(), 10, 20, lines("short"));
        TooltipState first = TooltipAnimationHandler.getState();
        assertEquals(10, first.getRenderX());
        assertEquals(28, first.getWidthInt(), "s o h r 6 wide, t 4");
        pre(new ItemStack(Items.f_41852_), new GuiGraphics(), 110, 120, lines("a much longer line"));
        Thread.sleep(20);
        TooltipState mid = TooltipAnimationHandler.getState();
        assertTrue(mid.getRenderX() > 10 && mid.getRenderX() < 110, "on its way: " + mid.getRenderX());
        assertTrue(mid.getWidthInt() > 28 && mid.getWidthInt() < Minecraft.m_91087_().f_91062_.m_92895_("a much longer line"), "growing: " + mid.getWidthInt());
        for (int i = 0; i < 40; i++) { Thread.sleep(15); TooltipAnimationHandler.getState(); }
        TooltipState end = TooltipAnimationHandler.getState();
        assertEquals(110, end.getRenderX());
        assertEquals(120, end.getRenderY());
        assertEquals(Minecraft.m_91087_().f_91062_.m_92895_("a much longer line"), end.getWidthInt());
    }

    @Test
    void theModifierAndTheWheelScrollTheTooltip() {
        Game game = TestGame.get();
        List<KeyMapping> keys = new ArrayList<>();
        game.context.getModEventBus().post(new RegisterKeyMappingsEvent(keys));
        assertTrue(keys.contains(TooltipKeyBindings.SCROLL_MODIFIER));
        assertEquals("key.dream_sakura.tooltip_scroll_modifier", TooltipKeyBindings.SCROLL_MODIFIER.m_90860_());
        pre(new ItemStack(Items.f_41852_), new GuiGraphics(), 0, 0, lines("one", "two", "three"));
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
        pre(new ItemStack(Items.f_41852_), new GuiGraphics(), 0, 0, lines("another tooltip"));
        assertEquals(0, TooltipScrollTracker.getScroll(), "a new tooltip starts unscrolled");
    }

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
