/*
 * Drives the mod's client screen effects through the shared TestGame instance. Each test opens or
 * builds a screen, then feeds in frames, ticks, cursor moves and clicks. It then reads the mod's
 * static state back by reflection or inspects what the draw calls recorded. The get and set
 * helpers read and write static fields by name, which lets tests rewind timers such as
 * enterWorldTime to check time-based behaviour without waiting. Config values a test changes are
 * put back in finally blocks, and close resets the screen and the particle pool, because the game
 * and those registries are shared between tests.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.CreativeCategoryRegistry;
import com.core.dream_sakura.api.CreditPopupAPI;
import com.core.dream_sakura.api.particle.CustomClickParticleAPI;
import com.core.dream_sakura.api.particle.CustomClickParticleRegistry;
import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;
import com.core.dream_sakura.client.ui.RoundedPanelRenderer;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.events.ModCreditPopup;
import host.Game;
import host.TestGame;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The main menu, credit popups, creative categories, trails, click particles and the GUI effect driver. */
class ScreenEffectsTest {
    /**
     * Every test works on this one game, so a screen, config value or registration a test leaves
     * behind is visible to the next; close and the finally blocks depend on that.
     */
    private final Game game = TestGame.get();

    @AfterEach
    void close() {
        // The tests leave a screen with m_91152_(null); doing it here keeps one test's screen from
        // receiving the next test's frames and clicks.
        game.client.m_91152_(null);
        // Particles live in a singleton, so without this a burst spawned in one test would be
        // counted by the next.
        TooltipParticleSystem.getInstance().clear();
    }

