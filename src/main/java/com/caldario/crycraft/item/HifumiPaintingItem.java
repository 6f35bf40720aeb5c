/*
 * Places a custom painting from a wall click: useOn builds a candidate HifumiPaintingEntity for
 * each variant in VARIANTS order and keeps the first that survives at that spot. Only the server
 * spawns it and plays the sound, while both sides shrink the stack outside creative and report a
 * sided success.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.entity.HifumiPaintingEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Hifumi painting — hung on a wall like a vanilla painting, as a {@link HifumiPaintingEntity}.
 * The large 2×2 {@code crycraft:hifumi} is hung where it fits, else the 1×1
 * {@code crycraft:hifumi_small}.
 */
public class HifumiPaintingItem extends DescribedItem {
    /** Variants tried in order, largest first. */
    private static final List<ResourceKey<PaintingVariant>> VARIANTS = List.of(
            variant("hifumi"), variant("hifumi_small"));

    public HifumiPaintingItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds only a key in the crycraft namespace; the variant is looked up later in the level's
     * registry, so a key with no registered entry is skipped instead of failing.
     */
    private static ResourceKey<PaintingVariant> variant(String path) {
        return ResourceKey.create(Registries.PAINTING_VARIANT,
                ResourceLocation.fromNamespaceAndPath("crycraft", path));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Direction face = context.getClickedFace();
        // Paintings hang on walls only.
        if (!face.getAxis().isHorizontal()) return InteractionResult.FAIL;
        // The painting occupies the block in front of the clicked face, not the clicked block.
        BlockPos pos = context.getClickedPos().relative(face);
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // With no player there is no permission to check, so placement goes ahead.
        if (player != null && !player.mayUseItemAt(pos, face, stack)) return InteractionResult.FAIL;

        Level level = context.getLevel();
        HifumiPaintingEntity painting = null;
        for (ResourceKey<PaintingVariant> key : VARIANTS) {
            Optional<? extends Holder<PaintingVariant>> holder =
                    level.registryAccess().registryOrThrow(Registries.PAINTING_VARIANT).getHolder(key);
            if (holder.isEmpty()) continue;
            HifumiPaintingEntity candidate = new HifumiPaintingEntity(
                    CryCraftMod.HIFUMI_PAINTING_ENTITY.get(), level, pos, face, holder.get());
            // VARIANTS lists hifumi before hifumi_small, so when both would survive, the larger
            // one is kept.
            if (candidate.survives()) {
                painting = candidate;
                break;
            }
        }
        // Neither size fits here.
        if (painting == null) return InteractionResult.CONSUME;

        // Both sides build the candidate, but only the server adds it to the world.
        if (!level.isClientSide) {
            painting.playPlacementSound();
            level.addFreshEntity(painting);
        }
        // Creative mode keeps the stack.
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // SUCCESS on the client, so the hand swings; CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
