/*
 * Turns animated effect sprite sheets into square ARGB previews. Each sheet is laid out as FRAMES
 * columns by a sheet-specific number of rows of square frames, as described by
 * PolarizingEffectSheets. A sheet is loaded once per cache key; failures are cached too, as empty
 * entries, so they are not retried. preview() picks the frame column from wall-clock time and the
 * row from the effect, box-filters each output pixel, recolours non-realm effects with a theme
 * colour, and sets alpha by blend mode. Every Preview returned here has a null inverse.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;
import com.caldario.crycraft.item.PolarizingTheme;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

final class PolarizingAtlas {
    /**
     * 120 frames of 50 ms each make up the 6000 ms loop.
     */
    static final int FRAMES = 120;
    static final long LOOP_MILLIS = 6000L;

    enum Blend {
        SCREEN,
        ALPHA
    }

    record Preview(int[] main, int[] inverse, Blend blend) {
    }

    /**
     * Keyed by effect key, or by "detuned-inverse" for the detuned sheet; entries are never
     * removed.
     */
    private static final Map<String, Entry> CACHE = new HashMap<>();

    private PolarizingAtlas() {
    }

    /**
     * `mask` is a 16×16 grid that gates output pixels by cell; at size 64, output pixels 0–3 in
     * each axis fall into cell 0. Output pixels left unwritten stay 0 (fully transparent).
     */
    static Preview preview(PolarizingEffect effect, int colour, long millis,
                           boolean[] mask, int size) {
        int[] main = new int[size * size];
        Blend blend = blend(effect);
        int[] inverse = null;
        Entry entry = entry(effect, false);
        // A sheet that failed to load yields an all-transparent preview.
        if (entry.image == null) return new Preview(main, inverse, blend);
        int row = PolarizingEffectSheets.gui(effect).row();
        int frame = frame(millis);
        int sourceX = frame * entry.frameWidth;
        int sourceY = row * entry.frameHeight;
        // REALM effects keep the sheet's own colours; the others are recoloured toward a theme
        // colour derived from the tint.
        boolean preserved = effect.group() == PolarizingEffect.Group.REALM;
        int tint = colour & 0xFFFFFF;
        int theme = PolarizingTheme.themeColour(tint);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int maskX = Math.min(15, x * 16 / size);
                int maskY = Math.min(15, y * 16 / size);
                if (!mask[maskY * 16 + maskX]) continue;
                int sampled = sample(entry, size, x, y, sourceX, sourceY);
                if (sampled == 0) continue;
                int alpha = sampled >>> 24 & 255;
                int red = sampled >>> 16 & 255;
                int green = sampled >>> 8 & 255;
                int blue = sampled & 255;
                if (!preserved) {
                    int rgb = PolarizingTheme.colorize(red << 16 | green << 8 | blue, theme);
                    red = rgb >>> 16 & 255;
                    green = rgb >>> 8 & 255;
                    blue = rgb & 255;
                }
                int index = y * size + x;
                // SCREEN previews get a fixed alpha of 176 whatever was sampled, while ALPHA
                // previews keep the averaged sheet alpha.
                if (blend == Blend.SCREEN) {
                    main[index] = 176 << 24 | red << 16 | green << 8 | blue;
                } else {
                    main[index] = alpha << 24 | red << 16 | green << 8 | blue;
                }
            }
        }
        return new Preview(main, inverse, blend);
    }

    static Blend blend(PolarizingEffect effect) {
        return PolarizingEffectSheets.blend(effect);
    }

    // Box-filters one output pixel from the frame, weighting colour by alpha; returns ARGB.
    private static int sample(Entry entry, int size, int x, int y,
                              int sourceX, int sourceY) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        int count = 0;
        // Each output pixel covers at least one source pixel. With frameWidth 32 and size 64, x=5
        // reads source column 2 only; with size 16, x=5 averages columns 10–11.
        int x0 = x * entry.frameWidth / size;
        int x1 = Math.max(x0 + 1, (x + 1) * entry.frameWidth / size);
        int y0 = y * entry.frameHeight / size;
        int y1 = Math.max(y0 + 1, (y + 1) * entry.frameHeight / size);
        for (int sy = sourceY + y0; sy < sourceY + Math.min(entry.frameHeight, y1); sy++) {
            // Pixels past the image edge are skipped, not clamped.
            if (sy >= entry.height) continue;
            for (int sx = sourceX + x0; sx < sourceX + Math.min(entry.frameWidth, x1); sx++) {
                if (sx >= entry.width) continue;
                int argb = entry.image.getPixelRGBA(sx, sy);
                int sourceAlpha = argb >>> 24 & 255;
                // getPixelRGBA returns ABGR, so the low byte is red and bits 16–23 are blue; the
                // return line repacks them as ARGB.
                red += (argb & 255) * sourceAlpha;
                green += (argb >>> 8 & 255) * sourceAlpha;
                blue += (argb >>> 16 & 255) * sourceAlpha;
                alpha += sourceAlpha;
                count++;
            }
        }
        // Colour is divided by the alpha sum and alpha by the pixel count. One opaque red pixel
        // plus one transparent pixel gives alpha 127 and red 255.
        if (alpha == 0 || count == 0) return 0;
        int averageAlpha = alpha / count;
        return averageAlpha << 24 | (red / alpha) << 16 | (green / alpha) << 8 | blue / alpha;
    }

    private static int frame(long millis) {
        // e.g. 7234 ms → 1234 % 6000 / 50 = frame 24. The clamp keeps negative times, whose
        // remainder is negative in Java, at frame 0.
        int frame = (int) (millis % LOOP_MILLIS / 50L);
        return Math.max(0, Math.min(FRAMES - 1, frame));
    }

    private static int row(PolarizingEffect effect) { return PolarizingEffectSheets.row(effect); }

    /**
     * With detuned set, every effect shares one cache slot; preview() passes false.
     */
    private static Entry entry(PolarizingEffect effect, boolean detuned) {
        String key = detuned ? "detuned-inverse" : effect.key();
        return CACHE.computeIfAbsent(key, ignored -> load(effect, detuned));
    }

    /**
     * Frame width is image width / 120 and frame height is image height / rows; frames must be
     * positive and square. Example: 3840×96 with 3 rows gives 32×32 frames. A loaded image stays
     * open as long as its cache entry, because sample() reads it on every call.
     */
    private static Entry load(PolarizingEffect effect, boolean detuned) {
        ResourceLocation id = detuned ? PolarizingEffectSheets.id("realm_detuned_frames.png") : PolarizingEffectSheets.gui(effect).id();
        String name = id.getPath();
        int rows = detuned ? 1 : PolarizingEffectSheets.gui(effect).rows();
        try {
            Optional<Resource> resource = Minecraft.getInstance()
                    .getResourceManager()
                    .getResource(id);
            if (resource.isEmpty()) {
                PolarizingDiagnostics.warnOnce("atlas-" + name,
                        "[polarizing] effect sheet {} is missing; that category cannot be previewed", id);
                return new Entry(null, 0, 0, 0, 0);
            }
            try (InputStream stream = resource.get().open()) {
                NativeImage image = NativeImage.read(stream);
                int frameWidth = image.getWidth() / FRAMES;
                int frameHeight = rows > 0 ? image.getHeight() / rows : 0;
                if (frameWidth <= 0 || frameHeight <= 0 || frameWidth != frameHeight) {
                    PolarizingDiagnostics.warnOnce("atlas-shape-" + name,
                            "[polarizing] effect sheet {} has {}x{} pixels; expected {} square frames in {} rows",
                            id, image.getWidth(), image.getHeight(), FRAMES, rows);
                    image.close();
                    return new Entry(null, 0, 0, 0, 0);
                }
                // Success logging is throttled per sheet name through PolarizingDiagnostics.due.
                PolarizingDiagnostics.info("atlas-" + name, System.currentTimeMillis(),
                        "[polarizing] loaded effect sheet {} ({}x{}, {}px frames)",
                        id, image.getWidth(), image.getHeight(), frameWidth);
                return new Entry(image, image.getWidth(), image.getHeight(),
                        frameWidth, frameHeight);
            }
        } catch (Exception exception) {
            // The key matches the missing-sheet warning, and warnOnce and errorOnce share one set,
            // so only the first of the two is logged.
            PolarizingDiagnostics.errorOnce("atlas-" + name, exception,
                    "[polarizing] could not read effect sheet {}", id);
            return new Entry(null, 0, 0, 0, 0);
        }
    }

    /**
     * width and height are the whole sheet; sample() uses them to bound reads. A null image marks
     * a sheet that could not be used.
     */
    private static final class Entry {
        final NativeImage image;
        final int width;
        final int height;
        final int frameWidth;
        final int frameHeight;

        Entry(NativeImage image, int width, int height,
              int frameWidth, int frameHeight) {
            this.image = image;
            this.width = width;
            this.height = height;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
    }
}
