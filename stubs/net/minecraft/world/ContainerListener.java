// Stand-in for Minecraft's ContainerListener, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
