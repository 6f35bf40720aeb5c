package com.caldario.crycraft.item;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

/** Energy Blade — an energy sword. Immune to fire and lightning, and each hit may
 *  deal bonus damage or paralyse the target. All chances use the wielder's RNG. */
public class EnergyBladeItem extends AbstractElementalSwordItem {
    /** Bonus damage: chance each hit deals bonus damage, and how much. */
    private static final float BONUS_DAMAGE_CHANCE = 0.6F;
    private static final float BONUS_DAMAGE = 1.0F;
    /** Paralyse: chance each hit slows the target, for how long (ticks), and
     *  how deep the stillness runs (heavy Slowness so they barely move). */
    private static final float PARALYSE_CHANCE = 0.3F;
    private static final int PARALYSE_DURATION_TICKS = 100;
    /**
     * 0-indexed, so 3 is Slowness IV.
     */
    private static final int PARALYSE_AMPLIFIER = 3;

    public EnergyBladeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /** Immune to fire and lightning; defers to the default for other damage. */
    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        // Fire and lightning are refused before the parent is asked, so the parent can't allow
        // them.
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_LIGHTNING)) return false;
        return super.canBeHurtBy(stack, source);
    }

    /** Each hit may deal bonus damage or paralyse the target. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The normal hit always runs first, and its result is returned no matter what the rolls
        // do.
        boolean hurt = super.hurtEnemy(stack, target, attacker);
        // Server-authoritative: only a player wielder on the server rolls.
        if (!(attacker instanceof Player wielder) || wielder.level().isClientSide) return hurt;

        // The two rolls are independent, so one hit can land both. Both: 0.6 × 0.3 = 18%. Neither:
        // 0.4 × 0.7 = 28%.
        if (wielder.getRandom().nextFloat() < BONUS_DAMAGE_CHANCE) {
            dealBonusDamage(wielder.level(), wielder, target, BONUS_DAMAGE);
        }
        // In the effect, ambient is false and particles are visible.
        if (wielder.getRandom().nextFloat() < PARALYSE_CHANCE) {
            // showIcon=true keeps the target's effect icon visible.
            target.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, PARALYSE_DURATION_TICKS, PARALYSE_AMPLIFIER,
                    false, true, true));
        }
        return hurt;
    }
}