    /**
     * Reads a static field by name, bypassing access checks; because f.get is given null, a name
     * that refers to an instance field throws instead.
     */
    static Object get(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field by name the same way; primitive fields are unboxed, so callers pass
     * boxed longs and booleans for the timestamps and flags.
     */
    static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Moves the cursor to a GUI position (the window is at GUI scale 2). */
    private void mouse(double x, double y) { game.client.f_91067_.m_91561_(0L, x * 2, y * 2); }

    /**
     * Positions the cursor through mouse first, so the button event that follows is handled at
     * that same GUI point.
     */
    private void click(double x, double y) { mouse(x, y); game.client.f_91067_.m_91530_(0L, 0, 1, 0); }

    /**
     * An empty anonymous Screen gives a screen with nothing of its own to draw or click.
     */
    private static Screen plain() { return new Screen(Component.m_237113_("plain")) {}; }

    @Test
    void theCustomMainMenuReplacesTheTitleBackgroundWithPetalsWhenEnabled() throws Exception {
        // The test keeps this reference and checks it again after the menu closes, relying on the
        // handler reusing the same list.
        List<?> petals = (List<?>) get(DreamSakuraMainMenuHandler.class, "particles");
        TitleScreen custom = new TitleScreen();
        game.client.m_91152_(custom);
        game.renderFrame();
        assertEquals(0, custom.panoramaFrames, "Render.Pre is cancelled: the panorama does not paint over");
        assertTrue(petals.size() >= 20, "petals fall");
        Thread.sleep(100); // the menu fades in
        // petalsDrawn draws directly instead of running a frame, so the count reflects the config
        // at that moment; 20 to 30 allows for petals not yet spawned while capping at the default
        // count.
        long drawn = petalsDrawn(custom);
        assertTrue(drawn >= 20 && drawn <= 30, "at most mainMenuParticleCount (30) petals: " + drawn);
        // Disabled first to see zero, then re-enabled with the count at 10 to see the cap take
        // effect, since 10 is below the 20 or more petals already alive.
        DreamSakuraConfig.CLIENT_MAIN_MENU_PARTICLE_COUNT.set(10);
        DreamSakuraConfig.CLIENT_ENABLE_MAIN_MENU_PARTICLES.set(false);
        try {
            assertEquals(0, petalsDrawn(custom), "particles turned off");
            DreamSakuraConfig.CLIENT_ENABLE_MAIN_MENU_PARTICLES.set(true);
            assertEquals(10, petalsDrawn(custom), "capped at the count");
        } finally {
            DreamSakuraConfig.CLIENT_MAIN_MENU_PARTICLE_COUNT.set(30);
            DreamSakuraConfig.CLIENT_ENABLE_MAIN_MENU_PARTICLES.set(true);
        }
        game.client.m_91152_(null);
        assertTrue(petals.isEmpty(), "closing the menu clears them");
        // With the custom menu off, a new TitleScreen must draw its panorama once in one frame and
        // add nothing to the list that closing emptied.
        DreamSakuraConfig.CLIENT_ENABLE_CUSTOM_MAIN_MENU.set(false);
        try {
            TitleScreen vanilla = new TitleScreen();
            game.client.m_91152_(vanilla);
            game.renderFrame();
            assertEquals(1, vanilla.panoramaFrames, "the vanilla menu");
            assertTrue(petals.isEmpty());
        } finally {
            DreamSakuraConfig.CLIENT_ENABLE_CUSTOM_MAIN_MENU.set(true);
        }
    }

    /** Draws the screen as the frame does, on GuiGraphics counting the petals blitted. */
    private static long petalsDrawn(Screen screen) {
        // Only the nine-argument blit overload is overridden, so only petals drawn through it are
        // counted; each entry is the string m_135815_ returns for the texture.
        List<String> blits = new ArrayList<>();
        ForgeHooksClient.drawScreen(screen, new GuiGraphics() {
            @Override public void m_280163_(ResourceLocation t, int x, int y, float u, float v, int w, int h, int tw, int th) { blits.add(t.m_135815_()); }
        }, 0, 0, 0f);
        // Counting by the texture prefix keeps other blits on the screen out of the petal count.
        return blits.stream().filter(t -> t.startsWith("textures/misc/sakura_")).count();
    }

    /** The text a frame's HUD draws. */
    private List<String> hud() {
        // TestGame.posted collects events of the given type fired while the frame runs; the first
        // Post event's GuiGraphics holds the strings drawn, so an empty list means no card that
        // frame.
        return TestGame.posted(RenderGuiOverlayEvent.Post.class, game::renderFrame).get(0).getGuiGraphics().texts;
    }

    @Test
    void creditPopupsShowInTurnAfterJoiningAWorldEachForItsTime() throws Exception {
        // Adds a third card after the two from the mod, with a title and lines in each language
        // plus three colour values.
        CreditPopupAPI.register("另一个模组", "Another Mod", 0xFFFFFF, 0xBB000000, 0xFFFF88FF, new String[]{"谢谢"}, new String[]{"Thanks"});
        set(ModCreditPopup.class, "wasInWorld", false);
        game.tick(); // joined
        assertTrue(hud().isEmpty(), "5 s pass before the first card");
        List<String> titles = new ArrayList<>();
        // Each pass rewinds enterWorldTime by the 5 s delay, 7 s per earlier card and 3 s more;
        // for k = 1 that is 5 + 7 + 3 = 15 s after joining, three seconds into the second card.
        for (int k = 0; k < 3; k++) {
            set(ModCreditPopup.class, "enterWorldTime", System.currentTimeMillis() - 5000 - 7000L * k - 3000);
            List<String> drawn = hud();
            assertTrue(drawn.contains((k + 1) + " / 3"), "page counter: " + drawn);
            // The title assertions rely on each card's title being the first string drawn.
            titles.add(drawn.get(0));
        }
        assertEquals(List.of("Dream Sakura API Mod", "Thanks / Acknowledgments & Mascot", "Another Mod"), titles);
        // Switching the language field to zh_cn while the third card shows must swap its title for
        // the Chinese one; finally restores en_us for later tests.
        game.client.f_91066_.f_92075_ = "zh_cn";
        try {
            set(ModCreditPopup.class, "enterWorldTime", System.currentTimeMillis() - 5000 - 7000L * 2 - 3000);
            assertEquals("另一个模组", hud().get(0), "the language setting picks the text");
        } finally {
            game.client.f_91066_.f_92075_ = "en_us";
        }
        set(ModCreditPopup.class, "enterWorldTime", System.currentTimeMillis() - 5000 - 7000L * 3 - 1);
        // Rewound 5 + 3 × 7 = 26 s plus one millisecond, the clock is just past the third card's
        // end, so nothing is drawn.
        assertTrue(hud().isEmpty(), "all shown");
    }

    private static List<Item> items(CreativeModeInventoryScreen s) {
        // Maps the stacks the screen's menu lists to their items, so assertions compare item
        // sequences and ignore counts.
        return s.m_6262_().f_98639_.stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void creativeCategoriesOfAnotherModAppearOnTheirTabAndFilterItsItems() {
        // f_41905_ is on both tabs and f_42415_ only on the target tab; each of the two categories
        // below selects one of them.
        CreativeModeTab other = new CreativeModeTab(Component.m_237113_("Other"), List.of(new ItemStack(Items.f_41905_)));
        CreativeModeTab tab = new CreativeModeTab(Component.m_237113_("Tools"), List.of(new ItemStack(Items.f_42415_), new ItemStack(Items.f_41905_)));
        // Categories created while a target tab is set go onto that tab; clearing it afterwards
        // stops later create calls in other tests from landing here.
        CreativeCategoryRegistry.setTargetTab(tab);
        var gems = CreativeCategoryRegistry.create(Component.m_237113_("Gems"), new ItemStack(Items.f_42415_), s -> s.m_41720_() == Items.f_42415_);
        var stones = CreativeCategoryRegistry.create(Component.m_237113_("Stones"), new ItemStack(Items.f_41905_), s -> s.m_41720_() == Items.f_41905_);
        CreativeCategoryRegistry.setTargetTab(null);

        CreativeModeInventoryScreen screen = new CreativeModeInventoryScreen(game.client.f_91074_, List.of(other, tab));
        game.client.m_91152_(screen);
        game.renderFrame();
        // The screen opens on the first tab, which has no categories, so its one item shows
        // unfiltered.
        assertEquals(List.of(Items.f_41905_), items(screen));
        // Clicks are aimed from the panel corner: tabs 20 px above it and 26 px apart, and
        // category buttons in a column 28 px to its left, the first 11 px down and each next one
        // 29 px lower, plus 10 px to land inside.
        int left = screen.getGuiLeft(), top = screen.getGuiTop();
        click(left + 26 + 10, top - 20); // the second tab
        game.renderFrame();
        assertTrue(gems.isEnabled(), "the first category is chosen on the tab");
        assertEquals(List.of(Items.f_42415_), items(screen));
        click(left - 28 + 10, top + 11 + 29 + 10); // the second category button
        assertTrue(stones.isEnabled() && !gems.isEnabled());
        assertEquals(List.of(Items.f_41905_), items(screen));
        click(left + 26 + 10, top - 20); // the shown tab again
        game.renderFrame();
        assertTrue(stones.isEnabled());
        assertEquals(List.of(Items.f_41905_), items(screen), "still filtered");
        click(left + 10, top - 20); // back to the first tab: no bar
        game.renderFrame();
        // This is where the first category button would sit if a bar were shown; the click must
        // change nothing, so stones stays chosen.
        click(left - 28 + 10, top + 11 + 10);
        assertTrue(stones.isEnabled(), "no bar on a tab without categories");
    }

    @Test
    void theCursorTrailFollowsTheMouseAndItsPresetCyclesAndIsSaved() throws Exception {
        game.client.m_91152_(plain());
        // Two frames at different cursor positions give the trail a moving head; the last position
        // is what the Trail0 uniform must hold.
        mouse(100, 100);
        game.renderFrame();
        mouse(200, 120);
        game.renderFrame();
        var shader = (net.minecraft.client.renderer.ShaderInstance) get(CursorTrailRenderer.class, "cursorTrailShader");
        assertNotNull(shader, "registered at RegisterShadersEvent");
        // The 854 by 480 window is 427 by 240 at scale 2, so a head at (200, 120) is stored
        // normalised as about 0.468 and 0.5.
        float[] head = shader.m_173348_("Trail0").values();
        assertEquals(200f / 427, head[0], 1e-3);
        assertEquals(120f / 240, head[1], 1e-3);

        Path file = game.gameDir.resolve("dream_sakura/gui/cursor_trail_config.json");
        // The test reads the current preset through cyclePreset(0), expecting a zero step to leave
        // it unchanged.
        String before = CursorTrailRenderer.cyclePreset(0);
        InputConstants.hold(322, true); // Numpad 2: next
        // The key is held for exactly one tick and released in finally, so it is not left held if
        // the tick throws.
        try { game.tick(); } finally { InputConstants.hold(322, false); }
        game.tick();
        String next = CursorTrailRenderer.cyclePreset(0);
        assertNotEquals(before, next);
        // The saved JSON must name the new preset.
        assertTrue(Files.readString(file).contains("\"preset\": \"" + next + "\""), "saved");

        Files.writeString(file, "{\"preset\": \"comet\"}");
        // The file is dated 5 s ahead so it looks newer than the save just made, and
        // lastPresetConfigCheck is zeroed before the frame expected to read it back.
        Files.setLastModifiedTime(file, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 5000));
        set(CursorTrailRenderer.class, "lastPresetConfigCheck", 0L);
        game.renderFrame();
        assertEquals("comet", CursorTrailRenderer.cyclePreset(0), "read back from the file");
    }

    @Test
    void theTextTrailFollowsTheCursorAndKeepsOffTooltips() throws Exception {
        // Tooltip bounds as x, y, width and height; while the width is 0 the screen records
        // nothing, so the first 30 frames run with no tooltip.
        int[] tooltip = new int[4];
        Screen screen = new Screen(Component.m_237113_("tips")) {
            @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
                if (tooltip[2] > 0) ScreenTextBoundsTracker.record(tooltip[0], tooltip[1], tooltip[2], tooltip[3]);
            }
        };
        game.client.m_91152_(screen);
        mouse(150, 100);
        // Thirty frames let the trail move toward the cursor; the check accepts being within 40 px
        // on each axis.
        for (int i = 0; i < 30; i++) game.renderFrame();
        float[] x = (float[]) get(MouseTrailRenderer.class, "currentX"), y = (float[]) get(MouseTrailRenderer.class, "currentY");
        assertTrue(Math.abs(x[0] - 150) < 40 && Math.abs(y[0] - 100) < 40, "near the cursor: " + x[0] + "," + y[0]);
        float oldX = x[0], oldY = y[0];
        // The box covers the first trail element where it now sits: 20 px to its left, 10 px
        // above, 60 by 30, so the trail has to move.
        tooltip[0] = (int) oldX - 20; tooltip[1] = (int) oldY - 10; tooltip[2] = 60; tooltip[3] = 30;
        for (int i = 0; i < 30; i++) game.renderFrame();
        // The element is treated as 9 px square and must clear the box by 2 px on some side; with
        // the box at x 130 and width 60, x must be at most 119 or at least 192.
        boolean clear = x[0] + 9 <= tooltip[0] - 2 || x[0] >= tooltip[0] + tooltip[2] + 2 || y[0] + 9 <= tooltip[1] - 2 || y[0] >= tooltip[1] + tooltip[3] + 2;
        assertTrue(clear, "the trail moved off the tooltip: " + x[0] + "," + y[0]);
    }

