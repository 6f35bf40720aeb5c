// Stand-in for Minecraft's ItemEnchantments, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import net.minecraft.core.Holder;

/** Enchantments on a stack, each with its level. */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(), true);

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;
    private final boolean showInTooltip;

    /**
     * Minecraft's constructor rejects any level outside 0 to 255, but this stub takes the map
     * unchecked; only Mutable clamps levels here.
     */
    ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments, boolean showInTooltip) {
        this.enchantments = enchantments;
        this.showInTooltip = showInTooltip;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return java.util.Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return java.util.Collections.unmodifiableSet(Object2IntMaps.unmodifiable(enchantments).object2IntEntrySet());
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    public boolean equals(Object other) {
        return other instanceof ItemEnchantments o && o.showInTooltip == showInTooltip && o.enchantments.equals(enchantments);
    }

    public int hashCode() {
        return enchantments.hashCode() * 31 + (showInTooltip ? 1 : 0);
    }

    public String toString() {
        return "ItemEnchantments{" + enchantments + "}";
    }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntLinkedOpenHashMap<>();
        private final boolean showInTooltip;

        public Mutable(ItemEnchantments from) {
            this.enchantments.putAll(from.enchantments);
            this.showInTooltip = from.showInTooltip;
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.removeInt(enchantment);
            } else {
                enchantments.put(enchantment, Math.min(level, 255));
            }
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, Math.min(level, 255), Integer::max);
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(enchantments), showInTooltip);
        }
    }
}
