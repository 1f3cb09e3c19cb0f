// Stand-in for Forge's EventPriority (stubs/): listener order on a bus, first to last.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
