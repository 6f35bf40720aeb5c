// Stand-in for Minecraft's EntityModelSet, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model.geom;

import java.util.Map;

/** Bakes model layers; with no layer definitions served, each bake gives a fresh bone tree. */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        return new ModelPart(Map.of());
    }
}
