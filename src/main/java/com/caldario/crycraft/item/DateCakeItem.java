package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Date Cake — a food that gives Oasis Hunter (3 minutes): kills may drop an extra emerald (DateCakeEvents). */
public class DateCakeItem extends DescribedItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 3600;

    public DateCakeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent eats the food; the effect is the extra step after it.
        ItemStack result = super.finishUsingItem(stack, level, user);
        if (!level.isClientSide()) {
            user.addEffect(new MobEffectInstance(CryCraftMod.OASIS_HUNTER_EFFECT, EFFECT_TICKS, 0));
        }
        return result;
    }
}
