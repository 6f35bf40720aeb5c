package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Torch Potato — a food that gives Reverse Burn (30 seconds): fire damage heals instead (TorchPotatoEvents). */
public class TorchPotatoItem extends DescribedItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 600;

    public TorchPotatoItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent eats the food; the effect is the extra step after it.
        ItemStack result = super.finishUsingItem(stack, level, user);
        if (!level.isClientSide()) {
            user.addEffect(new MobEffectInstance(CryCraftMod.REVERSE_BURN_EFFECT, EFFECT_TICKS, 0));
        }
        return result;
    }
}