    @Test
    void aGuiClickSpawnsTheHaloBurstOrTheHeldItemsOwn() {
        game.client.m_91152_(plain());
        click(50, 50);
        List<TooltipParticleSystem.Particle> ps = TooltipParticleSystem.getInstance().particles();
        assertTrue(ps.size() >= 3 && ps.size() <= 4, "3 to 4 halo sprites");
        assertTrue(ps.stream().allMatch(p -> p.texture == PTID.BA_COSIT));
        TooltipParticleSystem.getInstance().clear();

        // Exactly two MEGA32K sprites, since min equals max, tell the held-item burst apart from
        // the 3 to 4 halo sprites.
        CustomClickParticleAPI.ClickParticleConfig own = new CustomClickParticleAPI.ClickParticleConfig();
        own.textureKeys = new PTID[]{PTID.MEGA32K};
        own.minParticles = own.maxParticles = 2;
        CustomClickParticleAPI.register("minecraft:diamond", own);
        try {
            // Each slot is emptied and ticked before the next, so only one stack is held when a
            // burst is counted.
            for (EquipmentSlot slot : List.of(EquipmentSlot.OFFHAND, EquipmentSlot.HEAD)) {
                game.player.m_8061_(slot, new ItemStack(Items.f_42415_, 3));
                game.tick();
                click(60, 60);
                ps = TooltipParticleSystem.getInstance().particles();
                assertEquals(2, ps.size(), slot + " reaches the client");
                assertTrue(ps.stream().allMatch(p -> p.texture == PTID.MEGA32K), "the item's own burst");
                TooltipParticleSystem.getInstance().clear();
                game.player.m_8061_(slot, ItemStack.f_41583_);
                game.tick();
            }
            click(60, 60);
            assertTrue(TooltipParticleSystem.getInstance().particles().stream().allMatch(p -> p.texture == PTID.BA_COSIT), "emptied on the client too");
        } finally {
            // Removing straight from the registry map undoes the register call, so other tests get
            // the default burst.
            CustomClickParticleRegistry.CONFIG_MAP.remove("minecraft:diamond");
        }
        TooltipParticleSystem.getInstance().clear();
        DreamSakuraConfig.CLIENT_ENABLE_BA_HALO_GUI_CLICK_PARTICLES.set(false);
        try {
            click(50, 50);
            assertTrue(TooltipParticleSystem.getInstance().particles().isEmpty(), "off");
        } finally {
            DreamSakuraConfig.CLIENT_ENABLE_BA_HALO_GUI_CLICK_PARTICLES.set(true);
        }
    }

