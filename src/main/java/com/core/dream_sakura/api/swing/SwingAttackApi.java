/*
 * Static facade that forwards each call unchanged to DreamFinaleSwordFormAttackManager, so callers
 * can register and look up profiles, replace the data-driven set, and start, trigger or stop a
 * player's swing without importing the manager. It keeps no state of its own, and adds no checks
 * before forwarding.
 */
package com.core.dream_sakura.api.swing;

import com.core.dream_sakura.events.combat.DreamFinaleSwordFormAttackManager;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Convenience entry point for addons that do not depend on internal classes. */
public final class SwingAttackApi {
    /**
     * Plain int constants numbered 0 to 4; no method in this class reads them.
     */
    public static final int STYLE_SPLIT_SLASH = 0;
    public static final int STYLE_TIME_SKIP = 1;
    public static final int STYLE_PIN_WORLD = 2;
    public static final int STYLE_FINAL_TEAR = 3;
    public static final int STYLE_COSMIC_SWEEP = 4;

    /**
     * Private, with a final class, so this type is used only through its static methods.
     */
    private SwingAttackApi() {
    }

    /** Registers a swing profile. */
    public static void registerProfile(SwingAttackProfile profile) {
        DreamFinaleSwordFormAttackManager.registerProfile(profile);
    }

    public static Optional<SwingAttackProfile> getProfile(ResourceLocation id) {
        return DreamFinaleSwordFormAttackManager.getProfile(id);
    }

    /** Replaces data-driven profiles. */
    public static void replaceDataProfiles(Collection<SwingAttackProfile> profiles) {
        DreamFinaleSwordFormAttackManager.replaceDataProfiles(profiles);
    }

    /**
     * Returns the manager's boolean as is; no checks on the player, stack or profile id happen
     * here.
     */
    public static boolean startHolding(ServerPlayer player, ItemStack stack, ResourceLocation profileId) {
        return DreamFinaleSwordFormAttackManager.startHolding(player, stack, profileId);
    }

    /**
     * Same pass-through as startHolding, with the manager's result returned unchanged.
     */
    public static boolean trigger(ServerPlayer player, ItemStack stack, ResourceLocation profileId) {
        return DreamFinaleSwordFormAttackManager.trigger(player, stack, profileId);
    }

    public static void stopHolding(ServerPlayer player) {
        DreamFinaleSwordFormAttackManager.stopHolding(player);
    }

    public static boolean isAutoAttacking(Player player) {
        return DreamFinaleSwordFormAttackManager.isAutoAttacking(player);
    }
}
