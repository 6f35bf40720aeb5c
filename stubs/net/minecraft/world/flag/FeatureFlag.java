// Stand-in for Minecraft's FeatureFlag, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.flag;

public final class FeatureFlag {
    private final String name;

    public FeatureFlag(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
