package com.caldario.crycraft.item;

import com.caldario.crycraft.client.PhotoItemRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * A sheet of photograph paper: blank until developed, then a photo carrying its pixels, what was in
 * frame, and where it was taken.
 */
public class PhotoItem extends Item {
    /** Edge of one snapshot, in pixels. */
    public static final int SIZE = 128;
    /**
     * Snapshot pixels, one byte each, row after row; a stored array of any length other than SIZE
     * * SIZE reads as no snapshot.
     */
    public static final String TAG_COLORS = "Colors";
    public static final String TAG_ID = "PhotoId";
    /**
     * The entity and crystal lists hold registry id strings, duplicates included, so counts can be
     * rebuilt from them.
     */
    public static final String TAG_ENTITIES = "PhotoEntities";
    public static final String TAG_CRYSTALS = "PhotoCrystals";
    /** Registry id of the biome the snapshot was taken in. */
    public static final String TAG_BIOME = "PhotoBiome";
    /** Registry id of the structure the shutter fired inside, if any. */
    public static final String TAG_STRUCTURE = "PhotoStructure";
    /** Most records stored per list; keeps the NBT bounded. */
    public static final int TAG_LIMIT = 256;
    /** Cap on tooltip record lines. */
    private static final int MAX_LINES = 12;
    
    /** Translation keys for the blank and the developed name; {@link #getName} picks one. */
    public static final String NAME_BLANK = "item.crycraft.photograph_paper";
    public static final String NAME_PHOTO = "item.crycraft.photograph";

    /**
     * Mood line counts, matching the lang files.
     */
    private static final int DANGER_LINES = 4;
    private static final int CRYSTAL_LINES = 4;

    /** Number of calm mood lines. */
    private static final int CALM_LINES = 7;

    /**
     * Each kind builds keys of the form item.crycraft.photograph.<kind>.<n>, with n counted from
     * 1.
     */
    private static final String MOOD_DANGER = "mood.danger";
    private static final String MOOD_CRYSTAL = "mood.crystal";
    private static final String MOOD_CALM = "mood.calm";

    /** Calm lines for photos with no entity in frame, and for photos with some. */
    private static final int[] CALM_LINES_EMPTY = {2, 3, 5};
    /**
     * Line numbers are 1-based lang suffixes; a shot with an entity in frame never gets lines 2, 3
     * or 5.
     */
    private static final int[] CALM_LINES_SUBJECT = {1, 4, 6, 7};

    public PhotoItem(Properties properties) {
        super(properties);
    }

    public static boolean isSheet(ItemStack stack) {
        return stack.getItem() instanceof PhotoItem;
    }

    /** A real paper with no snapshot on it yet. */
    public static boolean isBlank(ItemStack stack) {
        // A photographed sheet whose pixel array has the wrong length also counts as blank here.
        return isSheet(stack) && colors(stack) == null;
    }

    /** The snapshot's pixels, or null for a paper nobody has photographed. */
    @Nullable
    public static byte[] colors(ItemStack stack) {
        var tag = ItemData.get(stack);
        if (tag == null || !tag.contains(TAG_COLORS, Tag.TAG_BYTE_ARRAY)) {
            return null;
        }
        var colors = tag.getByteArray(TAG_COLORS);
        // The length must be 128 * 128 = 16384; anything else is treated as no picture at all.
        return colors.length == SIZE * SIZE ? colors : null;
    }

    /**
     * What was in frame under the given key; duplicates are kept.
     */
    public static List<String> names(ItemStack stack, String key) {
        var tag = ItemData.get(stack);
        if (tag == null || !tag.contains(key, Tag.TAG_LIST)) {
            return List.of();
        }
        // getList only yields entries when the stored list holds strings; a list of any other
        // element type gives no names.
        var list = tag.getList(key, Tag.TAG_STRING);
        var names = new ArrayList<String>(list.size());
        for (int index = 0; index < list.size(); index++) {
            names.add(list.getString(index));
        }
        return names;
    }

