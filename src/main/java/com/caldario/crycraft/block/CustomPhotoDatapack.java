/*
 * Loads custom photo trade entries from JSON files in the world's data pack folder when the server
 * starts, and writes such files back. reload walks the folder, passes each matching file to load,
 * which accepts either one entry object or an object with an "entries" array and validates each
 * entry in loadEntry before adding it to an index-keyed map that is then published through
 * CustomPhotoPool.setDatapackEntries. Skip reasons and the loaded count are static state reset at
 * the start of every reload, so lastSkipped and lastLoaded describe the latest reload only. save
 * and generateTwenty replace the JSON files in a fixed pack folder with a single trades.json plus
 * pack.mcmeta; neither calls reload itself.
 */
package com.caldario.crycraft.block;

import com.caldario.crycraft.CryCraftMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = "crycraft")
public final class CustomPhotoDatapack {
    /**
     * Pretty printing only affects the files written by save, generateTwenty and writePackMeta;
     * reading goes through JsonParser.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Reasons gathered during the latest reload, each prefixed with the offending file path;
     * cleared at the start of reload and read through lastSkipped.
     */
    private static final List<String> LAST_SKIPPED = new ArrayList<>();
    /**
     * Number of entries kept by the latest reload, set after the scan finishes.
     */
    private static int lastLoaded;
    /**
     * Folder name a scanned path must contain as a whole segment, and the folder under
     * data/crycraft that save and generateTwenty write into.
     */
    private static final String DIRECTORY = "custom_photo_trade";
    private static final String TRADES_FILE = "trades.json";

