/*
 * Holds custom photo trade entries in two layers: entries saved with the world in this SavedData,
 * and a static map published by the data pack loader. The saved layer lives in the overworld's
 * data storage under FILE_ID and round-trips as an NBT list of Entry tags; the data pack layer is
 * replaced whole on each reload and never written by save. Lookups combine both by index with
 * saved entries taking precedence, while put, remove and clear change only the saved layer and
 * mark it dirty. Entry also has a network encoding through write and read.
 */
package com.caldario.crycraft.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class CustomPhotoPool extends SavedData {
    public static final String FILE_ID = "crycraft_custom_photo_pool";
    private static final String KEY_ENTRIES = "Entries";

    public record Entry(int index, ResourceLocation entity, ItemStack preview, String name, String description,
                        ItemStack reward) {
        private static final String KEY_INDEX = "Index";
        private static final String KEY_ENTITY = "Entity";
        private static final String KEY_PREVIEW = "Preview";
        private static final String KEY_NAME = "Name";
        private static final String KEY_DESCRIPTION = "Description";
        private static final String KEY_REWARD = "Reward";

        /**
         * saveOptional stores whole item stacks, unlike write, which sends only item id and count.
         */
        public CompoundTag save(HolderLookup.Provider registries) {
            CompoundTag tag = new CompoundTag();
            tag.putInt(KEY_INDEX, this.index);
            tag.putString(KEY_ENTITY, this.entity.toString());
            tag.put(KEY_PREVIEW, this.preview.saveOptional(registries));
            tag.putString(KEY_NAME, this.name);
            tag.putString(KEY_DESCRIPTION, this.description);
            tag.put(KEY_REWARD, this.reward.saveOptional(registries));
            return tag;
        }

        /**
         * Returns null when the stored entity id cannot be parsed, and pool load skips such
         * entries; other missing keys fall back to the tag getters' defaults.
         */
        public static Entry load(CompoundTag tag, HolderLookup.Provider registries) {
            ResourceLocation entity = ResourceLocation.tryParse(tag.getString(KEY_ENTITY));
            if (entity == null) {
                return null;
            }
            return new Entry(tag.getInt(KEY_INDEX), entity,
                    ItemStack.parseOptional(registries, tag.getCompound(KEY_PREVIEW)), tag.getString(KEY_NAME),
                    tag.getString(KEY_DESCRIPTION), ItemStack.parseOptional(registries, tag.getCompound(KEY_REWARD)));
        }

        /**
         * Field order here must match read exactly; stack components are not sent, so the receiver
         * rebuilds plain stacks.
         */
        public void write(FriendlyByteBuf buffer) {
            buffer.writeVarInt(this.index);
            buffer.writeResourceLocation(this.entity);
            buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(this.preview.getItem()));
            buffer.writeVarInt(this.preview.getCount());
            buffer.writeUtf(this.name);
            buffer.writeUtf(this.description);
            buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(this.reward.getItem()));
            buffer.writeVarInt(this.reward.getCount());
        }

        public static Entry read(FriendlyByteBuf buffer) {
            // Java evaluates constructor arguments left to right, so the reads happen in the same
            // order write produced them.
            return new Entry(buffer.readVarInt(), buffer.readResourceLocation(),
                    new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), buffer.readVarInt()),
                    buffer.readUtf(), buffer.readUtf(),
                    new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), buffer.readVarInt()));
        }
    }

    /**
     * Saved layer only, keyed by index; put on an existing index replaces that entry.
     */
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();

    public static CustomPhotoPool get(ServerLevel level) {
        // Always uses the overworld's storage whatever level is passed, so every dimension shares
        // one pool.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CustomPhotoPool::new, CustomPhotoPool::load), FILE_ID);
    }

    public static CustomPhotoPool load(CompoundTag tag, HolderLookup.Provider registries) {
        CustomPhotoPool pool = new CustomPhotoPool();
        // A missing list reads as empty; an NBT list holding a repeated index keeps the later
        // entry.
        ListTag list = tag.getList(KEY_ENTRIES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Entry entry = Entry.load(list.getCompound(i), registries);
            if (entry != null) {
                pool.entries.put(entry.index(), entry);
            }
        }
        return pool;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // Writes only the entries saved in this pool. Data pack entries are not stored, so they
        // stay supplied by the data pack after loading.
        for (Entry entry : this.entries.values()) {
            list.add(entry.save(registries));
        }
        tag.put(KEY_ENTRIES, list);
        return tag;
    }

    public Entry byIndex(int index) {
        Entry saved = this.entries.get(index);
        // A saved entry shadows a data pack entry with the same index.
        return saved != null ? saved : datapackEntries.get(index);
    }

    /**
     * volatile so a map published by reload is seen by other threads; it is always an immutable
     * copy.
     */
    private static volatile Map<Integer, Entry> datapackEntries = Map.of();

    public static void setDatapackEntries(Map<Integer, Entry> entries) {
        datapackEntries = Map.copyOf(entries);
    }

    private Map<Integer, Entry> merged() {
        // TreeMap orders by ascending index, and putAll lets saved entries override; data pack {1:
        // Pig, 2: Cow} with saved {2: X} gives [1: Pig, 2: X].
        Map<Integer, Entry> merged = new TreeMap<>(datapackEntries);
        merged.putAll(this.entries);
        return merged;
    }

    /** True when the index is saved in this pool or supplied by a data pack. */
    public boolean hasIndex(int index) {
        return this.entries.containsKey(index) || datapackEntries.containsKey(index);
    }

    public Collection<Entry> all() {
        // all returns an unmodifiable copy, while snapshot returns a modifiable list.
        return List.copyOf(merged().values());
    }

    public Entry match(ResourceLocation entity) {
        // Scans in ascending index order, so when several entries name the same entity the lowest
        // index wins.
        for (Entry entry : merged().values()) {
            if (entry.entity().equals(entity)) {
                return entry;
            }
        }
        return null;
    }

    public void put(Entry entry) {
        this.entries.put(entry.index(), entry);
        setDirty();
    }

    public boolean remove(int index) {
        // Returns false for an index supplied only by a data pack, since only the saved layer can
        // be removed from.
        if (this.entries.remove(index) == null) {
            return false;
        }
        setDirty();
        return true;
    }

    public void clear() {
        // Data pack entries stay visible after clearing.
        this.entries.clear();
        setDirty();
    }

    public List<Entry> snapshot() {
        return new ArrayList<>(merged().values());
    }
}
