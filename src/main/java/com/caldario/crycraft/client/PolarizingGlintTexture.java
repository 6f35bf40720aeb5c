/*
 * Builds and caches an animated 64×64 texture for an item stack and its polarizing style,
 * registers it with the client texture manager and hands back its id. `of` keys a cache entry on
 * the item, effect key, 24-bit colour, icon location and component hash. It then calls `upload` at
 * most once per 50 ms frame for that entry. `upload` asks `PolarizingAtlas` for the main and
 * optional inverse layers, merges them with `over`, and swaps the result into the entry's
 * `DynamicTexture`. The cache keeps the 256 most recently used entries and closes textures as they
 * leave, and it is emptied whenever the shader-pack state flips.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PolarizingStyle;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PolarizingGlintTexture {
    private static final int SIZE = 64;
    private static final int MAX_CACHE = 256;
    /**
     * With access order on, every lookup moves its entry to the tail, so the eldest entry is the
     * least recently used one. Its texture is closed before removal so the evicted entry does not
     * keep its GPU image.
     */
    private static final Map<Key, Entry> CACHE = new LinkedHashMap<>(MAX_CACHE, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Key, PolarizingGlintTexture.Entry> eldest) {
            if (size() > MAX_CACHE) {
                eldest.getValue().close();
                return true;
            }
            return false;
        }
    };
    /**
     * Shader-pack state seen on the previous call; it starts false, so the first call with a pack
     * active clears the still-empty cache.
     */
    private static boolean lastShaderPack;

    private PolarizingGlintTexture() {
    }

    public static ResourceLocation of(final ItemStack stack, final PolarizingStyle style) {
        // Callers get null, not an id, for empty stacks or styles without an effect.
        if (stack.isEmpty() || style == null || style.effect() == null) {
            return null;
        }
        final var icon = PolarizingItemMask.textureFor(stack);
        // The colour is cut to its low 24 bits, so 0xFF3366CC and 0x003366CC share one key and one
        // texture.
        final var key = new Key(stack.getItem(), style.effect().key(), style.colour() & 0xFFFFFF, icon,
                ItemStack.hashItemAndComponents(stack));
        final var shaderPack = PolarizingShaderCompat.shaderPackActive();
        if (shaderPack != lastShaderPack) {
            lastShaderPack = shaderPack;
            // Every texture is closed and every entry dropped, so each stack rebuilds its texture
            // under the new shader-pack state.
            CACHE.values().forEach(Entry::close);
            CACHE.clear();
        }
        final var entry = CACHE.computeIfAbsent(key, ignored -> new Entry(key));
        // A frame lasts 50 ms, giving 20 frames a second: at 1000 ms and 1049 ms both calls land
        // in frame 20 and reuse the texture.
        final var frame = System.currentTimeMillis() / 50L;
        if (entry.texture == null || entry.frame != frame) {
            entry.frame = frame;
            upload(entry, stack, style);
        }
        return entry.id;
    }

    private static ResourceLocation upload(final Entry entry, final ItemStack stack, final PolarizingStyle style) {
        final var preview = PolarizingAtlas.preview(style.effect(), style.colour() & 0xFFFFFF,
                System.currentTimeMillis(), PolarizingItemMask.of(stack), SIZE);
        final var main = preview.main();
        final var inverse = preview.inverse();
        // Without an inverse layer the main array is used as is, with no copy.
        var pixels = main;
        if (inverse != null) {
            pixels = new int[main.length];
            for (var index = 0; index < main.length; index++)
                pixels[index] = over(main[index], inverse[index]);
        }
        final var image = new NativeImage(SIZE, SIZE, false);
        for (var y = 0; y < SIZE; y++) {
            for (var x = 0; x < SIZE; x++) {
                final var argb = pixels[y * SIZE + x];
                final var alpha = argb >>> 24 & 0xFF;
                final var red = argb >>> 16 & 0xFF;
                final var green = argb >>> 8 & 0xFF;
                final var blue = argb & 0xFF;
                // Swaps red and blue so red sits in the low byte: half-alpha red 0x80FF0000 is
                // written as 0x800000FF.
                image.setPixelRGBA(x, y, alpha << 24 | blue << 16 | green << 8 | red);
            }
        }
        final var texture = new DynamicTexture(image);
        // No blur and no mipmaps, so the 64×64 pixels stay sharp when scaled.
        texture.setFilter(false, false);
        texture.upload();
        // The old texture is closed only after the new one is uploaded, and the same id is
        // registered again so that id now points at the new texture.
        if (entry.texture != null)
            entry.texture.close();
        entry.texture = texture;
        Minecraft.getInstance().getTextureManager().register(entry.id, texture);
        return entry.id;
    }

    /**
     * Straight-alpha source-over in integer maths. Source 0x80FF0000 over 0xFF0000FF gives alpha
     * 128 + 255·127/255 = 255, red 255·128/255 = 128 and blue 127, which is 0xFF80007F.
     */
    private static int over(final int destination, final int source) {
        final var sourceAlpha = source >>> 24 & 0xFF;
        if (sourceAlpha == 0)
            return destination;
        final var destinationAlpha = destination >>> 24 & 0xFF;
        final var outAlpha = sourceAlpha + destinationAlpha * (255 - sourceAlpha) / 255;
        // Both alphas are zero here, so transparent black is returned and no division by zero
        // occurs.
        if (outAlpha == 0)
            return 0;
        final var red = ((source >>> 16 & 0xFF) * sourceAlpha
                + (destination >>> 16 & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        final var green = ((source >>> 8 & 0xFF) * sourceAlpha
                + (destination >>> 8 & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        final var blue = ((source & 0xFF) * sourceAlpha + (destination & 0xFF) * destinationAlpha * (255 - sourceAlpha) / 255) / outAlpha;
        return outAlpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Record equality means two stacks with equal fields share one entry and one texture id.
     */
    private record Key(Item item, String effect, int colour, ResourceLocation icon, int components) {
    }

    private static final class Entry {
        private final ResourceLocation id;
        private DynamicTexture texture;
        private long frame = -1L;

        private Entry(final Key key) {
            // The id path is built from these parts, with ':' and '/' turned into '_', so each
            // part stays inside its own segment. Colour 0x3366CC becomes "3366cc", and a component
            // hash of -1 becomes "ffffffff".
            final var item = BuiltInRegistries.ITEM.getKey(key.item()).getPath().replace('/', '_');
            final var icon = key.icon().toString().replace(':', '_').replace('/', '_');
            this.id = ResourceLocation.fromNamespaceAndPath("crycraft",
                    "polarizing_world/" + item + "/" + key.effect() + "_" + Integer.toHexString(key.colour()) + "_"
                            + icon + "_" + Integer.toHexString(key.components()));
        }

        /**
         * Nulling the field makes a second call do nothing, so the texture is closed only once.
         */
        private void close() {
            if (this.texture != null) {
                this.texture.close();
                this.texture = null;
            }
        }
    }
}
