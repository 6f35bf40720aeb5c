/*
 * Tooltip line that draws its text in RainbowText's animated colours and can rock and scale it
 * around its centre. `Data` is the TooltipComponent record, and the public constructor unpacks it.
 * The coloured sequence is rebuilt on each `getWidth` and `renderText` call, so the colours follow
 * the clock every frame. Width is measured from the same styled sequence that is drawn, and
 * floating transforms a copy of the pose matrix.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.joml.Matrix4f;

public class RainbowTooltipComponent implements ClientTooltipComponent {

    /**
     * A fixed height, whether or not the line is bold or floating.
     */
    private static final int LINE_HEIGHT = 10;

    private final String text;
    private final Style style;
    private final boolean floating;
    private final RainbowText.Palette palette;
    private final int[] gradient;
    private final boolean bold;

    public RainbowTooltipComponent(Data data) {
        this(data.text(), data.style(), data.floating(), data.palette(), data.gradient(), data.bold());
    }

    private RainbowTooltipComponent(String text, Style style, boolean floating,
                                    RainbowText.Palette palette, int[] gradient, boolean bold) {
        this.text = text;
        this.style = style;
        this.floating = floating;
        this.palette = palette;
        // Null or empty becomes null so `sequence` falls back to the palette; cloning keeps later
        // edits to the caller's array out of this component.
        this.gradient = gradient == null || gradient.length == 0 ? null : gradient.clone();
        this.bold = bold;
    }

    private Style drawnStyle() {
        // The bold flag always decides boldness, overriding any bold setting already in the style.
        return style.withBold(bold);
    }

    private FormattedCharSequence sequence() {
        Style drawn = drawnStyle();
        return gradient == null
                ? RainbowText.ofMarkup(text, drawn, palette)
                : RainbowText.ofMarkupGradient(text, drawn, gradient);
    }

    @Override
    public int getHeight() {
        return LINE_HEIGHT;
    }

    @Override
    public int getWidth(Font font) {
        // Measured with the bold style applied, since bold glyphs are wider.
        return font.width(sequence());
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffer) {
        FormattedCharSequence line = sequence();
        Matrix4f drawn = floating ? floated(pose, x, y, font.width(line)) : pose;
        // The white base colour is replaced per character by the sequence; the last flag draws a
        // drop shadow.
        font.drawInBatch(line, x, y, 0xFFFFFFFF, true, drawn, buffer,
                Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
    }

    private Matrix4f floated(Matrix4f pose, int x, int y, int width) {
        // A fresh stack holding a copy of the matrix lets the float transform run without changing
        // the caller's pose.
        PoseStack pushed = new PoseStack();
        pushed.last().pose().set(pose);
        // The pivot is the centre of the line: half its width across and half the 10 px height
        // down.
        floatPose(pushed, x + width / 2f, y + LINE_HEIGHT / 2f);
        return pushed.last().pose();
    }

    public static void floatPose(PoseStack pose, float centreX, float centreY) {
        // Rock swings ±0.5° about every 9 s (2π / 0.7), and breathe scales ±3% about every 21 s
        // (2π / 0.3).
        float time = Util.getMillis() / 1000f;
        float rock = Mth.sin(time * 0.7f) * 0.5f;
        float breathe = 1f + Mth.sin(time * 0.3f) * 0.03f;

        // Translating to the centre, rotating and scaling, then translating back makes the
        // transform pivot on the centre rather than the origin.
        pose.translate(centreX, centreY, 0f);
        pose.mulPose(Axis.ZP.rotationDegrees(rock));
        pose.scale(breathe, breathe, 1f);
        pose.translate(-centreX, -centreY, 0f);
    }

    /**
     * Everything a tooltip needs to paint one rainbow line.
     *
     * @param floating rock the line and let it gently grow and shrink around its centre
     * @param gradient colour stops the whole line fades through each cycle, overriding {@code palette};
     *        empty uses the palette instead
     * @param bold     draw the line in bold
     */
    public record Data(String text, Style style, boolean floating, RainbowText.Palette palette, int[] gradient,
                       boolean bold) implements TooltipComponent {

        /**
         * Shorthand constructors default to bold and to an empty gradient, so the palette is used.
         */
        public Data(String text, Style style, boolean floating) {
            this(text, style, floating, RainbowText.Palette.REALM, new int[0], true);
        }

        public Data(String text, Style style, boolean floating, RainbowText.Palette palette) {
            this(text, style, floating, palette, new int[0], true);
        }

        public Data(String text, Style style, boolean floating, int[] gradient, boolean bold) {
            this(text, style, floating, RainbowText.Palette.REALM, gradient, bold);
        }
    }
}
