package com.core.dream_sakura.api.combat;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * A weapon Item whose main-hand stack hears the combat events of its wielder's hits
 * (WeaponEventHandler); each hook may change or cancel the event.
 */
public interface ICustomWeapon {
    /**
     * Every hook does nothing by default, so a weapon need override only the events it handles.
     * The stack is the wielder's main-hand stack.
     */
    default void onAttack(ItemStack stack, LivingAttackEvent event) {}
    default void onHurt(ItemStack stack, LivingHurtEvent event) {}
    default void onDamage(ItemStack stack, LivingDamageEvent event) {}
    default void onAttackEntity(ItemStack stack, AttackEntityEvent event) {}
    /** Called twice per death, with HIGHEST and then LOWEST. */
    default void onDeath(ItemStack stack, LivingDeathEvent event, EventPriority pass) {}
}
