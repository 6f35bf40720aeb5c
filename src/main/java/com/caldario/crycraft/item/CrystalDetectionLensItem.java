package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.enchantment.CrystalSeerEnchantment;
import com.caldario.crycraft.enchantment.ModEnchantments;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.caldario.crycraft.network.LensScanPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Crystal Detection Lens — looking through it marks the family crystals (blocks and clusters)
 * around the user: it grants Detection and sends a {@link LensScanPacket} with an outline for
 * each crystal found, nearest first, and beams to the nearest few. Each level of Crystal Seer
 * on the lens widens the reach by {@link CrystalSeerEnchantment#RADIUS_PER_LEVEL}.
 */
public class CrystalDetectionLensItem extends DescribedItem {
    /** Reach of an unenchanted lens, in blocks. */
    public static final int BASE_RADIUS = 16;
    public static final int EFFECT_DURATION_TICKS = 200;
    public static final int COOLDOWN_TICKS = 100;
    /** How many of the nearest crystals get a beam. */
    public static final int TRACKED = 3;

    public CrystalDetectionLensItem(Item.Properties properties) {
        super(properties);
    }

    /** The lens's reach in blocks: the base plus the Crystal Seer bonus. */
    public static int radiusOf(ItemStack lens) {
        return BASE_RADIUS + CrystalSeerEnchantment.RADIUS_PER_LEVEL
                * ModEnchantments.levelOn(lens, ModEnchantments.CRYSTAL_SEER);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);

        // Detection gates the client display, so it goes on before the scan is sent. No particles
        // and no icon.
        player.addEffect(new MobEffectInstance(CryCraftMod.DETECTION_EFFECT,
                EFFECT_DURATION_TICKS, 0, false, false, false));
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SPYGLASS_USE, SoundSource.PLAYERS, 0.8F, 1.0F);

        if (player instanceof ServerPlayer sp) {
            List<LensScanPacket.ScanPoint> found = scan(level, player.blockPosition(), radiusOf(stack));
            // The decoder reads at most LIMIT points per list, so no more are sent.
            List<LensScanPacket.ScanPoint> outlines =
                    new ArrayList<>(found.subList(0, Math.min(found.size(), LensScanPacket.LIMIT)));
            List<LensScanPacket.ScanPoint> nearest =
                    new ArrayList<>(found.subList(0, Math.min(found.size(), TRACKED)));
            CryCraftNetwork.sendToPlayer(sp, new LensScanPacket(outlines, nearest));
        }
        return InteractionResultHolder.success(stack);
    }

    /** Every family crystal within {@code radius} of {@code centre}, nearest first, in its family colour. */
    private static List<LensScanPacket.ScanPoint> scan(Level level, BlockPos centre, int radius) {
        List<LensScanPacket.ScanPoint> found = new ArrayList<>();
        int minY = Math.max(level.getMinBuildHeight(), centre.getY() - radius);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, centre.getY() + radius);
        long reach = (long) radius * radius;
        for (int y = minY; y <= maxY; y++)
            for (int x = centre.getX() - radius; x <= centre.getX() + radius; x++)
                for (int z = centre.getZ() - radius; z <= centre.getZ() + radius; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // A sphere, not the cube the loops walk.
                    if (pos.distSqr(centre) > reach) continue;
                    BlockState state = level.getBlockState(pos);
                    CrystalFamilies.Family family = CrystalFamilies.of(state);
                    if (family != null) found.add(new LensScanPacket.ScanPoint(pos, family.color()));
                }
        found.sort(Comparator.comparingDouble(p -> p.pos().distSqr(centre)));
        return found;
    }
}
