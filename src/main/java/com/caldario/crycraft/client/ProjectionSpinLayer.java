/*
 * Draws the standard riptide spin rings around a crystal projection while its render state flags
 * an auto spin attack. The constructor bakes the player spin-attack model layer and wraps it in
 * Shells, which holds two child boxes. Each frame setupAnim turns those boxes by the state's age,
 * and submit queues the model with the riptide texture only when the flag is set.
 */
package com.caldario.crycraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Riptide-style spin rings drawn on a crystal projection during its
 * auto spin attack, turning with {@link CrystalProjectionRenderer.CrystalProjectionRenderState}'s age. */
public class ProjectionSpinLayer
extends RenderLayer<CrystalProjectionRenderer.CrystalProjectionRenderState, HumanoidModel<CrystalProjectionRenderer.CrystalProjectionRenderState>> {
	private static final Identifier TEXTURE =
		Identifier.withDefaultNamespace(
			"textures/entity/trident/trident_riptide.png"
		);

	private final Shells model;

	public ProjectionSpinLayer(
		RenderLayerParent<
			CrystalProjectionRenderer.CrystalProjectionRenderState,
			HumanoidModel<CrystalProjectionRenderer.CrystalProjectionRenderState>
		> parent,
		EntityModelSet models
	) {
		super(parent);
		// The baked layer must contain children named box0 and box1, or the Shells constructor
		// fails when getChild looks them up.
		this.model = new Shells(models.bakeLayer(ModelLayers.PLAYER_SPIN_ATTACK));
	}

	@Override public void submit(
		PoseStack poses,
		SubmitNodeCollector queue,
		int packedLight,
		CrystalProjectionRenderer.CrystalProjectionRenderState state,
		float yRot,
		float xRot
	) {
		// Returning early queues nothing, so the rings are absent outside the spin attack.
		if (!state.isAutoSpinAttack) return;
		queue.submitModel(
			this.model,
			state,
			poses,
			TEXTURE,
			packedLight,
			OverlayTexture.NO_OVERLAY,
			state.outlineColor,
			null
		);
	}

	private static final class Shells
	extends EntityModel<CrystalProjectionRenderer.CrystalProjectionRenderState> {
		/**
		 * Two boxes, one per ring, each turned at its own speed in setupAnim.
		 */
		private final ModelPart[] boxes = new ModelPart[2];

		private Shells(ModelPart root) {
			super(root);
			for (int index = 0; index < this.boxes.length; index++) {
				this.boxes[index] = root.getChild("box" + index);
			}
		}

		@Override public void setupAnim(
			CrystalProjectionRenderer.CrystalProjectionRenderState state
		) {
			super.setupAnim(state);
			for (int index = 0; index < this.boxes.length; index++) {
				// The speed is minus 50 degrees per tick for box 0 and minus 55 for box 1. At age
				// 10, box 0 gives minus 500 degrees.
				float angle = state.ageInTicks * -(45 + (index + 1) * 5);
				// Wrapping comes before conversion, so minus 500 becomes minus 140 degrees, about
				// minus 2.44 radians, and the angle stays within plus or minus pi however large
				// the age grows.
				this.boxes[index].yRot = Mth.wrapDegrees(angle) *
					(float) (Math.PI / 180.0);
			}
		}
	}
}
