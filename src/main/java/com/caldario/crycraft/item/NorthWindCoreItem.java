package com.caldario.crycraft.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * North Wind Core — carried in the off hand, it draws nearby mobs in, or drives them off while
 * diverging (NorthWindCoreField). Using it flips between the two.
 */
public class NorthWindCoreItem extends DescribedItem {
    /** Item-data flag: true while the field diverges (pushes away). */
    public static final String TAG_DIVERGING = "Diverging";

    public NorthWindCoreItem(Item.Properties properties) {
        super(properties);
    }

    /** Whether the core pushes mobs away rather than drawing them in; a fresh core draws in. */
    public static boolean isDiverging(ItemStack stack) {
        return ItemData.has(stack) && ItemData.get(stack).getBoolean(TAG_DIVERGING);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            boolean diverging = !isDiverging(stack);
            if (diverging) {
                ItemData.edit(stack).putBoolean(TAG_DIVERGING, true);
            } else {
                // Back to the default: the flag is removed rather than stored as false.
                ItemData.removeElement(stack, TAG_DIVERGING);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6F, diverging ? 1.4F : 0.8F);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
