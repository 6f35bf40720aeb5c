/*
 * Builds and holds the GUI render pipeline for the polarizing inventory pass. buildGui creates a
 * fresh pipeline from the GUI snippet with screen blending, and the registering code must pass it
 * to bindGui. Until that happens, gui() throws.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Screen-blended GUI pipeline for the polarizing inventory pass. */
public final class PolarizingScreenPipeline {
	/**
	 * The colour result is src times one minus dst plus dst, a screen blend: src 0.5 over dst 0.5
	 * gives 0.75. Alpha is zero times src plus dst, so destination alpha is kept.
	 */
	private static final BlendFunction SCREEN = new BlendFunction(
		SourceFactor.ONE_MINUS_DST_COLOR,
		DestFactor.ONE,
		SourceFactor.ZERO,
		DestFactor.ONE
	);
	/**
	 * Null until bindGui runs, which is the state gui() checks.
	 */
	private static RenderPipeline gui;

	private PolarizingScreenPipeline() {}

	public static RenderPipeline buildGui() {
		return RenderPipeline.builder(RenderPipelines.GUI_SNIPPET)
			.withLocation(
				Identifier.fromNamespaceAndPath(
					"crycraft",
					"pipeline/polarizing_gui_screen"
				)
			)
			.withColorTargetState(new ColorTargetState(SCREEN))
			.build();
	}

	public static void bindGui(RenderPipeline pipeline) {
		gui = pipeline;
	}

	public static RenderPipeline gui() {
		if (gui == null) {
			throw new IllegalStateException(
				"the polarizing GUI screen pipeline has not been registered"
			);
		}
		return gui;
	}
}
