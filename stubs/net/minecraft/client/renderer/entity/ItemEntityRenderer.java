// Stand-in for Minecraft's ItemEntityRenderer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {

    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ItemEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
