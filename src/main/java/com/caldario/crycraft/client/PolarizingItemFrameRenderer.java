/*
 * Extends the item frame renderer with the same polarizing pass used for dropped items.
 * extractRenderState records the framed stack's style and a copy of the stack in the custom State.
 * submit then rewrites the item render state's quads through applyGlint before the parent draws
 * the frame and its item. The pass only runs while createRenderState supplies State, since both
 * overrides check for that type.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;

/** Adds the polarizing item pass to framed item entities. */
public class PolarizingItemFrameRenderer<T extends ItemFrame>
extends ItemFrameRenderer<T> {
	public PolarizingItemFrameRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
	}

	@Override public ItemFrameRenderState createRenderState() {
		return new State();
	}

	@Override public void extractRenderState(
		T frame,
		ItemFrameRenderState state,
		float partialTick
	) {
		// The parent populates state.item from the frame first, which is what submit later
		// modifies.
		super.extractRenderState(frame, state, partialTick);
		if (state instanceof State framed) {
			framed.style = PolarizingStyle.get(frame.getItem());
			// An empty frame still yields a copied empty stack here, and submit skips it through
			// the isEmpty check.
			framed.stack = frame.getItem().copy();
		}
	}

	@Override public void submit(
		ItemFrameRenderState state,
		PoseStack stacks,
		SubmitNodeCollector queue,
		CameraRenderState camera
	) {
		if (
			state instanceof State framed &&
			framed.style != null &&
			!state.item.isEmpty()
		) {
			// This must come before super.submit, because the parent reads the quads that
			// applyGlint replaces.
			PolarizingItemQuads.applyGlint(state.item, framed.style);
		}
		super.submit(state, stacks, queue, camera);
	}

	/**
	 * Holds the per-frame polarizing data, with a null style meaning the frame gets no glint pass.
	 */
	public static final class State extends ItemFrameRenderState {
		PolarizingStyle style;
		ItemStack stack = ItemStack.EMPTY;
	}
}
