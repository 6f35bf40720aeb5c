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
        // The gap kind uses the gap arrow and the helium kind the vanilla arrow. The wind and
        // cyclone kinds share the wind arrow. Every other value, including 0, falls back to the
        // prism arrow.
        return switch (entity.getKind()) {
            case FakeArrowEntity.KIND_GAP -> GAP;
            case FakeArrowEntity.KIND_HELIUM -> PLAIN;
            case FakeArrowEntity.KIND_WIND, FakeArrowEntity.KIND_CYCLONE -> WIND;
            default -> PRISM;
        };
    }
}