    /** Names in first sighting order with how many times each turns up. */
    public static Map<String, Integer> counts(ItemStack stack, String key) {
        var counts = new LinkedHashMap<String, Integer>();
        for (var name : names(stack, key)) {
            counts.merge(name, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * The picture's stored id; photos without one fall back to a hash of their pixels.
     */
    public static long pictureId(ItemStack stack) {
        var tag = ItemData.get(stack);
        if (tag != null && tag.contains(TAG_ID, Tag.TAG_LONG)) {
            return tag.getLong(TAG_ID);
        }
        var colors = colors(stack);
        // The int hash is widened to long. A blank sheet gets id 0, so every blank reads the same.
        return colors == null ? 0L : Arrays.hashCode(colors);
    }

    /** Prints a photo onto a fresh stack of the sheet's item. */
    public static ItemStack develop(byte[] colors,
                                    long id,
                                    List<String> entities,
                                    List<String> crystals,
                                    String biome,
                                    String structure,
                                    ItemStack sheet) {
        // A new stack of count 1 from the sheet's item, so none of the sheet's own data carries
        // over onto the photo.
        var photo = new ItemStack(sheet.getItem(), 1);
        var tag = ItemData.edit(photo);
        tag.putByteArray(TAG_COLORS, colors);
        tag.putLong(TAG_ID, id);
        tag.put(TAG_ENTITIES, stringList(entities));
        tag.put(TAG_CRYSTALS, stringList(crystals));
        // A null biome is stored as "", which addPlace skips. A missing structure leaves the key
        // out entirely.
        tag.putString(TAG_BIOME, biome == null ? "" : biome);
        if (structure != null && !structure.isEmpty()) {
            tag.putString(TAG_STRUCTURE, structure);
        }
        return photo;
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable(isBlank(stack) ? NAME_BLANK : NAME_PHOTO);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        if (isBlank(stack)) {
            DescriptionTooltip.addLines("item.crycraft.photograph_paper.desc", tooltip);
        } else {
            addMood(stack, tooltip);
            // The records and the place are held behind shift.
            if (reviewing()) {
                addRecords(stack, tooltip);
                addPlace(stack, tooltip);
            } else {
                tooltip.add(Component.translatable("item.crycraft.photograph.shift"));
            }
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /** True on the client while shift is held. */
    private static boolean reviewing() {
        // The dist check comes first and && short-circuits, so the client-only Screen class is
        // never touched on a dedicated server.
        return FMLEnvironment.dist.isClient() && Screen.hasShiftDown();
    }

    /**
     * Mood lines picked from the picture id, so the same picture always reads the same.
     */
    private static void addMood(ItemStack stack, List<Component> tooltip) {
        // The +1 and +2 offsets keep the three kinds from stepping together. For id 10, danger
        // picks 10 mod 4 + 1 = 3 and crystal picks 11 mod 4 + 1 = 4.
        long id = pictureId(stack);
        boolean danger = hasHostile(stack);
        boolean crystals = !names(stack, TAG_CRYSTALS).isEmpty();
        // Not exclusive: a shot can hold both monsters and crystals.
        if (danger) {
            tooltip.add(mood(id, MOOD_DANGER, DANGER_LINES));
        }
        if (crystals) {
            tooltip.add(mood(id + 1L, MOOD_CRYSTAL, CRYSTAL_LINES));
        }
        if (!danger && !crystals) {
            tooltip.add(mood(id + 2L, MOOD_CALM,
                    names(stack, TAG_ENTITIES).isEmpty() ? CALM_LINES_EMPTY : CALM_LINES_SUBJECT));
        }
    }

    private static Component mood(long id, String kind, int lines) {
        // floorMod keeps negative ids in range: id -1 with 4 lines gives 3, which becomes line 4.
        int line = (int) Math.floorMod(id, (long) lines) + 1;
        return Component.translatable("item.crycraft.photograph." + kind + "." + line);
    }

    /** Picks among the given line numbers; stable for the same reason {@link #mood} is. */
    private static Component mood(long id, String kind, int[] lines) {
        // With {2, 3, 5} and id 5, 5 mod 3 = 2 picks line 5.
        int pick = (int) Math.floorMod(id, (long) lines.length);
        return Component.translatable("item.crycraft.photograph." + kind + "." + lines[pick]);
    }

    /** The danger read is the entity registry's own category; nothing here lists mobs. */
    private static boolean hasHostile(ItemStack stack) {
        for (var name : names(stack, TAG_ENTITIES)) {
            // A malformed id gives null here instead of throwing, and is simply not counted as a
            // monster.
            var id = ResourceLocation.tryParse(name);
            if (id == null) {
                continue;
            }
            var type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
            if (type.isPresent() && type.get().getCategory() == MobCategory.MONSTER) {
                return true;
            }
        }
        return false;
    }

    /** Most-seen first, alphabetized within a tie so the list doesn't reshuffle while you read. */
    private static void addRecords(ItemStack stack, List<Component> tooltip) {
        var counts = new LinkedHashMap<String, Integer>();
        // Crystals are put in after entities, so an id in both lists shows the crystal count,
        // keeping its first-seen position.
        counts.putAll(counts(stack, TAG_ENTITIES));
        counts.putAll(counts(stack, TAG_CRYSTALS));
        var records = new ArrayList<>(counts.entrySet());
        records.sort((left, right) -> {
            // Right is compared before left, so the count order is descending.
            int byCount = Integer.compare(right.getValue(), left.getValue());
            return byCount != 0 ? byCount : left.getKey().compareTo(right.getKey());
        });
        int shown = 0;
        for (var record : records) {
            // Past MAX_LINES the rest collapse into one line. 15 records show 12 names and then
            // "more" with 3.
            if (shown == MAX_LINES) {
                tooltip.add(Component.translatable("item.crycraft.photograph.more", records.size() - shown)
                        .withStyle(ChatFormatting.GRAY));
                break;
            }
            tooltip.add(nameOf(record.getKey()).copy().withStyle(ChatFormatting.GRAY));
            shown++;
        }
        if (records.isEmpty()) {
            tooltip.add(Component.translatable("item.crycraft.photograph.empty")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /** Resolves the id to whatever name the registry gives it; unknown ids show as they are. */
    private static Component nameOf(String id) {
        // Registries are tried as entity, then block, then item; the first that knows the id names
        // it.
        var key = ResourceLocation.tryParse(id);
        if (key != null) {
            var entity = BuiltInRegistries.ENTITY_TYPE.getOptional(key);
            if (entity.isPresent()) {
                return entity.get().getDescription();
            }
            var block = BuiltInRegistries.BLOCK.getOptional(key);
            if (block.isPresent()) {
                return block.get().getName();
            }
            var item = BuiltInRegistries.ITEM.getOptional(key);
            if (item.isPresent()) {
                return item.get().getDescription();
            }
        }
        return Component.literal(id);
    }

    @Override
    @SuppressWarnings("removal")
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(PhotoItemRenderer.EXTENSIONS);
    }

    /** Capped at {@link #TAG_LIMIT} entries. */
    private static ListTag stringList(List<String> names) {
        var list = new ListTag();
        // Entries past TAG_LIMIT are dropped, and the earliest 256 are kept.
        for (int index = 0; index < names.size() && index < TAG_LIMIT; index++) {
            list.add(StringTag.valueOf(names.get(index)));
        }
        return list;
    }

    /** Biome and structure lines; each is skipped when the photo does not carry it. */
    private static void addPlace(ItemStack stack, List<Component> tooltip) {
        var tag = ItemData.get(stack);
        if (tag == null) {
            return;
        }
        // getString returns "" for a missing key, so an absent biome and an empty one are both
        // skipped.
        var biome = tag.getString(TAG_BIOME);
        if (!biome.isEmpty()) {
            tooltip.add(Component.translatable("item.crycraft.photograph.biome", nameFromKey(biome))
                    .withStyle(ChatFormatting.GRAY));
        }
        var structure = tag.getString(TAG_STRUCTURE);
        if (!structure.isEmpty()) {
            tooltip.add(Component.translatable("item.crycraft.photograph.structure", nameFromKey(structure))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Translates {@code biome.namespace.path}; when no translation exists, falls back to the bare
     * path instead of showing the raw key.
     */
    private static Component nameFromKey(String id) {
        var key = ResourceLocation.tryParse(id);
        if (key == null) {
            return Component.literal(id);
        }
        var path = key.getPath();
        var translated = Component.translatable("biome." + key.getNamespace() + "." + path);
        // An untranslated key comes back as the key itself. minecraft:plains without a translation
        // shows as "plains".
        return translated.getString().equals("biome." + key.getNamespace() + "." + path)
                ? Component.literal(path)
                : translated;
    }
}
