// Stand-in for Minecraft's TextureManager, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by location: register keeps them, release closes and forgets them. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(ResourceLocation location) {
        AbstractTexture old = textures.remove(location);
        if (old != null) {
            old.close();
        }
    }

    /** The atlas at a location, made on first request. */
    public TextureAtlas getAtlas(ResourceLocation location) {
        AbstractTexture texture = textures.get(location);
        if (texture instanceof TextureAtlas atlas) {
            return atlas;
        }
        TextureAtlas atlas = new TextureAtlas(location);
        textures.put(location, atlas);
        return atlas;
    }
}
