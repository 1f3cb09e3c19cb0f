/*
 * Builds a rounded rectangle, with an optional border, out of four-vertex quads written into the
 * GUI vertex stream. render clamps the radius and border width, gets a Matrix4f and a
 * VertexConsumer through the GuiGraphics, and then emits the fill before the border. The fill is a
 * cross of three quads plus four corner fans, and the border is four edge strips plus four ring
 * segments. Both kinds of corner read the shared sine and cosine tables, which are computed once
 * when the class loads.
 */
package com.core.dream_sakura.client.ui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

public final class RoundedPanelRenderer {

    /**
     * Each quarter circle is split into 8 slices of 11.25 degrees, so each corner emits 8 quads.
     */
    private static final int CORNER_SEGMENTS = 8;
    /**
     * 32 steps go round the full circle; the tables get one extra slot (33 entries), so a corner
     * starting at step 24 can read an end index of 32.
     */
    private static final int CIRCLE_STEPS = CORNER_SEGMENTS * 4;
    // Unit-circle points in steps of 90 / CORNER_SEGMENTS degrees, covering the whole circle.
    private static final float[] CIRCLE_X = createCircleCoordinates(true);
    /**
     * Sines for the same angles as CIRCLE_X; the two arrays are always read with the same index.
     */
    private static final float[] CIRCLE_Y = createCircleCoordinates(false);

    /**
     * Only the static methods are used; no instance is ever made.
     */
    private RoundedPanelRenderer() {
    }

    /**
     * Colours are packed ARGB ints, so 0x80FF0000 is half-transparent red. Sizes and positions are
     * passed straight into the vertex coordinates.
     */
    public static void render(
        GuiGraphics graphics,
        float x,
        float y,
        float width,
        float height,
        float radius,
        float borderWidth,
        int fillColor,
        int borderColor
    ) {
        // A zero or negative width or height draws nothing at all.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        // The radius is kept between 0 and half the shorter side, so opposite corners never
        // overlap; width 100, height 20 and radius 15 give 10, and a negative radius gives 0.
        float clampedRadius = Math.max(0.0f, Math.min(radius, Math.min(width, height) * 0.5f));
        // The border may not be wider than the radius, so radius 10 with border 12 becomes 10, and
        // a zero radius leaves no border.
        float clampedBorderWidth = Math.max(0.0f, Math.min(borderWidth, clampedRadius));

        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        VertexConsumer consumer = graphics.m_280091_().m_6299_(RenderType.m_285907_());

        // The unsigned shift reads the top byte as 0..255, so only a fully transparent fill is
        // skipped.
        if (fillColor >>> 24 != 0) {
            addRoundedFill(consumer, matrix, x, y, width, height, clampedRadius, fillColor);
        }

        // The border is emitted after the fill, so its vertices follow the fill's in the same
        // buffer.
        if (clampedBorderWidth > 0.0f && borderColor >>> 24 != 0) {
            addRoundedBorder(
                consumer,
                matrix,
                x,
                y,
                width,
                height,
                clampedRadius,
                clampedBorderWidth,
                borderColor
            );
        }
    }

    /**
     * With x 0, y 0, width 100, height 40 and radius 10, the middle band covers 0..100 by 10..30.
     * The strips above and below cover 10..90, and the four 10-by-10 corner squares are left for
     * the fans.
     */
    private static void addRoundedFill(
        VertexConsumer consumer,
        Matrix4f matrix,
        float x,
        float y,
        float width,
        float height,
        float radius,
        int color
    ) {
        float right = x + width;
        float bottom = y + height;

        // With square corners, one quad covers the whole rectangle.
        if (radius <= 0.0f) {
            addQuad(consumer, matrix, x, y, right, bottom, color);
            return;
        }

        addQuad(consumer, matrix, x, y + radius, right, bottom - radius, color);
        addQuad(consumer, matrix, x + radius, y, right - radius, y + radius, color);
        addQuad(consumer, matrix, x + radius, bottom - radius, right - radius, bottom, color);

        // Each corner starts at the circle step pointing into its quadrant.
        addCornerFill(consumer, matrix, x + radius, y + radius, radius, CIRCLE_STEPS / 2, color);
        // Step 24 sweeps from 270 to 360 degrees, where the cosine is positive and the sine
        // negative, so the points go right of and above the top-right centre. Step 0 sweeps 0 to
        // 90 degrees into the bottom-right corner, and step 8 sweeps 90 to 180 degrees into the
        // bottom-left corner.
        addCornerFill(consumer, matrix, right - radius, y + radius, radius, (CIRCLE_STEPS * 3) / 4, color);
        addCornerFill(consumer, matrix, right - radius, bottom - radius, radius, 0, color);
        addCornerFill(consumer, matrix, x + radius, bottom - radius, radius, CIRCLE_STEPS / 4, color);
    }

