/*
 * Registers two painting variants under the crycraft namespace when the mod bus fires
 * RegisterEvent: one two blocks square and one a single block.
 */
package com.caldario.crycraft.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The MOD bus is used because RegisterEvent is posted there, not on the game bus.
 */
@EventBusSubscriber(modid = "crycraft", bus = EventBusSubscriber.Bus.MOD)
public final class PaintingVariantRegistration {
    private PaintingVariantRegistration() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // PaintingVariant sizes are in blocks; the asset id names the painting texture.
        ResourceLocation hifumi = ResourceLocation.fromNamespaceAndPath("crycraft", "hifumi");
        // RegisterEvent fires once per registry, and register only acts for the matching
        // PAINTING_VARIANT key. The same id serves as the registry key and the texture asset.
        event.register(Registries.PAINTING_VARIANT, hifumi, () -> new PaintingVariant(2, 2, hifumi));

        ResourceLocation small = ResourceLocation.fromNamespaceAndPath("crycraft", "hifumi_small");
        // The separate id keeps this 1x1 entry from colliding with the 2x2 one and points it at
        // its own texture.
        event.register(Registries.PAINTING_VARIANT, small, () -> new PaintingVariant(1, 1, small));
    }
}
