package com.caldario.crycraft.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * RegisterEvent fires on the mod bus, so this handler needs Bus.MOD.
 */
@Mod.EventBusSubscriber(modid = "crycraft", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PaintingVariantRegistration {
    /**
     * PaintingVariant sizes are in pixels, at 16 per block.
     */
    private static final int PIXELS_PER_BLOCK = 16;

    private PaintingVariantRegistration() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        event.register(Registries.f_256836_, helper -> {
            // 2 * 16 = 32 pixels per side, so this painting is 2x2 blocks.
            helper.register(new ResourceLocation("crycraft", "hifumi"),
                    new PaintingVariant(2 * PIXELS_PER_BLOCK, 2 * PIXELS_PER_BLOCK));

            helper.register(new ResourceLocation("crycraft", "hifumi_small"),
                    new PaintingVariant(PIXELS_PER_BLOCK, PIXELS_PER_BLOCK));
        });
    }
}
