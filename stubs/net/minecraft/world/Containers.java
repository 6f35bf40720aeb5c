// Stand-in for Minecraft's Containers, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    /** Spills the stack as item entities of at most 10-30 items each, as the game does. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        double half = 0.25;
        double px = Math.floor(x) + level.random.nextDouble() * 0.5 + half;
        double py = Math.floor(y) + level.random.nextDouble() * 0.5;
        double pz = Math.floor(z) + level.random.nextDouble() * 0.5 + half;
        while (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, px, py, pz, stack.split(level.random.nextInt(21) + 10));
            level.addFreshEntity(entity);
        }
    }
}
