/*
 * Item that swaps its on-screen highlight name for what FlowingName.of builds from the display
 * name; all other behaviour comes from DescribedItem.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The realm crystal. Its highlight name flows through {@link FlowingName}.
 */
public class RealmCrystalItem extends DescribedItem {

    public RealmCrystalItem(Properties props) {
        super(props);
    }

    /**
     * The stack is ignored here; only the display name feeds the result.
     */
    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName);
    }
}
