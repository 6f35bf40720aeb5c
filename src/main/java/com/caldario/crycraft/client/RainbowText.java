/*
 * Builds text sequences whose characters are coloured by a time-driven hue animation, and exposes
 * the colour functions for other callers. A character's hue is its index times a per-palette step
 * plus a shared phase taken from the millisecond clock over a 2400 ms cycle, which makes the
 * colours flow along the text. Palettes confine the hue to an arc, fade saturation to white at
 * intervals, or, for Dusk, darken it. The gradient path instead gives the whole line one colour
 * blended between stops. Phase and gradient colour are read once when a sequence is built, so
 * replaying that sequence repeats the same colours.
 */
package com.caldario.crycraft.client;

import net.minecraft.Util;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.StringDecomposer;

public final class RainbowText {

    private static final float CYCLE_MILLIS = 2400f;

    private static final float TEXT_WHITE_SHARPNESS = 1f;
    private static final float LIGHT_WHITE_SHARPNESS = 0.45f;
    private static final float LIGHT_WHITE_FLOOR = 0.5f;
    private static final float BRIGHTNESS = 1f;
    private static final float DEEP_BRIGHTNESS = 0.58f;

    /**
     * cycleCharacters is the number of characters per full hue turn, and whiteTransitions is the
     * sin frequency of the white fades. hueFrom and hueTo are an arc in degrees, which may pass
     * 360, as for RUBY. Only DUSK sets deep.
     */
    public enum Palette {
        REALM (9f,   0.35f, 6f, -1f,   -1f),
        SUNBEAM   (12f, 0.55f, 4f,   28f,  58f),
        DUSK (9f,   0.82f, 0f,   140f, 260f, true),
        WIND  (7f,   0.62f, 0f,   128f, 168f),
        RUBY  (7f,   0.72f, 0f,   348f, 388f),
        GOLD  (7f,   0.68f, 0f,   38f,  78f);

        private final float cycleCharacters;
        private final float saturation;
        private final float whiteTransitions;
        private final float hueFrom;
        private final float hueTo;
        private final boolean deep;

        Palette(float cycleCharacters, float saturation, float whiteTransitions, float hueFrom, float hueTo) {
            this(cycleCharacters, saturation, whiteTransitions, hueFrom, hueTo, false);
        }

        Palette(float cycleCharacters, float saturation, float whiteTransitions, float hueFrom, float hueTo, boolean deep) {
            this.cycleCharacters = cycleCharacters;
            this.saturation = saturation;
            this.whiteTransitions = whiteTransitions;
            this.hueFrom = hueFrom;
            this.hueTo = hueTo;
            this.deep = deep;
        }

        /** A negative hue range means the palette sweeps the whole wheel rather than one of its arcs. */
        private boolean sweeps() {
            return hueFrom < 0f;
        }
    }

    private RainbowText() {
    }

    public static FormattedCharSequence of(FormattedText source, Style style) {
        return of(source.getString(), style);
    }

    public static FormattedCharSequence of(String text, Style style) {
        return of(text, style, Palette.REALM);
    }

    /**
     * Each character's colour replaces its style colour, with 0xFF000000 forcing full alpha; phase
     * is fixed at this call.
     */
    public static FormattedCharSequence of(String text, Style style, Palette palette) {
        FormattedCharSequence plain = FormattedCharSequence.forward(text, style);
        float phase = phaseDegrees();
        return sink -> plain.accept((index, charStyle, codePoint) ->
                sink.accept(index, charStyle.withColor(flowingColour(index, phase, palette) | 0xFF000000), codePoint));
    }

    /**
     * The decomposer applies any formatting codes in the markup, and each character's hue comes
     * from the index it reports.
     */
    public static FormattedCharSequence ofMarkup(String markup, Style style, Palette palette) {
        float phase = phaseDegrees();
        return sink -> StringDecomposer.iterateFormatted(markup, style,
                (index, charStyle, codePoint) ->
                        sink.accept(index, charStyle.withColor(flowingColour(index, phase, palette) | 0xFF000000), codePoint));
    }

    public static FormattedCharSequence ofMarkupGradient(String markup, Style style, int[] gradient) {
        // A single colour for the whole line, chosen from the clock when the sequence is built.
        int colour = runColour(runPosition(), gradient) | 0xFF000000;
        return sink -> StringDecomposer.iterateFormatted(markup, style,
                (index, charStyle, codePoint) -> sink.accept(index, charStyle.withColor(colour), codePoint));
    }

    public static float phaseDegrees() {
        // Example: at 1200 ms into a cycle, 1200 / 2400 × 360 = 180 degrees.
        return (Util.getMillis() % (long) CYCLE_MILLIS) / CYCLE_MILLIS * 360f;
    }

