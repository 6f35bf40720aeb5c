// Stand-in for NeoForge's EntityRenderersEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events about entity renderers. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Where mods give each entity type its renderer. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            renderers.put(entityType, provider);
        }

        /** What the listeners registered, by entity type. */
        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return renderers;
        }
    }

    /** Where mods add layers to the built renderers; here the player renderer of each skin model. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerSkin.Model, PlayerRenderer> skins;

        public AddLayers(Map<PlayerSkin.Model, PlayerRenderer> skins) {
            this.skins = skins;
        }

        public Set<PlayerSkin.Model> getSkins() {
            return skins.keySet();
        }

        public EntityRenderer<? extends Player> getSkin(PlayerSkin.Model model) {
            return skins.get(model);
        }
    }
}
