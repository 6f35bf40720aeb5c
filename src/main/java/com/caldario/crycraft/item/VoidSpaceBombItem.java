package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.VoidSpaceBombEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Void Space Bomb — thrown like a snowball; on impact it pulls the blast area into the thrower's Void Black Hole (see VoidSpaceBombEntity). */
public class VoidSpaceBombItem extends DescribedItem {

    public VoidSpaceBombItem(Item.Properties properties) {
        super(properties);
    }

    /** Thrown like a {@link LightningCapsuleItem}. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return LightningCapsuleItem.throwOne(this, level, player, hand, VoidSpaceBombEntity::new);
    }
}
