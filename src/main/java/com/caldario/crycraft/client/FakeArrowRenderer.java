package com.caldario.crycraft.client;

import com.caldario.crycraft.entity.FakeArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Picks the texture from the entity's kind.
 */
public class FakeArrowRenderer extends ArrowRenderer<FakeArrowEntity> {

    private static final ResourceLocation PRISM =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/fake_arrow.png");
    private static final ResourceLocation GAP =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/gap_arrow.png");
    private static final ResourceLocation PLAIN =
            ResourceLocation.withDefaultNamespace("textures/entity/projectiles/arrow.png");
    private static final ResourceLocation WIND =
            ResourceLocation.fromNamespaceAndPath("crycraft", "textures/entity/wind_arrow.png");

    public FakeArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(FakeArrowEntity entity) {
        // Kind 1 uses the gap arrow and 2 the vanilla arrow. Kinds 3 and 4 share the wind arrow.
        // Every other value, including 0, falls back to the prism arrow.
        return switch (entity.getKind()) {
            case 1 -> GAP;
            case 2 -> PLAIN;
            case 3, 4 -> WIND;
            default -> PRISM;
        };
    }
}
