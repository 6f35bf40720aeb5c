package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.item.Item;

/** Date Cake — a food that gives Oasis Hunter (3 minutes): kills may drop an extra emerald (DateCakeEvents). */
public class DateCakeItem extends EffectFoodItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 3600;

    public DateCakeItem(Item.Properties properties) {
        super(properties, CryCraftMod.OASIS_HUNTER_EFFECT, EFFECT_TICKS);
    }
}
