package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.event.FakeProjectileCleanup;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Prism Bow — fires a 3-arrow fan.
 *
 * <p>Projectile logic mirrors vanilla {@link BowItem} (ammo lookup, charge power,
 * Infinity); the centre arrow is the normal arrow created from the ammo, while the
 * two side arrows are {@link FakeArrowEntity}s with reduced damage and a wider
 * spread. Only one arrow is consumed per shot.
 */
public class PrismBowItem extends BowItem {

    /** Side-arrow yaw offset from the facing direction, in degrees. */
    private static final float SIDE_YAW_DEGREES = 6f;

    /** Side arrows deal this fraction of their base damage. */
    private static final float SIDE_DAMAGE_MULTIPLIER = 0.7f;

    /** Inaccuracy of the side arrows; the centre arrow uses 1.0. */
    private static final float SIDE_INACCURACY = 3.0f;

    public PrismBowItem(Properties properties) {
        super(properties);
    }

    /** Repairable with Prism Crystal on the anvil, in addition to vanilla materials. */
    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
        return material.is(CryCraftMod.PRISM_CRYSTAL.get()) || super.isValidRepairItem(stack, material);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        DescriptionTooltip.addLines(getDescriptionId() + ".desc", tooltip);
        super.appendHoverText(stack, ctx, tooltip, flag);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }

        boolean instabuild = player.getAbilities().instabuild;
        // Infinity is looked up through its registry holder.
        Holder<Enchantment> infinity =
                level.registryAccess().holderOrThrow(Enchantments.INFINITY);
        // Creative mode counts as infinite, even without Infinity.
        boolean infinite = instabuild
                || EnchantmentHelper.getItemEnchantmentLevel(infinity, stack) > 0;

        ItemStack ammo = player.getProjectile(stack); // searches the whole inventory
        if (ammo.isEmpty() && !infinite) {
            return;
        }
        // When infinite with no ammo, a plain arrow stack stands in so that createArrow has
        // something to read.
        if (ammo.isEmpty()) {
            ammo = new ItemStack(Items.ARROW);
        }

        int charge = getUseDuration(stack, entity) - timeLeft;     // vanilla charge tick count
        charge = EventHooks.onArrowLoose(stack, level, player, charge,
                !ammo.isEmpty() || infinite);
        // A negative charge from the event hook cancels the shot.
        if (charge < 0) {
            return;
        }
        float power = getPowerForTime(charge);                     // vanilla charge → 0–1
        if (power < 0.1 || level.isClientSide) {
            return;                                                // too short a draw, or client: server-authoritative
        }

        // Consume one arrow unless in creative or the arrow is infinite for this bow.
        boolean consume = !(instabuild || (ammo.getItem() instanceof ArrowItem ai && ai.isInfinite(ammo, stack, player)));
        // Ammo that is not an ArrowItem is shot as a plain arrow.
        ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem ai ? ai : (ArrowItem) Items.ARROW;

        // The centre arrow is created first, then the left and right side arrows.
        float[] angles = {0f, -SIDE_YAW_DEGREES, SIDE_YAW_DEGREES};
        for (float angle : angles) {
            // Centre = the arrow created from the ammo; sides = FakeArrowEntity.
            // customArrow then lets the bow adjust each one.
            AbstractArrow arrow = angle == 0f
                    ? customArrow(arrowItem.createArrow(level, ammo, player, stack), ammo, stack)
                    : customArrow(new FakeArrowEntity(level, player, ammo), ammo, stack);
            // Speed is power × 3, up to 3.0 at full draw.
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot() + angle,
                    0f, power * 3.0f, angle == 0f ? 1.0f : SIDE_INACCURACY);
            // Only a full draw makes crit arrows, and it applies to all three.
            if (power == 1.0f) {
                arrow.setCritArrow(true);
            }
            // Side damage is scaled after customArrow, so any bow adjustment is reduced too. For
            // example, a base of 2.0 becomes 1.4.
            if (angle != 0f) {
                // Side arrows deal reduced damage.
                arrow.setBaseDamage(arrow.getBaseDamage() * SIDE_DAMAGE_MULTIPLIER);
                // Mark side arrows so they are cleaned up as fake projectiles.
                FakeProjectileCleanup.markFake(arrow);
            } else if (!consume) {
                arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.addFreshEntity(arrow);
        }

        // This happens once after the loop, so a three-arrow shot costs at most one arrow.
        if (consume) {
            ammo.shrink(1);
        }
        // The bow loses one durability per shot, not one per arrow.
        stack.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);

        // Pitch is 1/(1.2–1.6) + power × 0.5. At full draw that is about 1.13–1.33.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT,
                SoundSource.PLAYERS, 1.0f, 1.0f / (level.getRandom().nextFloat() * 0.4f + 1.2f) + power * 0.5f);
    }
}
