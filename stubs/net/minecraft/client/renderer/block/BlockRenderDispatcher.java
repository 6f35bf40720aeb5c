// Stand-in for Minecraft's BlockRenderDispatcher, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
