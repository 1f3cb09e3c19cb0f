/*
 * Registers two sound events in the dream_sakura namespace through a Forge DeferredRegister.
 * SOUNDS must be registered on the mod event bus before either RegistryObject field can be
 * resolved to its SoundEvent.
 */
package com.core.dream_sakura.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistrySound {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dream_sakura");

    /**
     * The supplier runs only when Forge fires registration, and the ResourceLocation path matches
     * the registry name, so the event id equals its registry key.
     */
    public static final RegistryObject<SoundEvent> DREAM_FINALE_LYRIC =
            SOUNDS.register("dream_finale_lyric", () ->
                    SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath("dream_sakura", "dream_finale_lyric")
                    )
            );

    public static final RegistryObject<SoundEvent> SWORD_FORM_ATTACK =
            SOUNDS.register("sword_form_attack", () ->
                    SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath("dream_sakura", "sword_form_attack")
                    )
            );
}
