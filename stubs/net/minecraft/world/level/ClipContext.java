// Stand-in for Minecraft's ClipContext, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another and which blocks and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    boolean blockCounts(BlockState state) {
        if (state.isAir() || !state.getFluidState().isEmpty() && !state.blocksMotion()) {
            return false;
        }
        return block == Block.OUTLINE || block == Block.VISUAL || state.blocksMotion();
    }

    boolean fluidCounts(BlockState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> state.getFluidState().isSource();
            case ANY -> !state.getFluidState().isEmpty();
        };
    }

    /**
     * Minecraft also has COLLIDER and FALLDAMAGE_RESETTING; this stub offers only these two.
     */
    public enum Block {
        OUTLINE,
        VISUAL
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
