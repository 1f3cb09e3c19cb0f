package com.core.dream_sakura.api.combat;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Flags on damage sources and living events, mixed in by mixin/combat. Until those mixins are
 * applied a source does not carry the flags and bypassAll does nothing.
 */
public class DamageBypass {
    /**
     * Does nothing when the source's class does not implement IDamageBypass; it never throws and
     * never clears a flag.
     */
    public static void bypassAll(DamageSource source) {
        if (source instanceof IDamageBypass bypass) bypass.dreamsakura$setBypassAll(true);
    }

    /**
     * Each flag is a setter and getter pair on the source itself. Tags are single bytes that are
     * given, cleaned and tested independently.
     */
    public interface IDamageBypass {
        void dreamsakura$setBypassArmor(boolean b);
        boolean dreamsakura$bypassArmor();
        void dreamsakura$setBypassAll(boolean b);
        boolean dreamsakura$isBypassAll();
        void dreamsakura$setFePower(boolean b);
        boolean dreamsakura$fePower();
        void dreamsakura$setTrueKill(boolean b);
        boolean dreamsakura$trueKill();
        void dreamsakura$giveTag(byte t);
        void dreamsakura$cleanTag(byte t);
        boolean dreamsakura$hasTag(byte t);
    }

    /**
     * Flags kept on a living event, each with a setter and a getter.
     */
    public interface IEventOverride {
        void dreamsakura$hackedUnCancelable(boolean b);
        boolean dreamsakura$isHackedUnCancelable();
        void dreamsakura$hackedOnlyAmountUp(boolean b);
        boolean dreamsakura$isHackedOnlyAmountUp();
    }
}
