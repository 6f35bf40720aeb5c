// Stand-in for Minecraft's MinecraftServer, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stand-in server: its levels by dimension, the player list, the command dispatcher, the loaded
 * advancements, the recipes, the registries and the world folder. The launcher adds the levels.
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final RegistryAccess.ImmutableRegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        loadData();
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

    /** One server tick: every level ticks. */
    public void tickServer(java.util.function.BooleanSupplier hasTimeLeft) {
        // Only the levels tick here, whereas Minecraft's server tick also runs the network
        // connections, the player list and the scheduled functions.
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }

    /**
     * Stand-in for the game's data pack load at server start: reads data/<namespace>/<kind>/<path>.json
     * from the classpath (the mod's jar) into the data-driven registries (enchantment, configured_feature, painting_variant),
     * the advancements and the recipes. An entry already registered (e.g. in code) is kept; a file that
     * fails to decode is reported on standard error and skipped, as the game logs and skips it.
     */
    private void loadData() {
        Map<String, Callable<InputStream>> files = dataFiles();
        Registry<Enchantment> enchantments = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
        // These files, like the configured feature and painting files below, are parsed with plain
        // JsonOps, not with the registry-aware ops that Minecraft uses for data-driven registries.
        forEachDataFile(files, "enchantment", (id, json) ->
                registerData(enchantments, id, Enchantment.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)));
        Registry<ConfiguredFeature<?, ?>> features = registryAccess.registryOrThrow(Registries.CONFIGURED_FEATURE);
        forEachDataFile(files, "worldgen/configured_feature", (id, json) -> registerData(features, id, configuredFeature(json)));
        Registry<PaintingVariant> paintings = registryAccess.registryOrThrow(Registries.PAINTING_VARIANT);
        forEachDataFile(files, "painting_variant", (id, json) ->
                registerData(paintings, id, PaintingVariant.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)));
        // Loading CriteriaTriggers registers the vanilla triggers (minecraft:impossible).
        Objects.requireNonNull(CriteriaTriggers.IMPOSSIBLE);
        forEachDataFile(files, "advancement", (id, json) -> {
            Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().getAsJsonObject("criteria").entrySet()) {
                JsonObject criterion = entry.getValue().getAsJsonObject();
                ResourceLocation triggerId = ResourceLocation.parse(criterion.get("trigger").getAsString());
                CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
                if (trigger == null) {
                    throw new IllegalArgumentException("unknown trigger " + triggerId);
                }
                criteria.put(entry.getKey(), criterion(trigger,
                        criterion.has("conditions") ? criterion.get("conditions") : new JsonObject()));
            }
            // Only "criteria" is read. Parent, display, rewards and requirements, which Minecraft
            // also reads from an advancement file, are ignored here.
            advancements.add(new AdvancementHolder(id, new Advancement(criteria)));
        });
        // Loading RecipeSerializer registers the vanilla serializers (minecraft:smelting).
        Objects.requireNonNull(RecipeSerializer.SMELTING_RECIPE);
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        forEachDataFile(files, "recipe", (id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            if (serializer == null) {
                throw new IllegalArgumentException("unknown recipe type " + type);
            }
            recipes.add(recipe(id, serializer, json));
        });
        recipeManager.replaceRecipes(recipes);
        loadTags(files);
    }

    /**
     * The tags of each registry named in Registries: data/<namespace>/tags/<registry path>/<path>.json
     * ({"values": [id, "#tag", {"id": ..., "required": false}]}) fills tag <namespace>:<path> of that
     * registry, "#" references resolved. A tag naming a missing required entry or tag is reported and skipped.
     */
    @SuppressWarnings("unchecked")
    private void loadTags(Map<String, Callable<InputStream>> dataFiles) {
        for (java.lang.reflect.Field field : Registries.class.getFields()) {
            ResourceKey<? extends Registry<Object>> key;
            try {
                key = (ResourceKey<? extends Registry<Object>>) field.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            ResourceLocation name = key.location();
            String dir = "tags/" + (name.getNamespace().equals("minecraft") ? "" : name.getNamespace() + "/") + name.getPath();
            Map<ResourceLocation, JsonArray> files = new LinkedHashMap<>();
            // Only "values" is read. A "replace" flag, which Minecraft honours, is ignored.
            forEachDataFile(dataFiles, dir, (id, json) -> files.put(id, json.getAsJsonObject().getAsJsonArray("values")));
            if (files.isEmpty()) {
                continue;
            }
            MappedRegistry<Object> registry = (MappedRegistry<Object>) registryAccess.registryOrThrow(key);
            Map<ResourceLocation, Set<Object>> resolved = new HashMap<>();
            for (ResourceLocation id : files.keySet()) {
                try {
                    for (Object value : tagValues(registry, files, id, resolved, new HashSet<>())) {
                        registry.addToTag(TagKey.create(key, id), value);
                    }
                } catch (IllegalArgumentException e) {
                    System.err.println("Couldn't load tag " + id + " of " + name + ": " + e.getMessage());
                }
            }
        }
    }

    private static Set<Object> tagValues(Registry<Object> registry, Map<ResourceLocation, JsonArray> files, ResourceLocation id,
                                         Map<ResourceLocation, Set<Object>> resolved, Set<ResourceLocation> visiting) {
        if (resolved.containsKey(id)) {
            return resolved.get(id);
        }
        if (!visiting.add(id)) {
            throw new IllegalArgumentException("tag cycle at #" + id);
        }
        Set<Object> values = new LinkedHashSet<>();
        for (JsonElement entry : files.get(id)) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String ref = object != null ? object.get("id").getAsString() : entry.getAsString();
            boolean required = object == null || !object.has("required") || object.get("required").getAsBoolean();
            ResourceLocation target = ResourceLocation.parse(ref.startsWith("#") ? ref.substring(1) : ref);
            if (ref.startsWith("#") && files.containsKey(target)) {
                values.addAll(tagValues(registry, files, target, resolved, visiting));
            } else if (!ref.startsWith("#") && registry.containsKey(target)) {
                values.add(registry.get(target));
            } else if (required) {
                throw new IllegalArgumentException("missing " + ref);
            }
        }
        resolved.put(id, values);
        return values;
    }

    /** A configured feature file: {"type": feature id, "config": read by that feature's configuration codec}. */
    private static DataResult<ConfiguredFeature<?, ?>> configuredFeature(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        ResourceLocation type = ResourceLocation.parse(object.get("type").getAsString());
        Feature<?> feature = BuiltInRegistries.FEATURE.get(type);
        if (feature == null) {
            throw new IllegalArgumentException("unknown feature " + type);
        }
        return configured(feature, object.has("config") ? object.get("config") : new JsonObject());
    }

    private static <FC extends FeatureConfiguration> DataResult<ConfiguredFeature<?, ?>> configured(Feature<FC> feature, JsonElement config) {
        return feature.configCodec().parse(JsonOps.INSTANCE, config).map(decoded -> new ConfiguredFeature<>(feature, decoded));
    }

    private static <T> void registerData(Registry<T> registry, ResourceLocation id, DataResult<T> decoded) {
        if (!registry.containsKey(id)) {
            Registry.register(registry, id, decoded.getOrThrow());
        }
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions).getOrThrow());
    }

    private static <T extends Recipe<?>> RecipeHolder<T> recipe(ResourceLocation id, RecipeSerializer<T> serializer, JsonElement json) {
        return new RecipeHolder<>(id, serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    /** Every file under data/ on the classpath, by its name below data/ in name order, with its opener. */
    private static Map<String, Callable<InputStream>> dataFiles() {
        Map<String, Callable<InputStream>> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("data/")) {
                            // putIfAbsent, here and for folders, keeps only the first classpath
                            // root's file for a name, whereas Minecraft merges same-named tag
                            // files from several data packs and lets a later pack override other
                            // files.
                            files.putIfAbsent(entry.getName().substring(5), () -> jar.getInputStream(entry));
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path data = Paths.get(root.toURI());
                    try (Stream<Path> paths = Files.walk(data)) {
                        for (Path file : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                            files.putIfAbsent(data.relativize(file).toString().replace(File.separatorChar, '/'), () -> Files.newInputStream(file));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't list the data files", e);
        }
        return files;
    }

    /** Every <namespace>/<kind>/<path>.json of the data files, in id order, as <namespace>:<path>. */
    private static void forEachDataFile(Map<String, Callable<InputStream>> files, String kind,
                                        BiConsumer<ResourceLocation, JsonElement> action) {
        for (Map.Entry<String, Callable<InputStream>> file : files.entrySet()) {
            String name = file.getKey();
            int slash = name.indexOf('/');
            if (slash < 0 || !name.startsWith(kind + "/", slash + 1) || !name.endsWith(".json")) {
                continue;
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name.substring(0, slash),
                    name.substring(slash + kind.length() + 2, name.length() - 5));
            try (InputStream in = file.getValue().call()) {
                action.accept(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                System.err.println("Couldn't load " + kind + " " + id + ": " + e);
            }
        }
    }
}
