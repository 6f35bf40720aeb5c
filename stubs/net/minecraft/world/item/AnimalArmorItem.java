// Stand-in for Minecraft's AnimalArmorItem, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AnimalArmorItem extends ArmorItem {
    private final BodyType bodyType;
    private final ResourceLocation texture;

    /**
     * hasOverlay is ignored, whereas the game builds an overlay texture from it when it is true.
     */
    public AnimalArmorItem(Holder<ArmorMaterial> material, BodyType bodyType, boolean hasOverlay, Item.Properties properties) {
        super(material, ArmorItem.Type.BODY, properties);
        this.bodyType = bodyType;
        ResourceLocation asset = material.unwrapKey().map(k -> k.location()).orElse(ResourceLocation.withDefaultNamespace("armor"));
        this.texture = ResourceLocation.fromNamespaceAndPath(asset.getNamespace(),
                "textures/entity/" + bodyType.folder + "/armor/" + bodyType.folder + "_armor_" + asset.getPath() + ".png");
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public enum BodyType {
        EQUESTRIAN("horse"),
        CANINE("wolf");

        final String folder;

        BodyType(String folder) {
            this.folder = folder;
        }
    }
}
