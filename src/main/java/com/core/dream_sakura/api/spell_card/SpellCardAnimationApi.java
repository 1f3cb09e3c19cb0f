package com.core.dream_sakura.api.spell_card;

/**
 * Client-only animation state of the spell-card deck: which way the selection last moved and by
 * what, and the pulse of the selected card while casting.
 */
public final class SpellCardAnimationApi {
    public enum SelectionSource { UNKNOWN, WHEEL }

    /** direction: +1 to the next card, -1 to the previous one. */
    public record SelectionTransition(SelectionSource source, int direction) {}

    public record CastingTransform(float scale, float rotationDegrees) {}

    private static final CastingTransform REST = new CastingTransform(1.0F, 0.0F);
    private static final long PULSE_MS = 600L;

    /**
     * -1 marks that no scroll change is signalled.
     */
    private static int pendingFrom = -1, pendingTo = -1;
    private static SelectionTransition pending;
    private static long castingSince = -1L;

    private SpellCardAnimationApi() {}

    /** The scroll wheel moved the selection; the next matching consume reports it as WHEEL. */
    public static void signalScrollSelection(int previousIndex, int newIndex, int spellCount) {
        pendingFrom = previousIndex;
        pendingTo = newIndex;
        pending = new SelectionTransition(SelectionSource.WHEEL, direction(previousIndex, newIndex, spellCount));
    }

    /** Returns and clears the signalled transition for this change, or (UNKNOWN, its direction). */
    public static SelectionTransition consumeSelectionTransition(int oldIndex, int newIndex, int spellCount) {
        // A signal applies only to the exact same from/to pair. Any consume clears it, even one
        // that does not match.
        SelectionTransition t = pending != null && pendingFrom == oldIndex && pendingTo == newIndex
                ? pending : new SelectionTransition(SelectionSource.UNKNOWN, direction(oldIndex, newIndex, spellCount));
        pending = null;
        return t;
    }

    /** A pulse of scale and tilt while casting; (1, 0) otherwise. */
    public static CastingTransform castingTransform(boolean casting) {
        if (!casting) {
            castingSince = -1L;
            return REST;
        }
        long now = System.currentTimeMillis();
        // Starts at the first casting frame and goes back to -1 when casting stops, so each cast
        // pulses from phase 0.
        if (castingSince < 0L) castingSince = now;
        // One full sine every 600 ms. At 150 ms phase is 1, giving scale 1.06 and tilt 4 degrees.
        // At 450 ms scale is again 1.06, with tilt -4.
        double phase = Math.sin((now - castingSince) % PULSE_MS * (2.0 * Math.PI / PULSE_MS));
        return new CastingTransform(1.0F + 0.06F * (float) Math.abs(phase), 4.0F * (float) phase);
    }

    public static void reset() {
        pending = null;
        pendingFrom = pendingTo = -1;
        castingSince = -1L;
    }

    /** The shorter way round the deck from one index to the other; +1 on a tie or no move. */
    private static int direction(int from, int to, int count) {
        // With no deck size, only the sign of the index change counts.
        if (count <= 0) return to < from ? -1 : 1;
        // Example with count 5: from 4 to 0, forward is 1 and backward 4, giving +1. From 0 to 3,
        // forward 3 exceeds backward 2, giving -1.
        int forward = Math.floorMod(to - from, count);
        return forward == 0 || forward <= count - forward ? 1 : -1;
    }
}
