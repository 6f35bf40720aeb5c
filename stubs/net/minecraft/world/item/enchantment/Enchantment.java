// Stand-in for Minecraft's Enchantment, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.enchantment;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A data-driven enchantment: its name, its highest level and the items it goes on: an item tag, a
 * list of items, or any item when neither is given.
 */
public class Enchantment {
    /** "supported_items": "#namespace:tag", one item id, or a list of item ids. */
    private static final Codec<List<String>> ITEM_IDS = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(List<String> input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(input.size() == 1 ? ops.createString(input.get(0))
                    : ops.createList(input.stream().map(ops::createString)));
        }

        @Override
        public <T> DataResult<Pair<List<String>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> single = ops.getStringValue(input);
            if (single.isSuccess()) {
                return DataResult.success(Pair.of(List.of(single.getOrThrow()), input));
            }
            return Codec.STRING.listOf().decode(ops, input);
        }
    };

    /**
     * Stand-in: reads of an enchantment file what CryCraft uses (the description's translation key,
     * supported_items, max_level); the other fields are left unread.
     */
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("translate").codec().fieldOf("description").forGetter(Enchantment::descriptionKey),
            ITEM_IDS.fieldOf("supported_items").forGetter(Enchantment::supportedItemIds),
            Codec.intRange(1, 255).fieldOf("max_level").forGetter(Enchantment::getMaxLevel)
    ).apply(instance, Enchantment::fromData));

    private final Component description;
    private final int maxLevel;
    private final TagKey<Item> supportedItems;
    private final List<Item> supportedItemList;

    public Enchantment(Component description, int maxLevel, TagKey<Item> supportedItems) {
        this(description, maxLevel, supportedItems, null);
    }

    private Enchantment(Component description, int maxLevel, TagKey<Item> supportedItems, List<Item> supportedItemList) {
        this.description = description;
        this.maxLevel = maxLevel;
        this.supportedItems = supportedItems;
        this.supportedItemList = supportedItemList;
    }

    /**
     * The codec hands over only the description's translate key, whereas Minecraft's DIRECT_CODEC
     * reads description as any text component.
     */
    private static Enchantment fromData(String descriptionKey, List<String> itemIds, int maxLevel) {
        Component description = Component.translatable(descriptionKey);
        if (itemIds.size() == 1 && itemIds.get(0).startsWith("#")) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(itemIds.get(0).substring(1)));
            return new Enchantment(description, maxLevel, tag, null);
        }
        List<Item> items = new ArrayList<>();
        for (String id : itemIds) {
            ResourceLocation location = ResourceLocation.parse(id);
            if (!BuiltInRegistries.ITEM.containsKey(location)) {
                // An unknown id throws here, out of the codec, where Minecraft's holder-set codec
                // returns a decode error instead.
                throw new IllegalArgumentException("Unknown item in supported_items: " + id);
            }
            items.add(BuiltInRegistries.ITEM.get(location));
        }
        return new Enchantment(description, maxLevel, null, List.copyOf(items));
    }

    private String descriptionKey() {
        return description.getContents() instanceof TranslatableContents translatable
                ? translatable.getKey() : description.getString();
    }

    private List<String> supportedItemIds() {
        if (supportedItems != null) {
            return List.of("#" + supportedItems.location());
        }
        List<String> ids = new ArrayList<>();
        if (supportedItemList != null) {
            for (Item item : supportedItemList) {
                ids.add(BuiltInRegistries.ITEM.getKey(item).toString());
            }
        }
        return ids;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSupportedItem(ItemStack stack) {
        if (supportedItemList != null) {
            return supportedItemList.contains(stack.getItem());
        }
        // With neither a tag nor a list, every item counts as supported; Minecraft's enchantment
        // always tests against its supported_items holder set.
        return supportedItems == null || stack.is(supportedItems);
    }

}
