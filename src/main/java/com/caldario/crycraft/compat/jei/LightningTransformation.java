package com.caldario.crycraft.compat.jei;

import net.minecraft.world.item.ItemStack;

/**
 * One display-only lightning transformation: an input kind and its output
 * kind.
 *
 * {@code caption} is the common prefix of a line of captions --
 * "<caption>.1", ".2", ...
 * so zero lines means no caption.
 */
public record LightningTransformation(ItemStack input, ItemStack output, String caption) {

    /**
     * The key is stored unchanged as caption. The category appends ".1", ".2" and so on when
     * building the tooltip.
     */
    public static LightningTransformation of(ItemStack input, ItemStack output, String captionKey) {
        return new LightningTransformation(input, output, captionKey);
    }
}
