/*
 * Client-only tooltip handlers for items whose PolarizingStyle has an effect. The item tooltip
 * handler adds the effect's translatable line. When the tooltip is drawn, the gather handler finds
 * that same line by its translation key and replaces it with a rainbow component, but only for
 * REALM-group effects. The two handlers therefore rely on the key matching between them.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.client.RainbowTooltipComponent;
import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingStyle;
import com.caldario.crycraft.item.PolarizingTheme;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-side half of the polarizing system: adds each polarized item's
 * effect line to its tooltip, and redraws realm effects in rainbow.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class PolarizingTooltip {
    private PolarizingTooltip() {}

    // Appends the translatable effect line in the polarity's theme colour.
    // The stack itself is never mutated.
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        PolarizingStyle style = PolarizingStyle.get(stack);
        if (style == null) return;
        PolarizingEffect effect = style.effect();
        if (effect == null) return;
        event.getToolTip().add(Component.translatable(effect.translationKey())
                .withStyle(text -> text.withColor(PolarizingTheme.themeColour(style.colour()) & 0xFFFFFF)));
    }

    // Realm effect lines are swapped for a rainbow tooltip component; other
    // groups keep their colour.
    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        PolarizingStyle style = PolarizingStyle.get(event.getItemStack());
        PolarizingEffect effect = style == null ? null : style.effect();
        // Items with no style, no effect or a non-REALM effect keep the plain coloured line.
        if (effect == null || effect.group() != PolarizingEffect.Group.REALM) return;

        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // Scans from the end, where the effect line was appended, and replaces only the first
        // match found.
        for (int i = elements.size() - 1; i >= 0; i--) {
            Either<FormattedText, TooltipComponent> element = elements.get(i);
            // Only text elements that are Components with translatable contents can match;
            // anything else is skipped.
            if (element.left().isEmpty() || !(element.left().get() instanceof Component line)) continue;
            if (!(line.getContents() instanceof TranslatableContents contents)) continue;
            if (!contents.getKey().equals(effect.translationKey())) continue;
            // The rainbow component gets the line's resolved string, so the original colour style
            // is not carried over.
            elements.set(i, Either.right(new RainbowTooltipComponent.Data(line.getString(), Style.EMPTY, false,
                    new int[0], false)));
            break;
        }
    }
}
