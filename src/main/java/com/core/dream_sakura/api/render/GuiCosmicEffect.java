/*
 * Immutable settings for a GUI cosmic background. Its compact constructor normalizes the values:
 * type is at least 0, opacity lies between 0 and 1, scale is at least 0.05, and a color with a
 * zero alpha byte becomes opaque.
 */
package com.core.dream_sakura.api.render;

public record GuiCosmicEffect(int type, float opacity, float scale, float scrollX, float scrollY,
                              int backgroundColor, int starColor0, int starColor1, int starColor2)
{
	public GuiCosmicEffect
	{
		type = Math.max(0, type);
		opacity = clamp(opacity, 0.0F, 1.0F);
		scale = Math.max(0.05F, scale);
		backgroundColor = normalizeColor(backgroundColor);
		starColor0 = normalizeColor(starColor0);
		starColor1 = normalizeColor(starColor1);
		starColor2 = normalizeColor(starColor2);
	}

	public static GuiCosmicEffect horizontal(
		float opacity,
		float scale,
		float scrollSpeed,
		int backgroundColor,
		int starColor0,
		int starColor1,
		int starColor2
	)
	{
		// Uses type 0 and scrolls along X only.
		return new GuiCosmicEffect(0, opacity, scale, scrollSpeed, 0.0F, backgroundColor, starColor0, starColor1, starColor2);
	}

	private static int normalizeColor(int color)
	{
		// For example, 0x336699 becomes 0xFF336699, while 0x80336699 keeps its own alpha.
		return (color & 0xFF_000000) == 0 ? 0xFF_000000 | (color & 0x00_FFFFFF) : color;
	}

	private static float clamp(float value, float minimum, float maximum)
	{
		return Math.max(minimum, Math.min(maximum, value));
	}
}
