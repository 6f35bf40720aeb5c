package com.caldario.crycraft.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An item's 16x16 icon, read once per item from its texture: the sprite id, the straight-alpha
 * ARGB pixels and the opaque-pixel mask the polarizing effects are cut to. All arrays are row-major
 * ({@code y * 16 + x}). The sprite comes from the item model's {@code layer0}, falling back to
 * {@code item/<id>}; an animated strip contributes its first frame.
 */
public final class PolarizingItemMask {
    /** Icons are sampled to this many pixels a side. */
    private static final int SIZE = 16;

    /** Per-item cache, so textures are read once rather than every frame. Client thread only. */
    private static final Map<Item, Icon> ICONS = new HashMap<>();

    private PolarizingItemMask() {
    }

    /**
     * {@code true} where the icon pixel is not fully transparent. An icon that cannot be read masks
     * nothing (every cell true), so the effect still covers the item.
     */
    public static boolean[] of(ItemStack stack) {
        return icon(stack).mask();
    }

    /** The icon's 256 ARGB pixels; all transparent when the texture cannot be read. */
    public static int[] argb(ItemStack stack) {
        return icon(stack).pixels();
    }

    /** The icon's sprite id, for example {@code minecraft:item/stick}. Never null. */
    public static ResourceLocation textureFor(ItemStack stack) {
        return icon(stack).sprite();
    }

    private static Icon icon(ItemStack stack) {
        return ICONS.computeIfAbsent(stack.getItem(), PolarizingItemMask::load);
    }

    private static Icon load(Item item) {
        // The texture file named by the item model's layer0, found as the gambling screen finds it.
        ResourceLocation file = GamblingScreen.itemTexture(item);
        String path = file.getPath();
        ResourceLocation sprite = ResourceLocation.fromNamespaceAndPath(
                file.getNamespace(), path.substring("textures/".length(), path.length() - ".png".length()));
        int[] pixels = new int[SIZE * SIZE];
        boolean[] mask = new boolean[SIZE * SIZE];
        boolean read = false;
        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(file);
            if (resource.isPresent()) {
                try (InputStream stream = resource.get().open();
                     NativeImage image = NativeImage.read(stream)) {
                    int width = image.getWidth();
                    // A vertical animation strip is as wide as one frame, so only its top square
                    // is sampled.
                    int height = Math.min(image.getHeight(), width);
                    for (int y = 0; y < SIZE; y++) {
                        // Nearest sampling: for a 32-pixel icon, row 5 reads source row 10.
                        int sourceY = Math.min(height - 1, y * height / SIZE);
                        for (int x = 0; x < SIZE; x++) {
                            int sourceX = Math.min(width - 1, x * width / SIZE);
                            int abgr = image.getPixelRGBA(sourceX, sourceY);
                            // NativeImage holds red in the low byte; swap red and blue to get ARGB.
                            int argb = abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >>> 16 & 0xFF;
                            pixels[y * SIZE + x] = argb;
                            mask[y * SIZE + x] = (argb >>> 24) != 0;
                        }
                    }
                    read = true;
                }
            }
        } catch (Exception ignored) {
            // Falls through to the unread icon below.
        }
        if (!read) {
            Arrays.fill(pixels, 0);
            Arrays.fill(mask, true);
        }
        return new Icon(sprite, pixels, mask);
    }

    private record Icon(ResourceLocation sprite, int[] pixels, boolean[] mask) {
    }
}
