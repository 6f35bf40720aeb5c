// Stand-in for Minecraft's EntityRenderDispatcher, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Maps entity types to the renderers made for them. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new HashMap<>();

    /** Stand-in helper: the launcher stores each renderer built from a registered provider. */
    public void setRenderer(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    /** Stand-in helper: the launcher stores the player renderer of each skin model. */
    public void setPlayerRenderers(Map<PlayerSkin.Model, PlayerRenderer> renderers) {
        playerRenderers.putAll(renderers);
    }

    /** A client player gets the renderer of its skin model (the stand-in's skins are all wide). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer && playerRenderers.containsKey(PlayerSkin.Model.WIDE)) {
            return (EntityRenderer<? super T>) playerRenderers.get(PlayerSkin.Model.WIDE);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
