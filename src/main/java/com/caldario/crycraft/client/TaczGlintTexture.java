/*
 * Produces a square, animated glint texture for a gun and returns the id to draw it with. of()
 * takes the size from the gun's own item image through sizeOf, which remembers it in SIZES. It
 * takes a brightness from TaczGlintContext, then finds or creates a cached Entry for that
 * combination. It re-renders the entry through upload() at most once per 50 ms time slice.
 * upload() samples PolarizingAtlas, merges any inverse layer with over(), softens the result with
 * feather() and scales its brightness. It then writes the pixels into a DynamicTexture that is
 * registered once under the entry's id.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Builds the per-frame texture the polarizing glint on a TACZ gun is drawn
 * with, from the field in {@link PolarizingAtlas}.
 *
 * <p>Cached per (effect, colour, size, brightness): each id is registered
 * once with the texture manager and its pixels are updated in place when
 * the frame changes.  The size follows the gun's own item texture.
 */
public final class TaczGlintTexture {

    private TaczGlintTexture() {
    }

    /**
     * Brightness is part of the key, so the same effect in preview, first person and normal view
     * gets separate textures.
     */
    private record Key(String effect, int colour, int size, float brightness) {
    }

    /**
     * One cached glint: a fixed id, a texture created on the first upload, and the time slice it
     * last drew; -1 matches no real slice.
     */
    private static final class Entry {
        private final ResourceLocation id;
        private DynamicTexture texture;
        private long frame = -1;

        private Entry(Key key) {
            // Each entry takes a fresh number from NEXT, so a key that was evicted and comes back
            // is registered under a new id, not its old one.
            this.id = ResourceLocation.fromNamespaceAndPath("crycraft",
                    "tacz_glint/" + NEXT.incrementAndGet());
        }

        /**
         * The null check makes a second call, or a call before any upload, do nothing.
         */
        private void close() {
            if (texture != null) {
                Minecraft.getInstance().getTextureManager().release(id);
                texture = null;
            }
        }
    }

