// Stand-in for Minecraft's StringDecomposer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private static final char FORMAT_CHAR = '\u00a7';

    private StringDecomposer() {
    }

    /** Feeds each code point of the text with the given style, stopping when the sink says so. */
    public static boolean iterate(String text, Style style, FormattedCharSink sink) {
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!sink.accept(i, style, codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /** Like iterate, but section-sign codes change the style (reset goes back to the given style). */
    public static boolean iterateFormatted(String text, Style style, FormattedCharSink sink) {
        return iterateFormatted(text, 0, style, sink);
    }

    /** The same, starting at the given char index. */
    public static boolean iterateFormatted(String text, int skip, Style style, FormattedCharSink sink) {
        Style current = style;
        for (int i = skip; i < text.length(); ) {
            char c = text.charAt(i);
            if (c == FORMAT_CHAR) {
                if (i + 1 >= text.length()) {
                    break;
                }
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(i + 1));
                if (format != null) {
                    current = format == ChatFormatting.RESET ? style : current.applyLegacyFormat(format);
                }
                i += 2;
                continue;
            }
            int codePoint = text.codePointAt(i);
            if (!sink.accept(i, current, codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /** Each styled part of the text in turn, its codes applied on top of the part's style. */
    public static boolean iterateFormatted(FormattedText text, Style style, FormattedCharSink sink) {
        return text.visit((partStyle, part) -> iterateFormatted(part, 0, partStyle, sink)
                ? Optional.empty() : FormattedText.STOP_ITERATION, style).isEmpty();
    }
}
