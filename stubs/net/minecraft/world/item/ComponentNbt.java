// Stand-in for Minecraft's component (de)serialisation of item stacks, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Writes a stack's component changes as a compound keyed by component id ("!id" marks a removal). */
final class ComponentNbt {
    private ComponentNbt() {
    }

    /**
     * registries is unused, and values go through plain NbtOps, whereas the game encodes stack
     * components with registry-aware ops. So here a component whose codec needs registry holders
     * fails to encode and is silently left out.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static CompoundTag write(Map<DataComponentType<?>, Optional<?>> patch, HolderLookup.Provider registries) {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (id == null) {
                continue;
            }
            if (e.getValue().isEmpty()) {
                out.put("!" + id, new CompoundTag());
                continue;
            }
            Object value = e.getValue().get();
            if (value instanceof CustomData data) {
                out.put(id.toString(), data.copyTag());
                continue;
            }
            if (value instanceof ItemEnchantments enchantments) {
                CompoundTag levels = new CompoundTag();
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
                    entry.getKey().unwrapKey().ifPresent(k -> levels.putInt(k.location().toString(), entry.getIntValue()));
                }
                CompoundTag wrapped = new CompoundTag();
                wrapped.put("levels", levels);
                out.put(id.toString(), wrapped);
                continue;
            }
            Codec codec = e.getKey().codec();
            if (codec != null) {
                Optional<Tag> encoded = codec.encodeStart(NbtOps.INSTANCE, value).result();
                encoded.ifPresent(t -> out.put(id.toString(), t));
            }
        }
        return out;
    }

    /**
     * Unknown component ids and values that fail to decode are skipped silently, where the game's
     * patch codec fails the read. Components without a special case are parsed with plain NbtOps,
     * not registry-aware ops.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<DataComponentType<?>, Optional<?>> read(CompoundTag tag, HolderLookup.Provider registries) {
        Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            boolean removal = key.startsWith("!");
            ResourceLocation id = ResourceLocation.tryParse(removal ? key.substring(1) : key);
            DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
            if (type == null) {
                continue;
            }
            if (removal) {
                patch.put(type, Optional.empty());
            } else if (type == DataComponents.CUSTOM_DATA || type == DataComponents.BLOCK_ENTITY_DATA) {
                patch.put(type, Optional.of(CustomData.of(tag.getCompound(key))));
            } else if (type == DataComponents.ENCHANTMENTS || type == DataComponents.STORED_ENCHANTMENTS) {
                // Without registries (codec paths), the one world's shared registries of this stand-in are used.
                HolderLookup.Provider lookup = registries != null ? registries : new RegistryAccess.ImmutableRegistryAccess();
                patch.put(type, Optional.of(readEnchantments(tag.getCompound(key).getCompound("levels"), lookup)));
            } else if (type.codec() != null) {
                Codec codec = type.codec();
                Optional<?> decoded = codec.parse(NbtOps.INSTANCE, tag.get(key)).result();
                decoded.ifPresent(v -> patch.put(type, Optional.of(v)));
            }
        }
        return patch;
    }

    /** Enchantments are looked up by id in the given registries; unknown ids are dropped. */
    private static ItemEnchantments readEnchantments(CompoundTag levels, HolderLookup.Provider registries) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        Optional<HolderLookup.RegistryLookup<Enchantment>> lookup = registries.lookup(Registries.ENCHANTMENT);
        if (lookup.isPresent()) {
            for (String key : levels.getAllKeys()) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id != null) {
                    lookup.get().get(ResourceKey.create(Registries.ENCHANTMENT, id))
                            .ifPresent(holder -> mutable.set(holder, levels.getInt(key)));
                }
            }
        }
        return mutable.toImmutable();
    }
}