    @Test
    void aPlayerExampleInTheUserCacheGetsTheSingleMegaSprite() throws Exception {
        Path cache = game.gameDir.resolve("usercache.json");
        // A cache entry naming PlayerExample with the test player's id; with it, a click must give
        // one MEGA32K sprite instead of the halo burst.
        Files.writeString(cache, "[{\"name\":\"PlayerExample\",\"uuid\":\"" + Game.PLAYER_ID + "\",\"expiresOn\":\"2099-01-01 00:00:00 +0000\"}]");
        try {
            set(GuiEffectHandler.class, "lastUserCacheCheck", 0L);
            // The test zeroes lastUserCacheCheck before opening the screen and again after
            // deleting the file, relying on that to make the handler see the file's current
            // contents.
            game.client.m_91152_(plain());
            click(50, 50);
            List<TooltipParticleSystem.Particle> ps = TooltipParticleSystem.getInstance().particles();
            assertEquals(1, ps.size());
            assertEquals(PTID.MEGA32K, ps.get(0).texture);
        } finally {
            // Deleting the cache in finally keeps the special sprite out of the other click tests.
            Files.delete(cache);
            set(GuiEffectHandler.class, "lastUserCacheCheck", 0L);
        }
    }

    @Test
    void theDriverTicksScreenParticlesAndRunsTheRainFilterInThunderButNotOnLoadingScreens() {
        String rain = "dream_sakura:shaders/post/sad_fantasy.json";
        // LAST_RUN maps a post chain's JSON path to the passes it ran; clearing it first means any
        // entry comes from the frames below.
        PostChain.LAST_RUN.clear();
        game.renderFrame();
        assertNull(PostChain.LAST_RUN.get(rain), "no thunder, no filter");
        game.level.setThundering(true);
        try {
            game.renderFrame();
            // Each pass is recorded as a string whose first space-separated word is the program
            // name, so only that word is compared.
            assertEquals(List.of("dream_sakura:sad_fantasy"), PostChain.LAST_RUN.get(rain).stream().map(p -> p.split(" ")[0]).toList(),
                    "the rain filter's chain ran its pass with the HUD");
            DreamSakuraConfig.CLIENT_ENABLE_RAIN_SHADER_EFFECT.set(false);
            PostChain.LAST_RUN.clear();
            game.renderFrame();
            assertNull(PostChain.LAST_RUN.get(rain), "turned off in the client config");
            // Two particles with a life of 5 are spawned before the screen opens; after one frame
            // on a plain screen the first must have aged.
            TooltipParticleSystem.getInstance().spawnParticlesInTooltip(0, 0, 20, 20, new TooltipParticleSystem.ParticleConfig().setParticleCount(2, 2).setLife(5f, 5f));
            game.client.m_91152_(plain());
            game.renderFrame();
            assertTrue(TooltipParticleSystem.getInstance().particles().get(0).age > 0, "ticked on the screen");

            game.client.m_91152_(new GenericDirtMessageScreen(Component.m_237113_("Saving")));
            game.renderFrame();
            assertTrue(TooltipParticleSystem.getInstance().particles().isEmpty(), "cleared on a loading screen");
            click(50, 50);
            assertTrue(TooltipParticleSystem.getInstance().particles().isEmpty(), "no click burst there");
        } finally {
            // Thunder and the rain setting are restored even if an assertion fails, since both are
            // shared.
            game.level.setThundering(false);
            DreamSakuraConfig.CLIENT_ENABLE_RAIN_SHADER_EFFECT.set(true);
        }
    }

    @Test
    void theRoundedPanelDrawsItsBox() {
        GuiGraphics g = new GuiGraphics();
        // Width 100 gives vertices in the RenderType.m_285907_() buffer; the same call with width
        // 0 must give none.
        RoundedPanelRenderer.render(g, 10, 10, 100, 50, 6f, 1.25f, 0xBB1E1E2E, 0xFFBB88FF);
        assertTrue(g.m_280091_().vertexCount(RenderType.m_285907_()) > 0);
        GuiGraphics none = new GuiGraphics();
        RoundedPanelRenderer.render(none, 10, 10, 0, 50, 6f, 1.25f, 0xBB1E1E2E, 0xFFBB88FF);
        assertEquals(0, none.m_280091_().vertexCount(RenderType.m_285907_()));
    }
}
