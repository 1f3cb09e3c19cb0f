/*
 * Builds item tooltip lines from translation keys. A TooltipContext made through its Builder holds
 * the item id, ordered Sections and an optional skill pair. addTooltip walks the sections in
 * order, adding each one's text or a hold hint, and appends the skill line last.
 */
package com.core.dream_sakura.api.tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Item tooltips from lang keys: each section adds tooltip.dream_sakura.&lt;item&gt;.&lt;type&gt;
 * while its modifier key is held, or a hint to hold it; a skill adds its description and key.
 */
public class TooltipHelper {
    public enum Visibility {
        ALWAYS, SHIFT_DOWN, CTRL_DOWN;

        boolean shown() {
            // ALWAYS always shows, SHIFT_DOWN checks Screen.m_96638_ and CTRL_DOWN checks
            // Screen.m_96637_. The check runs again each time a tooltip is built.
            return this == ALWAYS || (this == SHIFT_DOWN ? Screen.m_96638_() : Screen.m_96637_());
        }
    }

    public static void addTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag, TooltipContext ctx) {
        for (Section s : ctx.sections) {
            String key = "tooltip.dream_sakura." + ctx.itemId + "." + s.type;
            // Example: item sword with type describe gives tooltip.dream_sakura.sword.describe. A
            // hidden SHIFT_DOWN section shows the gray key tooltip.dream_sakura.hold_shift_down
            // instead.
            tooltip.add(s.visibility.shown() ? Component.m_237110_(key, s.args)
                    : Component.m_237115_("tooltip.dream_sakura.hold_" + s.visibility.name().toLowerCase()).m_130940_(ChatFormatting.GRAY));
        }
        // The skill line appears only when a description was set, with the key as the first
        // argument and the description second.
        if (ctx.skillDescription != null) {
            tooltip.add(Component.m_237110_("tooltip.dream_sakura.skill", new Object[]{ctx.skillKey, ctx.skillDescription}));
        }
    }

    public static class Section {
        /**
         * Defaults are type describe, always shown and no format arguments. args keeps the given
         * array, not a copy.
         */
        private String type = "describe";
        private Visibility visibility = Visibility.ALWAYS;
        private Object[] args = new Object[0];

        public Section type(String type) { this.type = type; return this; }
        public Section showWhen(Visibility visibility) { this.visibility = visibility; return this; }
        public Section args(Object... args) { this.args = args; return this; }
    }

    public static class TooltipContext {
        private final String itemId;
        private final List<Section> sections = new ArrayList<>();
        private Component skillDescription;
        private Component skillKey;

        private TooltipContext(String itemId) { this.itemId = itemId; }

        public static Builder builder(String itemId) { return new Builder(itemId); }

        public static class Builder {
            private final TooltipContext ctx;

            Builder(String itemId) { ctx = new TooltipContext(itemId); }

            public Builder section(Consumer<Section> setup) {
                Section s = new Section();
                setup.accept(s);
                ctx.sections.add(s);
                return this;
            }

            public Builder skill(Component description, Component key) {
                ctx.skillDescription = description;
                ctx.skillKey = key;
                return this;
            }

            /**
             * Returns the same context the builder keeps filling, so calls on the builder after
             * build still change it.
             */
            public TooltipContext build() { return ctx; }
        }
    }
}
