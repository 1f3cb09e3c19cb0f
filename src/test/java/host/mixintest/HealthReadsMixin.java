/*
 * Bumps the static HealthReads.count before each getHealth call on any living entity, one counter
 * for all entities.
 */
package host.mixintest;

import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Test-only mixin: counts LivingEntity.getHealth calls ("getHealth" reaches m_21223_ through the refmap). */
@Mixin(LivingEntity.class)
public abstract class HealthReadsMixin {
    /**
     * HEAD runs this before the body and never cancels, so the returned health is untouched.
     */
    @Inject(method = "getHealth", at = @At("HEAD"))
    private void dreamTest$count(CallbackInfoReturnable<Float> cir) {
        HealthReads.count++;
    }
}
