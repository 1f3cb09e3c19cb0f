package com.core.dream_sakura;

import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.mojang.authlib.GameProfile;
import host.Game;
import host.TestGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G2-J4/J5: /dream_sakura Title and the special players' fixed titles. */
class TitleTest {
    private static String title(ServerPlayer p) {
        return PlayerDataStore.getOrCreate(p).customTitle + "|" + PlayerDataStore.getOrCreate(p).customTitleColor;
    }

    @Test
    void setsAndClearsATitle() {
        Game game = TestGame.get();
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        List<String> shown = TestGame.run("dream_sakura Title @s Hero");
        assertTrue(shown.contains("chat: Title set: [Hero] (blue)"), shown.toString());
        assertEquals("[Hero]|blue", title(game.player));
        TestGame.run("dream_sakura Title Dev \"trans:abcdef\" \"#FFAA00\"");
        assertEquals("trans:abcdef|#ffaa00", title(game.player));
        shown = TestGame.run("dream_sakura Title clear");
        assertTrue(shown.contains("chat: Your title is cleared"), shown.toString());
        assertEquals("|", title(game.player).replaceAll("\\|.*", "|"));
    }

    @Test
    void refusesLongTextBadColourAndDreamHealth() {
        Game game = TestGame.get();
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        TestGame.run("dream_sakura Title clear");
        List<String> shown = TestGame.run("dream_sakura Title @a \"thirteen char\"");
        assertTrue(shown.contains("chat: A title has at most 12 characters"), shown.toString());
        shown = TestGame.run("dream_sakura Title @p Hero mauve");
        assertTrue(shown.contains("chat: Unknown colour"), shown.toString());
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 5f);
        shown = TestGame.run("dream_sakura Title @s Hero");
        assertTrue(shown.contains("chat: This title cannot be changed"), shown.toString());
        shown = TestGame.run("dream_sakura Title clear");
        assertTrue(shown.contains("chat: This title cannot be cleared while dream health remains"), shown.toString());
        assertFalse(PlayerDataStore.getOrCreate(game.player).hasTitle());
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player, 0f);
        assertEquals(0, game.command("dream_sakura Title @e Hero"), "players only");
        assertEquals(0, game.command("dream_sakura Title Nobody Hero"), "no such player");
    }

    @Test
    void specialPlayersKeepTheirTitles() {
        Game game = TestGame.get();
        ServerPlayer mega = new ServerPlayer(game.server, game.level, new GameProfile(SpecialTitleRegistry.MEGA, "Mega"));
        game.server.m_6846_().add(mega);
        try {
            SpecialTitleRegistry.applyDefaultTitle(mega);
            assertEquals("trans:title.dream_sakura.mega|white", title(mega));
            assertSame(com.core.dream_sakura.api.font.DreamSakuraFonts.MEGA, SpecialTitleRegistry.getFontStyle(mega.m_20148_()));
            List<String> shown = TestGame.run("dream_sakura Title Mega Hero");
            assertTrue(shown.contains("chat: This title cannot be changed"), shown.toString());
            TestGame.run("dream_sakura Title clear Mega");
            assertEquals("trans:title.dream_sakura.mega|white", title(mega));
        } finally {
            game.server.m_6846_().remove(mega);
        }
    }
}
