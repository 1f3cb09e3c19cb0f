/*
 * Drives the client side of entity particle effects once per client tick, in the END phase and
 * only while a level exists. It first calls EntityParticleEffectAPI.tick, then walks the entities
 * from m_104735_. For each LivingEntity passing m_6084_, it calls tick on every active effect and,
 * if that effect's condition holds for the entity, asks the effect's spawner to emit particles
 * using the effect's age and the current partial tick. ae.tick runs before the condition check, so
 * it is called even on ticks when nothing spawns.
 */
package com.core.dream_sakura.client.particle;

import com.core.dream_sakura.api.particle.EntityParticleEffect;
import com.core.dream_sakura.api.particle.EntityParticleEffectAPI;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class EntityParticleEffectHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        EntityParticleEffectAPI.tick();

        float pt = Minecraft.m_91087_().getPartialTick();

        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof LivingEntity living) || !living.m_6084_()) continue;

            List<EntityParticleEffectAPI.ActiveEffect> effects =
                    EntityParticleEffectAPI.getActive(living);
            if (effects.isEmpty()) continue;

            for (EntityParticleEffectAPI.ActiveEffect ae : effects) {
                ae.tick();

                EntityParticleEffect effect = ae.getEffect();

                // Частицы только при выполненном условии эффекта
                if (!effect.getCondition().shouldRun(living)) continue;

                // Each spawn call gets a fresh Random seeded from the level's random, so every
                // spawner call has its own sequence.
                effect.getSpawner().spawn(
                        level,
                        living,
                        ae.getAge(),
                        pt,
                        new Random(level.f_46441_.m_188505_())
                );
            }
        }
    }
}
