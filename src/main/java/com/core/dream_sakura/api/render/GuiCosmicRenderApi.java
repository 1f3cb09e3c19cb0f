/*
 * Draws a rectangle in GUI coordinates filled by the shader in DreamSakuraShaders.cosmicNeoShader.
 * The first time a given shader instance is used, it looks up sprite UV rectangles in the block
 * atlas, packs them into float arrays and uploads them as array uniforms, then caches the shader
 * and a mask sprite so later calls skip that work. Each render then sets per-frame uniforms from a
 * GuiCosmicEffect, binds the atlas and emits one quad whose UVs cover the mask sprite. The uniform
 * setters skip any name the shader does not declare.
 */
package com.core.dream_sakura.api.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/// GUI-facing bridge for the client-only cosmic shader.
@OnlyIn(Dist.CLIENT)
public final class GuiCosmicRenderApi
{
	/**
	 * Passed as the packed light value of every vertex.
	 */
	private static final int FULL_BRIGHT = 0x00F0_00F0;

	/**
	 * Each array holds four floats per sprite in the order minU, minV, maxU, maxV, as written by
	 * writeSpriteUv; COSMIC_UVS_2 has ten slots for nine graphic textures.
	 */
	private static final float[] COSMIC_UVS = new float[10 * 4];
	private static final float[] COSMIC_UVS_2 = new float[10 * 4];
	private static final float[] SAKURA_UVS = new float[5 * 4];
	private static final float[] TEXTURE_UVS = new float[4];
	/**
	 * Filled during atlas initialization so every later call can re-mark the same sprites; entries
	 * stay null until then, and markActive ignores null.
	 */
	private static final TextureAtlasSprite[] ANIMATED_COSMIC_SPRITES = new TextureAtlasSprite[10];

	private static final ResourceLocation[] COSMIC_TEXTURES = numberedTextures("particle/star/cosmic_", 10);
	private static final ResourceLocation[] GRAPHIC_TEXTURES = numberedTextures("item/misc/graphic_", 9);
	private static final ResourceLocation[] SAKURA_TEXTURES = numberedTextures("particle/sakura_", 5);
	private static final ResourceLocation FOX_BLADE = ResourceLocation.fromNamespaceAndPath(
		"dream_sakura",
		"item/misc/fox_blade"
	);
	private static final ResourceLocation MASK_TEXTURE = ResourceLocation.fromNamespaceAndPath(
		"minecraft",
		"block/white_concrete"
	);

	/**
	 * These form the cache key: atlas lookups and array uploads repeat only when a different
	 * shader instance arrives or maskSprite is still null.
	 */
	private static ShaderInstance initializedShader;
	private static TextureAtlasSprite maskSprite;

	private GuiCosmicRenderApi()
	{
	}

	/// 渲染一个宇宙背景矩形。所有传入的宽高和缩放都使用当前 GUI 坐标。
	public static void render(PoseStack poseStack, float x, float y, float width, float height, GuiCosmicEffect effect)
	{
		render(poseStack, x, y, width, height, effect, 1.0F);
	}

	/**
	 * Looks each cosmic sprite up in the atlas again instead of reading ANIMATED_COSMIC_SPRITES,
	 * so it works before any shader has been initialized.
	 */
	public static void markAnimatedTexturesActive()
	{
		Minecraft minecraft = Minecraft.m_91087_();
		Function<ResourceLocation, TextureAtlasSprite> atlas = minecraft.m_91258_(InventoryMenu.f_39692_);
		for (ResourceLocation texture : COSMIC_TEXTURES)
		{
			AnimatedAtlasSpriteCompat.markActive(atlas.apply(texture));
		}
	}

	/**
	 * A null shader is ignored; otherwise atlas uniforms are uploaded only if this shader differs
	 * from the cached one, and animated sprites are re-marked either way.
	 */
	public static void prepareShader(ShaderInstance shader)
	{
		if (shader == null)
		{
			return;
		}

		initializeAtlasUniforms(Minecraft.m_91087_(), shader);
	}

