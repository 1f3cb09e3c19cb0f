// Stand-in for Minecraft's MobEffects (stubs/): the effects the mod names.
package net.minecraft.world.effect;

public final class MobEffects {
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x1F1FA1);

    private MobEffects() {}

    /** DAMAGE_RESISTANCE / MOVEMENT_SPEED */
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x99453A);
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CAFC6);

    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331);
}
