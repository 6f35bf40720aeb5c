/*
 * Rewrites the quads of a prepared item render state so each draws with a polarizing glint render
 * type. The static block reaches the state's layer array, active layer count and per-layer quad
 * list once by reflection. If any lookup throws, FAILURE keeps the error and applyGlint returns at
 * once from then on. Rebuilt quads are cached in a bounded map keyed by original quad and render
 * type, so later frames reuse them instead of allocating new ones.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Swaps the render types of an item's quads for the polarizing glint pass. */
public final class PolarizingItemQuads {
	private static final int MAX_CACHED_QUADS = 8192;
	/**
	 * The access-order flag plus removeEldestEntry makes this least-recently-used, so inserting
	 * entry 8193 evicts the one touched longest ago.
	 */
	private static final Map<QuadKey, BakedQuad> GLINT_QUADS = new LinkedHashMap<>(
		256,
		0.75f,
		true
	) {
		@Override
		protected boolean removeEldestEntry(
			Map.Entry<QuadKey, BakedQuad> eldest
		) {
			return this.size() > MAX_CACHED_QUADS;
		}
	};
	private static final Field LAYERS;
	private static final Field ACTIVE;
	private static final Field QUADS;
	/**
	 * Non-null exactly when a reflective lookup failed, and checked before any of the three fields
	 * is used.
	 */
	private static final Throwable FAILURE;

	static {
		Field layers, active, quads;
		Throwable failure = null;
		try {
			Class<?> layer = Class.forName(
				"net.minecraft.client.renderer.item.ItemStackRenderState$LayerRenderState"
			);
			layers = ItemStackRenderState.class.getDeclaredField("layers");
			layers.setAccessible(true);
			active = ItemStackRenderState.class.getDeclaredField(
				"activeLayerCount"
			);
			active.setAccessible(true);
			quads = layer.getDeclaredField("quads");
			quads.setAccessible(true);
		}
		catch (Throwable caught) {
			failure = caught;
			// Assigning null keeps the finals definitely assigned, since FAILURE already blocks
			// their use.
			layers = active = quads = null;
		}
		LAYERS = layers;
		ACTIVE = active;
		QUADS = quads;
		FAILURE = failure;
	}

	private PolarizingItemQuads() {}

	public static void applyGlint(
		ItemStackRenderState state,
		PolarizingStyle style
	) {
		if (
			FAILURE != null ||
			state == null ||
			state.isEmpty() ||
			style == null ||
			style.effect() == null
		) {
			return;
		}
		try {
			Object[] layers = (Object[]) LAYERS.get(state);
			// Only the first count layers are rewritten, and array slots past that count are left
			// alone.
			int count = ACTIVE.getInt(state);
			for (int index = 0; index < count; index++) {
				ItemStackRenderState.LayerRenderState layer =
					(ItemStackRenderState.LayerRenderState) layers[index];
				@SuppressWarnings("unchecked") List<BakedQuad> current =
					(List<BakedQuad>) QUADS.get(layer);
				if (current == null || current.isEmpty()) continue;
				ArrayList<BakedQuad> copied = new ArrayList<>(current.size());
				for (BakedQuad quad : current) {
					// A null result means this quad has no glint variant, and the original quad is
					// kept as is.
					RenderType glint = PolarizingGlintRenderType.type(
						style,
						quad.materialInfo().sprite(),
						quad.materialInfo().itemRenderType(),
						quad.materialInfo().itemRenderType().hasBlending()
					);
					copied.add(glint == null ? quad : glintQuad(quad, glint));
				}
				// The list is cleared and refilled rather than replaced, so the state keeps its
				// own list object, which must therefore be mutable.
				current.clear();
				current.addAll(copied);
				// Turning foil off stops the standard enchantment glint from being drawn over the
				// new render type.
				layer.setFoilType(ItemStackRenderState.FoilType.NONE);
			}
		}
		catch (Throwable throwable) {
			// A failure partway through leaves earlier layers already rewritten, and the error is
			// reported under the glint-apply key.
			PolarizingDiagnostics.errorOnce(
				"glint-apply",
				throwable,
				"[polarizing] failed while applying the item glint pass"
			);
		}
	}

	private static BakedQuad glintQuad(
		BakedQuad quad,
		RenderType glint
	) {
		// Equal quad and render-type pairs map to one cached quad, so only the first call per pair
		// builds a new one.
		return GLINT_QUADS.computeIfAbsent(
			new QuadKey(quad, glint),
			key -> withGlint(key.quad(), key.glint())
		);
	}

	private record QuadKey(
		BakedQuad quad,
		RenderType glint
	) {}

	/**
	 * Copies every field of the quad and its material info, changing only the item render type to
	 * the glint type.
	 */
	private static BakedQuad withGlint(
		BakedQuad quad,
		RenderType glint
	) {
		BakedQuad.MaterialInfo material = quad.materialInfo();
		BakedQuad.MaterialInfo replaced = new BakedQuad.MaterialInfo(
			material.sprite(),
			material.layer(),
			glint,
			material.tintIndex(),
			material.shade(),
			material.lightEmission(),
			material.ambientOcclusion()
		);
		return new BakedQuad(
			quad.position0(),
			quad.position1(),
			quad.position2(),
			quad.position3(),
			quad.packedUV0(),
			quad.packedUV1(),
			quad.packedUV2(),
			quad.packedUV3(),
			quad.direction(),
			replaced,
			quad.bakedNormals(),
			quad.bakedColors()
		);
	}
}
