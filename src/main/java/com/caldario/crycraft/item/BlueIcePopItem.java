package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.item.Item;

/** Blue Ice Pop — a food that gives Brain Freeze (5 seconds): frozen, with a point of freeze damage each second (FrostbiteEffect). */
public class BlueIcePopItem extends EffectFoodItem {
    /** Length of the effect in ticks. */
    public static final int EFFECT_TICKS = 100;

    public BlueIcePopItem(Item.Properties properties) {
        super(properties, CryCraftMod.BRAIN_FREEZE_EFFECT, EFFECT_TICKS);
    }
}
