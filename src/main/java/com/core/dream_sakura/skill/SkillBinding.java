package com.core.dream_sakura.skill;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

/** A curio skill: its key, cooldown (ms) and description. */
public class SkillBinding {
    private final KeyMapping keyMapping;
    private final long cooldown;
    private final Component description;

    public SkillBinding(KeyMapping keyMapping, long cooldown, Component description) {
        this.keyMapping = keyMapping;
        this.cooldown = cooldown;
        this.description = description;
    }

    public long getCooldown() { return cooldown; }
    public Component getDescription() { return description; }
    public KeyMapping getkeyMapping() { return keyMapping; }

    /** The key that opens the Dream Finale settings; null while no client key is registered. */
    @Nullable
    public static KeyMapping getDreamFinaleConfigKey() { return null; }
}
