// Stand-in for Minecraft's EquipmentSlot (stubs/): the hands and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
