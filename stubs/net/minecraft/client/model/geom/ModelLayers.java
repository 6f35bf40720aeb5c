// Stand-in for Minecraft's ModelLayers, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = register("player");
    public static final ModelLayerLocation WANDERING_TRADER = register("wandering_trader");

    private static ModelLayerLocation register(String path) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), "main");
    }
}
