/*
 * Gives the pink keychain a held-item name painted with a fixed nine-colour gradient through
 * FlowingName. Its rendering comes from the PinkKeychainRenderer extensions. Its tooltip adds
 * description lines from its own key before the base tooltip.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.PinkKeychainRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class PinkKeychainItem extends Item implements FlowingNameItem {
    /**
     * Nine RGB values with no alpha byte. The pale pink sits between each accent, alternating a
     * deep pink and a near-white, and the list starts and ends on the same pale pink.
     */
    private static final int[] GRADIENT = {
            0xF4D6E4, 0xE8699A, 0xF4D6E4, 0xFFF7FB, 0xF4D6E4,
            0xE8699A, 0xF4D6E4, 0xFFF7FB, 0xF4D6E4
    };

    public PinkKeychainItem(Properties properties) {
        super(properties);
    }

    @Override
    public int[] nameGradient() {
        // Returns the shared constant array itself, so a caller that writes into it changes the
        // gradient for every keychain.
        return GRADIENT;
    }

    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, nameGradient());
    }

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(PinkKeychainRenderer.EXTENSIONS);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        // The key is the item's description id plus ".desc", so each item registered with this
        // class reads its own lines.
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