    private CustomPhotoDatapack() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Running after server start means the entity and item registries that loadEntry checks
        // ids against are already filled.
        reload(event.getServer());
    }

    public static void reload(MinecraftServer server) {
        // Resetting first keeps results of an earlier reload from mixing into this one.
        LAST_SKIPPED.clear();
        lastLoaded = 0;
        // Keyed by entry index; loadEntry rejects a second entry with the same index, so the first
        // one reached in walk order is kept.
        Map<Integer, CustomPhotoPool.Entry> entries = new LinkedHashMap<>();
        Path root = server.getWorldPath(LevelResource.DATAPACK_DIR);
        // With no data pack folder an empty map is still published, so entries from an earlier
        // reload are dropped.
        if (!Files.isDirectory(root)) {
            CustomPhotoPool.setDatapackEntries(entries);
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            // Backslashes are normalised so the "/custom_photo_trade/" test also matches Windows
            // paths; the folder may sit at any depth and under any namespace, e.g.
            // datapacks/p/data/x/custom_photo_trade/sub/a.json is scanned.
            paths.filter(Files::isRegularFile)
                    .filter(path -> path.toString().replace('\\', '/')
                            .contains("/" + DIRECTORY + "/"))
                    .filter(path -> path.toString().endsWith(".json"))
                    .forEach(path -> load(path, entries));
        } catch (Exception exception) {
            // load catches its own errors, so this only sees failures of the walk itself; they are
            // logged but not added to the skip list, and entries gathered before the failure are
            // still published below.
            CryCraftMod.LOGGER.warn("Could not scan custom photo trade data packs", exception);
        }
        CustomPhotoPool.setDatapackEntries(entries);
        lastLoaded = entries.size();
        CryCraftMod.LOGGER.info("Loaded {} custom photo trade entries from data packs", entries.size());
    }

    private static void recordSkip(String reason) {
        LAST_SKIPPED.add(reason);
    }

    public static int lastLoaded() {
        return lastLoaded;
    }

    public static List<String> lastSkipped() {
        // Returns a copy so callers cannot alter the skip list or see it change during a later
        // reload.
        return List.copyOf(LAST_SKIPPED);
    }

    private static void load(Path path, Map<Integer, CustomPhotoPool.Entry> entries) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // A file whose top level is not a JSON object throws here and is skipped as a whole by
            // the catch below.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement list = root.get("entries");
            // Without an "entries" array the whole object is read as one entry, so
            // {"index":5,"entity":...} and {"entries":[{...}]} both work; an "entries" value that
            // is not an array falls into the single-entry case too.
            if (list == null || !list.isJsonArray()) {
                loadEntry(path, root, entries);
                return;
            }
            // Each element is validated on its own; loadEntry catches its own errors, so one bad
            // element does not drop the rest of the file.
            for (JsonElement element : list.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    recordSkip(path + ": entry is not an object");
                    CryCraftMod.LOGGER.warn("Skipping non-object entry in {}", path);
                    continue;
                }
                loadEntry(path, element.getAsJsonObject(), entries);
            }
        } catch (Exception exception) {
            // A null exception message is recorded as "path: null".
            recordSkip(path + ": " + exception.getMessage());
            CryCraftMod.LOGGER.warn("Skipping custom photo trade file {}", path, exception);
        }
    }

    private static void loadEntry(Path path, JsonObject root, Map<Integer, CustomPhotoPool.Entry> entries) {
        try {
            // A missing "index" makes get return null and throws, which the catch turns into a
            // skip; valid indices are 1 to 999 inclusive.
            int index = root.get("index").getAsInt();
            if (index < 1 || index > 999) {
                throw new IllegalArgumentException("index must be 1..999");
            }
            // tryParse yields null for a malformed id, and the id must also be a registered entity
            // type.
            ResourceLocation entity = ResourceLocation.tryParse(root.get("entity").getAsString());
            if (entity == null || !net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.containsKey(entity)) {
                throw new IllegalArgumentException("unknown entity " + entity);
            }
            JsonObject rewardObject = root.getAsJsonObject("reward");
            String rewardName = rewardObject.get("item").getAsString();
            // Count defaults to 1 when absent; it is range-checked only after the item is known.
            int rewardCount = rewardObject.has("count") ? rewardObject.get("count").getAsInt() : 1;
            ResourceLocation rewardId = ResourceLocation.tryParse(rewardName);
            if (rewardId == null || !BuiltInRegistries.ITEM.containsKey(rewardId)) {
                throw new IllegalArgumentException("unknown reward item " + rewardName);
            }
            // Preview falls back to the reward item, so an entry with reward "minecraft:apple" and
            // no preview shows an apple.
            String previewName = root.has("preview") ? root.get("preview").getAsString() : rewardName;
            ResourceLocation previewId = ResourceLocation.tryParse(previewName);
            if (previewId == null || !BuiltInRegistries.ITEM.containsKey(previewId)) {
                throw new IllegalArgumentException("unknown preview item " + previewName);
            }
            Item rewardItem = BuiltInRegistries.ITEM.get(rewardId);
            Item previewItem = BuiltInRegistries.ITEM.get(previewId);
            // The count must fit one stack of the reward item, e.g. 65 is rejected for an item
            // that stacks to 64.
            if (rewardCount < 1 || rewardCount > new ItemStack(rewardItem).getMaxStackSize()) {
                throw new IllegalArgumentException("reward count out of range");
            }
            // Without a "name", the entity type's description text is used.
            String name = root.has("name") ? root.get("name").getAsString()
                    : BuiltInRegistries.ENTITY_TYPE.get(entity).getDescription().getString();
            String description = root.has("description") ? root.get("description").getAsString() : "";
            // The duplicate test comes after all field checks, so an entry that is both invalid
            // and duplicated is reported with its field error.
            if (entries.containsKey(index)) {
                throw new IllegalArgumentException("duplicate index " + index);
            }
            // The preview is stored as a one-item stack; only the reward keeps the configured
            // count.
            entries.put(index, new CustomPhotoPool.Entry(index, entity, new ItemStack(previewItem), name, description,
                    new ItemStack(rewardItem, rewardCount)));
        } catch (Exception exception) {
            recordSkip(path + ": " + exception.getMessage());
            CryCraftMod.LOGGER.warn("Skipping custom photo trade entry in {}", path, exception);
        }
    }

    public static Path save(MinecraftServer server, Collection<CustomPhotoPool.Entry> entries) {
        // Both writers target the same fixed pack folder, so save and generateTwenty overwrite
        // each other's trades.json.
        Path root = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("crycraft_custom_photo");
        Path entriesRoot = root.resolve("data/crycraft/" + DIRECTORY);
        try {
            Files.createDirectories(entriesRoot);
            // Old JSON files are removed before the new file is written, so after a failed write
            // the folder holds no trade files.
            deleteJson(entriesRoot);
            // pack.mcmeta is rewritten on every save so its format matches the running game.
            writePackMeta(root, "Crystal Craft custom photo trades");
            JsonArray array = new JsonArray();
            // Entries are written in the collection's iteration order inside the "entries" array
            // form that load reads back.
            for (CustomPhotoPool.Entry entry : entries) {
                array.add(entryJson(entry));
            }
            JsonObject file = new JsonObject();
            file.add("entries", array);
            Files.writeString(entriesRoot.resolve(TRADES_FILE), GSON.toJson(file), StandardCharsets.UTF_8);
            return root;
        } catch (Exception exception) {
            // IO and serialisation failures are rethrown unchecked with the cause attached; the
            // caller receives the pack root only on success.
            throw new IllegalStateException("Could not save the custom photo data pack", exception);
        }
    }

    /** Writes twenty sample entries, indexed 1..20, replacing any existing trade files. */
    public static Path generateTwenty(MinecraftServer server) {
        // Columns are entity, preview, reward item, name and description; note the reward is the
        // third column but written as a nested object below.
        String[][] samples = {
                {"minecraft:pig", "minecraft:pig_spawn_egg", "minecraft:apple", "Pig", "Give it an apple"},
                {"minecraft:cow", "minecraft:cow_spawn_egg", "minecraft:wheat", "Cow", "Give it a bundle of wheat"},
                {"minecraft:sheep", "minecraft:sheep_spawn_egg", "minecraft:white_wool", "Sheep", "Shear a tuft of wool"},
                {"minecraft:chicken", "minecraft:chicken_spawn_egg", "minecraft:egg", "Chicken", "Catch it laying an egg"},
                {"minecraft:rabbit", "minecraft:rabbit_spawn_egg", "minecraft:carrot", "Rabbit", "Give it a carrot"},
                {"minecraft:wolf", "minecraft:wolf_spawn_egg", "minecraft:bone", "Wolf", "Give it a bone"},
                {"minecraft:cat", "minecraft:cat_spawn_egg", "minecraft:cod", "Cat", "Give it a fish"},
                {"minecraft:horse", "minecraft:horse_spawn_egg", "minecraft:golden_apple", "Horse", "Give it a golden apple"},
                {"minecraft:bee", "minecraft:bee_spawn_egg", "minecraft:honey_bottle", "Bee", "Catch it gathering honey"},
                {"minecraft:axolotl", "minecraft:axolotl_spawn_egg", "minecraft:tropical_fish", "Axolotl", "Give it a tropical fish"},
                {"minecraft:villager", "minecraft:villager_spawn_egg", "minecraft:emerald", "Villager", "Take a proper portrait"},
                {"minecraft:zombie", "minecraft:zombie_spawn_egg", "minecraft:iron_ingot", "Zombie", "Catch it in daylight"},
                {"minecraft:skeleton", "minecraft:skeleton_spawn_egg", "minecraft:arrow", "Skeleton", "Catch it with its bow"},
                {"minecraft:creeper", "minecraft:creeper_spawn_egg", "minecraft:gunpowder", "Creeper", "Do not get too close"},
                {"minecraft:enderman", "minecraft:enderman_spawn_egg", "minecraft:ender_pearl", "Enderman", "Do not meet its eyes"},
                {"minecraft:witch", "minecraft:witch_spawn_egg", "minecraft:redstone", "Witch", "Photograph her cauldron"},
                {"minecraft:panda", "minecraft:panda_spawn_egg", "minecraft:bamboo", "Panda", "Give it a bamboo shoot"},
                {"minecraft:fox", "minecraft:fox_spawn_egg", "minecraft:sweet_berries", "Fox", "Give it sweet berries"},
                {"minecraft:turtle", "minecraft:turtle_spawn_egg", "minecraft:seagrass", "Turtle", "Catch it swimming"},
                {"minecraft:allay", "minecraft:allay_spawn_egg", "minecraft:amethyst_shard", "Allay", "Give it an amethyst shard"},
        };
        Path root = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("crycraft_custom_photo");
        Path entriesRoot = root.resolve("data/crycraft/" + DIRECTORY);
        try {
            Files.createDirectories(entriesRoot);
            deleteJson(entriesRoot);
            writePackMeta(root, "Crystal Craft sample custom photo trades");
            JsonArray array = new JsonArray();
            for (int i = 0; i < samples.length; i++) {
                String[] sample = samples[i];
                JsonObject entry = new JsonObject();
                // i + 1 gives indices 1..20, inside the 1..999 range loadEntry accepts.
                entry.addProperty("index", i + 1);
                entry.addProperty("entity", sample[0]);
                entry.addProperty("preview", sample[1]);
                entry.addProperty("name", sample[3]);
                entry.addProperty("description", sample[4]);
                JsonObject reward = new JsonObject();
                reward.addProperty("item", sample[2]);
                reward.addProperty("count", 1);
                entry.add("reward", reward);
                array.add(entry);
            }
            JsonObject file = new JsonObject();
            file.add("entries", array);
            Files.writeString(entriesRoot.resolve(TRADES_FILE), GSON.toJson(file), StandardCharsets.UTF_8);
            return root;
        } catch (Exception exception) {
            throw new IllegalStateException("Could not write the sample data pack", exception);
        }
    }

    /**
     * Produces the same keys loadEntry reads; stacks are written as item id (and count for the
     * reward), so stack components are not kept.
     */
    private static JsonObject entryJson(CustomPhotoPool.Entry entry) {
        JsonObject json = new JsonObject();
        json.addProperty("index", entry.index());
        json.addProperty("entity", entry.entity().toString());
        json.addProperty("preview", BuiltInRegistries.ITEM.getKey(entry.preview().getItem()).toString());
        json.addProperty("name", entry.name());
        json.addProperty("description", entry.description());
        JsonObject reward = new JsonObject();
        reward.addProperty("item", BuiltInRegistries.ITEM.getKey(entry.reward().getItem()).toString());
        reward.addProperty("count", entry.reward().getCount());
        json.add("reward", reward);
        return json;
    }

    private static void writePackMeta(Path root, String description) throws Exception {
        JsonObject pack = new JsonObject();
        JsonObject packObject = new JsonObject();
        // The pack format comes from the running game version for server data packs.
        packObject.addProperty("pack_format", SharedConstants.getCurrentVersion().getPackVersion(PackType.SERVER_DATA));
        packObject.addProperty("description", description);
        pack.add("pack", packObject);
        Files.writeString(root.resolve("pack.mcmeta"), GSON.toJson(pack), StandardCharsets.UTF_8);
    }

    private static void deleteJson(Path entriesRoot) throws Exception {
        // Files.list covers direct children only; collecting with toList before deleting avoids
        // deleting while the directory stream is still open.
        try (Stream<Path> old = Files.list(entriesRoot)) {
            for (Path path : old.filter(path -> path.toString().endsWith(".json")).toList()) {
                Files.deleteIfExists(path);
            }
        }
    }
}
