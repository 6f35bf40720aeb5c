// Stand-in for Minecraft's AngerLevel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.monster.warden;

public enum AngerLevel {
    ANGRY(80);

    private final int minimumAnger;

    AngerLevel(int minimumAnger) {
        this.minimumAnger = minimumAnger;
    }

    public int getMinimumAnger() {
        return minimumAnger;
    }
}