    /**
     * Uses only the fractional part of position and spreads it over the gaps between stops.
     * Example: with 3 stops and position 0.75, at = 1.5, so the result is stops[1] blended halfway
     * to stops[2]. No stops gives white, and one stop gives that stop unchanged.
     */
    public static int runColour(float position, int... stops) {
        if (stops.length == 0) {
            return 0xFFFFFF;
        }
        if (stops.length == 1) {
            return stops[0];
        }
        position -= (float) Math.floor(position);
        float at = position * (stops.length - 1);
        // The min keeps segment + 1 in range if the product ever reaches the last index.
        int segment = Math.min((int) at, stops.length - 2);
        return blend(stops[segment], stops[segment + 1], at - segment);
    }

    private static int blend(int a, int b, float t) {
        int r = mixChannel((a >> 16) & 0xFF, (b >> 16) & 0xFF, t);
        int g = mixChannel((a >> 8) & 0xFF, (b >> 8) & 0xFF, t);
        int bl = mixChannel(a & 0xFF, b & 0xFF, t);
        return (r << 16) | (g << 8) | bl;
    }

    private static int mixChannel(int a, int b, float t) {
        // Adding 0.5 rounds to nearest. Example: a = 0, b = 255, t = 0.5 gives (int) 128.0 = 128.
        return (int) (a + (b - a) * t + 0.5f);
    }

    /** Where in the sweep "now" is, from 0 to 1, shared like {@link #phaseDegrees}. */
    public static float runPosition() {
        return (Util.getMillis() % (long) CYCLE_MILLIS) / CYCLE_MILLIS;
    }

    public static int flowingColour(int characterIndex, float phaseDegrees) {
        return flowingColour(characterIndex, phaseDegrees, Palette.REALM);
    }

    public static int flowingColour(int characterIndex, float phaseDegrees, Palette palette) {
        // Example: REALM has 9 characters per turn, so each character is 40° further round the
        // wheel than the one before.
        float hue = (characterIndex * (360f / palette.cycleCharacters)) + phaseDegrees;
        return wheelColour(hue, palette);
    }

    private static int wheelColour(float hueDegrees, Palette palette) {
        if (palette == Palette.DUSK) {
            return duskColour(hueDegrees, palette);
        }
        // Wraps any hue, negative ones included, into a turn fraction in [0, 1).
        float turn = (((hueDegrees % 360f) + 360f) % 360f) / 360f;
        // Saturation drops to zero wherever the sine crosses zero. With REALM's 6, that happens at
        // every sixth of a turn, fading to white there; palettes with 0 keep constant saturation.
        float cycle = palette.whiteTransitions > 0f
                ? Math.abs((float) Math.sin(Math.PI * palette.whiteTransitions * turn))
                : 1f;
        float saturation = palette.saturation * (float) Math.pow(cycle, TEXT_WHITE_SHARPNESS);
        // Non-sweeping palettes oscillate about the arc's midpoint twice per turn. Example:
        // SUNBEAM 28–58 stays centred on 43° and swings ±15°.
        float hue = palette.sweeps()
                ? turn
                : (palette.hueFrom + palette.hueTo) / 720f
                        - ((palette.hueTo - palette.hueFrom) / 720f) * (float) Math.sin(4f * Math.PI * turn);
        return Mth.hsvToRgb(hue, saturation, BRIGHTNESS);
    }

    /**
     * Dusk's wheel: sweeps across its hue arc without paling to white.
     */
    private static int duskColour(float hueDegrees, Palette palette) {
        float turn = (((hueDegrees % 360f) + 360f) % 360f) / 360f;
        float swing = palette.hueTo - palette.hueFrom;
        // Dusk moves linearly across its arc and jumps back at the wrap. Example: turn 0.5 gives
        // 140 + 120 × 0.5 = 200°.
        float hue = (palette.hueFrom + swing * turn) % 360f;
        return Mth.hsvToRgb(hue / 360f, palette.saturation,
                palette.deep ? DEEP_BRIGHTNESS : BRIGHTNESS);
    }

    /**
     * Uses the REALM wheel with a saturation floor, so beam colours pale but never turn fully
     * white.
     */
    public static int beamColour(float hueDegrees) {
        return wheelColour(hueDegrees, LIGHT_WHITE_FLOOR, LIGHT_WHITE_SHARPNESS);
    }

    private static int wheelColour(float hueDegrees, float whiteFloor, float whiteSharpness) {
        float turn = (((hueDegrees % 360f) + 360f) % 360f) / 360f;
        float cycle = Math.abs((float) Math.sin(Math.PI * Palette.REALM.whiteTransitions * turn));
        float saturation = Palette.REALM.saturation
                * (whiteFloor + (1f - whiteFloor) * (float) Math.pow(cycle, whiteSharpness));
        return Mth.hsvToRgb(turn, saturation, BRIGHTNESS);
    }
}
