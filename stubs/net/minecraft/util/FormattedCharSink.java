// Stand-in for Minecraft's FormattedCharSink, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
