// Stand-in for Minecraft's Direction, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(-1, "down", Axis.Y, new Vec3i(0, -1, 0)),
    UP(-1, "up", Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, "north", Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(0, "south", Axis.Z, new Vec3i(0, 0, 1)),
    WEST(1, "west", Axis.X, new Vec3i(-1, 0, 0)),
    EAST(3, "east", Axis.X, new Vec3i(1, 0, 0));

    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data2d, String name, Axis axis, Vec3i normal) {
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = normal;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Axis getAxis() {
        return axis;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public float toYRot() {
        return (data2d & 3) * 90;
    }

    /** The direction whose normal lies closest to the given vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction nearest = NORTH;
        // Starting below every possible score means a zero vector gives DOWN, the first value
        // scoring 0, while Minecraft starts its best score just above zero and so gives NORTH.
        double best = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.getStepX() + y * direction.getStepY() + z * direction.getStepZ();
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }
}
