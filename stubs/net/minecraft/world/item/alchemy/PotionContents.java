// Stand-in for Minecraft's PotionContents, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    /** Written as the potion's id (the custom colour and effects are not kept). */
    public static final Codec<PotionContents> CODEC = Codec.STRING.xmap(PotionContents::fromId, PotionContents::toId);

    /**
     * An unparseable or unregistered id decodes to EMPTY here, where the game's codec reports a
     * decode error.
     */
    private static PotionContents fromId(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null) {
            return EMPTY;
        }
        Optional<? extends Holder<Potion>> holder = BuiltInRegistries.POTION.getHolder(ResourceKey.create(Registries.POTION, location));
        return holder.<PotionContents>map(PotionContents::new).orElse(EMPTY);
    }

    private static String toId(PotionContents contents) {
        return contents.potion.map(p -> p.unwrapKey().map(k -> k.location().toString())
                .orElseGet(() -> String.valueOf(BuiltInRegistries.POTION.getKey(p.value())))).orElse("");
    }

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    public boolean equals(Object other) {
        return other instanceof PotionContents o && o.customColor.equals(customColor) && o.customEffects.equals(customEffects)
                && o.potion.map(Holder::value).equals(potion.map(Holder::value));
    }

    public int hashCode() {
        return potion.map(Holder::value).hashCode() * 31 + customEffects.hashCode();
    }
}
