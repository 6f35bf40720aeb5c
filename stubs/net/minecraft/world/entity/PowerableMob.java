// Stand-in for Minecraft's PowerableMob, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public interface PowerableMob {
    boolean isPowered();
}
