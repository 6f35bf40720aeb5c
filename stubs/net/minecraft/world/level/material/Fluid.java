// Stand-in for Minecraft's Fluid, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of fluid: its source state and the block that stands for it. */
public class Fluid {
    private final Supplier<BlockState> legacyBlock;
    private final int tickDelay;
    private final FluidState defaultState;

    public Fluid(Supplier<BlockState> legacyBlock, int tickDelay) {
        this.legacyBlock = legacyBlock;
        this.tickDelay = tickDelay;
        this.defaultState = new FluidState(this, true);
    }

    /** The source state (the stand-in keeps no falling flag). */
    public FluidState getSource(boolean falling) {
        return defaultState;
    }

    /** Ticks between two flow steps. */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    protected BlockState createLegacyBlock(FluidState state) {
        return legacyBlock.get();
    }
}
