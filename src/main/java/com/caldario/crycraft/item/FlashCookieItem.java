package com.caldario.crycraft.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Flash Cookie — a food that hands the eater a burst of Speed VII for 10 s, with a
 *  30% chance of calling down a lightning strike as a tax. */
public class FlashCookieItem extends DescribedItem {
    /** Speed duration in ticks (10 seconds). */
    private static final int SWIFTNESS_TICKS = 200;
    /** 0-indexed amplifier — 6 is vanilla "Speed VII". */
    private static final int SWIFTNESS_AMPLIFIER = 6;
    /** Chance the eater is struck by lightning after the buff is applied. */
    private static final float LIGHTNING_CHANCE = 0.3F;

    public FlashCookieItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent's result is returned unchanged; the effects are extra.
        ItemStack result = super.finishUsingItem(stack, level, user);
        if (!level.isClientSide()) {
            // Applied to any living eater, not only players. It comes before the lightning roll so
            // the buff lands even when the eater is struck.
            user.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, SWIFTNESS_TICKS, SWIFTNESS_AMPLIFIER));
            // The lightning tax: a bolt summoned at the eater's feet, credited to the
            // eater if it's a player. Server-authoritative.
            if (user.getRandom().nextFloat() < LIGHTNING_CHANCE && level instanceof ServerLevel serverLevel) {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(serverLevel);
                // If creating the bolt returns null, the lightning is skipped silently.
                if (bolt != null) {
                    // Centres the bolt on the block holding the eater's feet: x+0.5, y, z+0.5.
                    bolt.moveTo(Vec3.atBottomCenterOf(user.blockPosition()));
                    // A non-player eater leaves the bolt with no cause.
                    bolt.setCause(user instanceof ServerPlayer serverPlayer ? serverPlayer : null);
                    serverLevel.addFreshEntity(bolt);
                }
            }
        }
        return result;
    }
}
