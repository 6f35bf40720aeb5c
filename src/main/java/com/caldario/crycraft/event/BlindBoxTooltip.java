/*
 * Client-only tooltip hook for blind boxes. While Shift is held, it adds one line per prize: the
 * prize name, two spaces, then the chance in grey.
 */
package com.caldario.crycraft.event;

import com.caldario.crycraft.item.BlindBoxItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Holding Shift on a blind box lists its prizes and their chances. */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class BlindBoxTooltip {
    private BlindBoxTooltip() {}

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Other items return at once. The pattern binding supplies the box instance that prize
        // names come from.
        if (!(stack.getItem() instanceof BlindBoxItem box)) return;

        if (!Screen.hasShiftDown()) return;

        List<Component> tooltip = event.getToolTip();
        int[] weights = BlindBoxItem.weights();
        // Prize index i pairs with weights[i], so prizeName must accept every index of the weights
        // array. The text of each percentage comes from percent.
        for (int i = 0; i < weights.length; i++) {
            tooltip.add(box.prizeName(i).copy().append(
                    Component.literal("  " + BlindBoxItem.percent(weights[i])).withStyle(ChatFormatting.GRAY)));
        }
    }
}
