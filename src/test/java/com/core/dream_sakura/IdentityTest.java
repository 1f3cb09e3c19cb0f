package com.core.dream_sakura;

import com.core.dream_sakura.api.HuanpiAPI;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import host.Game;
import host.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The /dream_sakura root, Makeover, Rename, the identity store, its sync and the shown names. */
class IdentityTest {
    /**
     * Base64 of a textures JSON whose skin metadata asks for the slim model. The client is
     * expected to report "slim" once it applies these textures.
     */
    private static final String SLIM_SKIN = Base64.getEncoder().encodeToString(
            "{\"textures\":{\"SKIN\":{\"url\":\"http://textures/miku\",\"metadata\":{\"model\":\"slim\"}}}}".getBytes(StandardCharsets.UTF_8));

    private static ServerPlayer player() {
        return TestGame.get().player;
    }

    /** The client's record of the player: the skin, model and name it shows. */
    private static PlayerInfo info() {
        // Reads the client's record of the player through Game.PLAYER_ID, so the assertions check
        // what was synced rather than the server's own state.
        return Minecraft.m_91087_().m_91403_().m_104949_(Game.PLAYER_ID);
    }

    /**
     * Returns the first "textures" property value, or "" when the profile has none. After a
     * restore the tests expect "".
     */
    private static String textures(PlayerInfo info) {
        var textures = info.m_105312_().getProperties().get("textures");
        return textures.isEmpty() ? "" : textures.iterator().next().getValue();
    }

    @Test
    void theRootNeedsLevelFourOrTheFinale() {
        Game game = TestGame.get();
        // Clears any earlier name first, so "Dev" is the expected name regardless of test order.
        TestGame.run("dream_sakura Rename clear");
        // The source is built with 0 as its last argument and no Finale is worn. The command
        // returns 0 and the name stays unchanged.
        int result = game.server.m_129892_().m_230957_(new CommandSourceStack(game.server, game.level, game.player, 0), "dream_sakura Rename Bob");
        assertEquals(0, result);
        assertFalse(DreamFinaleEventHandler.hasDreamFinale(game.player), "the Dream Finale is not worn");
        assertEquals("Dev", game.player.m_5446_().getString());
    }

    @Test
    void renameSetsAndClearsTheShownName() {
        // TestGame.run returns what the player was shown, each line prefixed with where it
        // appeared, such as "chat: " or "action bar: ".
        List<String> shown = TestGame.run("dream_sakura Rename Sakura Girl");
        assertTrue(shown.contains("chat: Your name is now Sakura Girl"), shown.toString());
        assertEquals("Sakura Girl", player().m_5446_().getString());
        // Both name methods on the server and the client's tab list must all show the new name.
        assertEquals("Sakura Girl", player().m_8957_().getString());
        assertEquals("Sakura Girl", info().m_105342_().getString(), "the client's tab list");
        shown = TestGame.run("dream_sakura Rename clear");
        assertTrue(shown.contains("chat: Your name is cleared"), shown.toString());
        assertEquals("Dev", player().m_5446_().getString());
    }

    @Test
    void renameRefusesMoreThanSixteenCharacters() {
        TestGame.run("dream_sakura Rename clear");
        // The 17 characters are refused, while the 16 below are accepted. This places the limit at
        // exactly 16.
        List<String> shown = TestGame.run("dream_sakura Rename abcdefghijklmnopq");
        assertTrue(shown.contains("chat: A name has at most 16 characters"), shown.toString());
        assertEquals("Dev", player().m_5446_().getString());
        TestGame.run("dream_sakura Rename abcdefghijklmnop");
        assertEquals("abcdefghijklmnop", player().m_5446_().getString());
        TestGame.run("dream_sakura Rename clear");
    }

