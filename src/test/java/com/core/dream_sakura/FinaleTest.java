package com.core.dream_sakura;

import com.core.dream_sakura.api.combat.ICustomWeapon;
import com.mojang.authlib.GameProfile;
import host.Game;
import host.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Issue 7: the Dream Finale, dream health and Dream Sakura damage, server side. */
class FinaleTest {
    static ServerPlayer target(Game g, String name) {
        ServerPlayer p = new ServerPlayer(g.server, g.level, new GameProfile(UUID.randomUUID(), name));
        g.level.m_7967_(p);
        return p;
    }

    @Test
    void weaponHooksReachTheHeldCustomWeapon() {
        Game g = TestGame.get();
        List<String> heard = new ArrayList<>();
        Item sword = new Item(new Item.Properties()) {};
        class Weapon extends Item implements ICustomWeapon {
            Weapon() { super(new Item.Properties()); }
            public void onAttackEntity(ItemStack s, AttackEntityEvent e) { heard.add("attackEntity"); }
            public void onHurt(ItemStack s, LivingHurtEvent e) { heard.add("hurt"); e.setAmount(100f); }
            public void onDeath(ItemStack s, LivingDeathEvent e, EventPriority pass) { heard.add("death " + pass); }
        }
        ServerPlayer victim = target(g, "Victim");
        int slot = g.player.m_150109_().f_35977_;
        g.player.m_150109_().m_6836_(slot, new ItemStack(sword));
        g.player.m_5706_(victim);
        assertEquals(19f, victim.m_21223_());
        assertTrue(heard.isEmpty());
        g.player.m_150109_().m_6836_(slot, new ItemStack(new Weapon()));
        g.player.m_5706_(victim);
        g.player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        assertEquals(List.of("attackEntity", "hurt", "death HIGHEST", "death LOWEST"), heard);
        assertTrue(victim.m_21224_());
    }
}
