// Stand-in for Minecraft's ContainerData, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
