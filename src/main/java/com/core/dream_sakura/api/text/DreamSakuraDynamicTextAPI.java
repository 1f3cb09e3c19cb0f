/*
 * Keeps a per-item table of gradient text settings and turns text into a Component whose style
 * depends on whether its item has an entry. Settings are built with GradientConfig.Builder and
 * stored in a ConcurrentHashMap keyed by item id string, so they can be registered, queried and
 * removed from any thread. That map rejects null, so itemId must be non-null in every call here,
 * and a config must be non-null when registered.
 */
package com.core.dream_sakura.api.text;

import com.core.dream_sakura.api.font.DreamSakuraFonts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

public class DreamSakuraDynamicTextAPI {

    private static final Map<String, GradientConfig> GRADIENT_CONFIGS = new ConcurrentHashMap<>();

    public static void registerGradient(String itemId, GradientConfig config) {
        GRADIENT_CONFIGS.put(itemId, config);
    }

    public static GradientConfig getGradientConfig(String itemId) {
        return GRADIENT_CONFIGS.get(itemId);
    }

    public static boolean hasGradientConfig(String itemId) {
        return GRADIENT_CONFIGS.containsKey(itemId);
    }

    public static void removeGradient(String itemId) {
        GRADIENT_CONFIGS.remove(itemId);
    }

    public static void clearAllGradients() {
        GRADIENT_CONFIGS.clear();
    }

    public static int getRegisteredCount() {
        return GRADIENT_CONFIGS.size();
    }

    /**
     * Null or empty text, or an item with no registered config, gives Component.m_237113_ of the
     * text with no style, and null text becomes "". Otherwise the text gets the
     * DreamSakuraFonts.CIORAST style through m_130948_.
     */
    public static Component applyGradientToText(String text, String itemId, int lineIndex) {
        GradientConfig config = getGradientConfig(itemId);
        if (config == null || text == null || text.isEmpty()) {
            return Component.m_237113_(text != null ? text : "");
        }

        return Component.m_237113_(text).m_130948_(DreamSakuraFonts.CIORAST);
    }

    public static class GradientConfig {
        private final int[] colors;
        private final long periodMs;
        private final boolean bold;
        private final boolean italic;

        private GradientConfig(Builder builder) {
            this.colors = builder.colors;
            this.periodMs = builder.periodMs;
            this.bold = builder.bold;
            this.italic = builder.italic;
        }

        public static class Builder {
            private int[] colors;
            /**
             * Defaults: a 3000 ms period, bold on, italic off.
             */
            private long periodMs = 3000;
            private boolean bold = true;
            private boolean italic = false;

            public Builder colors(int... colors) {
                this.colors = colors;
                return this;
            }

            /**
             * Speed divides the 3000 ms base and truncates the result: speed 2 gives 1500 ms,
             * speed 0.7 gives 4285 ms. speed and period write the same field, so the last call
             * wins.
             */
            public Builder speed(double speed) {
                this.periodMs = (long) (3000.0 / speed);
                return this;
            }

            public Builder period(long periodMs) {
                this.periodMs = periodMs;
                return this;
            }

            public Builder bold(boolean bold) {
                this.bold = bold;
                return this;
            }

            public Builder italic(boolean italic) {
                this.italic = italic;
                return this;
            }

            /**
             * Missing colors, or fewer than two, are rejected. The array is kept by reference, not
             * copied.
             */
            public GradientConfig build() {
                if (colors == null || colors.length < 2) {
                    throw new IllegalArgumentException("至少需要2个颜色");
                }
                return new GradientConfig(this);
            }
        }
    }
}
