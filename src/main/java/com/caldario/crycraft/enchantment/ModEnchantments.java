package com.caldario.crycraft.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Keys of the mod's data-driven enchantments, with helpers to read a level
 * off a stack and to look up a registered holder.
 */
public final class ModEnchantments {
    /**
     * These names must match the mod's data-driven enchantment entries. If an entry is missing,
     * holder() throws and levelOn returns 0.
     */
    public static final ResourceKey<Enchantment> CRYSTAL_SEER = key("crystal_seer");
    public static final ResourceKey<Enchantment> CRYSTAL_CARVING = key("crystal_carving");
    public static final ResourceKey<Enchantment> RURI_HANDS = key("ruri_hands");

    private ModEnchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("crycraft", name));
    }

    /** The carried level of {@code enchantment}, 0 when absent. */
    public static int levelOn(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        // A stack with no enchantment component reads as EMPTY, so the level comes out as 0.
        ItemEnchantments carried = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : carried.entrySet()) {
            // Matches by resource key, not by holder identity, so no registry access is needed.
            // Holders with no key never match.
            if (entry.getKey().unwrapKey().filter(enchantment::equals).isPresent()) {
                // The first entry that matches is returned.
                return entry.getIntValue();
            }
        }
        return 0;
    }

    /** The registered holder; throws if the enchantment is not registered. */
    public static Holder<Enchantment> holder(RegistryAccess registries, ResourceKey<Enchantment> enchantment) {
        // Throws when the registry has no entry for the key.
        return registries.registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(enchantment);
    }
}
