/*
 * Holds the static list of post effects that reload and per-frame rendering both walk;
 * copy-on-write lets registration go on while they iterate.
 */
package com.core.dream_sakura.client.render.shader.screen.post;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered post effects, in registration order.
 */
public class PostEffectHandler {
    private static final List<PostEffect> EFFECTS = new CopyOnWriteArrayList<>();

    public static void registerEffect(PostEffect effect) {
        EFFECTS.add(effect);
    }

    public static List<PostEffect> getEffects() {
        return EFFECTS;
    }
}
