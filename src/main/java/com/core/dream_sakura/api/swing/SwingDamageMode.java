/*
 * Chooses the damage source for swing hits. Each constant records whether it relies on the
 * main-hand attack, and only PROFILE_DAMAGE reports false.
 */
package com.core.dream_sakura.api.swing;

public enum SwingDamageMode {
    PROFILE_DAMAGE(false),
    MAIN_HAND_ATTACK(true),
    VANILLA_MAIN_HAND(true);

    private final boolean mainHandAttack;

    SwingDamageMode(boolean mainHandAttack) {
        this.mainHandAttack = mainHandAttack;
    }

    public boolean usesMainHandAttack() {
        return mainHandAttack;
    }
}
