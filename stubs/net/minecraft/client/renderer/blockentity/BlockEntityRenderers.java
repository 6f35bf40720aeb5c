// Stand-in for Minecraft's BlockEntityRenderers, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.blockentity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The registered block-entity renderer providers, by block-entity type. */
public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                        BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Stand-in helper: what has been registered so far. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}
