package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Ruby Knife — a cutting-board blade. Dropped and struck by lightning it becomes an Energy
 * Blade (see LightningRubyInteraction). Behavior comes from AbstractElementalSwordItem.
 */
public class RubyKnifeItem extends AbstractElementalSwordItem {
    public RubyKnifeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }
}
