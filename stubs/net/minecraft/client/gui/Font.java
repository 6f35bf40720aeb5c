// Stand-in for Minecraft's Font, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** Text metrics from character counts (6 px a glyph, 7 when bold); drawing draws nothing. */
public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) {
            return 0;
        }
        // Counts § formatting codes as glyphs; Minecraft skips them.
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] total = {0};
        text.accept((index, style, codePoint) -> {
            total[0] += glyphWidth(style);
            return true;
        });
        return total[0];
    }

    private static int glyphWidth(Style style) {
        return style != null && style.isBold() ? GLYPH_WIDTH + 1 : GLYPH_WIDTH;
    }

    /** Wraps the plain text at word boundaries so no line is wider than maxWidth. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > perLine) {
                int cut = rest.offsetByCodePoints(0, perLine);
                int space = rest.lastIndexOf(' ', cut);
                int end = space > 0 ? space : cut;
                // Lines lose the text's styles here; Minecraft's split keeps them.
                lines.add(FormattedCharSequence.forward(rest.substring(0, end), Style.EMPTY));
                rest = space > 0 ? rest.substring(space + 1) : rest.substring(cut);
            }
            lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
        }
        return lines;
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // Nothing is drawn; Minecraft also adds 1 to the returned x when shadow is set.
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
