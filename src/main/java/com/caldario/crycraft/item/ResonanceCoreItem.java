package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.ResonanceCoreEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Resonance Core — thrown like a snowball; the core is spent in flight and on its target (see ResonanceCoreEntity). */
public class ResonanceCoreItem extends DescribedItem {
    /** Launch speed and spread, as for a thrown snowball. */
    private static final float THROW_SPEED = 1.5F;
    private static final float INACCURACY = 1.0F;

    public ResonanceCoreItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.NEUTRAL, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        // Only the server spawns the projectile; it carries a one-item copy of the thrown stack.
        if (!level.isClientSide) {
            ResonanceCoreEntity thrown = new ResonanceCoreEntity(level, player);
            thrown.setItem(stack.copyWithCount(1));
            thrown.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, INACCURACY);
            level.addFreshEntity(thrown);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        // Creative mode keeps the stack.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