    private static void addRoundedBorder(
        VertexConsumer consumer,
        Matrix4f matrix,
        float x,
        float y,
        float width,
        float height,
        float radius,
        float borderWidth,
        int color
    ) {
        float right = x + width;
        float bottom = y + height;

        // The top and bottom strips run the full width, and the side strips fit between them, so
        // no area is covered twice.
        if (radius <= 0.0f) {
            addQuad(consumer, matrix, x, y, right, y + borderWidth, color);
            addQuad(consumer, matrix, x, bottom - borderWidth, right, bottom, color);
            addQuad(consumer, matrix, x, y + borderWidth, x + borderWidth, bottom - borderWidth, color);
            addQuad(consumer, matrix, right - borderWidth, y + borderWidth, right, bottom - borderWidth, color);
            return;
        }

        // Radius 10 with border 3 gives an inner arc of radius 7; when the border equals the
        // radius, the inner radius is 0 and each corner becomes a solid wedge.
        float innerRadius = Math.max(0.0f, radius - borderWidth);

        // The straight strips stop where the arcs begin, at radius from each end, because the
        // corner segments cover the rest.
        addQuad(consumer, matrix, x + radius, y, right - radius, y + borderWidth, color);
        addQuad(consumer, matrix, x + radius, bottom - borderWidth, right - radius, bottom, color);
        addQuad(consumer, matrix, x, y + radius, x + borderWidth, bottom - radius, color);
        addQuad(consumer, matrix, right - borderWidth, y + radius, right, bottom - radius, color);

        addCornerBorder(consumer, matrix, x + radius, y + radius, radius, innerRadius, CIRCLE_STEPS / 2, color);
        addCornerBorder(consumer, matrix, right - radius, y + radius, radius, innerRadius, (CIRCLE_STEPS * 3) / 4, color);
        addCornerBorder(consumer, matrix, right - radius, bottom - radius, radius, innerRadius, 0, color);
        addCornerBorder(consumer, matrix, x + radius, bottom - radius, radius, innerRadius, CIRCLE_STEPS / 4, color);
    }

    /**
     * Each slice is a triangle sent as a quad with the centre repeated as its first and fourth
     * vertex, so it fits the four-vertex pattern used by addQuad. The order centre, end, start
     * turns the same way as addQuad's vertices.
     */
    private static void addCornerFill(
        VertexConsumer consumer,
        Matrix4f matrix,
        float centerX,
        float centerY,
        float radius,
        int startStep,
        int color
    ) {
        // The loop reads table indices from startStep to startStep + 8, which is at most 32 for
        // the largest start step, 24.
        for (int step = 0; step < CORNER_SEGMENTS; step++) {
            int startIndex = startStep + step;
            int endIndex = startIndex + 1;

            addVertex(consumer, matrix, centerX, centerY, color);
            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[endIndex] * radius,
                centerY + CIRCLE_Y[endIndex] * radius,
                color
            );
            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[startIndex] * radius,
                centerY + CIRCLE_Y[startIndex] * radius,
                color
            );
            addVertex(consumer, matrix, centerX, centerY, color);
        }
    }

    /**
     * Each slice is a quad that joins the outer and inner arcs between two neighbouring angles, in
     * the order outer start, inner start, inner end, outer end.
     */
    private static void addCornerBorder(
        VertexConsumer consumer,
        Matrix4f matrix,
        float centerX,
        float centerY,
        float outerRadius,
        float innerRadius,
        int startStep,
        int color
    ) {
        for (int step = 0; step < CORNER_SEGMENTS; step++) {
            int startIndex = startStep + step;
            int endIndex = startIndex + 1;

            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[startIndex] * outerRadius,
                centerY + CIRCLE_Y[startIndex] * outerRadius,
                color
            );
            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[startIndex] * innerRadius,
                centerY + CIRCLE_Y[startIndex] * innerRadius,
                color
            );
            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[endIndex] * innerRadius,
                centerY + CIRCLE_Y[endIndex] * innerRadius,
                color
            );
            addVertex(
                consumer,
                matrix,
                centerX + CIRCLE_X[endIndex] * outerRadius,
                centerY + CIRCLE_Y[endIndex] * outerRadius,
                color
            );
        }
    }

    /**
     * Vertices go in the order top-left, bottom-left, bottom-right, top-right.
     */
    private static void addQuad(
        VertexConsumer consumer,
        Matrix4f matrix,
        float left,
        float top,
        float right,
        float bottom,
        int color
    ) {
        addVertex(consumer, matrix, left, top, color);
        addVertex(consumer, matrix, left, bottom, color);
        addVertex(consumer, matrix, right, bottom, color);
        addVertex(consumer, matrix, right, top, color);
    }

    /**
     * 0x80FF0000 unpacks to alpha 128, red 255, green 0 and blue 0. The position goes in with z
     * set to 0 and is passed along with the matrix.
     */
    private static void addVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, int color) {
        // The unsigned shift keeps alpha within 0..255; the other channels use a signed shift and
        // are then masked to 8 bits.
        int alpha = color >>> 24;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        consumer.m_252986_(matrix, x, y, 0.0f).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Entry i holds the cosine or sine of i * 90 / 8 degrees, so entry 32 is 360 degrees and
     * repeats entry 0's direction. CORNER_SEGMENTS and CIRCLE_STEPS are compile-time constants, so
     * they are already set when the static fields call this.
     */
    private static float[] createCircleCoordinates(boolean cosine) {
        float[] values = new float[CIRCLE_STEPS + 1];

        for (int i = 0; i <= CIRCLE_STEPS; i++) {
            double angle = Math.toRadians((90.0 * i) / (double) CORNER_SEGMENTS);
            values[i] = (float) (cosine ? Math.cos(angle) : Math.sin(angle));
        }

        return values;
    }
}
