/*
 * Holds the nine theme colours, maps stored family colours onto them and recolours a texel in a
 * theme colour while keeping its brightness. colorize splits the source into saturation and
 * luminance and keeps near-grey texels grey. Other texels blend from a dark theme shade through
 * the theme colour to a light one, and channel rounds and clamps each result.
 */
package com.caldario.crycraft.item;

/**
 * The nine-colour palette used for polarizing effects, plus the colorizer that
 * remaps a texel into a theme colour by its luminance.
 */
public final class PolarizingTheme {
    public static final int PEARL = 0xFFE1EE;
    public static final int RUBY = 0xF48383;
    public static final int GOLD = 0xEFC55E;
    public static final int SILVER = 0xBCC4D2;
    public static final int WIND = 0x5ED5B5;
    public static final int PRISM = 0xA8D8F0;
    public static final int EMBER = 0xFF9C54;
    public static final int VOID = 0x7F44C1;
    public static final int ONYX = 0x4F9AA0;

    private PolarizingTheme() {}

    /**
     * Maps stored family colours, including older variants, to the nine-colour
     * palette; any other colour passes through unchanged.
     */
    public static int themeColour(int stored) {
        // The mask keeps only the low 24 bits, so an alpha byte does not prevent a match and the
        // default also returns plain RGB. Each palette colour has two stored values mapped to it.
        return switch (stored & 0xFF_FF_FF) {
            case 10_923_708, 12_371_154 -> SILVER;
            case 11_065_584, 14_609_142 -> PRISM;
            case 3_844_748, 6_215_093 -> WIND;
            case 14_966_366, 16_024_451 -> RUBY;
            case 15_713_630, 14_264_366 -> GOLD;
            case 8_340_673, 5_255_284 -> VOID;
            case 16_751_700, 15_759_392 -> EMBER;
            case 5_252_192, 5_216_928 -> ONYX;
            case 16_766_696, 16_769_518 -> PEARL;
            default -> stored & 0xFF_FF_FF;
        };
    }

    /**
     * Keeps every pixel's own brightness: dark source texels become a dark
     * theme shade, bright source texels a lighter theme shade, and near-grey
     * texels become grayscale.
     */
    public static int colorize(int sourceRgb, int themeColour) {
        int red = sourceRgb >>> 16 & 0xFF;
        int green = sourceRgb >>> 8 & 0xFF;
        int blue = sourceRgb & 0xFF;
        float max = Math.max(red, Math.max(green, blue)) / 255.0f;
        float min = Math.min(red, Math.min(green, blue)) / 255.0f;
        float saturation = max <= 0.0001f ? 0.0f : (max - min) / max;
        float luminance = (0.299f * red + 0.587f * green + 0.114f * blue) / 255.0f;
        // Below 8% saturation the texel becomes a grey of the same luminance, so 0x808080 stays
        // 0x808080. Black has a max of 0, so its saturation is set to 0 rather than divided by
        // zero.
        if (saturation < 0.08f) {
            int shade = channel(luminance * 255.0f);
            return shade << 16 | shade << 8 | shade;
        }

        float outputRed;
        float outputGreen;
        float outputBlue;
        float themeRed = themeColour >>> 16 & 0xFF;
        float themeGreen = themeColour >>> 8 & 0xFF;
        float themeBlue = themeColour & 0xFF;
        float darkRed = themeRed * 0.45f;
        float darkGreen = themeGreen * 0.45f;
        float darkBlue = themeBlue * 0.45f;
        float brightRed = themeRed + (255.0f - themeRed) * 0.65f;
        float brightGreen = themeGreen + (255.0f - themeGreen) * 0.65f;
        float brightBlue = themeBlue + (255.0f - themeBlue) * 0.65f;
        // Luminance 0 gives 45% of the theme, 0.5 gives the theme itself and 1 gives the theme
        // moved 65% toward white. Example: source 0x804020 with RUBY has luminance 0.312 and area
        // 0.623, so red is 109.8 + 134.2 × 0.623 ≈ 193 and green and blue are ≈ 104, giving
        // 0xC16868.
        if (luminance < 0.5f) {
            float area = luminance / 0.5f;
            outputRed = darkRed + (themeRed - darkRed) * area;
            outputGreen = darkGreen + (themeGreen - darkGreen) * area;
            outputBlue = darkBlue + (themeBlue - darkBlue) * area;
        } else {
            float area = (luminance - 0.5f) / 0.5f;
            outputRed = themeRed + (brightRed - themeRed) * area;
            outputGreen = themeGreen + (brightGreen - themeGreen) * area;
            outputBlue = themeBlue + (brightBlue - themeBlue) * area;
        }
        return channel(outputRed) << 16 | channel(outputGreen) << 8 | channel(outputBlue);
    }

    private static int channel(float value) {
        // Adding 0.5 before truncating rounds half up for non-negative values; the result is then
        // clamped into 0 to 255.
        int rounded = (int) (value + 0.5f);
        return rounded < 0 ? 0 : Math.min(rounded, 0xFF);
    }
}
