package com.caldario.crycraft.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Base of the mod's knives and blades: a sword built from a tier plus the damage and speed
 * modifiers, showing the {@code <description id>.desc.N} flavour lines, with a helper for extra
 * hits on top of a swing.
 */
public abstract class AbstractElementalSwordItem extends SwordItem {

    /**
     * The damage and speed modifiers are added to the tier's damage and to the player's base
     * stats, the way a sword's attribute lines are built.
     */
    protected AbstractElementalSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier,
                                         Properties properties) {
        super(tier, properties.attributes(
                SwordItem.createAttributes(tier, attackDamageModifier, attackSpeedModifier)));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Deals {@code amount} extra damage to {@code target} as an attack by {@code player}.
     * Server only. The target's hurt frames are cleared first, so the extra hit is not swallowed
     * by the swing that caused it.
     */
    protected void dealBonusDamage(Level level, Player player, LivingEntity target, float amount) {
        if (level.isClientSide || amount <= 0.0F || !target.isAlive()) return;
        target.invulnerableTime = 0;
        target.hurt(level.damageSources().playerAttack(player), amount);
    }
}
