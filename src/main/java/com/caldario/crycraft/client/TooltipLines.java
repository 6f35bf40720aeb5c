package com.caldario.crycraft.client;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Colours tooltip lines that name a colour in full-width parentheses,
 * e.g. "name（淡绿）- text".  Lines without a known colour name, or that
 * are already styled, pass through unchanged.
 */
public final class TooltipLines {

    private TooltipLines() {
    }

    /** Colour names → formatting codes. */
    private static final Map<String, ChatFormatting> NAMED = Map.ofEntries(
            Map.entry("淡绿", ChatFormatting.GREEN), Map.entry("深绿", ChatFormatting.DARK_GREEN),
            Map.entry("深蓝绿", ChatFormatting.DARK_AQUA), Map.entry("淡蓝", ChatFormatting.AQUA),
            Map.entry("深蓝", ChatFormatting.DARK_BLUE), Map.entry("淡白", ChatFormatting.WHITE),
            Map.entry("白色", ChatFormatting.WHITE), Map.entry("淡黄", ChatFormatting.YELLOW),
            Map.entry("淡橙", ChatFormatting.GOLD), Map.entry("金色", ChatFormatting.GOLD),
            Map.entry("淡灰", ChatFormatting.GRAY), Map.entry("深灰", ChatFormatting.DARK_GRAY),
            Map.entry("淡粉", ChatFormatting.LIGHT_PURPLE),
            Map.entry("淡红", ChatFormatting.RED), Map.entry("红色", ChatFormatting.RED),
            Map.entry("深红", ChatFormatting.DARK_RED),
            Map.entry("黑色", ChatFormatting.DARK_GRAY));

    public static Component line(Component source) {
        String text = source.getString();
        // Text that already carries § formatting codes is left alone.
        if (text.indexOf('§') >= 0) return source; // already decorated
        // The colour name sits between full-width parentheses.
        int open = text.indexOf('（');
        if (open < 0) return source;
        // The search starts at the opening parenthesis, so an earlier closing one is ignored.
        int close = text.indexOf('）', open);
        if (close < 0) return source;
        // Exact match only. Surrounding spaces inside the parentheses defeat the lookup.
        ChatFormatting color = NAMED.get(text.substring(open + 1, close));
        if (color == null) return source;
        String head = text.substring(0, open);
        // The parenthetical is dropped; the rest, from a dash if there is one,
        // takes the colour.
        int tail = text.indexOf('-', close);
        if (tail < 0) tail = close + 1;
        // Built from the flattened string, so the source's own styles and siblings are not carried
        // over.
        return Component.literal(head)
                .append(Component.literal(text.substring(tail)).withStyle(color));
    }
}
