package com.caldario.crycraft.item;

import com.caldario.crycraft.client.OpaqueGapRenderer;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Opaque Gap — used on a block that holds items (one with an item handler), it binds to that
 * block. Carried in the off hand, a bound gap sends picked-up items into the block
 * (OpaqueGapPickup). Using it on another such block binds it there instead.
 */
public class OpaqueGapItem extends DescribedItem {
    /** Dimension id of the bound block, as a resource location string. */
    public static final String TAG_DIMENSION = "GapDimension";
    /** Position of the bound block, as a packed long. */
    public static final String TAG_POSITION = "GapPos";

    public OpaqueGapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The handler is asked for from the top face, the same face the pickup uses.
        if (level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP) == null) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            CompoundTag tag = ItemData.edit(context.getItemInHand());
            tag.putString(TAG_DIMENSION, level.dimension().location().toString());
            tag.putLong(TAG_POSITION, pos.asLong());
            level.playSound(null, pos, SoundEvents.ENDER_EYE_DEATH, SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The bound block's dimension, or null when the gap is unbound. */
    @Nullable
    public static ResourceKey<Level> boundDimension(ItemStack stack) {
        if (!ItemData.has(stack)) return null;
        CompoundTag tag = ItemData.get(stack);
        if (!tag.contains(TAG_DIMENSION, Tag.TAG_STRING)) return null;
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(TAG_DIMENSION));
        return id == null ? null : ResourceKey.create(Registries.DIMENSION, id);
    }

    /** The bound block's position, or null when the gap is unbound. */
    @Nullable
    public static BlockPos boundPosition(ItemStack stack) {
        if (!ItemData.has(stack)) return null;
        CompoundTag tag = ItemData.get(stack);
        if (!tag.contains(TAG_POSITION, Tag.TAG_LONG)) return null;
        return BlockPos.of(tag.getLong(TAG_POSITION));
    }

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(OpaqueGapRenderer.EXTENSIONS);
    }
}
