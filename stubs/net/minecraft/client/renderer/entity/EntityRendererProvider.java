// Stand-in for Minecraft's EntityRendererProvider, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Unlike Minecraft's, this context supplies only the model set and held-item renderer, not the
     * other renderers or resources.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ItemInHandRenderer itemInHandRenderer;

        public Context(EntityModelSet modelSet, ItemInHandRenderer itemInHandRenderer) {
            this.modelSet = modelSet;
            this.itemInHandRenderer = itemInHandRenderer;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }

        public ItemInHandRenderer getItemInHandRenderer() {
            return itemInHandRenderer;
        }
    }
}
