package com.core.dream_sakura;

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
import net.minecraft.resources.ResourceLocation;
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
        Game game = TestGame.get();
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
        assertTrue(finale.contains("\"dream_sakura:dream_finale{fire,ice}\""), finale);
        assertEquals(30, com.core.dream_sakura.config.DreamSakuraConfig.getMainMenuParticleCountSafely());
    }

    @Test
    void serverBoundPacketsReachTheirHandlerAfterEncoding() {
        Game game = TestGame.get();
        ItemClearHandler.addToTrash(new ItemStack(Items.f_42415_, 5));
        for (int i = 0; i < 60; i++) ItemClearHandler.addToTrash(new ItemStack(Items.f_41905_, 1));
        PacketHandler.sendToServer(new PacketOpenTrashRequest());
        TrashMenu menu = assertInstanceOf(TrashMenu.class, game.player.f_36096_, "the trash menu is open on the server");
        PacketHandler.sendToServer(new PacketTrashScroll(99));
        assertEquals(0, menu.scrollOffset, "the scroll is clamped to the two merged rows");
    }

    @Test
    void clientBoundPacketReachesItsHandlerAfterEncoding() {
        Game game = TestGame.get();
        ResourceLocation id = new ResourceLocation("dream_sakura", "test_aura");
        EntityParticleEffectAPI.register(EntityParticleEffect.builder(id, null).condition(e -> false).build());
        ParticleEffectSyncPacket.sendStart(game.player, id);
        assertEquals(1, EntityParticleEffectAPI.getActive(game.player).size(), "the client started the effect");
        ParticleEffectSyncPacket.sendStop(game.player, id);
        assertTrue(EntityParticleEffectAPI.getActive(game.player).isEmpty(), "the client stopped the effect");
    }
}
