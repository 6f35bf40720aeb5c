package com.caldario.crycraft.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ender Feather Pie — a food that blinks you forward. Eating teleports the player
 *  along their look direction (up to {@link #RANGE} blocks, stopping short of walls
 *  via {@link Player#pick}) and grants a short Slow Falling so the landing is soft.
 *  Server-authoritative. */
public class EnderFeatherPieItem extends DescribedItem {
    /** Maximum forward reach, in blocks. */
    private static final double RANGE = 30.0;
    /** Slow Falling duration after the blink (5 s). */
    private static final int SLOW_FALLING_TICKS = 100;

    public EnderFeatherPieItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // The parent's result is returned unchanged; the blink and Slow Falling are extra steps
        // after it.
        ItemStack result = super.finishUsingItem(stack, level, user);
        // Only a player eater blinks, and only on the server, so the teleport and effect happen
        // once rather than again on the client.
        if (!level.isClientSide() && user instanceof Player player) {
            blink(player);
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, SLOW_FALLING_TICKS, 0));
        }
        return result;
    }

    /** Teleports the player toward where they're looking, capped at {@link #RANGE},
     *  and clears their fall distance. */
    private static void blink(Player player) {
        Vec3 look = player.getLookAngle();
        HitResult hit = player.pick(RANGE, 0.0F, false); // ray ignores fluids
        // A block hit backs off half a block along the look so the player doesn't land in the
        // face. For example, a wall 12 blocks out gives a target 11.5 blocks out. A miss aims the
        // full RANGE ahead.
        Vec3 target = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().subtract(look.scale(0.5)) // stop just short of the block
                : player.getEyePosition().add(look.scale(RANGE));
        // Never blink farther than the pie's reach.
        Vec3 delta = target.subtract(player.getEyePosition());
        // Rescales the offset to exactly RANGE while keeping its direction.
        if (delta.length() > RANGE) {
            target = player.getEyePosition().add(delta.normalize().scale(RANGE));
        }
        if (player.level() instanceof ServerLevel server) {
            // Load the destination chunk before teleporting into it.
            server.getChunkAt(BlockPos.containing(target));
        }
        // The boolean result isn't checked, so fall distance is reset and Slow Falling is applied
        // whether or not the player moved.
        player.randomTeleport(target.x, target.y, target.z, true);
        // Clears any fall built up before the blink so it can't turn into damage on landing.
        player.resetFallDistance();
    }
}