    @Test
    void aSlimMakeoverSurvivesARenameAndARelogAndRestoreGivesTheOwnSkinBack() {
        GameProfile miku = new GameProfile(UUID.randomUUID(), "Miku");
        miku.getProperties().put("textures", new Property("textures", SLIM_SKIN, "sig"));
        // The profile is handed to the server before the command, so Makeover can find the name
        // and copy its textures and signature.
        TestGame.get().server.m_129927_().m_10991_(miku);

        List<String> shown = TestGame.run("dream_sakura Makeover Miku");
        assertTrue(shown.contains("action bar: Your skin is now Miku's"), shown.toString());
        assertEquals(SLIM_SKIN, player().m_36316_().getProperties().get("textures").iterator().next().getValue());
        assertTrue(HuanpiAPI.has(player()));
        assertEquals("Miku", HuanpiAPI.getTarget(player()));
        // The client's player info must hold the same textures and "sig" signature, show the slim
        // model, and have f_105303_ false.
        assertEquals(List.of(SLIM_SKIN, "sig", "slim", false), List.of(textures(info()),
                info().m_105312_().getProperties().get("textures").iterator().next().getSignature(), info().f_105304_, info().f_105303_),
                "the client's player info takes the textures, asks for them again and shows the slim model");
        TestGame.run("dream_sakura Rename Sakura");
        // A rename rebuilds the shown name but must not drop the borrowed textures. A relog must
        // keep them as well.
        assertEquals(List.of(SLIM_SKIN, "slim"), List.of(textures(info()), info().f_105304_), "a rename keeps the skin");
        TestGame.get().relog();
        assertEquals(List.of(SLIM_SKIN, "slim", "Sakura"), List.of(textures(info()), info().f_105304_, info().m_105342_().getString()), "so does a relog");

        shown = TestGame.run("dream_sakura Makeover restore");
        assertTrue(shown.contains("chat: Your own skin is back"), shown.toString());
        assertTrue(player().m_36316_().getProperties().get("textures").isEmpty());
        assertFalse(HuanpiAPI.has(player()));
        // After a restore the client shows no textures, the default model, and f_105303_ false
        // again.
        assertEquals(List.of("", "default", false), List.of(textures(info()), info().f_105304_, info().f_105303_), "the player's own skin is asked for again");
        TestGame.run("dream_sakura Rename clear");
    }

    @Test
    void aLocalSkinFileTakesThePlaceOfTheTexturesBeforeIt() throws Exception {
        GameProfile steve = new GameProfile(UUID.randomUUID(), "Steve2");
        steve.getProperties().put("textures", new Property("textures", "c3RldmU=", "sig"));
        TestGame.get().server.m_129927_().m_10991_(steve);
        // A blank 64x64 PNG named after a player with no profile. It is expected to load as
        // dream_sakura:skins/nobody, in lower case.
        java.nio.file.Path skins = java.nio.file.Files.createDirectories(TestGame.get().gameDir.resolve("dream_sakura/skins"));
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", skins.resolve("Nobody.png").toFile());
        ResourceLocation local = new ResourceLocation("dream_sakura", "skins/nobody");

        TestGame.run("dream_sakura Makeover Steve2");
        assertEquals("c3RldmU=", textures(info()));
        // Applied on top of a Makeover whose profile textures were taken. The rename after it
        // checks that rebuilding the name keeps the local skin.
        HuanpiAPI.apply(player(), "Nobody");
        TestGame.run("dream_sakura Rename Sakura");
        assertEquals("Nobody", HuanpiAPI.getTarget(player()));
        // With no profile for the name, the textures are empty. The SKIN entry points at the local
        // file, and the texture manager has loaded it.
        assertEquals(List.of("", local, true), List.of(textures(info()), info().f_105300_.get(MinecraftProfileTexture.Type.SKIN), info().f_105303_),
                "no textures for a name nobody has: the local file is the skin");
        assertTrue(Minecraft.m_91087_().m_91097_().has(local));
        // reset clears both the target name and the client's skin map.
        HuanpiAPI.reset(player());
        assertEquals("", HuanpiAPI.getTarget(player()));
        assertTrue(info().f_105300_.isEmpty());
        TestGame.run("dream_sakura Rename clear");
    }

    @Test
    void identitySurvivesLogoutAndLogin() {
        Game game = TestGame.get();
        TestGame.run("dream_sakura Rename Sakura");
        // Title and nickname are set before the relog, so both must be reloaded for the new player
        // object.
        PlayerDataStore.setTitle(game.player, "[Hero]", "gold");
        ServerPlayer before = game.player;
        game.relog();
        assertNotSame(before, game.player);
        assertEquals("[Hero]", game.player.getPersistentData().m_128461_(DSKeys.CUSTOM_TITLE), "top-level CustomTitle");
        // The shown name is the title, a space, then the nickname, on the server and in the
        // client's tab list.
        assertEquals("[Hero] Sakura", game.player.m_5446_().getString());
        assertEquals("[Hero] Sakura", game.player.m_8957_().getString());
        assertEquals("Sakura", PlayerConfigData.get(game.player.m_20148_()).customNickname, "PlayerConfigData loaded on login");
        assertEquals("[Hero] Sakura", info().m_105342_().getString(), "the client's tab list");
        PlayerDataStore.clearTitle(game.player);
        TestGame.run("dream_sakura Rename clear");
        assertEquals("Dev", game.player.m_5446_().getString());
    }

    @Test
    void aTranslatedTitleShowsItsText() {
        // The "trans:" prefix makes the title a translation key. The test expects it to resolve to
        // "Title text".
        PlayerDataStore.setTitle(player(), "trans:command.dream_sakura.title.suggest", "blue");
        // The name is rebuilt explicitly here, where the logout test relies on the relog to
        // rebuild it.
        player().refreshDisplayName();
        assertEquals("Title text Dev", player().m_5446_().getString());
        PlayerDataStore.clearTitle(player());
        player().refreshDisplayName();
    }
}
