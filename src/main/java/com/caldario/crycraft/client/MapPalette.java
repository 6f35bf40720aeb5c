package com.caldario.crycraft.client;

import java.nio.ByteBuffer;

import net.minecraft.world.level.material.MapColor;

/**
 * nearest-colour quantizer onto vanilla's map palette. the sampled RGBA comes out as raw
 * minecraft map indices, so it renders through vanilla's own map item.
 *
 * the palette is built from the vanilla map colours: each map colour id contributes its
 * 4 brightness variants, so every index emitted is a real vanilla index.
 */
public final class MapPalette {
    private static final int MAX_ID = 64; // number of map colour ids

    private static final int[] RGB = new int[256];   // packed rgb, one slot per palette entry
    private static final byte[] INDEX = new byte[256];
    private static int count;
    private static boolean built;

    private MapPalette() {}

    /** quantize a size x size image (row-major, bottom row first, 4 bytes per pixel) to map indices. */
    public static byte[] quantize(ByteBuffer rgba, int size) {
        build();

        // rgba is read with absolute indices from 0, so its position is ignored. It must hold at
        // least size * size * 4 bytes. The alpha byte is never read.
        byte[] out = new byte[size * size];
        for (int y = 0; y < size; y++) {
            int src = (size - 1 - y) * size * 4; // the capture is bottom-up, the map is top-down
            for (int x = 0; x < size; x++) {
                int o = src + x * 4;
                out[x + y * size] = nearest(rgba.get(o) & 0xff, rgba.get(o + 1) & 0xff, rgba.get(o + 2) & 0xff);
            }
        }
        return out;
    }

    private static byte nearest(int r, int g, int b) {
        int best = 0;
        int bestDist = Integer.MAX_VALUE;
        // Strict < means a tie keeps the earliest entry. The largest squared distance, 3 * 255^2 =
        // 195075, fits easily in an int.
        for (int i = 0; i < count; i++) {
            int c = RGB[i];
            int dr = ((c >> 16) & 0xff) - r;
            int dg = ((c >> 8) & 0xff) - g;
            int db = (c & 0xff) - b;
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return INDEX[best];
    }

    private static void build() {
        // The palette is built lazily on the first quantize call, and count only grows here.
        if (built) return;
        built = true;

        // id 0 is MapColor.NONE (transparent), so nothing quantizes to it.
        for (int id = 1; id < MAX_ID; id++) {
            MapColor base = MapColor.byId(id);
            // Skipped ids add no entries, so count is at most 63 * 4 = 252.
            if (base == null || base == MapColor.NONE) continue;
            for (int band = 0; band < 4; band++) {
                int argb = base.calculateRGBColor(MapColor.Brightness.byId(band));
                // calculateRGBColor has red and blue swapped — swizzle to packed rgb.
                RGB[count] = ((argb & 0xff) << 16) | (argb & 0xff00) | ((argb >> 16) & 0xff);
                // For example, id 3 band 2 gives index 14. Ids stay below 64, so the index is at
                // most 255, and values above 127 wrap negative in the byte.
                INDEX[count] = (byte) (id * 4 + band);
                count++;
            }
        }
    }
}
