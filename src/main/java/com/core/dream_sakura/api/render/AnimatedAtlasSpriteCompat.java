/*
 * Optionally calls a static markSpriteActive(TextureAtlasSprite) method on the first of the listed
 * class names that can be loaded. The method handle is resolved once, during class initialization.
 * After that, markActive returns quietly when the sprite is null, when no handle was found, or
 * when the call throws.
 */
package com.core.dream_sakura.api.render;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class AnimatedAtlasSpriteCompat {
    private static final String[] SPRITE_UTIL_CLASSES = {
            "me.jellysquid.mods.sodium.client.render.texture.SpriteUtil",
            "net.caffeinemc.mods.sodium.client.render.texture.SpriteUtil"
    };

    private static final MethodHandle SPRITE_MARKER = findSpriteMarker();

    private AnimatedAtlasSpriteCompat() {
    }

    public static void markActive(TextureAtlasSprite sprite) {
        if (sprite == null || SPRITE_MARKER == null) {
            return;
        }

        try {
            // invokeExact needs the call-site type to be exactly (TextureAtlasSprite)void, which
            // matches the MethodType used in the lookup.
            SPRITE_MARKER.invokeExact(sprite);
        } catch (Throwable ignored) {
            // Marking is optional; failures are ignored.
        }
    }

    private static MethodHandle findSpriteMarker() {
        MethodType methodType = MethodType.methodType(void.class, TextureAtlasSprite.class);
        for (String className : SPRITE_UTIL_CLASSES) {
            try {
                // Loading with initialize false finds the class without running its static
                // initializer; the first name that loads and exposes a public static method of
                // that type wins.
                Class<?> owner = Class.forName(className, false, AnimatedAtlasSpriteCompat.class.getClassLoader());
                return MethodHandles.publicLookup().findStatic(owner, "markSpriteActive", methodType);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // Try the next known Sodium class location.
            }
        }

        return null;
    }
}
