/*
 * Draws 16×16 animated effect previews into the GUI as filled rectangles. `draw` keys a cache
 * entry on effect, colour, item identity and component hash. Once per 50 ms frame it asks
 * `PolarizingAtlas` for the preview layers and blends them over the item's icon pixels in
 * `fillComposite`. `drawRuns` then issues one fill per horizontal run of equal colour. The cache
 * holds up to 512 entries in least-recently-used order, and entries hold only arrays, so eviction
 * needs no cleanup.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingEffect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;

public final class PolarizingPreview {
    private static final int SIZE = 16;
    private static final long FRAME_MILLIS = 50L;
    private static final int MAX_CACHE = 512;
    private static final Map<String, Entry> CACHE = new LinkedHashMap<>(MAX_CACHE / 2, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, PolarizingPreview.Entry> eldest) {
            return size() > MAX_CACHE;
        }
    };

    private PolarizingPreview() {
    }

    public static void draw(final GuiGraphics graphics, final PolarizingEffect effect, final int x, final int y, final int colour, final long millis, final ItemStack stack) {
        // Effects in the REMOVE group draw nothing.
        if (effect == null || effect.group() == PolarizingEffect.Group.REMOVE)
            return;
        // Unlike the glint texture key, the colour is not masked here, so colours that differ only
        // in their alpha byte get separate entries.
        final var key = effect.key() + ":" + colour + ":" + System.identityHashCode(stack.getItem()) + ":" + stack.getComponents().hashCode();
        final var entry = CACHE.computeIfAbsent(key, ignored -> new Entry());
        final var frame = millis / FRAME_MILLIS;
        if (entry.frame != frame) {
            entry.frame = frame;
            // An entry starts at frame -1, so its first call always fills the preview.
            entry.preview = PolarizingAtlas.preview(effect, colour, millis, PolarizingItemMask.of(stack), SIZE);
        }
        final var icon = PolarizingItemMask.argb(stack);
        // The composite has its own frame mark and is rebuilt once per frame, using icon pixels
        // read in that frame's first call.
        if (entry.compositeFrame != frame) {
            entry.compositeFrame = frame;
            fillComposite(entry.preview, icon, entry.composite);
        }
        drawRuns(graphics, entry.composite, x, y);
    }

    public static void drawDurabilityBar(final GuiGraphics graphics, final ItemStack stack, final int x, final int y) {
        if (!stack.isBarVisible()) {
            return;
        }
        final var left = x + 2;
        // The bar takes rows y+13 and y+14: a black strip 13 wide and 2 tall, then a 1-pixel
        // coloured strip `getBarWidth` wide over its top row.
        final var top = y + SIZE - 3;
        graphics.fill(left, top, left + 13, top + 2, 0xFF000000);
        graphics.fill(left, top, left + stack.getBarWidth(), top + 1, 0xFF000000 | stack.getBarColor());
    }

    private static void fillComposite(final PolarizingAtlas.Preview preview, final int[] icon, final int[] out) {
        final var screen = preview.blend() == PolarizingAtlas.Blend.SCREEN;
        for (var index = 0; index < SIZE * SIZE; index++) {
            final var source = preview.main()[index];
            // Pixels where the main layer is exactly 0 stay empty, so the preview only covers the
            // area the layer fills.
            if (source == 0) {
                out[index] = 0;
                continue;
            }
            var result = screen ? screen(icon[index], source) : over(icon[index], source);
            if (preview.inverse() != null)
                result = over(result, preview.inverse()[index]);
            // Any result with alpha is made fully opaque. Zero-alpha results become 0, which
            // `drawRuns` skips.
            out[index] = result >>> 24 == 0 ? 0 : 0xFF000000 | result & 0xFFFFFF;
        }
    }

    /**
     * Rows are scanned left to right, and each run of equal non-zero pixels becomes one fill: five
     * equal pixels at px 3–7 give a single fill from x+3 to x+8.
     */
    private static void drawRuns(final GuiGraphics graphics, final int[] pixels, final int x, final int y) {
        for (var py = 0; py < SIZE; py++) {
            var px = 0;
            while (px < SIZE) {
                final var colour = pixels[py * SIZE + px];
                if (colour == 0) {
                    px++;
                    continue;
                }
                var end = px + 1;
                while (end < SIZE && pixels[py * SIZE + end] == colour)
                    end++;
                graphics.fill(RenderType.gui(), x + px, y + py, x + end, y + py + 1, colour);
                px = end;
            }
        }
    }

    /**
     * Per-channel screen blend that ignores alpha and returns an opaque pixel. 128 screened with
     * 128 gives 255 − 127·127/255 = 192.
     */
    private static int screen(final int destination, final int source) {
        final var red = 255 - (255 - (destination >>> 16 & 0xFF)) * (255 - (source >>> 16 & 0xFF)) / 255;
        final var green = 255 - (255 - (destination >>> 8 & 0xFF)) * (255 - (source >>> 8 & 0xFF)) / 255;
        final var blue = 255 - (255 - (destination & 0xFF)) * (255 - (source & 0xFF)) / 255;
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Same straight-alpha source-over as in the glint texture; the transparent-source and
     * zero-alpha cases return early.
     */
    private static int over(final int destination, final int source) {
        final var sourceAlpha = source >>> 24 & 0xFF;
        if (sourceAlpha == 0)
            return destination;
        final var destinationAlpha = destination >>> 24 & 0xFF;
        final var outAlpha = sourceAlpha + destinationAlpha * (255 - sourceAlpha) / 255;
        if (outAlpha == 0)
            return 0;
        final var red = ((source >>> 16 & 0xFF) * sourceAlpha + (destination >>> 16 & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        final var green = ((source >>> 8 & 0xFF) * sourceAlpha + (destination >>> 8 & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        final var blue = ((source & 0xFF) * sourceAlpha + (destination & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        return outAlpha << 24 | red << 16 | green << 8 | blue;
    }

    private static final class Entry {
        /**
         * The starting preview has an all-zero main layer, so any composite built from it before
         * the first fill is blank.
         */
        PolarizingAtlas.Preview preview = new PolarizingAtlas.Preview(new int[SIZE * SIZE], null,
                PolarizingAtlas.Blend.SCREEN);
        int[] composite = new int[SIZE * SIZE];
        long frame = -1L;
        long compositeFrame = -1L;
    }
}
