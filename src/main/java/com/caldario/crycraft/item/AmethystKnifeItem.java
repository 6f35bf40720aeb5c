/*
 * Declares the amethyst knife as an elemental sword, passing tier, damage and speed modifiers and
 * properties unchanged to its parent constructor.
 */
package com.caldario.crycraft.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/** See {@link AbstractElementalSwordItem}. */
public class AmethystKnifeItem extends AbstractElementalSwordItem {
  public AmethystKnifeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
    super(tier, attackDamageModifier, attackSpeedModifier, properties);
  }
}
