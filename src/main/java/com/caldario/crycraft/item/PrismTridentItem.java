package com.caldario.crycraft.item;

import com.caldario.crycraft.entity.PrismTridentEntity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * Prism Trident. A charged throw sends out a prism copy of the trident
 * ({@link PrismTridentEntity#COPY_PRISM}, owned by the thrower): it strikes for a flat 10
 * (PrismTridentDamage), is spent on its first hit and fades after ten seconds, while the trident
 * itself stays in hand and wears one point. A Riptide trident behaves as a vanilla one.
 */
public class PrismTridentItem extends TridentItem {
    /** Charge needed before release throws, as for a vanilla trident. */
    private static final int MIN_CHARGE_TICKS = 10;
    private static final float THROW_SPEED = 2.5F;

    // melee stats, added to the player's base 1 damage and 4 attack speed
    private static final double ATTACK_DAMAGE = 8D;
    private static final float ATTACK_SPEED = -2.9F;

    public PrismTridentItem(Properties properties) {
        super(properties);
    }

    /** The trident's melee attribute lines. */
    public static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, ATTACK_SPEED,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        Holder<Enchantment> riptide = level.registryAccess().holderOrThrow(Enchantments.RIPTIDE);
        if (stack.getEnchantments().getLevel(riptide) > 0) {
            super.releaseUsing(stack, level, entity, timeLeft);
            return;
        }
        if (!(entity instanceof Player player)) return;

        int chargeTime = getUseDuration(stack, entity) - timeLeft;
        // Too short a charge throws nothing; the client stops here, the server spawns.
        if (chargeTime < MIN_CHARGE_TICKS || level.isClientSide) return;

        stack.hurtAndBreak(1, player, entity.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND
                : EquipmentSlot.OFFHAND);

        PrismTridentEntity copy = new PrismTridentEntity(level, player);
        copy.setCopy(PrismTridentEntity.COPY_PRISM);
        copy.shootFromRotation(player, player.getXRot(), player.getYRot(), 0F, THROW_SPEED, 1F);
        // A copy is never picked up; it fades or is spent on its hit.
        copy.pickup = AbstractArrow.Pickup.DISALLOWED;
        level.addFreshEntity(copy);

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TRIDENT_THROW,
                SoundSource.PLAYERS, 1F, 1F);
        player.awardStat(Stats.ITEM_USED.get(this));
    }
}
