package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.ResonanceCoreEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Resonance Core — thrown like a snowball; the core is spent in flight and on its target (see ResonanceCoreEntity). */
public class ResonanceCoreItem extends DescribedItem {

    public ResonanceCoreItem(Item.Properties properties) {
        super(properties);
    }

    /** Thrown like a {@link LightningCapsuleItem}. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return LightningCapsuleItem.throwOne(this, level, player, hand, ResonanceCoreEntity::new);
    }
}
