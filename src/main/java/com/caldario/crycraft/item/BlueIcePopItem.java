package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Blue Ice Pop — a food that gives Brain Freeze (5 seconds): frozen, with a point of freeze damage each second (FrostbiteEffect). */
public class BlueIcePopItem extends DescribedItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 100;

    public BlueIcePopItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent eats the food; the effect is the extra step after it.
        ItemStack result = super.finishUsingItem(stack, level, user);
        if (!level.isClientSide()) {
            user.addEffect(new MobEffectInstance(CryCraftMod.BRAIN_FREEZE_EFFECT, EFFECT_TICKS, 0));
        }
        return result;
    }
}
