// Stand-in for Minecraft's NeutralMob, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();
}
