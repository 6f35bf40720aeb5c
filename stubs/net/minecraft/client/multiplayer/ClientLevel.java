// Stand-in for Minecraft's ClientLevel, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level; holds what a Level holds. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, long seed) {
        super(dimension, registryAccess, true, seed);
    }

    /** The game time the server last sent. */
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    /** Puts a client-side entity (one the server did not send) into the level's list. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    /** The client players among the level's entities. */
    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
