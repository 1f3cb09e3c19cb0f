/*
 * Decides which screens get no mouse trail. Null screens and a fixed set of world-loading,
 * progress and world-selection screen types are skipped, as are screens whose lowercased simple
 * class name contains one of several matching substrings.
 */
package com.core.dream_sakura.client;

import java.util.Locale;

import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

public final class ScreenEffectPolicy {
    private ScreenEffectPolicy() {
    }

    /**
     * Returning true makes the trail renderer reset its positions and draw nothing for that frame.
     */
    public static boolean shouldSkip(Screen screen) {
        if (screen == null) {
            return true;
        }
        if (screen instanceof GenericDirtMessageScreen
                || screen instanceof LevelLoadingScreen
                || screen instanceof ProgressScreen
                || screen instanceof ReceivingLevelScreen
                || screen instanceof SelectWorldScreen
                || screen instanceof CreateWorldScreen) {
            return true;
        }
        // The name check also catches classes outside the instanceof list. For example, a class
        // named CustomLoadingScreen lowercases to contain "loadingscreen". Locale.ROOT keeps the
        // lowercasing the same in every locale.
        String name = screen.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        return name.contains("loadingscreen")
                || name.contains("receivinglevel")
                || name.contains("progressscreen")
                || name.contains("downloadterrain")
                || name.contains("selectworld")
                || name.contains("worldselection")
                || name.contains("createworld");
    }
}
