/*
 * Builds 64×64 armour glint textures and keeps them cached, one per effect, 24-bit colour and
 * armour texture. of() looks up or creates an Entry and re-renders it when the 50 ms frame number
 * changes. upload() takes a preview frame from PolarizingAtlas, composites any inverse layer over
 * the main layer, and scales alpha by a mask read from the armour texture's alpha channel. It
 * writes the pixels into a DynamicTexture registered under the entry's id. Two access-ordered LRU
 * maps of 64 entries hold the textures and the masks, and a texture is closed when its entry is
 * evicted.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class PolarizingArmorGlintTexture {
    private static final int SIZE = 64;
    private static final int MAX_CACHE = 64;
    private static final int MAX_MASKS = 64;
    /**
     * The third constructor argument `true` selects access order, so every computeIfAbsent hit
     * refreshes an entry. When a 65th key is added, the least recently used entry has its texture
     * closed before removal.
     */
    private static final Map<Key, Entry> CACHE = new LinkedHashMap<>(MAX_CACHE, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, PolarizingArmorGlintTexture.Entry> eldest) {
            if (size() > MAX_CACHE) {
                eldest.getValue().close();
                return true;
            }
            return false;
        }
    };
    /**
     * Masks are plain byte arrays, so eviction needs no cleanup.
     */
    private static final Map<ResourceLocation, byte[]> MASKS = new LinkedHashMap<>(MAX_MASKS, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ResourceLocation, byte[]> eldest) {
            return size() > MAX_MASKS;
        }
    };

    private PolarizingArmorGlintTexture() {
    }

    /**
     * Returns null when there is no style or effect; otherwise it returns the id the texture is
     * registered under. The colour is cut to 24 bits, so styles that differ only in the top byte
     * share one entry.
     */
    public static ResourceLocation of(PolarizingStyle style, ResourceLocation texture) {
        if (style == null || style.effect() == null) return null;
        Key key = new Key(style.effect().key(), style.colour() & 0xFFFFFF, texture);
        Entry entry = CACHE.computeIfAbsent(key, Entry::new);
        // Frame numbers advance every 50 ms (1234 ms → frame 24). Repeated calls within the same
        // window reuse the pixels already uploaded.
        long frame = System.currentTimeMillis() / 50L;
        if (entry.texture == null || entry.frame != frame) {
            entry.frame = frame;
            upload(entry, style, texture);
        }
        return entry.id;
    }

    private static void upload(Entry entry, PolarizingStyle style, ResourceLocation texture) {
        // An all-true 16×16 grid means the atlas skips no cell of the 64×64 output.
        boolean[] all = new boolean[16 * 16];
        Arrays.fill(all, true);
        PolarizingAtlas.Preview preview = PolarizingAtlas.preview(style.effect(),
                style.colour() & 0xFFFFFF, System.currentTimeMillis(), all, SIZE);
        int[] main = preview.main();
        int[] inverse = preview.inverse();
        int[] pixels = main;
        // Where an inverse layer exists, it is composited on top of the main layer pixel by pixel.
        if (inverse != null) {
            pixels = new int[main.length];
            for (int index = 0; index < main.length; index++) {
                pixels[index] = over(main[index], inverse[index]);
            }
        }
        // Each armour texture's mask is read once and then shared by every entry that uses it. A
        // null texture leaves alpha unscaled.
        byte[] mask = texture == null ? null : MASKS.computeIfAbsent(texture, PolarizingArmorGlintTexture::loadMask);
        // Created on first upload and registered under entry.id, so the id returned by of()
        // resolves in the texture manager.
        if (entry.texture == null) {
            NativeImage image = new NativeImage(SIZE, SIZE, false);
            entry.texture = new DynamicTexture(image);
            entry.texture.setFilter(false, false);
            Minecraft.getInstance().getTextureManager().register(entry.id, entry.texture);
        }
        NativeImage image = entry.texture.getPixels();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int argb = pixels[y * SIZE + x];
                int alpha = argb >>> 24 & 255;
                // Alpha is scaled by the mask value with integer division, e.g. alpha 200 and mask
                // 128 give 200*128/255 = 100.
                if (mask != null) alpha = alpha * (mask[y * SIZE + x] & 255) / 255;
                int red = argb >>> 16 & 255;
                int green = argb >>> 8 & 255;
                int blue = argb & 255;
                // NativeImage stores pixels as ABGR
                image.setPixelRGBA(x, y, alpha << 24 | blue << 16 | green << 8 | red);
            }
        }
        // Pixels are edited in the texture's own NativeImage, and nothing reaches the GPU until
        // this upload.
        entry.texture.upload();
    }

    /**
     * Starts from a fully opaque mask, so a missing resource or any read failure leaves the glint
     * unmasked. Samples are nearest-neighbour; for a 16-pixel-wide source, output x=10 reads
     * column 10*16/64 = 2, and the min() keeps the index inside the image.
     */
    private static byte[] loadMask(ResourceLocation texture) {
        byte[] result = new byte[SIZE * SIZE];
        Arrays.fill(result, (byte) 255);
        try {
            Optional<Resource> resource = Minecraft.getInstance()
                    .getResourceManager()
                    .getResource(texture);
            if (resource.isEmpty()) return result;
            try (InputStream stream = resource.get().open();
                 NativeImage image = NativeImage.read(stream)) {
                int width = image.getWidth();
                int height = image.getHeight();
                for (int y = 0; y < SIZE; y++) {
                    int sourceY = Math.min(height - 1, y * height / SIZE);
                    for (int x = 0; x < SIZE; x++) {
                        int sourceX = Math.min(width - 1, x * width / SIZE);
                        result[y * SIZE + x] = (byte) (image.getPixelRGBA(sourceX, sourceY) >>> 24 & 255);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Source-over compositing of non-premultiplied ARGB, with colours weighted by alpha and
     * divided by the result alpha. Example: above red 255 at alpha 128 over opaque black gives
     * resultAlpha 128+255*127/255 = 255 and red 255*128/255 = 128.
     */
    private static int over(int below, int above) {
        int alpha = above >>> 24 & 255;
        if (alpha == 0) return below;
        int baseAlpha = below >>> 24 & 255;
        int resultAlpha = alpha + baseAlpha * (255 - alpha) / 255;
        if (resultAlpha == 0) return 0;
        int red = ((above >>> 16 & 255) * alpha + (below >>> 16 & 255) * baseAlpha * (255 - alpha) / 255) / resultAlpha;
        int green = ((above >>> 8 & 255) * alpha + (below >>> 8 & 255) * baseAlpha * (255 - alpha) / 255) / resultAlpha;
        int blue = ((above & 255) * alpha + (below & 255) * baseAlpha * (255 - alpha) / 255) / resultAlpha;
        return resultAlpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Equality covers effect key, 24-bit colour and texture location; the texture may be null.
     */
    private record Key(String effect, int colour, ResourceLocation texture) {
    }

    private static final class Entry {
        private final ResourceLocation id;
        private DynamicTexture texture;
        private long frame = -1L;

        /**
         * The id path joins the effect key, the unpadded hex colour (0x00FF00 → "ff00") and the
         * texture location with ':' and '/' turned into '_', or "full" when there is no texture.
         */
        private Entry(Key key) {
            String texture = key.texture() == null
                    ? "full"
                    : key.texture().toString().replace(':', '_').replace('/', '_');
            this.id = ResourceLocation.fromNamespaceAndPath("crycraft",
                    "polarizing_armour/" + key.effect() + "_" + Integer.toHexString(key.colour()) + "_" + texture);
        }

        /**
         * Safe to call twice, because the field is nulled after closing.
         */
        private void close() {
            if (texture != null) {
                texture.close();
                texture = null;
            }
        }
    }
}
