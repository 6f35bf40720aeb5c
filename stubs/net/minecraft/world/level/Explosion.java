// Stand-in for Minecraft's Explosion, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One explosion: where, how strong, what set it off and what it does to blocks. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire,
            BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public enum BlockInteraction {
        DESTROY
    }
}