    private static final int MAX_CACHE = 64;
    /**
     * Access-ordered (the true flag), so every lookup refreshes an entry; adding a 65th entry
     * evicts the least recently used one and releases its texture first.
     */
    private static final Map<Key, Entry> CACHE = new LinkedHashMap<>(MAX_CACHE, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, TaczGlintTexture.Entry> eldest) {
            if (size() > MAX_CACHE) {
                eldest.getValue().close();
                return true;
            }
            return false;
        }
    };

    // Item-texture sizes by texture location, kept as a bounded LRU map.
    private static final int MAX_SIZES = 128;
    /**
     * Same access-ordered LRU scheme; an evicted size is simply read again from the resource on
     * its next miss.
     */
    private static final Map<ResourceLocation, Integer> SIZES = new LinkedHashMap<>(MAX_SIZES, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ResourceLocation, Integer> eldest) {
            return size() > MAX_SIZES;
        }
    };

    private static final AtomicInteger NEXT = new AtomicInteger();

    /** Brightness of the mosaic glint in first person. */
    private static final float FIRST_PERSON_DIM = 0.75F;

    /**
     * The polarizing glint at {@code style}'s effect on a gun whose item
     * texture is {@code gunLocation}, or null when there is no effect.
     */
    public static ResourceLocation of(PolarizingStyle style, ResourceLocation gunLocation) {
        // No style or no effect means no glint, and nothing is cached or uploaded.
        if (style == null || style.effect() == null) return null;
        int size = sizeOf(gunLocation);
        // Preview draws brighter at 1.25; in first person only the mosaic effect is dimmed to
        // 0.75, and every other case stays at 1.0.
        float brightness = TaczGlintContext.preview() ? 1.25F
                : TaczGlintContext.firstPerson() && "mosaic".equals(style.effect().key())
                        ? FIRST_PERSON_DIM : 1.0F;
        // The colour is masked to its low 24 bits, so styles that differ only in the top byte
        // share one entry.
        Key key = new Key(style.effect().key(), style.colour() & 0xFFFFFF, size, brightness);
        Entry entry = CACHE.computeIfAbsent(key, Entry::new);
        // Integer division by 50 gives one slice per 50 ms; every call inside the same slice
        // reuses the pixels already uploaded.
        long frame = System.currentTimeMillis() / 50; // ~20 FPS field samples
        if (entry.texture == null || entry.frame != frame) {
            entry.frame = frame;
            upload(entry, style, size, brightness);
        }
        return entry.id;
    }

    /**
     * The size is the largest power of two not above the image's longest side, clamped to 32..64:
     * 48x16 gives 32, 128x128 gives 64, 16x16 gives 32. A null location, a missing resource or any
     * read failure falls back to 64.
     */
    private static int sizeOf(ResourceLocation gunLocation) {
        if (gunLocation == null) return 64;
        Integer cached = SIZES.get(gunLocation);
        if (cached != null) return cached;
        int size = 64;
        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager()
                    .getResource(gunLocation);
            if (resource.isPresent()) {
                try (InputStream in = resource.get().open();
                     NativeImage image = NativeImage.read(in)) {
                    int longest = Math.max(image.getWidth(), image.getHeight());
                    size = Math.max(32, Math.min(64, Integer.highestOneBit(longest)));
                }
            }
        } catch (Exception ignored) {
        }
        // Stored even when the read failed, so a missing or broken resource is not opened again on
        // every frame.
        SIZES.put(gunLocation, size);
        return size;
    }

    private static void upload(Entry entry, PolarizingStyle style, int size, float brightness) {
        boolean[] opaque = new boolean[256];
        Arrays.fill(opaque, true);
        PolarizingAtlas.Preview field = PolarizingAtlas.preview(style.effect(),
                style.colour() & 0xFFFFFF, System.currentTimeMillis(), opaque, size);
        // Without an inverse layer the main array is used as is; feather writes to a new array, so
        // it stays unchanged.
        int[] combined = field.main();
        if (field.inverse() != null) {
            // Bake the inverse layer over the main one into a single layer.
            int[] main = field.main(), inv = field.inverse();
            combined = new int[main.length];
            for (int i = 0; i < main.length; i++) combined[i] = over(main[i], inv[i]);
        }
        combined = feather(combined, size);
        // Only RGB is scaled, and each channel clamps at 255: 220 at 1.25 gives 255, and 200 at
        // 0.75 gives 150. Alpha is kept, and the tolerance skips the loop at 1.0.
        if (Math.abs(brightness - 1.0F) > 0.001F) {
            for (int i = 0; i < combined.length; i++) {
                int c = combined[i];
                int a = (c >>> 24) & 0xFF;
                int r = Math.min(255, (int) (((c >>> 16) & 0xFF) * brightness));
                int g = Math.min(255, (int) (((c >>> 8) & 0xFF) * brightness));
                int b = Math.min(255, (int) ((c & 0xFF) * brightness));
                combined[i] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        // The first upload for this entry creates a size x size image and registers it under
        // entry.id; later frames overwrite the same pixels.
        if (entry.texture == null) {
            NativeImage image = new NativeImage(size, size, false);
            entry.texture = new DynamicTexture(image);
            entry.texture.setFilter(true, false); // bilinear, no mipmaps
            Minecraft.getInstance().getTextureManager().register(entry.id, entry.texture);
        }
        // NativeImage stores ABGR, so swap red and blue.
        NativeImage pixels = entry.texture.getPixels();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int argb = combined[y * size + x];
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >>> 16) & 0xFF;
                int g = (argb >>> 8) & 0xFF;
                int b = argb & 0xFF;
                pixels.setPixelRGBA(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
        // Pushes the rewritten pixels to the GPU; without it the texture would keep showing the
        // previous frame.
        entry.texture.upload();
    }

    // A 3x3 box blur, clamped at the edges.
    private static int[] feather(int[] in, int size) {
        // Each output channel is the truncated mean of 9 samples. At an edge the clamped
        // coordinates reuse border pixels, so corner (0,0) counts itself four times, its two
        // neighbours twice each and the diagonal once.
        int[] out = new int[in.length];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int r = 0, g = 0, b = 0, a = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int sx = Math.max(0, Math.min(size - 1, x + dx));
                        int sy = Math.max(0, Math.min(size - 1, y + dy));
                        int c = in[sy * size + sx];
                        r += (c >>> 16) & 0xFF;
                        g += (c >>> 8) & 0xFF;
                        b += c & 0xFF;
                        a += (c >>> 24) & 0xFF;
                        n++;
                    }
                }
                out[y * size + x] = (a / n << 24) | (r / n << 16) | (g / n << 8) | (b / n);
            }
        }
        return out;
    }

    /** {@code top} composited over {@code bottom}, ARGB straight-alpha. */
    private static int over(int bottom, int top) {
        // A fully transparent top leaves the bottom untouched. Example: red at alpha 128 over
        // opaque blue gives oa = 128 + 255*127/255 = 255, red 128*255/255 = 128 and blue
        // 255*127/255 = 127.
        int ta = (top >>> 24) & 0xFF;
        if (ta == 0) return bottom;
        int ba = (bottom >>> 24) & 0xFF;
        int oa = ta + ba * (255 - ta) / 255;
        if (oa == 0) return 0;
        int r = (((top >>> 16) & 0xFF) * ta + ((bottom >>> 16) & 0xFF) * ba * (255 - ta) / 255) / oa;
        int g = (((top >>> 8) & 0xFF) * ta + ((bottom >>> 8) & 0xFF) * ba * (255 - ta) / 255) / oa;
        int b = ((top & 0xFF) * ta + (bottom & 0xFF) * ba * (255 - ta) / 255) / oa;
        return (oa << 24) | (r << 16) | (g << 8) | b;
    }
}
