// Stand-in for Minecraft's AABB, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * This stub holds only part of Minecraft's AABB: methods such as getCenter, deflate, intersect and
 * minmax, which the real class has, are absent here.
 */
public class AABB {
    private static final double EPSILON = 1.0E-7;

    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    public double getZsize() {
        return maxZ - minZ;
    }

    public double getSize() {
        return (getXsize() + getYsize() + getZsize()) / 3.0;
    }

    public AABB expandTowards(Vec3 vector) {
        return expandTowards(vector.x, vector.y, vector.z);
    }

    public AABB expandTowards(double dx, double dy, double dz) {
        double x1 = minX;
        double y1 = minY;
        double z1 = minZ;
        double x2 = maxX;
        double y2 = maxY;
        double z2 = maxZ;
        if (dx < 0.0) {
            x1 += dx;
        } else {
            x2 += dx;
        }
        if (dy < 0.0) {
            y1 += dy;
        } else {
            y2 += dy;
        }
        if (dz < 0.0) {
            z1 += dz;
        } else {
            z2 += dz;
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 vector) {
        return move(vector.x, vector.y, vector.z);
    }

    public boolean intersects(AABB other) {
        return intersects(other.minX, other.minY, other.minZ, other.maxX, other.maxY, other.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean contains(Vec3 point) {
        return contains(point.x, point.y, point.z);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    /** Where the segment from..to first enters this box, if it does (slab method). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // Only an entry counts: a segment that starts inside the box hits nothing.
        if (from.x > minX && from.x < maxX && from.y > minY && from.y < maxY && from.z > minZ && from.z < maxZ) {
            return Optional.empty();
        }
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double[] range = {0.0, 1.0};
        if (!clipAxis(from.x, dx, minX, maxX, range) || !clipAxis(from.y, dy, minY, maxY, range)
                || !clipAxis(from.z, dz, minZ, maxZ, range)) {
            return Optional.empty();
        }
        double t = range[0];
        return Optional.of(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t));
    }

    private static boolean clipAxis(double start, double delta, double min, double max, double[] range) {
        if (Math.abs(delta) < EPSILON) {
            return start >= min && start <= max;
        }
        double t1 = (min - start) / delta;
        double t2 = (max - start) / delta;
        double enter = Math.min(t1, t2);
        double exit = Math.max(t1, t2);
        range[0] = Math.max(range[0], enter);
        range[1] = Math.min(range[1], exit);
        return range[0] <= range[1];
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AABB box && Double.compare(box.minX, minX) == 0 && Double.compare(box.minY, minY) == 0
                && Double.compare(box.minZ, minZ) == 0 && Double.compare(box.maxX, maxX) == 0
                && Double.compare(box.maxY, maxY) == 0 && Double.compare(box.maxZ, maxZ) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