	/// 渲染一个宇宙背景矩形。所有传入的宽高和缩放都使用当前 GUI 坐标。
	public static void render(
		PoseStack poseStack,
		float x,
		float y,
		float width,
		float height,
		GuiCosmicEffect effect,
		float opacityMultiplier
	)
	{
		ShaderInstance shader = DreamSakuraShaders.cosmicNeoShader;
		// The multiplier is clamped before scaling: an effect opacity of 0.8 with multiplier 1.5
		// stays 0.8, and with multiplier 0.25 it becomes 0.2.
		float opacity = effect.opacity() * clamp(opacityMultiplier, 0.0F, 1.0F);
		if (shader == null || width <= 0.0F || height <= 0.0F || opacity <= 0.0F) return;

		Minecraft minecraft = Minecraft.m_91087_();
		// Must run before maskSprite is read below, because it assigns maskSprite on first use.
		initializeAtlasUniforms(minecraft, shader);

		// The value from Util.m_137550_ is wrapped modulo 72,000,000 and divided by 1000, so
		// currentSeconds stays below 72,000; time runs ten times faster and yaw and pitch a
		// thousand times slower.
		float currentSeconds = Util.m_137550_() % 72_000_000L / 1000.0F;
		setUniform(shader, "time", currentSeconds * 10.0F);
		setUniform(shader, "yaw", currentSeconds / 1000.0F);
		setUniform(shader, "pitch", currentSeconds / 1000.0F);
		setUniform(shader, "externalScale", effect.scale());
		setUniform(shader, "opacity", opacity);
		setUniform(shader, "useCosmicType", effect.type());
		setUniform(shader, "useSakuraOverlay", 0);
		setUniform(shader, "maskUseBrightness", 0);
		setUniformColor(shader, "cosmicColor0", effect.backgroundColor());
		// The custom palette is switched on for this draw only and reset to 0 after it, so later
		// draws with the same shader start with it off.
		setUniform(shader, "useCustomStarPalette", 1);
		setUniformRgb(shader, "customStarColor0", effect.starColor0());
		setUniformRgb(shader, "customStarColor1", effect.starColor1());
		setUniformRgb(shader, "customStarColor2", effect.starColor2());
		setUniform(shader, "customStarScroll", effect.scrollX(), effect.scrollY());
		setUniform(shader, "textureXYZ", 0.0F, 0.0F, 0.0F);
		setUniform(shader, "screenSize", minecraft.m_91385_().f_83915_, minecraft.m_91385_().f_83916_);

		RenderSystem.enableBlend();
		// Binds the same atlas, InventoryMenu.f_39692_, that every sprite UV was read from.
		RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
		shader.m_173363_();
		RenderSystem.setShader(() -> shader);

		// Paired with the m_109154_ call after the draw, bracketing the quad.
		minecraft.f_91063_.m_109154_().m_109896_();

		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		float minU = maskSprite.m_118409_();
		float maxU = maskSprite.m_118410_();
		float minV = maskSprite.m_118411_();
		float maxV = maskSprite.m_118412_();

		BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
		// The vertex helper writes position, color, UV, light and normal in that chained order,
		// which must match the format given here.
		buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
		vertex(buffer, matrix, x, y, minU, minV);
		vertex(buffer, matrix, x, y + height, minU, maxV);
		vertex(buffer, matrix, x + width, y + height, maxU, maxV);
		vertex(buffer, matrix, x + width, y, maxU, minV);
		BufferUploader.m_231202_(buffer.m_231175_());

		setUniform(shader, "useCustomStarPalette", 0);
		RenderSystem.defaultBlendFunc();

		minecraft.f_91063_.m_109154_().m_109891_();
	}

