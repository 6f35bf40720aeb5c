package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.client.RainbowText;
import com.caldario.crycraft.client.RainbowTooltipComponent;
import com.mojang.datafixers.util.Either;

import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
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

/**
 * Renders the tooltips of the Hifumi painting and the Hifumi Aegis item in the
 * rainbow palette: the name line in bold rainbow, the Aegis' first description
 * line in rainbow, and the painting's first description line struck through
 * directly below the name.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class HifumiPaintingTooltip {
    private HifumiPaintingTooltip() {}

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        boolean paintingItem = stack.is(CryCraftMod.HIFUMI_PAINTING.get());
        boolean aegisItem = stack.is(CryCraftMod.HIFUMI_AEGIS_ITEM.get());
        if (!paintingItem && !aegisItem) return;
        List<Either<FormattedText, TooltipComponent>> lines = event.getTooltipElements();
        if (lines.isEmpty()) return;
        // Replace the name line with a bold rainbow version.
        var first = lines.get(0);
        // The name line is replaced only when the first line's text equals the hover name. Other
        // first lines are left as they are.
        if (first.left().isPresent() && first.left().get().getString().equals(stack.getHoverName().getString())) {
            var colored = stack.getHoverName().copy().withStyle(ChatFormatting.BOLD);
            // The line becomes a right-side component, so the left-side description searches below
            // never match it.
            lines.set(0, Either.right(new RainbowTooltipComponent.Data(colored.getString(), colored.getStyle(), false, RainbowText.Palette.SUNBEAM)));
        }
        // Aegis: re-render the first description line in rainbow, in place.
        if (aegisItem) {
            // The line is found by translation key, such as "<description id>.desc.1". Only
            // translatable lines match, not literal text with the same words.
            String key = stack.getItem().getDescriptionId() + ".desc.1";
            for (int i = 0; i < lines.size(); i++) {
                var line = lines.get(i);
                if (line.left().isPresent()
                        && line.left().get() instanceof Component component
                        && component.getContents() instanceof TranslatableContents contents
                        && contents.getKey().equals(key)) {
                    // Style.EMPTY drops the line's original style, so only the rainbow palette
                    // colours it.
                    lines.set(i, Either.right(new RainbowTooltipComponent.Data(
                            component.getString(), Style.EMPTY, false, RainbowText.Palette.SUNBEAM)));
                    break;
                }
            }
            // Returns so the painting step never touches an Aegis tooltip.
            return;
        }
        // Painting: take out the first description line and put it back right
        // below the name, struck through and in rainbow.
        String key = stack.getItem().getDescriptionId() + ".desc.1";
        String legend = null;
        Iterator<Either<FormattedText, TooltipComponent>> it = lines.iterator();
        while (it.hasNext()) {
            var line = it.next();
            if (line.left().isPresent()
                    && line.left().get() instanceof Component component
                    && component.getContents() instanceof TranslatableContents contents
                    && contents.getKey().equals(key)) {
                legend = line.left().get().getString();
                // Removing through the iterator avoids a ConcurrentModificationException.
                it.remove();
                break;
            }
        }
        if (legend == null) return;
        // Index 1 is directly below the name. Index 0 is used only when the removed line was the
        // only one left.
        lines.add(lines.isEmpty() ? 0 : 1, Either.right(new RainbowTooltipComponent.Data(
                legend, Style.EMPTY.withStrikethrough(true), false, RainbowText.Palette.SUNBEAM)));
    }
}
