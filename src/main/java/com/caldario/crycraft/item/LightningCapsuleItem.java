package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.LightningCapsuleEntity;

import java.util.function.BiFunction;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Lightning Capsule — thrown like a snowball; where it lands the capsule calls down a real lightning bolt. */
public class LightningCapsuleItem extends DescribedItem {
    /** Launch speed and spread, as for a thrown snowball. */
    private static final float THROW_SPEED = 1.5F;
    private static final float INACCURACY = 1.0F;

    public LightningCapsuleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return throwOne(this, level, player, hand, LightningCapsuleEntity::new);
    }

    /**
     * Throws one of the held {@code item} like a snowball, as the capsule, the resonance core and
     * the void space bomb are thrown; {@code projectile} makes the thrown entity for the thrower.
     */
    static InteractionResultHolder<ItemStack> throwOne(Item item, Level level, Player player, InteractionHand hand,
            BiFunction<Level, Player, ? extends ThrowableItemProjectile> projectile) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.NEUTRAL, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        // Only the server spawns the projectile; it carries a one-item copy of the thrown stack.
        if (!level.isClientSide) {
            ThrowableItemProjectile thrown = projectile.apply(level, player);
            thrown.setItem(stack.copyWithCount(1));
            thrown.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, INACCURACY);
            level.addFreshEntity(thrown);
        }
        player.awardStat(Stats.ITEM_USED.get(item));
        // Creative mode keeps the stack.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