	private static void initializeAtlasUniforms(Minecraft minecraft, ShaderInstance shader)
	{
		// Cached or not, the animated cosmic sprites are marked on every call.
		if (initializedShader == shader && maskSprite != null)
		{
			markAnimatedCosmicSpritesActive();
			return;
		}

		Function<ResourceLocation, TextureAtlasSprite> atlas = minecraft.m_91258_(InventoryMenu.f_39692_);
		for (int index = 0; index < GRAPHIC_TEXTURES.length; index++)
		{
			writeSpriteUv(COSMIC_UVS_2, index, atlas.apply(GRAPHIC_TEXTURES[index]));
		}
		// Only 9 graphic textures exist; the last slot repeats the ninth.
		System.arraycopy(COSMIC_UVS_2, 8 * 4, COSMIC_UVS_2, 9 * 4, 4);

		for (int index = 0; index < COSMIC_TEXTURES.length; index++)
		{
			TextureAtlasSprite sprite = atlas.apply(COSMIC_TEXTURES[index]);
			ANIMATED_COSMIC_SPRITES[index] = sprite;
			writeSpriteUv(COSMIC_UVS, index, sprite);
		}
		for (int index = 0; index < SAKURA_TEXTURES.length; index++)
		{
			writeSpriteUv(SAKURA_UVS, index, atlas.apply(SAKURA_TEXTURES[index]));
		}
		writeSpriteUv(TEXTURE_UVS, 0, atlas.apply(FOX_BLADE));
		// Assigned before initializedShader is set; both must be set for the cached path above to
		// be taken.
		maskSprite = atlas.apply(MASK_TEXTURE);

		setUniform(shader, "cosmicuvs", COSMIC_UVS);
		setUniform(shader, "cosmicuvs2", COSMIC_UVS_2);
		setUniform(shader, "sakurauvs", SAKURA_UVS);
		setUniform(shader, "texture0", TEXTURE_UVS);

		initializedShader = shader;
		markAnimatedCosmicSpritesActive();
	}

	private static void markAnimatedCosmicSpritesActive()
	{
		for (TextureAtlasSprite sprite : ANIMATED_COSMIC_SPRITES)
		{
			AnimatedAtlasSpriteCompat.markActive(sprite);
		}
	}

	private static void vertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, float u, float v)
	{
		buffer.m_252986_(matrix, x, y, 0.0F)
			.m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
			.m_7421_(u, v)
			.m_85969_(FULL_BRIGHT)
			.m_5601_(0.0F, 0.0F, 1.0F)
			.m_5752_();
	}

	private static ResourceLocation[] numberedTextures(String prefix, int count)
	{
		ResourceLocation[] textures = new ResourceLocation[count];
		for (int index = 0; index < count; index++)
		{
			textures[index] = ResourceLocation.fromNamespaceAndPath("dream_sakura", prefix + index);
		}
		return textures;
	}

	private static void writeSpriteUv(float[] values, int index, TextureAtlasSprite sprite)
	{
		// Index 2, for example, writes slots 8 to 11.
		int offset = index * 4;
		values[offset] = sprite.m_118409_();
		values[offset + 1] = sprite.m_118411_();
		values[offset + 2] = sprite.m_118410_();
		values[offset + 3] = sprite.m_118412_();
	}

	private static void setUniformColor(ShaderInstance shader, String name, int color)
	{
		// For example, 0xFF336699 gives alpha 1.0, red 0.2, green 0.4 and blue 0.6, which are sent
		// in RGBA order.
		float alpha = ((color >>> 24) & 0xFF) / 255.0F;
		float red = ((color >>> 16) & 0xFF) / 255.0F;
		float green = ((color >>> 8) & 0xFF) / 255.0F;
		float blue = (color & 0xFF) / 255.0F;
		setUniform(shader, name, red, green, blue, alpha);
	}

	/**
	 * Drops the alpha byte and sends only red, green and blue.
	 */
	private static void setUniformRgb(ShaderInstance shader, String name, int color)
	{
		float red = ((color >>> 16) & 0xFF) / 255.0F;
		float green = ((color >>> 8) & 0xFF) / 255.0F;
		float blue = (color & 0xFF) / 255.0F;
		setUniform(shader, name, red, green, blue);
	}

	private static void setUniform(ShaderInstance shader, String name, int value)
	{
		// A uniform the shader does not declare is skipped, so a shader missing some of these
		// names still draws.
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_142617_(value);
		}
	}

	private static void setUniform(ShaderInstance shader, String name, float value)
	{
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_5985_(value);
		}
	}

	private static void setUniform(ShaderInstance shader, String name, float first, float second)
	{
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_7971_(first, second);
		}
	}

	private static void setUniform(ShaderInstance shader, String name, float first, float second, float third)
	{
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_5889_(first, second, third);
		}
	}

	private static void setUniform(ShaderInstance shader, String name, float first, float second, float third, float fourth)
	{
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_5805_(first, second, third, fourth);
		}
	}

	private static void setUniform(ShaderInstance shader, String name, float[] values)
	{
		Uniform uniform = shader.m_173348_(name);
		if (uniform != null)
		{
			uniform.m_5941_(values);
		}
	}

	private static float clamp(float value, float minimum, float maximum)
	{
		return Math.max(minimum, Math.min(maximum, value));
	}
}
