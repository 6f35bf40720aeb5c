// Stand-in for Minecraft's Abilities, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}
