/*
 * Drives the /dream_sakura Title command through the shared test game. Each test checks both the
 * chat lines the command prints and the title text and colour stored in PlayerDataStore. Dream
 * health is set to zero before commands that must succeed, because a nonzero value makes the
 * command refuse to set or clear a title. A player joined under the MEGA profile must keep a fixed
 * translated title and font, both on the server-side name and in the client's tab list. The Finale
 * case runs inside FinaleTest.withFinale.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.mojang.authlib.GameProfile;
import host.Game;
import host.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** /dream_sakura Title and the special players' fixed titles. */
class TitleTest {
    /**
     * Joins the stored text and colour with a bar, so a plain set reads as "[Hero]|blue".
     */
    private static String title(ServerPlayer p) {
        return PlayerDataStore.getOrCreate(p).customTitle + "|" + PlayerDataStore.getOrCreate(p).customTitleColor;
    }

    @Test
    void setsAndClearsATitle() {
        Game game = TestGame.get();
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        // Dream health was zeroed first because the command refuses changes while it remains.
        // Without a colour argument, the text is wrapped in brackets and stored with the colour
        // blue.
        List<String> shown = TestGame.run("dream_sakura Title @s Hero");
        assertTrue(shown.contains("chat: Title set: [Hero] (blue)"), shown.toString());
        assertEquals("[Hero]|blue", title(game.player));
        // A "trans:" text is stored as given, without brackets, and the hex colour is kept in
        // lower case.
        TestGame.run("dream_sakura Title Dev \"trans:abcdef\" \"#FFAA00\"");
        assertEquals("trans:abcdef|#ffaa00", title(game.player));
        shown = TestGame.run("dream_sakura Title clear");
        assertTrue(shown.contains("chat: Your title is cleared"), shown.toString());
        // The regex drops everything after the first bar, so only the text part is checked: it
        // must be empty, whatever colour remains.
        assertEquals("|", title(game.player).replaceAll("\\|.*", "|"));
    }

    @Test
    void refusesLongTextBadColourAndDreamHealth() {
        Game game = TestGame.get();
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        TestGame.run("dream_sakura Title clear");
        // "thirteen char" is 8 letters, a space and 4 letters, which makes 13 characters, one over
        // the limit.
        List<String> shown = TestGame.run("dream_sakura Title @a \"thirteen char\"");
        assertTrue(shown.contains("chat: A title has at most 12 characters"), shown.toString());
        shown = TestGame.run("dream_sakura Title @p Hero mauve");
        assertTrue(shown.contains("chat: Unknown colour"), shown.toString());
        // With dream health above zero, both setting and clearing are refused. The title stays
        // absent because it was cleared at the start.
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 5f);
        shown = TestGame.run("dream_sakura Title @s Hero");
        assertTrue(shown.contains("chat: This title cannot be changed"), shown.toString());
        shown = TestGame.run("dream_sakura Title clear");
        assertTrue(shown.contains("chat: This title cannot be cleared while dream health remains"), shown.toString());
        assertFalse(PlayerDataStore.getOrCreate(game.player).hasTitle());
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        // Both commands return 0: an @e selector is refused because only players are accepted, and
        // an unknown name matches nobody.
        assertEquals(0, game.command("dream_sakura Title @e Hero"), "players only");
        assertEquals(0, game.command("dream_sakura Title Nobody Hero"), "no such player");
    }

    /**
     * Collects the font of every code point's style in display order. The first and last entries
     * then show which font opens and which closes the text.
     */
    private static List<String> fonts(Component c) {
        List<String> fonts = new ArrayList<>();
        c.m_7532_().m_13731_((i, style, cp) -> fonts.add(style.m_131192_().toString()));
        return fonts;
    }

    @Test
    void aSpecialPlayerJoinsWithTheirTitleInTheirFont() {
        Game game = TestGame.get();
        // Joining under the MEGA id alone gives the player the fixed translated title in white,
        // with no command run.
        ServerPlayer mega = game.join(new GameProfile(SpecialTitleRegistry.MEGA, "Mega"));
        try {
            assertEquals("trans:title.dream_sakura.mega|white", title(mega));
            assertEquals("[MEGA] Mega", mega.m_5446_().getString());
            List<String> fonts = fonts(mega.m_5446_());
            assertEquals(List.of("dream_sakura:mega", "minecraft:default"), List.of(fonts.get(0), fonts.get(fonts.size() - 1)));
            // The same player's name, read from the client's tab-list entry for that id, must
            // carry the same per-character fonts as the server-side name.
            Component tab = Minecraft.m_91087_().m_91403_().m_104949_(SpecialTitleRegistry.MEGA).m_105342_();
            assertEquals(fonts, fonts(tab), "the client's tab list shows it the same");
            List<String> shown = TestGame.run("dream_sakura Title Mega Hero");
            assertTrue(shown.contains("chat: This title cannot be changed"), shown.toString());
            // A clear aimed at the fixed title leaves the stored value unchanged.
            TestGame.run("dream_sakura Title clear Mega");
            assertEquals("trans:title.dream_sakura.mega|white", title(mega));
        } finally {
            // The extra player leaves even on failure, so later tests do not see it.
            game.leave(mega);
        }
    }

    @Test
    void theFinalesTitleShowsInItsFont() {
        Game game = TestGame.get();
        FinaleTest.withFinale(game, () -> {
            assertEquals("[Dream Finale] Dev", game.player.m_5446_().getString());
            assertEquals("dream_sakura:ciorast", fonts(game.player.m_8957_()).get(0));
        });
        // Zeroing dream health first lets this clear go through, so no title is left for later
        // tests.
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        TestGame.run("dream_sakura Title clear");
    }
}
