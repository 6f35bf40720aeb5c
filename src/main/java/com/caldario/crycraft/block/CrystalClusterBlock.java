package com.caldario.crycraft.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A family's crystal cluster: it grows out of the face of the block it stands on, pointing
 * {@link #FACING}, and can sit under water. It breaks when its support goes. World generation
 * places it on crystal blocks; a {@link CrystalBudBlock} grows into it.
 */
public class CrystalClusterBlock extends AttachedCrystalBlock {

    /** Height (in pixels) and side inset of a full cluster. */
    private static final int CLUSTER_HEIGHT = 7;
    private static final int CLUSTER_INSET = 3;

    public CrystalClusterBlock(BlockBehaviour.Properties properties) {
        super(properties, CLUSTER_HEIGHT, CLUSTER_INSET);
    }
}
