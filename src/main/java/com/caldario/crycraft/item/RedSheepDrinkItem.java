package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

/**
 * Red Sheep energy drink — drunk, not eaten: the drinking pose and sound, 32 ticks to finish.
 * It restores nothing (see its registration) but leaves the drinker with Brain Buzz.
 */
public class RedSheepDrinkItem extends EffectFoodItem {
    /** Ticks to drink one can. */
    public static final int DRINK_TICKS = 32;
    /** Length of the Brain Buzz in ticks (30 seconds). */
    public static final int EFFECT_TICKS = 600;

    public RedSheepDrinkItem(Item.Properties properties) {
        super(properties, CryCraftMod.BRAIN_BUZZ, EFFECT_TICKS);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return DRINK_TICKS;
    }

    @Override
    public SoundEvent getDrinkingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    /** The sound at the last sip is a drink too, not a bite. */
    @Override
    public SoundEvent getEatingSound() {
        return SoundEvents.GENERIC_DRINK;
    }
}
