/*
 * Before each player render, looks up a polarizing style for the item in each hand and rewrites
 * that hand's item render state quads through applyGlint. It changes only the prepared render
 * state, not the stacks.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Applies the polarizing glint to items held by rendered players.
 */
@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class PolarizingThirdPersonRenderer {
	private PolarizingThirdPersonRenderer() {}

	@SubscribeEvent public static void onRenderPlayer(
		RenderPlayerEvent.Pre event
	) {
		AvatarRenderState state = event.getRenderState();
		for (
			HumanoidArm arm : HumanoidArm.values()
		) {
			// The stack and the item state below must come from the same arm, or the glint would
			// land on the other hand's item.
			ItemStack stack = arm == HumanoidArm.RIGHT ?
				state.rightHandItemStack :
				state.leftHandItemStack;
			PolarizingStyle style = PolarizingStyle.get(stack);
			// Hands with no style or no effect are skipped here, matching the early return in
			// applyGlint.
			if (style == null || style.effect() == null) continue;
			PolarizingItemQuads.applyGlint(
				arm == HumanoidArm.RIGHT ?
					state.rightHandItemState :
					state.leftHandItemState,
				style
			);
		}
	}
}
