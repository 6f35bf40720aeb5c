/*
 * Stores a spot in the staff's custom data and teleports the user back to it. use routes on
 * sneaking: remember writes the dimension id and x/y/z through ItemData on the server, and recall
 * reads them back. recall refuses while the cooldown runs or when the stored dimension differs
 * from the current one. Only the server moves the player, plays sounds and starts the cooldown.
 */
package com.caldario.crycraft.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Memory Staff — sneak-use remembers where the bearer stands; use recalls the bearer to that
 * spot (same dimension only) and starts the staff's cooldown, which the client shows as the
 * recall animation (MemoryStaffVisual). The memory stays for further recalls until replaced.
 */
public class MemoryStaffItem extends DescribedItem {
    /** Cooldown after a recall, in ticks (5 seconds). */
    public static final int COOLDOWN_TICKS = 100;

    /**
     * The dimension is kept as a resource location string and compared as text in recall.
     */
    private static final String TAG_DIMENSION = "MemoryDimension";
    private static final String TAG_X = "MemoryX";
    private static final String TAG_Y = "MemoryY";
    private static final String TAG_Z = "MemoryZ";

    public MemoryStaffItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking always takes this path, so a sneaking player never recalls.
        if (player.isShiftKeyDown()) return remember(level, player, stack);
        return recall(level, player, stack);
    }

    private InteractionResultHolder<ItemStack> remember(Level level, Player player, ItemStack stack) {
        if (!level.isClientSide) {
            // edit installs a private copy of the compound on this stack, so these puts are kept
            // without a later set and never reach earlier copies.
            CompoundTag tag = ItemData.edit(stack);
            tag.putString(TAG_DIMENSION, level.dimension().location().toString());
            tag.putDouble(TAG_X, player.getX());
            tag.putDouble(TAG_Y, player.getY());
            tag.putDouble(TAG_Z, player.getZ());
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private InteractionResultHolder<ItemStack> recall(Level level, Player player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        // Without data the tag stays null and the check below fails; get is only read here.
        CompoundTag tag = ItemData.has(stack) ? ItemData.get(stack) : null;
        // No memory, or a memory of another dimension: nothing to recall to.
        if (tag == null || !tag.contains(TAG_DIMENSION)
                || !tag.getString(TAG_DIMENSION).equals(level.dimension().location().toString())) {
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 0.8F);
            // The stored doubles are exact, so the bearer lands where they stood, not at a block
            // centre.
            player.teleportTo(tag.getDouble(TAG_X), tag.getDouble(TAG_Y), tag.getDouble(TAG_Z));
            // Clears the fall distance built up before the jump, so it is not applied at the
            // destination.
            player.resetFallDistance();
            // The position is read after teleportTo, so this sound plays at the destination.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.0F);
            // Cooldowns are kept per item, so every Memory Staff the player holds waits
            // COOLDOWN_TICKS.
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
