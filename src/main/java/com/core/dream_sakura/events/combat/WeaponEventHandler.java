/*
 * Hands Forge combat events to the item in the attacker's m_21205_() stack whenever that item
 * implements ICustomWeapon, passing both the stack and the event so the weapon can read or change
 * it. For attack, hurt, damage and death events, the attacker is the damage source's m_7639_(),
 * and events without a LivingEntity there are ignored. For AttackEntityEvent, the attacker is the
 * event's own entity. Death is delivered twice, at HIGHEST and at LOWEST priority, and the
 * priority is passed along so the weapon can tell the two passes apart.
 */
package com.core.dream_sakura.events.combat;

import com.core.dream_sakura.api.combat.ICustomWeapon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeaponEventHandler {

    /**
     * HIGHEST priority lets the weapon see and change the event before listeners at lower
     * priorities handle it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker &&
                attacker.m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onAttack(attacker.m_21205_(), event);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker &&
                attacker.m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onHurt(attacker.m_21205_(), event);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamage(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker &&
                attacker.m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onDamage(attacker.m_21205_(), event);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttackEntity(AttackEntityEvent event) {
        // This listener runs at HIGH, so a HIGHEST listener may already have canceled the attack.
        // A canceled attack is never passed to the weapon.
        if (event.isCanceled()) return;

        if (event.getEntity().m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onAttackEntity(event.getEntity().m_21205_(), event);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker &&
                attacker.m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onDeath(attacker.m_21205_(), event, EventPriority.HIGHEST);
        }
    }

    /**
     * The second death pass runs after the listeners at every higher priority, so the weapon sees
     * the event as they left it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeathLowest(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker &&
                attacker.m_21205_().m_41720_() instanceof ICustomWeapon weapon) {
            weapon.onDeath(attacker.m_21205_(), event, EventPriority.LOWEST);
        }
    }
}
