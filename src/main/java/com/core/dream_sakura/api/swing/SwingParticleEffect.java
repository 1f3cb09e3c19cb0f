/*
 * Holds an immutable set of tuning values for three particle groups drawn with a swing: billboard
 * sprites, sparks and charge sparks, plus two bloom values. The compact constructor normalizes
 * every instance. Lists are copied or emptied, colors lose their alpha byte, negative numbers are
 * clamped to zero, and a group's enabled flag is forced off when that group has nothing to draw.
 * referenceForStyle picks one of five preset rows and builds it through reference, which supplies
 * the default textures, colors and charge tuning. Each with method returns a new instance with one
 * group replaced, built through the same constructor.
 */
package com.core.dream_sakura.api.swing;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record SwingParticleEffect(
        boolean billboardEnabled,
        int billboardCount,
        List<ResourceLocation> billboardTextures,
        List<Integer> billboardColors,
        float billboardSpeed,
        float billboardSizeMultiplier,
        float billboardLifeMultiplier,
        float billboardShrinkRate,
        boolean sparkEnabled,
        int sparkCount,
        ResourceLocation sparkTexture,
        List<Integer> sparkRampColors,
        float sparkSpeed,
        float sparkRandomSpeed,
        float sparkSizeMultiplier,
        float sparkLifeMultiplier,
        boolean chargeEnabled,
        int chargeSparkCount,
        float chargeEndProgress,
        float chargeSpread,
        float chargePull,
        float chargeRandomSpeed,
        float chargeSparkSizeMultiplier,
        float chargeSparkLifeMultiplier,
        float bloomIntensity,
        float bloomBlurDir
) {
    /**
     * Default spark texture, used by reference and DISABLED and put in place by the constructor
     * whenever sparkTexture is null, so that component is never null.
     */
    public static final ResourceLocation SPARK_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "dream_sakura",
            "textures/particle/sparks.png"
    );
    /**
     * Texture pool that reference gives every preset; because it is non-empty, preset billboards
     * stay enabled as long as their count is positive.
     */
    public static final List<ResourceLocation> DEFAULT_BILLBOARD_TEXTURES = List.of(
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/heart0.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/heart1.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_0.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_1.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_2.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_3.png"),
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/particle/sakura_4.png")
    );
    public static final List<Integer> DEFAULT_BILLBOARD_COLORS = List.of(
            0xffffff,
            0xfff7fb,
            0xffe6f1,
            0xffd2e6,
            0xffb8d7
    );
    /**
     * Color ramp that reference gives every preset, read by both sparks and charge sparks, since
     * charge sparks have no color list of their own.
     */
    public static final List<Integer> DEFAULT_SPARK_RAMP = List.of(
            0x2a2829,
            0x52464d,
            0xb1708f,
            0xf35383,
            0xff3275,
            0xfe439b,
            0xfb79be,
            0xfccbe6,
            0xfff9fd
    );

    /**
     * Instance with all three groups off, all counts zero and empty lists; the spark texture is
     * still the default, so no component is null.
     */
    public static final SwingParticleEffect DISABLED = new SwingParticleEffect(
            false,
            0,
            List.of(),
            List.of(),
            0.0F,
            0.0F,
            0.0F,
            1.0F,
            false,
            0,
            SPARK_TEXTURE,
            List.of(),
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            false,
            0,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F
    );

    public SwingParticleEffect {
        // Null becomes an empty list; otherwise List.copyOf takes an unmodifiable copy, which
        // throws on any null element, so later changes to the caller's list do not reach this
        // record.
        billboardTextures = billboardTextures == null ? List.of() : List.copyOf(billboardTextures);
        billboardColors = sanitizeColors(billboardColors);
        sparkTexture = sparkTexture == null ? SPARK_TEXTURE : sparkTexture;
        sparkRampColors = sanitizeColors(sparkRampColors);

        // Counts and every float below are clamped from below only, with no upper bound: a
        // billboardCount of -5 becomes 0 while 500 is kept as is.
        billboardCount = Math.max(0, billboardCount);
        billboardSpeed = Math.max(0.0F, billboardSpeed);
        billboardSizeMultiplier = Math.max(0.0F, billboardSizeMultiplier);
        billboardLifeMultiplier = Math.max(0.0F, billboardLifeMultiplier);
        billboardShrinkRate = Math.max(0.0F, billboardShrinkRate);
        sparkCount = Math.max(0, sparkCount);
        sparkSpeed = Math.max(0.0F, sparkSpeed);
        sparkRandomSpeed = Math.max(0.0F, sparkRandomSpeed);
        sparkSizeMultiplier = Math.max(0.0F, sparkSizeMultiplier);
        sparkLifeMultiplier = Math.max(0.0F, sparkLifeMultiplier);
        chargeSparkCount = Math.max(0, chargeSparkCount);
        chargeEndProgress = Math.max(0.0F, chargeEndProgress);
        chargeSpread = Math.max(0.0F, chargeSpread);
        chargePull = Math.max(0.0F, chargePull);
        chargeRandomSpeed = Math.max(0.0F, chargeRandomSpeed);
        chargeSparkSizeMultiplier = Math.max(0.0F, chargeSparkSizeMultiplier);
        chargeSparkLifeMultiplier = Math.max(0.0F, chargeSparkLifeMultiplier);
        bloomIntensity = Math.max(0.0F, bloomIntensity);
        bloomBlurDir = Math.max(0.0F, bloomBlurDir);

        // Enabled flags are worked out last, from the already clamped counts and cleaned lists, so
        // bad input switches a group off instead of failing: billboardEnabled true with a count of
        // -3 becomes count 0 and then enabled false, and a null texture list does the same.
        billboardEnabled = billboardEnabled && billboardCount > 0 && !billboardTextures.isEmpty() && !billboardColors.isEmpty();
        sparkEnabled = sparkEnabled && sparkCount > 0 && !sparkRampColors.isEmpty();
        // Charge sparks are gated on sparkRampColors rather than a list of their own, so an empty
        // ramp turns them off even with a positive chargeSparkCount.
        chargeEnabled = chargeEnabled && chargeSparkCount > 0 && !sparkRampColors.isEmpty();
    }

    /**
     * Styles 1 to 4 have their own rows, and every other value, including 0 and negatives, gets
     * the default row; only style 4 turns charge sparks on, with 16 of them and end progress 0.62.
     * Arguments follow reference's parameter order, so style 2 means 14 billboards, 38 sparks,
     * billboard speed 0.20, spark speed 0.36, bloom intensity 1.28 and blur 13.
     */
    public static SwingParticleEffect referenceForStyle(int swingStyle) {
        return switch (swingStyle) {
            case 1 -> reference(16, 32, 0.18F, 0.31F, 0.08F, 1.10F, 0.52F, 0.86F, 1.25F, 0.72F, false, 0, 0.0F, 1.35F, 16.0F);
            case 2 -> reference(14, 38, 0.20F, 0.36F, 0.065F, 1.00F, 0.45F, 0.84F, 1.35F, 0.62F, false, 0, 0.0F, 1.28F, 13.0F);
            case 3 -> reference(32, 46, 0.16F, 0.30F, 0.10F, 1.70F, 0.85F, 0.92F, 1.55F, 0.90F, false, 0, 0.0F, 1.50F, 20.0F);
            case 4 -> reference(82, 128, 0.22F, 0.46F, 0.16F, 2.65F, 0.95F, 0.93F, 2.45F, 0.95F, true, 16, 0.62F, 1.95F, 30.0F);
            default -> reference(22, 24, 0.15F, 0.25F, 0.05F, 1.25F, 0.65F, 0.89F, 1.05F, 0.76F, false, 0, 0.0F, 1.20F, 10.0F);
        };
    }

    /**
     * Builds a preset with billboards and sparks both requested on, the default lists and texture,
     * and fixed charge tuning of spread 0.70, pull 0.018, random speed 0.035, size 2.10 and life
     * 0.68, which takes effect only when chargeEnabled is true and chargeSparkCount is positive.
     * The parameter order is not the record's: sparkSpeed and sparkRandomSpeed come straight after
     * billboardSpeed.
     */
    public static SwingParticleEffect reference(
            int billboardCount,
            int sparkCount,
            float billboardSpeed,
            float sparkSpeed,
            float sparkRandomSpeed,
            float billboardSizeMultiplier,
            float billboardLifeMultiplier,
            float billboardShrinkRate,
            float sparkSizeMultiplier,
            float sparkLifeMultiplier,
            boolean chargeEnabled,
            int chargeSparkCount,
            float chargeEndProgress,
            float bloomIntensity,
            float bloomBlurDir
    ) {
        return new SwingParticleEffect(
                true,
                billboardCount,
                DEFAULT_BILLBOARD_TEXTURES,
                DEFAULT_BILLBOARD_COLORS,
                billboardSpeed,
                billboardSizeMultiplier,
                billboardLifeMultiplier,
                billboardShrinkRate,
                true,
                sparkCount,
                SPARK_TEXTURE,
                DEFAULT_SPARK_RAMP,
                sparkSpeed,
                sparkRandomSpeed,
                sparkSizeMultiplier,
                sparkLifeMultiplier,
                chargeEnabled,
                chargeSparkCount,
                chargeEndProgress,
                0.70F,
                0.018F,
                0.035F,
                2.10F,
                0.68F,
                bloomIntensity,
                bloomBlurDir
        );
    }

    /**
     * Keeps only the low 24 bits of each color, so 0x80ff3275 becomes 0xff3275; null or empty
     * input gives an empty list, which in turn disables the group that uses it. The stream result
     * is unmodifiable, and a null element throws when it is unboxed for the mask.
     */
    private static List<Integer> sanitizeColors(List<Integer> colors) {
        if (colors == null || colors.isEmpty()) {
            return List.of();
        }
        return colors.stream()
                .map(color -> color & 0x00ffffff)
                .toList();
    }

    /**
     * Replaces every billboard setting and requests billboards on; the constructor still turns
     * them off if count is not positive or textures or colors are null or empty. Sparks, charge
     * and bloom carry over unchanged.
     */
    public SwingParticleEffect withBillboards(
            int count,
            List<ResourceLocation> textures,
            List<Integer> colors,
            float speed,
            float sizeMultiplier,
            float lifeMultiplier,
            float shrinkRate
    ) {
        return new SwingParticleEffect(
                true,
                count,
                textures,
                colors,
                speed,
                sizeMultiplier,
                lifeMultiplier,
                shrinkRate,
                sparkEnabled,
                sparkCount,
                sparkTexture,
                sparkRampColors,
                sparkSpeed,
                sparkRandomSpeed,
                sparkSizeMultiplier,
                sparkLifeMultiplier,
                chargeEnabled,
                chargeSparkCount,
                chargeEndProgress,
                chargeSpread,
                chargePull,
                chargeRandomSpeed,
                chargeSparkSizeMultiplier,
                chargeSparkLifeMultiplier,
                bloomIntensity,
                bloomBlurDir
        );
    }

    /**
     * Replaces the spark settings, ramp included, and requests sparks on; a null texture falls
     * back to SPARK_TEXTURE. Because charge sparks read the same ramp, passing a null or empty
     * ramp also turns charge sparks off in the result.
     */
    public SwingParticleEffect withSparks(
            int count,
            ResourceLocation texture,
            List<Integer> rampColors,
            float speed,
            float randomSpeed,
            float sizeMultiplier,
            float lifeMultiplier
    ) {
        return new SwingParticleEffect(
                billboardEnabled,
                billboardCount,
                billboardTextures,
                billboardColors,
                billboardSpeed,
                billboardSizeMultiplier,
                billboardLifeMultiplier,
                billboardShrinkRate,
                true,
                count,
                texture,
                rampColors,
                speed,
                randomSpeed,
                sizeMultiplier,
                lifeMultiplier,
                chargeEnabled,
                chargeSparkCount,
                chargeEndProgress,
                chargeSpread,
                chargePull,
                chargeRandomSpeed,
                chargeSparkSizeMultiplier,
                chargeSparkLifeMultiplier,
                bloomIntensity,
                bloomBlurDir
        );
    }

    /**
     * Sets only the charge values and requests charge on, reusing the current sparkRampColors; on
     * an instance whose ramp is empty, such as DISABLED, the result still has charge off.
     */
    public SwingParticleEffect withChargeSparks(
            int count,
            float endProgress,
            float spread,
            float pull,
            float randomSpeed,
            float sizeMultiplier,
            float lifeMultiplier
    ) {
        return new SwingParticleEffect(
                billboardEnabled,
                billboardCount,
                billboardTextures,
                billboardColors,
                billboardSpeed,
                billboardSizeMultiplier,
                billboardLifeMultiplier,
                billboardShrinkRate,
                sparkEnabled,
                sparkCount,
                sparkTexture,
                sparkRampColors,
                sparkSpeed,
                sparkRandomSpeed,
                sparkSizeMultiplier,
                sparkLifeMultiplier,
                true,
                count,
                endProgress,
                spread,
                pull,
                randomSpeed,
                sizeMultiplier,
                lifeMultiplier,
                bloomIntensity,
                bloomBlurDir
        );
    }

    /**
     * Copies every other component and replaces the two bloom values, each clamped at zero by the
     * constructor.
     */
    public SwingParticleEffect withBloom(float intensity, float blurDir) {
        return new SwingParticleEffect(
                billboardEnabled,
                billboardCount,
                billboardTextures,
                billboardColors,
                billboardSpeed,
                billboardSizeMultiplier,
                billboardLifeMultiplier,
                billboardShrinkRate,
                sparkEnabled,
                sparkCount,
                sparkTexture,
                sparkRampColors,
                sparkSpeed,
                sparkRandomSpeed,
                sparkSizeMultiplier,
                sparkLifeMultiplier,
                chargeEnabled,
                chargeSparkCount,
                chargeEndProgress,
                chargeSpread,
                chargePull,
                chargeRandomSpeed,
                chargeSparkSizeMultiplier,
                chargeSparkLifeMultiplier,
                intensity,
                blurDir
        );
    }
}
