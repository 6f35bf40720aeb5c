/*
 * A sword with a fixed maximum durability, which other code can mend through the static repair
 * method; each call removes one point of damage from each matching stack in hand.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

public class InvisibleBladeItem extends AbstractElementalSwordItem {
    /**
     * getMaxDamage returns this constant for every stack, whatever the tier's uses are.
     */
    public static final int DURABILITY = 6767;
    public static final int REPAIR_INTERVAL_TICKS = 20;

    public InvisibleBladeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return DURABILITY;
    }

    /**
     * Restores one point of durability to an Invisible Blade held in either hand.
     */
    public static void repair(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // Each hand is checked separately, so a blade in each hand gains a point per call.
            // Undamaged stacks are skipped, so damage never goes below zero.
            if (stack.is(CryCraftMod.INVISIBLE_BLADE.get()) && stack.getDamageValue() > 0) {
                stack.setDamageValue(stack.getDamageValue() - 1);
            }
        }
    }
}
