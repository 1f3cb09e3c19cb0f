/*
 * Draws the selected spell list as a vertical stack of cards at the left edge of the screen, with
 * a stats panel beside the selected card, and animates each change of selection. Every frame,
 * render reads the selection, lets updateSelection compare it with the static state kept from the
 * previous frame, and then draws either a scrolling deck that spreads open or a wheel-style swap.
 * The timing helpers all read that shared static state, so updateSelection must run before them in
 * each frame. reset clears the state whenever the player has no spells.
 */
package com.core.dream_sakura.compat.irons_spellbooks.client;

import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.compat.Curios;
import io.redspace.ironsspellbooks.gui.overlays.SpellBarOverlay;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class IronSpellBookStackOverlay {
    /**
     * A card is a 22 by 22 slot with a 16 by 16 icon inset by 3 pixels on each side.
     */
    private static final int CARD_SIZE = 22;
    private static final int ICON_SIZE = 16;
    /**
     * While collapsed, only cards within 2 steps of the centre are visible, so at most 5 cards
     * show.
     */
    private static final int COLLAPSED_CARD_COUNT = 2;
    private static final float COLLAPSED_STEP = 6F;
    private static final float EXPANDED_STEP = 24F;
    private static final float SELECTED_SCALE = 1.1F;
    private static final long WHEEL_INSERT_MILLIS = 300L;
    private static final long SCROLL_SHIFT_MILLIS = 180L;
    private static final long SPREAD_HOLD_MILLIS = 620L;
    private static final long SPREAD_OUT_MILLIS = 180L;

    /**
     * Integer.MIN_VALUE means no frame has been seen yet, so the first selection is taken without
     * an animation.
     */
    private static int lastIndex = Integer.MIN_VALUE;
    /**
     * Index the selection came from during a running transition; Integer.MIN_VALUE means no
     * transition is in progress.
     */
    private static int previousIndex = Integer.MIN_VALUE;
    private static int lastSpellCount = 0;
    /**
     * Sign of the last change as reported by SpellCardAnimationApi; it picks the arrow glyph and
     * the vertical nudge of the wheel insert.
     */
    private static int transitionDirection = 1;
    private static SpellCardAnimationApi.SelectionSource transitionSource = SpellCardAnimationApi.SelectionSource.UNKNOWN;
    private static long transitionStartedAt = Long.MIN_VALUE;
    /**
     * Offset, in card steps, that the vertical deck starts from and eases to zero, so a new centre
     * begins where it sat on screen.
     */
    private static float verticalOffsetStart = 0F;
    /**
     * Both spread timestamps are set together on each scroll change and cleared on a wheel change;
     * Long.MIN_VALUE keeps the deck collapsed.
     */
    private static long spreadStartedAt = Long.MIN_VALUE;
    private static long lastScrollChangedAt = Long.MIN_VALUE;

    /**
     * Adapter so the renderer can be registered as a GUI overlay; it ignores the gui and the
     * partial tick.
     */
    public static final IGuiOverlay OVERLAY =
            (gui, graphics, partialTick, screenWidth, screenHeight) -> render(graphics, screenWidth, screenHeight);

    private IronSpellBookStackOverlay() {
    }

    /**
     * Draws nothing while the GUI is hidden, with no player, or when the player check on the next
     * line fails.
     */
    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        if (minecraft.f_91066_.f_92062_ || player == null || player.m_5833_()) {
            return;
        }

        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        List<SpellSelectionManager.SelectionOption> options = manager.getAllSpells();
        int spellCount = options.size();

        // With no spells all animation state is dropped, so the next non-empty list starts fresh
        // instead of animating from a stale index.
        if (spellCount <= 0) {
            reset();
            return;
        }

        // The global index is clamped into the list, so a stale index beyond a shrunken list still
        // selects a valid card.
        int selectionIndex = Mth.m_14045_(manager.getGlobalSelectionIndex(), 0, spellCount - 1);
        long now = Util.m_137550_();
        // Must run before spreadProgress and the transition test below, since it sets the
        // timestamps they read.
        updateSelection(selectionIndex, spellCount, now);

        int x = 13;
        float mainY = screenHeight * 0.5F - CARD_SIZE * 0.5F;
        float spread = spreadProgress(now);

        SpellCardAnimationApi.CastingTransform castingTransform = SpellCardAnimationApi.castingTransform(ClientMagicData.isCasting());
        // A transition is live only while a previous index exists and less than its duration (300
        // ms for the wheel, 180 ms otherwise) has passed.
        boolean transitionActive =
                previousIndex != Integer.MIN_VALUE && now - transitionStartedAt < transitionDuration();

        // Limita il disegno delle card all'area dello schermo.
        graphics.m_280588_(0, 0, screenWidth, screenHeight);
        try {
            // The wheel layout is used only while a wheel transition runs; once it ends the
            // vertical deck takes over again.
            if (transitionActive && transitionSource == SpellCardAnimationApi.SelectionSource.WHEEL) {
                renderWheelDeck(graphics, options, selectionIndex, spellCount, x, mainY, castingTransform, transitionActive, now);
            } else {
                renderVerticalDeck(graphics, options, selectionIndex, spellCount, x, mainY, spread, castingTransform, transitionActive, screenHeight, now);
            }

            // Once the transition ends its state is cleared, so currentVerticalOffset returns 0
            // and the deck rests on the selection.
            if (!transitionActive) {
                previousIndex = Integer.MIN_VALUE;
                transitionSource = SpellCardAnimationApi.SelectionSource.UNKNOWN;
                verticalOffsetStart = 0F;
            }
        } finally {
            // Runs in finally so the clipping area is released even if drawing a card throws.
            graphics.m_280618_();
        }

        // The stats panel is drawn after the clip is released, at the selected card's resting
        // height.
        drawPersistentInfo(graphics, x, mainY, options.get(selectionIndex).spellData, player, selectionIndex, spellCount);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }

    /**
     * Records a selection change and starts its animation; only an index change animates, while a
     * change in list size alone is just stored.
     */
    private static void updateSelection(int selectionIndex, int spellCount, long now) {
        if (lastIndex == Integer.MIN_VALUE) {
            lastIndex = selectionIndex;
            lastSpellCount = spellCount;
            return;
        }

        if (selectionIndex == lastIndex && spellCount == lastSpellCount) {
            return;
        }

        if (selectionIndex == lastIndex) {
            lastSpellCount = spellCount;
            return;
        }

        // The old index is wrapped into the new count, so it stays valid if the list shrank at the
        // same moment.
        int oldIndex = Math.floorMod(lastIndex, spellCount);
        // Read before the state below is overwritten, because currentVerticalOffset uses the old
        // transition fields.
        float retainedOffset = currentVerticalOffset(now);
        SpellCardAnimationApi.SelectionTransition transition =
                SpellCardAnimationApi.consumeSelectionTransition(oldIndex, selectionIndex, spellCount);
        transitionSource = transition.source();
        transitionDirection = transition.direction();
        previousIndex = oldIndex;
        lastIndex = selectionIndex;
        lastSpellCount = spellCount;
        transitionStartedAt = now;

        if (transitionSource != SpellCardAnimationApi.SelectionSource.WHEEL) {
            // Il nuovo centro parte dalla vecchia posizione: niente salto al cambio carta.
            verticalOffsetStart = retainedOffset + signedDistance(selectionIndex, oldIndex, spellCount);
            // Each scroll restarts the spread hold, so the deck stays open while the player keeps
            // scrolling.
            spreadStartedAt = now;
            lastScrollChangedAt = now;
        } else if (transitionSource == SpellCardAnimationApi.SelectionSource.WHEEL) {
            // Nella rotativa il centro è fermo: niente scorrimento né apertura del mazzo.
            verticalOffsetStart = 0F;
            spreadStartedAt = Long.MIN_VALUE;
            lastScrollChangedAt = Long.MIN_VALUE;
        }
    }

    /**
     * Draws the deck from the farthest ring inwards and the selected card last, so nearer cards
     * cover farther ones. With 4 spells the half count is 2 and both sides at distance 2 give the
     * same index, which the check below draws only once.
     */
    private static void renderVerticalDeck(
            GuiGraphics graphics,
            List<SpellSelectionManager.SelectionOption> options,
            int selectionIndex,
            int spellCount,
            int x,
            float mainY,
            float spread,
            SpellCardAnimationApi.CastingTransform castingTransform,
            boolean transitionActive,
            int screenHeight,
            long now
    ) {
        float offset = currentVerticalOffset(now);
        float transitionProgress = transitionActive ? transitionProgress(now) : 1F;
        // Cards beyond half the count would wrap to the other side, so the loop only walks half
        // the list each way.
        int maximumDistance = spellCount / 2;

        for (int distance = maximumDistance; distance >= 1; distance--) {
            int lowerIndex = Math.floorMod(selectionIndex + distance, spellCount);
            int upperIndex = Math.floorMod(selectionIndex - distance, spellCount);
            drawVerticallyPositionedCard(
                    graphics, options.get(lowerIndex), lowerIndex, selectionIndex, spellCount,
                    x, mainY, spread, offset, screenHeight, false, castingTransform, false, transitionProgress
            );

            if (upperIndex != lowerIndex) {
                drawVerticallyPositionedCard(
                        graphics, options.get(upperIndex), upperIndex, selectionIndex, spellCount,
                        x, mainY, spread, offset, screenHeight, false, castingTransform, false, transitionProgress
                );
            }
        }

        drawVerticallyPositionedCard(
                graphics, options.get(selectionIndex), selectionIndex, selectionIndex, spellCount,
                x, mainY, spread, offset, screenHeight, true, castingTransform, transitionActive, transitionProgress
        );
    }

    private static void drawVerticallyPositionedCard(
            GuiGraphics graphics,
            SpellSelectionManager.SelectionOption option,
            int index,
            int selectedIndex,
            int spellCount,
            int x,
            float mainY,
            float spread,
            float offset,
            int screenHeight,
            boolean selected,
            SpellCardAnimationApi.CastingTransform castingTransform,
            boolean transitionActive,
            float transitionProgress
    ) {
        // The eased offset moves every card together, so the whole deck slides during a scroll
        // transition.
        float relative = signedDistance(index, selectedIndex, spellCount) + offset;
        float y = cardY(mainY, relative, EXPANDED_STEP, spread);

        // Cards wholly off screen are skipped before any opacity or pose work.
        if (y + CARD_SIZE < 0F || y > screenHeight) {
            return;
        }

        // The screen-edge fade only applies as the deck spreads: at spread 0 the factor is 1, at
        // spread 1 it is verticalFade.
        float opacity = cardOpacity(relative, spread) * Mth.m_14179_(spread, 1F, verticalFade(y, screenHeight));
        if (opacity <= 0.001F) {
            return;
        }

        // Proximity is 1 when the card sits at mainY and 0 once it is a full 24 pixel step away,
        // so the highlight and the 1.1 scale only grow as the selected card reaches the centre.
        float centerProximity = 1F - Mth.m_14036_(Math.abs(y - mainY) / EXPANDED_STEP, 0F, 1F);
        float emphasis = selected ? spread * centerProximity : 0F;
        float scale = Mth.m_14179_(emphasis, 1F, SELECTED_SCALE);

        if (selected && emphasis > 0.001F) {
            drawSelectionBackdrop(graphics, x, y, emphasis, opacity);
        }

        // The selected card is drawn at depth 42 and the others at 20, so it stays above its
        // neighbours.
        drawSpellCard(graphics, option, x, y, scale, opacity, selected, selected ? 42F : 20F);

        if (selected) {
            drawFixedCooldown(graphics, option, x, y, scale, opacity);
            drawSelectedFrame(graphics, x, y, scale, opacity, castingTransform);

            if (transitionActive) {
                drawDirectionArrow(graphics, x, y, transitionDirection, transitionProgress, opacity);
            }
        }
    }

    /**
     * Wheel swap: the centre stays fixed, the other cards drift between their collapsed slots
     * around the old and the new centre, the old card slides back into the stack and the new card
     * is pulled out and inserted.
     */
    private static void renderWheelDeck(
            GuiGraphics graphics,
            List<SpellSelectionManager.SelectionOption> options,
            int selectionIndex,
            int spellCount,
            int x,
            float mainY,
            SpellCardAnimationApi.CastingTransform castingTransform,
            boolean transitionActive,
            long now
    ) {
        int oldIndex = Math.floorMod(previousIndex, spellCount);
        float rawProgress = transitionProgress(now);
        float progress = smootherStep(rawProgress);

        // The old and the new card are skipped here because each gets its own motion below.
        for (int index = 0; index < spellCount; index++) {
            if (index == selectionIndex || index == oldIndex) {
                continue;
            }

            int oldRelative = signedDistance(index, oldIndex, spellCount);
            int newRelative = signedDistance(index, selectionIndex, spellCount);
            // Spread 0 is passed, so only cards within 2 steps of a centre are visible; a card
            // leaving that band fades out as one entering it fades in.
            float opacity = Mth.m_14179_(progress, cardOpacity(oldRelative, 0F), cardOpacity(newRelative, 0F));
            if (opacity <= 0.001F) {
                continue;
            }

            drawSpellCard(
                    graphics,
                    options.get(index),
                    x,
                    Mth.m_14179_(progress, cardY(mainY, oldRelative, 0F, 0F), cardY(mainY, newRelative, 0F, 0F)),
                    1F,
                    opacity,
                    false,
                    20F
            );
        }

        int oldRelative = signedDistance(oldIndex, selectionIndex, spellCount);
        float oldTargetY = cardY(mainY, oldRelative, 0F, 0F);
        // The old card stays visible only if its new slot lies inside the collapsed band.
        float oldEndOpacity = Math.abs(oldRelative) <= COLLAPSED_CARD_COUNT ? 1F : 0F;
        // The retreat is the sine of progress times pi, so the old card shifts up to 8 pixels left
        // at mid-transition and is back at x by the end.
        float retreat = Mth.m_14031_(progress * 3.1415927F);
        drawSpellCard(
                graphics,
                options.get(oldIndex),
                x - retreat * 8F,
                Mth.m_14179_(progress, mainY, oldTargetY),
                1F,
                Mth.m_14179_(progress, 1F, oldEndOpacity),
                false,
                34F
        );

        int incomingRelative = signedDistance(selectionIndex, oldIndex, spellCount);
        float incomingStartY = cardY(mainY, incomingRelative, 0F, 0F);
        // The first 38 percent of the time pulls the new card out to 16 pixels right of the deck;
        // the remaining 62 percent slides it home. At raw progress 0.19 pull is 0.5 and insert is
        // still 0.
        float pull = smootherStep(rawProgress / 0.38F);
        float insert = smootherStep((rawProgress - 0.38F) / 0.62F);
        float pulledX = Mth.m_14179_(pull, x - 6F, x + 16F);
        // The pulled card is nudged 4 pixels in the direction of travel.
        float pulledY = Mth.m_14179_(pull, incomingStartY, mainY + transitionDirection * 4F);
        float selectedX = Mth.m_14179_(insert, pulledX, x);
        float selectedY = Mth.m_14179_(insert, pulledY, mainY);
        float selectedScale = Mth.m_14179_(insert, 0.96F, 1F);

        SpellSelectionManager.SelectionOption selectedOption = options.get(selectionIndex);
        // Depths rise from 20 for the stack to 34 for the old card and 46 for the new one, so the
        // inserted card passes over everything.
        drawSpellCard(graphics, selectedOption, selectedX, selectedY, selectedScale, 1F, true, 46F);
        drawFixedCooldown(graphics, selectedOption, selectedX, selectedY, selectedScale, 1F);
        drawSelectedFrame(graphics, selectedX, selectedY, selectedScale, 1F, castingTransform);

        if (transitionActive) {
            drawDirectionArrow(graphics, selectedX, selectedY, transitionDirection, rawProgress, 1F);
        }
    }

    /**
     * Draws one slot background, frame and icon, scaled about the card centre at the given depth,
     * with its alpha set through the shader colour.
     */
    private static void drawSpellCard(
            GuiGraphics graphics,
            SpellSelectionManager.SelectionOption option,
            float x,
            float y,
            float scale,
            float opacity,
            boolean selected,
            float z
    ) {
        SpellData spellData = option.spellData;

        // Empty slots and nearly invisible cards draw nothing.
        if (spellData == null || spellData == SpellData.EMPTY || opacity <= 0.001F) {
            return;
        }

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        // Translating to the centre, scaling, then translating back makes the scale grow the card
        // around its middle, not its corner.
        poseStack.m_252880_(x + CARD_SIZE * 0.5F, y + CARD_SIZE * 0.5F, z);
        poseStack.m_85841_(scale, scale, 1F);
        poseStack.m_252880_(-CARD_SIZE * 0.5F, -CARD_SIZE * 0.5F, 0F);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1F, 1F, 1F, opacity);

        // Sfondo dello slot preso dalla texture della spell bar.
        graphics.m_280218_(SpellBarOverlay.TEXTURE, 0, 0, 66, 84, CARD_SIZE, CARD_SIZE);

        // Selected cards skip this frame because drawSelectedFrame draws their frame on top.
        if (!selected) {
            int frameU = Curios.SPELLBOOK_SLOT.equals(option.slot) ? 22 : 132;
            graphics.m_280218_(SpellBarOverlay.TEXTURE, 0, 0, frameU, 84, CARD_SIZE, CARD_SIZE);
        }

        graphics.m_280163_(spellData.getSpell().getSpellIconResource(), 3, 3, 0F, 0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        // The buffered draws are submitted before the shader colour goes back to opaque white, so
        // they use this card's alpha.
        graphics.m_280262_();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        poseStack.m_85849_();
    }

    /**
     * Two nested squares behind the selected card; with emphasis and opacity at 1 the outer alpha
     * is 138 and the inner 220.
     */
    private static void drawSelectionBackdrop(GuiGraphics graphics, float x, float y, float emphasis, float opacity) {
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x + CARD_SIZE * 0.5F, y + CARD_SIZE * 0.5F, 18F);
        float backdropScale = Mth.m_14179_(emphasis, 0.92F, 1F);
        poseStack.m_85841_(backdropScale, backdropScale, 1F);

        int outerAlpha = Mth.m_14045_(Math.round(138F * emphasis * opacity), 0, 255);
        int innerAlpha = Mth.m_14045_(Math.round(220F * emphasis * opacity), 0, 255);
        graphics.m_280509_(-14, -14, 14, 14, (outerAlpha << 24) | 0x55336C);
        // Depth 18 places the backdrop behind the cards at 20 and above.
        graphics.m_280509_(-12, -12, 12, 12, (innerAlpha << 24) | 0x9060F);
        poseStack.m_85849_();
    }

    /**
     * Dark bar rising from the bottom of the icon in proportion to the remaining cooldown share,
     * scaled with the card.
     */
    private static void drawFixedCooldown(
            GuiGraphics graphics,
            SpellSelectionManager.SelectionOption option,
            float x,
            float y,
            float cardScale,
            float opacity
    ) {
        SpellData spellData = option.spellData;
        if (spellData == null || spellData == SpellData.EMPTY) {
            return;
        }

        float cooldown = Mth.m_14036_(ClientMagicData.getCooldownPercent(spellData.getSpell()), 0F, 1F);
        if (cooldown <= 0F) {
            return;
        }

        // Example: at 0.5 cooldown the height is 8, so the bar spans rows 11 to 19 and covers the
        // lower half of the icon.
        int cooldownHeight = Mth.m_14167_(ICON_SIZE * cooldown);
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x + CARD_SIZE * 0.5F, y + CARD_SIZE * 0.5F, 54F);
        poseStack.m_85841_(cardScale, cardScale, 1F);
        poseStack.m_252880_(-CARD_SIZE * 0.5F, -CARD_SIZE * 0.5F, 0F);

        int cooldownAlpha = Mth.m_14045_(Math.round(217F * opacity), 0, 255);
        graphics.m_280509_(3, 19 - cooldownHeight, 19, 19, (cooldownAlpha << 24) | 0x070512);
        poseStack.m_85849_();
    }

    /**
     * Selection frame at depth 60, above the cooldown bar at 54; the casting transform adds its
     * own scale and rotation about the card centre.
     */
    private static void drawSelectedFrame(
            GuiGraphics graphics,
            float x,
            float y,
            float cardScale,
            float opacity,
            SpellCardAnimationApi.CastingTransform transform
    ) {
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x + CARD_SIZE * 0.5F, y + CARD_SIZE * 0.5F, 60F);
        float frameScale = cardScale * transform.scale();
        poseStack.m_85841_(frameScale, frameScale, 1F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.rotationDegrees()));
        poseStack.m_252880_(-CARD_SIZE * 0.5F, -CARD_SIZE * 0.5F, 0F);

        RenderSystem.setShaderColor(1F, 1F, 1F, opacity);
        graphics.m_280218_(SpellBarOverlay.TEXTURE, 0, 0, 0, 84, CARD_SIZE, CARD_SIZE);
        graphics.m_280262_();
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        poseStack.m_85849_();
    }

    /**
     * Up arrow for a negative direction, down otherwise, drawn just right of the card.
     */
    private static void drawDirectionArrow(
            GuiGraphics graphics,
            float x,
            float y,
            int direction,
            float progress,
            float opacity
    ) {
        Font font = Minecraft.m_91087_().f_91062_;
        Component arrow = Component.m_237113_(direction < 0 ? "▲" : "▼");
        // The pulse follows a sine over the transition: 0 at both ends, 1 at the middle, so alpha
        // runs from 42 percent to full opacity and back.
        float pulse = Mth.m_14031_(Mth.m_14036_(progress, 0F, 1F) * 3.1415927F);
        int alpha = Mth.m_14045_(Math.round((0.42F + pulse * 0.58F) * opacity * 255F), 0, 255);

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        // 9 = altezza di una riga del font.
        poseStack.m_252880_(x + CARD_SIZE + 2F, y + CARD_SIZE * 0.5F - 9F * 0.5F, 62F);
        poseStack.m_85841_(0.78F + pulse * 0.14F, 0.78F + pulse * 0.14F, 1F);
        graphics.m_280614_(font, arrow, 0, 0, (alpha << 24) | 0xE6B7FF, true);
        poseStack.m_85849_();
    }

    /**
     * Collects the spell's stats for the player's effective level into lines and draws them right
     * of the deck at 0.72 scale, 10 units apart before scaling.
     */
    private static void drawPersistentInfo(
            GuiGraphics graphics,
            int x,
            float mainY,
            SpellData spellData,
            LocalPlayer player,
            int selectionIndex,
            int spellCount
    ) {
        AbstractSpell spell = spellData.getSpell();
        int level = spell.getLevelFor(spellData.getLevel(), player);
        int maximumLevel = spell.getMaxLevel();
        int manaCost = spell.getManaCost(level);
        int castTime = spell.getEffectiveCastTime(level, player);
        int recastCount = spell.getRecastCount(level, player);
        float spellPower = spell.getSpellPower(level, player);

        CooldownInstance activeCooldown = ClientMagicData.getCooldowns().getSpellCooldowns().get(spell.getSpellId());
        // With no active cooldown the spell's base cooldown is shown as the total and 0 as the
        // remaining time.
        int totalCooldown = activeCooldown == null ? spell.getSpellCooldown() : activeCooldown.getSpellCooldown();
        int remainingCooldown = activeCooldown == null ? 0 : Math.max(0, activeCooldown.getCooldownRemaining());

        List<Component> lines = new ArrayList<>();
        lines.add(spell.getDisplayName(player));
        lines.add(Component.m_237113_((selectionIndex + 1) + " / " + spellCount));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.level", level, maximumLevel));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.rarity", spell.getRarity(level).getDisplayName()));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.mana", manaCost));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.cooldown", seconds(remainingCooldown), seconds(totalCooldown)));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.cast_time", seconds(castTime)));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.spell_power", String.format(Locale.ROOT, "%.2f", spellPower)));
        lines.add(Component.m_237110_("gui.dream_sakura.spell_stack.recast", recastCount));
        lines.addAll(spell.getUniqueInfo(level, player));

        Font font = Minecraft.m_91087_().f_91062_;
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_252880_(x + CARD_SIZE + 13F, mainY - 4F, 55F);
        poseStack.m_85841_(0.72F, 0.72F, 1F);

        for (int index = 0; index < lines.size(); index++) {
            // Only the first line, the spell name, is drawn brighter.
            int color = index == 0 ? 0xFFF4F4F4 : 0xFFC8C8C8;
            graphics.m_280614_(font, lines.get(index), 0, index * 10, color, true);
        }

        poseStack.m_85849_();
    }

    /**
     * Converts ticks to seconds at 20 ticks a second, with negatives shown as 0; 30 ticks gives
     * 1.50.
     */
    private static String seconds(int ticks) {
        return String.format(Locale.ROOT, "%.2f", Math.max(0, ticks) / 20F);
    }

    /**
     * Example with relative 3: at spread 0 it is clamped to 2, giving mainY plus 12; at spread 1
     * with the 24 step it gives mainY plus 72. A step of 0, as the wheel passes, keeps only the
     * collapsed layout.
     */
    private static float cardY(float mainY, float relative, float expandedStep, float spread) {
        float collapsedRelative = Mth.m_14036_(relative, -COLLAPSED_CARD_COUNT, COLLAPSED_CARD_COUNT);
        float collapsedY = mainY + collapsedRelative * COLLAPSED_STEP;
        float expandedY = mainY + relative * expandedStep;
        return Mth.m_14179_(spread, collapsedY, expandedY);
    }

    /**
     * Collapsed, only the 5 central slots are opaque; fully spread every card is opaque. The 0.001
     * margin keeps fractional offsets near 2 visible.
     */
    private static float cardOpacity(float relative, float spread) {
        float collapsedOpacity = Math.abs(relative) <= COLLAPSED_CARD_COUNT + 0.001F ? 1F : 0F;
        return Mth.m_14179_(spread, collapsedOpacity, 1F);
    }

    /**
     * Example at screen height 240: halfHeight is 109, so a card centred at 120 gets 1 and one
     * centred at 229 or farther gets 0.
     */
    private static float verticalFade(float y, int screenHeight) {
        float centerY = y + CARD_SIZE * 0.5F;
        float halfHeight = Math.max(1F, screenHeight * 0.5F - CARD_SIZE * 0.5F);
        float distance = Math.abs(centerY - screenHeight * 0.5F) / halfHeight;
        return 1F - smootherStep(distance);
    }

    /**
     * Public entry for selection changes; it only picks the direction, so no sound plays for one
     * spell or an unchanged index.
     */
    public static void playSelectionSound(int previousIndex, int selectedIndex, int spellCount) {
        if (spellCount <= 1 || previousIndex == selectedIndex) {
            return;
        }

        // Example with 5 spells from 4 to 0: signedDistance(0, 4, 5) is 1, so the forward sound
        // plays despite the wrap.
        playDialSound(signedDistance(selectedIndex, previousIndex, spellCount) < 0 ? -1 : 1);
    }

    private static void playDialSound(int direction) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        // Random variation of up to 0.05 either way keeps repeated clicks from sounding identical.
        float variation = (player.m_217043_().m_188501_() - 0.5F) * 0.10F;
        float directionPitch = direction < 0 ? 0.04F : -0.02F;
        float pitch = 1.32F + directionPitch + variation;
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12444_, pitch, 0.42F));
        // A second sound at 1.08 times the pitch and lower volume is layered on the first.
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12524_, pitch * 1.08F, 0.14F));
    }

    /**
     * Shortest wrapped distance from center to index. Example with 5: index 0, centre 4 gives -4,
     * below -2, so it becomes 1. With an even count the opposite card keeps its raw sign, so 4
     * spells give 2 or -2.
     */
    private static int signedDistance(int index, int center, int count) {
        int distance = index - center;
        int half = count / 2;

        if (distance > half) {
            distance -= count;
        } else if (distance < -half) {
            distance += count;
        }

        return distance;
    }

    /**
     * Spread is full for 620 ms after the last scroll, then closes over 180 ms; at 710 ms idle it
     * is 0.5 and from 800 ms it is 0.
     */
    private static float spreadProgress(long now) {
        if (spreadStartedAt == Long.MIN_VALUE || lastScrollChangedAt == Long.MIN_VALUE) {
            return 0F;
        }

        long idle = now - lastScrollChangedAt;
        float close = idle <= SPREAD_HOLD_MILLIS
                ? 1F
                : 1F - smootherStep((idle - SPREAD_HOLD_MILLIS) / (float) SPREAD_OUT_MILLIS);
        return Mth.m_14036_(close, 0F, 1F);
    }

    private static long transitionDuration() {
        return transitionSource == SpellCardAnimationApi.SelectionSource.WHEEL
                ? WHEEL_INSERT_MILLIS
                : SCROLL_SHIFT_MILLIS;
    }

    /**
     * Elapsed time as a share of the current duration, clamped to 0 to 1; 90 ms into a scroll
     * gives 0.5.
     */
    private static float transitionProgress(long now) {
        return Mth.m_14036_((float) (now - transitionStartedAt) / transitionDuration(), 0F, 1F);
    }

    /**
     * Wheel transitions never offset the deck, matching the zero start that updateSelection sets
     * for them.
     */
    private static float currentVerticalOffset(long now) {
        if (previousIndex == Integer.MIN_VALUE
                || transitionSource == SpellCardAnimationApi.SelectionSource.WHEEL
                || transitionStartedAt == Long.MIN_VALUE) {
            return 0F;
        }

        return verticalOffsetStart * (1F - smootherStep(transitionProgress(now)));
    }

    /**
     * Ease curve 6t^5 minus 15t^4 plus 10t^3 on the clamped input; 0.5 maps to 0.5 and both ends
     * start and stop with zero slope.
     */
    private static float smootherStep(float value) {
        float clamped = Mth.m_14036_(value, 0F, 1F);
        return clamped * clamped * clamped * (clamped * (clamped * 6F - 15F) + 10F);
    }

    private static void reset() {
        lastIndex = Integer.MIN_VALUE;
        previousIndex = Integer.MIN_VALUE;
        lastSpellCount = 0;
        transitionSource = SpellCardAnimationApi.SelectionSource.UNKNOWN;
        transitionStartedAt = Long.MIN_VALUE;
        verticalOffsetStart = 0F;
        spreadStartedAt = Long.MIN_VALUE;
        lastScrollChangedAt = Long.MIN_VALUE;
        // The animation API state is cleared too, so a transition it still holds is not applied to
        // a new list.
        SpellCardAnimationApi.reset();
    }
}
