/*
 * Maps each effect to the sprite sheet it is drawn from: file under textures/polarizing, row
 * count, row index, blend mode and a tint flag. DETUNED has its own one-row composite sheet. BASIC
 * and ADVANCED effects use four-row sheets at the effect's own row, and REALM effects go through
 * realm() to a sheet of their own. gui() returns the same Sheet as world().
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;

import net.minecraft.resources.ResourceLocation;

public final class PolarizingEffectSheets {
    private PolarizingEffectSheets() {
    }

    /**
     * `rows` must match the file's layout, because PolarizingAtlas divides the image height by it
     * to find the frame size.
     */
    record Sheet(ResourceLocation id, int rows, int row,
                 PolarizingAtlas.Blend blend, boolean tinted) {
    }

    static Sheet world(PolarizingEffect effect) {
        if (effect == PolarizingEffect.DETUNED) {
            return new Sheet(id("realm_detuned_composite.png"), 1, 0,
                    PolarizingAtlas.Blend.SCREEN, false);
        }
        return switch (effect.group()) {
            case BASIC -> new Sheet(id("basic_frames.png"), 4, row(effect),
                    blend(effect), true);
            case ADVANCED -> new Sheet(id("advanced_frames.png"), 4, row(effect),
                    blend(effect), true);
            case REALM -> realm(effect);
            // Any other group falls back to row 0 of the basic sheet with SCREEN blending.
            default -> new Sheet(id("basic_frames.png"), 4, 0,
                    PolarizingAtlas.Blend.SCREEN, true);
        };
    }

    /**
     * GLASS, DISSOLVE and the default share realm_32_frames.png, with three rows. GLASS and the
     * default use row 0 and DISSOLVE uses row 2. PolarizingAtlas caches by effect key, so the
     * shared file is read separately for each effect.
     */
    private static Sheet realm(PolarizingEffect effect) {
        return switch (effect) {
            case GLASS -> new Sheet(id("realm_32_frames.png"), 3, 0,
                    blend(effect), false);
            case FRACTURED -> new Sheet(id("fractured_64_frames.png"), 1, 0,
                    blend(effect), false);
            case BRIMSTONE -> new Sheet(id("brimstone_32_frames.png"), 1, 0,
                    blend(effect), false);
            case PRISM -> new Sheet(id("prism_64_frames.png"), 1, 0,
                    blend(effect), false);
            case DISSOLVE -> new Sheet(id("realm_32_frames.png"), 3, 2,
                    blend(effect), false);
            case ASTRAL -> new Sheet(id("astral_32_frames.png"), 1, 0,
                    blend(effect), false);
            case ABSOLUTE_GLITCH -> new Sheet(id("absolute_glitch_64_frames.png"), 1, 0,
                    blend(effect), false);
            case MOSAIC -> new Sheet(id("realm_64_frames.png"), 1, 0,
                    blend(effect), false);
            default -> new Sheet(id("realm_32_frames.png"), 3, 0,
                    blend(effect), false);
        };
    }

    static Sheet gui(PolarizingEffect effect) {
        return world(effect);
    }

    static int row(PolarizingEffect effect) {
        return effect.row();
    }

    /**
     * Every ADVANCED effect and MOSAIC use ALPHA; everything else uses SCREEN. This choice sets
     * both the preview alpha in PolarizingAtlas and the transparency state in
     * PolarizingGlintRenderType.
     */
    public static PolarizingAtlas.Blend blend(PolarizingEffect effect) {
        if (effect.group() == PolarizingEffect.Group.ADVANCED) return PolarizingAtlas.Blend.ALPHA;
        return effect == PolarizingEffect.MOSAIC
                ? PolarizingAtlas.Blend.ALPHA
                : PolarizingAtlas.Blend.SCREEN;
    }

    static ResourceLocation id(String file) {
        return ResourceLocation.fromNamespaceAndPath("crycraft", "textures/polarizing/" + file);
    }
}
