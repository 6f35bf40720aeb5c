package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.item.Item;

/** Torch Potato — a food that gives Reverse Burn (30 seconds): fire damage heals instead (TorchPotatoEvents). */
public class TorchPotatoItem extends EffectFoodItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 600;

    public TorchPotatoItem(Item.Properties properties) {
        super(properties, CryCraftMod.REVERSE_BURN_EFFECT, EFFECT_TICKS);
    }
}
