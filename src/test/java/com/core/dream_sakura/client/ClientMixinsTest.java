/*
 * Checks the visible effects of the client mixins inside the shared game. The selected Finale's
 * name keeps its highlight timer, and the client's reach attribute follows the held stack's
 * SwordForm tag. A protected wearer keeps flight, and item names take registered font styles or,
 * for the Finale, an animated name. Server-side changes reach the client through game ticks, so
 * each check follows one or more calls to tick. The finally blocks restore the held slot, the halo
 * slot, the dream-health record and the flight flags for the tests that follow.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.util.DreamFinaleNameAnimation;
import host.Game;
import host.TestGame;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeMod;
import top.theillusivec4.curios.api.CuriosApi;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The client mixins in the running game: LocalPlayerMixin (reach and flight), GuiMixin (the held name), ItemMixin (item name styles). */
class ClientMixinsTest {
    /**
     * Returns the font of the first character's style. The list is empty for an empty component,
     * so get(0) would throw.
     */
    static Object font(net.minecraft.network.chat.Component c) {
        java.util.List<Object> fonts = new java.util.ArrayList<>();
        c.m_7532_().m_13731_((i, style, cp) -> fonts.add(style.m_131192_()));
        return fonts.get(0);
    }

    static ItemStack finale() { return new ItemStack(RegistryItem.DREAM_FINALE.get()); }

    /** Dev wears the stack in the halo slot, on the server. */
    static void wear(Game g, ItemStack stack) { CuriosApi.getCuriosInventory(g.player).resolve().orElseThrow().setEquippedCurio("halo", 0, stack); }

    @Test
    void theSelectedFinalesNameStaysAboveTheHotbar() {
        Game g = TestGame.get();
        Player p = g.player;
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(Items.f_42415_));
        try {
            g.tick();
            // After 45 ticks a diamond's highlight timer has run down to 0, while the Finale's
            // timer still reads 40 after the same wait.
            for (int i = 0; i < 45; i++) g.tick();
            assertEquals(0, g.client.f_91065_.toolHighlightTimer(), "another item's name fades");
            p.m_150109_().m_6836_(p.m_150109_().f_35977_, finale());
            for (int i = 0; i < 45; i++) g.tick();
            assertEquals(40, g.client.f_91065_.toolHighlightTimer());
        } finally {
            p.m_150109_().m_6836_(p.m_150109_().f_35977_, ItemStack.f_41583_);
            g.tick();
        }
    }

    @Test
    void clientReachFollowsSwordFormAndAProtectedWearerKeepsFlying() {
        Game g = TestGame.get();
        LocalPlayer p = g.client.f_91074_;
        Inventory held = g.player.m_150109_();
        ItemStack sword = finale();
        // With SwordForm set, the client's reach is expected at 1024; after a swap to a diamond,
        // it drops to the default 3.
        sword.m_41784_().m_128379_("SwordForm", true);
        held.m_6836_(held.f_35977_, sword);
        try {
            g.tick();
            assertEquals(1024.0, p.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22115_());
            held.m_6836_(held.f_35977_, new ItemStack(Items.f_42415_));
            g.tick();
            assertEquals(3.0, p.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22115_(), "the default entity reach");
            g.tick();
            assertNull(p.m_21205_().m_41783_(), "holding a diamond adds no tag to it");

            // Wearing the Finale in the halo slot grants flight on the server, and a tick carries
            // it to the client.
            wear(g, finale());
            g.tick();
            assertTrue(p.m_150110_().f_35936_, "the worn Finale's flight reached the client");
            // Setting jumpDoubleTapped makes the next tick act as a double jump.
            p.jumpDoubleTapped = true;
            g.tick();
            assertTrue(p.m_150110_().f_35935_, "the double jump starts flight");
            // Flight turned off from outside is restored on the next tick while the wearer is
            // protected.
            p.m_150110_().f_35935_ = false;
            g.tick();
            assertTrue(p.m_150110_().f_35935_, "flight taken from outside comes back");
            wear(g, ItemStack.f_41583_);
            g.tick();
            assertFalse(p.m_150110_().f_35936_, "taking the Finale off takes the flight back");
            // Without the Finale, forcing the ability back on does not make the player fly on the
            // next tick.
            p.m_150110_().f_35936_ = true;
            g.tick();
            assertFalse(p.m_150110_().f_35935_, "unprotected: flight stays off");
        } finally {
            wear(g, ItemStack.f_41583_);
            // Dropping the dream-health record and both flight flags leaves later tests with an
            // unprotected, grounded player.
            DreamSakuraHealthManager.clearRecord(g.player);
            p.m_150110_().f_35935_ = p.m_150110_().f_35936_ = false;
            held.m_6836_(held.f_35977_, ItemStack.f_41583_);
            g.tick();
        }
    }

    @Test
    void itemNamesTakeTheirRegisteredStyleAndTheFinaleItsAnimatedName() {
        Game g = TestGame.get();
        assertEquals("item.minecraft.diamond", new ItemStack(Items.f_42415_).m_41786_().getString(), "unstyled");
        // Registering a style for the diamond's id replaces the plain translation key checked
        // above with the MIKU font.
        DreamSakuraFonts.registerItemName("minecraft:diamond", DreamSakuraFonts.MIKU);
        try {
            assertEquals(DreamSakuraFonts.MIKU.m_131192_(), font(new ItemStack(Items.f_42415_).m_41786_()));
        } finally {
            // Registering a different style in finally undoes the change, so the diamond is
            // unaffected in later tests.
            DreamSakuraFonts.registerItemName("minecraft:diamond", net.minecraft.network.chat.Style.f_131099_);
        }
        for (int i = 0; i < 3; i++) {
            // The expected name is built from the client world's time modulo 1132. Repeating this
            // over three ticks checks that the name keeps pace with the time.
            int tick = (int) (g.client.f_91073_.m_46467_() % 1132);
            var name = finale().m_41786_();
            assertEquals(DreamFinaleNameAnimation.getAnimatedName("Dream Finale", tick), name.getString());
            assertEquals(DreamSakuraFonts.CIORAST.m_131192_(), font(name));
            g.tick();
        }
    }
}
