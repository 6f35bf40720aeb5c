package com.caldario.crycraft.item;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A food or drink that leaves its consumer with one effect, level I, for a fixed time. */
public class EffectFoodItem extends DescribedItem {
    private final Holder<MobEffect> effect;
    private final int effectTicks;

    public EffectFoodItem(Item.Properties properties, Holder<MobEffect> effect, int effectTicks) {
        super(properties);
        this.effect = effect;
        this.effectTicks = effectTicks;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent eats the food; the effect is the extra step after it.
        ItemStack result = super.finishUsingItem(stack, level, user);
        if (!level.isClientSide()) {
            user.addEffect(new MobEffectInstance(effect, effectTicks, 0));
        }
        return result;
    }
}
