// Stand-in for Minecraft's ModelPart, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

/**
 * A bone of a model: its rotation, scale and named children. No cube
 * geometry is kept; a child that was never defined is created empty on first request.
 */
public final class ModelPart {
    public float xRot;
    public float yRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = new HashMap<>(children);
    }

    public ModelPart getChild(String name) {
        return children.computeIfAbsent(name, ignored -> new ModelPart(Map.of()));
    }
}
