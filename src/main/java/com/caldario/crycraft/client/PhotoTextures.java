/*
 * Builds and caches one client texture per photo picture id, turning a photo stack's packed
 * map-colour bytes into a registered DynamicTexture and returning its location for rendering.
 * BUILT maps ids to locations, ORDER keeps ids in build order, and USED holds ids requested since
 * the last frame start. At each frame start, ids over the limit that were not requested in the
 * previous frame are released, and then USED is reset. Unloading a client level releases every
 * texture and empties all three collections.
 */
package com.caldario.crycraft.client;

import com.caldario.crycraft.item.PhotoItem;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "crycraft", value = Dist.CLIENT)
public final class PhotoTextures {
    /**
     * At most 64 textures stay registered, beyond those drawn in the current frame. Cache hits do not
     * move an id in ORDER, so the texture built earliest and not drawn this frame is released first.
     */
    private static final int LIMIT = 64;
    private static final Map<Long, ResourceLocation> BUILT = new HashMap<>();
    private static final Deque<Long> ORDER = new ArrayDeque<>();
    private static final Set<Long> USED = new HashSet<>();

    private PhotoTextures() {
    }

    public static ResourceLocation of(ItemStack stack) {
        byte[] colors = PhotoItem.colors(stack);
        if (colors == null) {
            return PhotoItemRenderer.BLANK;
        }

        // Stacks with the same picture id share one texture, even if they are different stacks.
        long id = PhotoItem.pictureId(stack);
        ResourceLocation existing = BUILT.get(id);
        if (existing != null) {
            USED.add(id);
            return existing;
        }

        // The id is written as unsigned hex, so a negative id such as -1 becomes
        // photo/ffffffffffffffff rather than carrying a minus sign.
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("crycraft", "photo/" + Long.toUnsignedString(id, 16));
        DynamicTexture texture = new DynamicTexture(PhotoItem.SIZE, PhotoItem.SIZE, true);
        NativeImage pixels = texture.getPixels();
        for (int y = 0; y < PhotoItem.SIZE; y++) {
            for (int x = 0; x < PhotoItem.SIZE; x++) {
                // Colours are read row-major, one packed map-colour byte per pixel: pixel (x=2,
                // y=1) comes from index 2 + SIZE.
                pixels.setPixelRGBA(x, y, MapColor.getColorFromPackedId(colors[x + y * PhotoItem.SIZE]));
            }
        }
        texture.upload();
        Minecraft.getInstance().getTextureManager().register(key, texture);
        BUILT.put(id, key);
        ORDER.addLast(id);
        USED.add(id);
        // Runs after the new id is added, so a 65th texture releases the first one built that was
        // not drawn this frame.
        releaseOldest();
        return key;
    }

    @SubscribeEvent
    public static void onFrameStart(RenderFrameEvent.Pre event) {
        // Trimming runs before USED is cleared, so textures drawn in the frame just finished are
        // kept and only older undrawn ones go. If a single frame draws more than the limit, ORDER
        // stays over 64 until later frames stop using them.
        releaseOldest();
        USED.clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            clear();
        }
    }

    public static void clear() {
        for (ResourceLocation key : BUILT.values()) {
            Minecraft.getInstance().getTextureManager().release(key);
        }
        BUILT.clear();
        ORDER.clear();
        USED.clear();
    }

    private static void releaseOldest() {
        Iterator<Long> it = ORDER.iterator();
        // Walks from the oldest id forward, skipping ids in USED, and stops as soon as 64 remain
        // or the whole queue has been scanned.
        while (ORDER.size() > LIMIT && it.hasNext()) {
            Long oldest = it.next();
            if (USED.contains(oldest)) {
                continue;
            }
            it.remove();
            ResourceLocation key = oldest == null ? null : BUILT.remove(oldest);
            if (key != null) {
                Minecraft.getInstance().getTextureManager().release(key);
            }
        }
    }
}
