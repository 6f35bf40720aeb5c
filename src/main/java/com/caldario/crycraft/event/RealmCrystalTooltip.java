package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.client.RainbowTooltipComponent;
import com.mojang.datafixers.util.Either;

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
 * The Realm Crystal's tooltip: its name is shown as a bold rainbow line, the translated
 * description rows are dropped, and a fixed rainbow description is added under the name.
 * All rainbow styling is done by the shared {@link RainbowTooltipComponent}.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class RealmCrystalTooltip {

    /** The fixed description shown under the bold name. */
    private static final String DESCRIPTION = "「Einn」";

    private RealmCrystalTooltip() {
    }

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (!stack.is(CryCraftMod.REALM_CRYSTAL.get())) {
            return;
        }

        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // An empty list has no name row to replace and no position to insert under, so the tooltip
        // is left alone.
        if (elements.isEmpty()) {
            return;
        }

        // Replace the plain name line with a bold rainbow one over the real name.
        Either<FormattedText, TooltipComponent> first = elements.get(0);
        // Only a first row whose text still equals the hover name is swapped, so a name row
        // already changed by another handler is kept.
        if (first.left().isPresent()
                && first.left().get().getString().equals(stack.getHoverName().getString())) {
            Component name = stack.getHoverName().copy().withStyle(ChatFormatting.BOLD);
            elements.set(0, Either.right(
                    new RainbowTooltipComponent.Data(name.getString(), name.getStyle(), true)));
        }

        // Strip the translated description rows, then add the fixed description just below
        // the name.
        String key = stack.getDescriptionId() + ".desc";
        // Prefix match: every row keyed <id>.desc, <id>.desc2, <id>.desc.line1 and so on is
        // dropped, plain text rows are kept.
        elements.removeIf(element -> element.left().map(text ->
                text instanceof Component component
                        && component.getContents() instanceof TranslatableContents contents
                        && contents.getKey().startsWith(key)).orElse(false));

        Either<FormattedText, TooltipComponent> description =
                Either.right(new RainbowTooltipComponent.Data(DESCRIPTION, Style.EMPTY, false));
        // Index 1 sits right under the name; an empty list takes index 0, since add(1) on it would
        // throw.
        elements.add(elements.isEmpty() ? 0 : 1, description);
    }
}
