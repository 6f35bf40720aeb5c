// Stand-in for Minecraft's Container, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int LARGE_MAX_STACK_SIZE = 99;
    int DEFAULT_DISTANCE_BUFFER = 4;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return LARGE_MAX_STACK_SIZE;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /**
     * An empty default here, whereas Minecraft leaves setChanged abstract.
     */
    default void setChanged() {
    }

    boolean stillValid(Player player);

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    void clearContent();

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        net.minecraft.world.level.Level level = blockEntity.getLevel();
        net.minecraft.core.BlockPos pos = blockEntity.getBlockPos();
        if (level == null || level.getBlockEntity(pos) != blockEntity) {
            return false;
        }
        double reach = player.blockInteractionRange() + DEFAULT_DISTANCE_BUFFER;
        // Measures from the player's position to the block centre here; Minecraft measures from
        // the eye position to the block's box.
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= reach * reach;
    }
}
