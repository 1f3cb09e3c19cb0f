/*
 * Keeps bindings in one static copy-on-write list, so callers iterating getBindings never hit a
 * concurrent-modification error while others add.
 */
package com.core.dream_sakura.skill;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every skill binding a curio declared. */
public class SkillRegistry {
    private static final List<SkillBinding> BINDINGS = new CopyOnWriteArrayList<>();

    public static void registerBinding(SkillBinding binding) { BINDINGS.add(binding); }
    public static List<SkillBinding> getBindings() { return BINDINGS; }
}
