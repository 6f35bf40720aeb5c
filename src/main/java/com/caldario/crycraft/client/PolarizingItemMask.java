package com.caldario.crycraft.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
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
        ResourceLocation sprite = spriteOf(item);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(
                sprite.getNamespace(), "textures/" + sprite.getPath() + ".png");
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

    /**
     * The sprite named by the item model's {@code layer0}; without a readable model or layer0 it
     * is {@code <namespace>:item/<path>}.
     */
    private static ResourceLocation spriteOf(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        ResourceLocation model = ResourceLocation.fromNamespaceAndPath(
                key.getNamespace(), "models/item/" + key.getPath() + ".json");
        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(model);
            if (resource.isPresent()) {
                try (BufferedReader reader = resource.get().openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject textures = json.getAsJsonObject("textures");
                    if (textures != null && textures.has("layer0")) {
                        // A layer0 without a namespace resolves to minecraft.
                        return ResourceLocation.parse(textures.get("layer0").getAsString());
                    }
                }
            }
        } catch (Exception ignored) {
            // Falls back to the conventional sprite below.
        }
        return ResourceLocation.fromNamespaceAndPath(key.getNamespace(), "item/" + key.getPath());
    }

    private record Icon(ResourceLocation sprite, int[] pixels, boolean[] mask) {
    }
}
