/*
 * Extends the dropped-item renderer so stacks with a polarizing style get their quads rewritten
 * before normal drawing. extractRenderState fills the custom State with the style and a copy of
 * the stack, then submit calls applyGlint on the item render state the parent already built and
 * hands off to the parent. createRenderState must return State, or the instanceof checks fail and
 * the pass is skipped without error.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** Adds the polarizing item pass to dropped item entities. */
public class PolarizingItemEntityRenderer extends ItemEntityRenderer {
	public PolarizingItemEntityRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
	}

	@Override public ItemEntityRenderState createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(
		ItemEntity entity,
		ItemEntityRenderState state,
		float partialTick
	) {
		// The parent fills state.item, the render state that submit later rewrites.
		super.extractRenderState(entity, state, partialTick);
		if (state instanceof State drop) {
			drop.style = PolarizingStyle.get(entity.getItem());
			// A copy keeps the extracted state from changing if the entity's stack is modified
			// afterwards.
			drop.stack = entity.getItem().copy();
		}
	}

	@Override
	public void submit(
		ItemEntityRenderState state,
		PoseStack stacks,
		SubmitNodeCollector queue,
		CameraRenderState camera
	) {
		if (
			state instanceof State drop &&
			drop.style != null &&
			!state.item.isEmpty()
		) {
			// applyGlint edits state.item's quad lists in place, so it has to run before
			// super.submit draws them.
			PolarizingItemQuads.applyGlint(state.item, drop.style);
		}
		super.submit(state, stacks, queue, camera);
	}

	/**
	 * A null style means no glint pass for this item, and the stack starts as EMPTY until
	 * extraction sets it.
	 */
	public static final class State extends ItemEntityRenderState {
		PolarizingStyle style;
		ItemStack stack = ItemStack.EMPTY;
	}
}
