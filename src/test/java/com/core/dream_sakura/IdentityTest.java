package com.core.dream_sakura;

import com.core.dream_sakura.api.HuanpiAPI;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import host.Game;
import host.TestGame;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** G2: the /dream_sakura root, Makeover, Rename, the identity store, its sync and the shown names. */
class IdentityTest {
    private static final String SLIM_SKIN = Base64.getEncoder().encodeToString(
            "{\"textures\":{\"SKIN\":{\"url\":\"http://textures/miku\",\"metadata\":{\"model\":\"slim\"}}}}".getBytes(StandardCharsets.UTF_8));

    private static ServerPlayer player() {
        return TestGame.get().player;
    }

    private static PacketSyncHuanpi synced() {
        return PacketSyncHuanpi.CLIENT.get(player().m_20148_());
    }

    @Test
    void theRootNeedsLevelFourOrTheFinale() {
        Game game = TestGame.get();
        TestGame.run("dream_sakura Rename clear");
        int result = game.server.m_129892_().m_230957_(new CommandSourceStack(game.server, game.level, game.player, 0), "dream_sakura Rename Bob");
        assertEquals(0, result);
        assertFalse(DreamFinaleEventHandler.hasDreamFinale(game.player), "the Dream Finale is not worn");
        assertEquals("Dev", game.player.m_5446_().getString());
    }

    @Test
    void renameSetsAndClearsTheShownName() {
        List<String> shown = TestGame.run("dream_sakura Rename Sakura Girl");
        assertTrue(shown.contains("chat: Your name is now Sakura Girl"), shown.toString());
        assertEquals("Sakura Girl", player().m_5446_().getString());
        assertEquals("Sakura Girl", player().m_8957_().getString());
        assertEquals("Sakura Girl", synced().nickname);
        shown = TestGame.run("dream_sakura Rename clear");
        assertTrue(shown.contains("chat: Your name is cleared"), shown.toString());
        assertEquals("Dev", player().m_5446_().getString());
    }

    @Test
    void renameRefusesMoreThanSixteenCharacters() {
        TestGame.run("dream_sakura Rename clear");
        List<String> shown = TestGame.run("dream_sakura Rename abcdefghijklmnopq");
        assertTrue(shown.contains("chat: A name has at most 16 characters"), shown.toString());
        assertEquals("Dev", player().m_5446_().getString());
        TestGame.run("dream_sakura Rename abcdefghijklmnop");
        assertEquals("abcdefghijklmnop", player().m_5446_().getString());
        TestGame.run("dream_sakura Rename clear");
    }

    @Test
    void makeoverTakesACachedSkinAndRestoreGivesItBack() {
        GameProfile miku = new GameProfile(UUID.randomUUID(), "Miku");
        miku.getProperties().put("textures", new Property("textures", SLIM_SKIN, "sig"));
        TestGame.get().server.m_129927_().m_10991_(miku);

        List<String> shown = TestGame.run("dream_sakura Makeover Miku");
        assertTrue(shown.contains("action bar: Your skin is now Miku's"), shown.toString());
        assertEquals(SLIM_SKIN, player().m_36316_().getProperties().get("textures").iterator().next().getValue());
        assertTrue(HuanpiAPI.has(player()));
        assertEquals("Miku", HuanpiAPI.getTarget(player()));
        assertEquals("Miku", synced().targetName);
        assertEquals("sig", synced().textureSignature);
        assertTrue(synced().slim);
        assertEquals("http://textures/miku", PacketSyncHuanpi.SKINS.get(player().m_20148_()), "the client takes the profile's skin");

        shown = TestGame.run("dream_sakura Makeover restore");
        assertTrue(shown.contains("chat: Your own skin is back"), shown.toString());
        assertTrue(player().m_36316_().getProperties().get("textures").isEmpty());
        assertFalse(HuanpiAPI.has(player()));
        assertFalse(synced().hasSkin());
        assertNull(PacketSyncHuanpi.SKINS.get(player().m_20148_()), "and shows the player's own skin again");
    }

    @Test
    void huanpiApiAppliesAndResetsAnUnknownName() throws Exception {
        java.nio.file.Path skins = java.nio.file.Files.createDirectories(TestGame.get().gameDir.resolve("dream_sakura/skins"));
        java.nio.file.Files.write(skins.resolve("Nobody.png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        HuanpiAPI.apply(player(), "Nobody");
        assertEquals(skins.resolve("Nobody.png").toAbsolutePath().toString(), PacketSyncHuanpi.SKINS.get(player().m_20148_()), "without textures the local file is used");
        assertEquals("Nobody", HuanpiAPI.getTarget(player()));
        assertEquals("", synced().textureValue, "no textures for a name nobody has");
        assertFalse(synced().slim);
        HuanpiAPI.reset(player());
        assertEquals("", HuanpiAPI.getTarget(player()));
    }

    @Test
    void identitySurvivesLogoutAndLogin() {
        Game game = TestGame.get();
        TestGame.run("dream_sakura Rename Sakura");
        PlayerDataStore.setTitle(game.player, "[Hero]", "gold");
        ServerPlayer before = game.player;
        game.relog();
        assertNotSame(before, game.player);
        assertEquals("[Hero]", game.player.getPersistentData().m_128461_(DSKeys.CUSTOM_TITLE), "top-level CustomTitle");
        assertEquals("[Hero] Sakura", game.player.m_5446_().getString());
        assertEquals("[Hero] Sakura", game.player.m_8957_().getString());
        assertEquals("Sakura", PlayerConfigData.get(game.player.m_20148_()).customNickname, "PlayerConfigData loaded on login");
        assertEquals("[Hero]", synced().title);
        assertEquals("gold", synced().titleColor);
        PlayerDataStore.clearTitle(game.player);
        TestGame.run("dream_sakura Rename clear");
        assertEquals("Dev", game.player.m_5446_().getString());
    }

    @Test
    void aTranslatedTitleShowsItsText() {
        PlayerDataStore.setTitle(player(), "trans:command.dream_sakura.title.suggest", "blue");
        player().refreshDisplayName();
        assertEquals("Title text Dev", player().m_5446_().getString());
        PlayerDataStore.clearTitle(player());
        player().refreshDisplayName();
    }
}
