/*
 * Gives the plasma ball two actions. A plain right-click spawns a PlasmaOrbEntity just in front of
 * the player and throws it along a flattened look direction. A sneaking right-click goes to imbue,
 * which spawns an ImbuementStrikeEntity rod, calls ThunderBlood.raise, emits sparks and calls
 * ThunderBloodEvents.skyBolt. Both paths share one item cooldown: each checks it on entry and sets
 * it afterwards, and imbue sets three times as long. Entities, sounds and particles are created
 * only on a ServerLevel, while the cooldown, swing and consume result run on both sides.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.entity.ImbuementStrikeEntity;
import com.caldario.crycraft.entity.PlasmaOrbEntity;
import com.caldario.crycraft.event.ThunderBloodEvents;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Plasma Ball — a throwable orb.
 * <ul>
 *   <li>Right-click: throws a Plasma Orb. Cooldown-gated.</li>
 *   <li>Shift + right-click: Thunder Blood Imbuement — a 5-block rod of
 *       plasma down onto the player, spark particles, a Thunder Blood raise
 *       and a sky bolt over the caster. Three times the normal cooldown.</li>
 * </ul>
 */
public class PlasmaBallItem extends Item implements FlowingNameItem {

    /**
     * Cooldown in ticks for a throw; imbue triples it to 600 ticks, which is 30 seconds at 20
     * ticks per second.
     */
    public static final int COOLDOWN_TICKS = 200;  // 10 seconds

    /** Rod height in blocks above the player. */
    private static final double IMBUEMENT_BOLT_HEIGHT = 5.0;

    private static final double THROW_SPEED = 1.5;
    /**
     * Scales only the vertical part of the look vector before normalising. Looking 45 degrees up
     * gives (0, 0.707, 0.707), which becomes (0, 0.247, 0.707), about 19 degrees once normalised;
     * looking straight up still throws straight up.
     */
    private static final double LOFT = 0.35;

    /** Name gradient: pale yellow with a light blue accent. */
    private static final int DENGLIZI_0 = 0xFFF199;
    /**
     * Stops 0, 1, 3 and 4 share one colour, so only the middle stop of the five differs.
     */
    private static final int DENGLIZI_1 = 0xFFF199;
    private static final int DENGLIZI_2 = 0x96CCF2;
    private static final int DENGLIZI_3 = 0xFFF199;
    private static final int DENGLIZI_4 = 0xFFF199;

    public PlasmaBallItem(Properties properties) {
        super(properties);
    }

    /** Not enchantable. */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    /** Not damageable — purely a cooldown-gated item. */
    @Override
    public int getMaxDamage(ItemStack stack) {
        return 0;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Sneaking is tested before the cooldown so that imbue can apply its own check and its
        // longer cooldown.
        if (player.isShiftKeyDown()) {
            return imbue(level, player, stack, hand);
        }

        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        Vec3 dir = player.getLookAngle();
        if (level instanceof ServerLevel serverLevel) {
            PlasmaOrbEntity orb = new PlasmaOrbEntity(serverLevel, player);
            // The orb spawns 0.8 blocks along the look vector, measured horizontally from the feet
            // position and vertically from 0.2 below eye height.
            orb.setPos(player.getX() + dir.x * 0.8,
                    player.getEyeY() - 0.2 + dir.y * 0.8,
                    player.getZ() + dir.z * 0.8);
            Vec3 throwDir = new Vec3(dir.x, dir.y * LOFT, dir.z).normalize();
            orb.shoot(throwDir.x, throwDir.y, throwDir.z, (float) THROW_SPEED, 1.0f);
            serverLevel.addFreshEntity(orb);
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2f, 1.4f);
        }
        // This is set outside the server branch, so the client records the cooldown too and the
        // next click fails locally.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        player.swing(hand, true);
        return InteractionResultHolder.consume(stack);
    }

    private InteractionResultHolder<ItemStack> imbue(Level level, Player player,
                                                     ItemStack stack, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level instanceof ServerLevel serverLevel) {
            Vec3 feet = player.position();
            Vec3 top = feet.add(0.0, IMBUEMENT_BOLT_HEIGHT, 0.0);
            // Chest height is half the bounding-box height above the feet, the same point the
            // spark particles below are centred on.
            Vec3 chest = feet.add(0.0, player.getBbHeight() * 0.5, 0.0);
            // 5-block plasma rod from above the player down to chest height
            serverLevel.addFreshEntity(new ImbuementStrikeEntity(serverLevel, top, chest));
            ThunderBlood.raise(player);
            // Spark particles around the player's chest
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    feet.x, feet.y + player.getBbHeight() * 0.5, feet.z,
                    40, 0.7, 0.9, 0.7, 0.3);
            ThunderBloodEvents.skyBolt(serverLevel, player);
        }
        // 600 ticks; this is set even when the server branch above is skipped on the client.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS * 3);
        player.swing(hand, true);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.plasma_ball.line1")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.plasma_ball.line2")));
    }

    /**
     * Builds a new five-element array on every call; getHighlightTip passes it to FlowingName.of.
     */
    @Override
    public int[] nameGradient() {
        return new int[]{DENGLIZI_0, DENGLIZI_1, DENGLIZI_2, DENGLIZI_3, DENGLIZI_4};
    }

    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, nameGradient());
    }
}
