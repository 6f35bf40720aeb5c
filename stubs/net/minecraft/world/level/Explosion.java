// Stand-in for Minecraft's Explosion, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One explosion; only its centre is read here. */
public class Explosion {
    private final double x;
    private final double y;
    private final double z;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire,
            BlockInteraction blockInteraction) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public enum BlockInteraction {
        DESTROY
    }
}
