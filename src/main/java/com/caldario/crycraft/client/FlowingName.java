/*
 * A chat component that flattens a source to its plain string and root style, then gives one
 * styled code point per step when visited. Each code point is coloured from a palette by its index
 * and a shared phase. With a gradient instead, the whole text gets one run colour. Legacy
 * section-sign codes change the carried style and are not emitted. getVisualOrderText wraps visit,
 * and equality covers text, style, palette and gradient.
 */
package com.caldario.crycraft.client;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/** Text drawn in flowing rainbow colours, one code point at a time. */
public final class FlowingName implements Component {

    private static final char SECTION_SIGN = '§';

    private final String text;
    private final Style style;
    private final RainbowText.Palette palette;
    private final int[] gradient;

    /**
     * Each factory sets exactly one of palette and gradient. The other one is null.
     */
    private FlowingName(String text, Style style, RainbowText.Palette palette, int[] gradient) {
        this.text = text;
        this.style = style;
        this.palette = palette;
        this.gradient = gradient;
    }

    public static Component of(Component source) {
        return of(source, RainbowText.Palette.REALM);
    }

    public static Component of(Component source, RainbowText.Palette palette) {
        // getString flattens siblings into the text, so only the root style is kept.
        return new FlowingName(source.getString(), source.getStyle(), palette, null);
    }

    /** Colours the whole text with one colour taken from the given run at the current position. */
    public static Component of(Component source, int... colours) {
        // The varargs array is stored as given.
        return new FlowingName(source.getString(), source.getStyle(), null, colours);
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public ComponentContents getContents() {
        return PlainTextContents.create(this.text);
    }

    @Override
    public List<Component> getSiblings() {
        // The text is already flattened, so there are no siblings.
        return List.of();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        // Set once per visit, so every code point in this pass shares the same phase and run
        // colour.
        Style carried = this.style.applyTo(parent);
        float phase = RainbowText.phaseDegrees();
        int runColour = this.gradient == null ? 0 : RainbowText.runColour(RainbowText.runPosition(), this.gradient);
        int i = 0;
        while (i < this.text.length()) {
            char character = this.text.charAt(i);
            // A section sign at the end, or one followed by an unknown code, is emitted as a plain
            // character.
            ChatFormatting format = character == SECTION_SIGN && i + 1 < this.text.length()
                    ? ChatFormatting.getByCode(this.text.charAt(i + 1)) : null;
            if (format != null) {
                // A reset code goes back to this component's own style on the parent, not to an
                // empty style.
                carried = format == ChatFormatting.RESET
                        ? this.style.applyTo(parent) : carried.applyLegacyFormat(format);
                i += 2;
                continue;
            }
            int codePoint = this.text.codePointAt(i);
            // The palette index is the char offset, so surrogate pairs and skipped codes move it
            // by 2.
            int colour = this.gradient != null ? runColour : RainbowText.flowingColour(i, phase, this.palette);
            // withColor replaces any colour a formatting code set, keeping only bold, italic and
            // the like.
            Optional<T> stop = consumer.accept(carried.withColor(colour), new String(Character.toChars(codePoint)));
            if (stop.isPresent()) {
                return stop;
            }
            i += Character.charCount(codePoint);
        }
        return Optional.empty();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Returns true only when the visit ran to the end. A sink that refuses a character turns
        // into STOP_ITERATION, which ends the visit.
        return sink -> visit((style, text) ->
                StringDecomposer.iterateFormatted(text, style, sink) ? Optional.empty() : FormattedText.STOP_ITERATION,
                Style.EMPTY).isEmpty();
    }

    public int[] gradientColours() {
        // Gives a copy, or an empty array when a palette is used instead.
        return this.gradient == null ? new int[0] : this.gradient.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Palettes are compared by identity. Gradients are compared element by element.
        return other instanceof FlowingName flowing
                && this.text.equals(flowing.text)
                && this.style.equals(flowing.style)
                && this.palette == flowing.palette
                && Arrays.equals(this.gradient, flowing.gradient);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.text, this.style, this.palette, Arrays.hashCode(this.gradient));
    }

    @Override
    public String toString() {
        return "flowing[" + this.text + "]";
    }
}
