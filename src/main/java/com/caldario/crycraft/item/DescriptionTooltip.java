/*
 * Adds numbered translated lines, greyed, for keys keyBase.1 upward.
 */
package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The flavour writing an {@link DescribedItem} clips to its tooltip. */
public final class DescriptionTooltip {

    private static final int MAX_DESCRIPTION_LINES = 32;

    private DescriptionTooltip() {
    }

    public static void addLines(String keyBase, List<Component> tooltip) {
        for (int i = 1; i <= MAX_DESCRIPTION_LINES; i++) {
            String key = keyBase + "." + i;
            // A missing translation renders as its own key, so it ends the list. With .1 and .2
            // present but .3 absent, two lines are added, and a later .4 is never reached.
            if (Component.translatable(key).getString().equals(key))
                break;

            tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }
}
