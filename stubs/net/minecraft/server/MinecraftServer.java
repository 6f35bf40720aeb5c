// Stand-in for Minecraft's MinecraftServer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stand-in server: its levels by dimension, the player list, the command dispatcher, the loaded
 * advancements, the registries, the world folder and a tick counter. The launcher adds the levels.
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final RegistryAccess.ImmutableRegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    /** Stand-in helper: the launcher adds each level it creates. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess.ImmutableRegistryAccess registryAccess() {
        return registryAccess;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId()).normalize();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: the counter advances and every level ticks. */
    public void tickServer(java.util.function.BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }
}
