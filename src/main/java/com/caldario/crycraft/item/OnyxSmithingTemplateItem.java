/*
 * A smithing template whose tooltip texts all come from translation keys under one base key, with
 * empty slot descriptions and no slot icons; its hover text begins with the item's description
 * lines.
 */
package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.TooltipFlag;
import org.jetbrains.annotations.NotNull;

public class OnyxSmithingTemplateItem extends SmithingTemplateItem {
    private static final String KEY = "item.crycraft.onyx_smithing_template";

    public OnyxSmithingTemplateItem() {
        // Arguments in order: the applies-to text, the ingredients text, the upgrade description,
        // the two slot descriptions left empty, both icon lists left empty, and no required
        // feature flags.
        super(
                Component.translatable(KEY + ".applies_to"),
                Component.translatable(KEY + ".ingredients"),
                Component.translatable(KEY),
                Component.empty(),
                Component.empty(),
                List.of(),
                List.of(),
                new FeatureFlag[0]
        );
    }

    @Override
    public String getDescriptionId() {
        return KEY;
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
