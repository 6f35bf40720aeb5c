/*
 * Provides a recipe ingredient that accepts a plain potion item only when its potion contents hold
 * one chosen potion, such as awkward. The single held potion holder drives matching, the slot
 * display and both codecs. Data files write it as a "potion" field, and the network carries it as
 * the potion itself. Since the match reads component data, the ingredient reports itself as not
 * simple. Recipe lookups are told that only the plain potion item can match.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;

/**
 * Matches a regular potion item whose potion contents are of the given potion type.
 */
public final class PotionTypeIngredient implements ICustomIngredient {
    private final Holder<Potion> potion;

    public PotionTypeIngredient(Holder<Potion> potion) {
        this.potion = potion;
    }

    public Holder<Potion> potion() {
        return potion;
    }

    public static PotionTypeIngredient awkward() {
        return new PotionTypeIngredient(Potions.AWKWARD);
    }

    @Override
    public boolean test(ItemStack stack) {
        // Only Items.POTION can pass, so splash or lingering potions fail even when they carry the
        // same potion.
        if (!stack.is(Items.POTION)) {
            return false;
        }
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        // A stack with no potion contents component fails instead of being treated as an empty
        // potion.
        return contents != null && contents.is(potion);
    }

    @Override
    public Stream<Holder<Item>> items() {
        return Stream.of(Items.POTION.builtInRegistryHolder());
    }

    @Override
    public boolean isSimple() {
        // Returning false makes matching go through test instead of the item list, which is needed
        // because two potion stacks differ only by component.
        return false;
    }

    @Override
    public IngredientType<?> getType() {
        return CryCraftMod.POTION_INGREDIENT.get();
    }

    @Override
    public SlotDisplay display() {
        // Recipe viewers show a ready-made potion stack of the required type instead of a bare
        // potion item.
        return new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(
                PotionContents.createItemStack(Items.POTION, potion)));
    }

    /**
     * The potion is the only field, so an ingredient decoded from data and the one it re-encodes
     * to compare by the same holder.
     */
    public static final MapCodec<PotionTypeIngredient> CODEC = Potion.CODEC.fieldOf("potion")
            .xmap(PotionTypeIngredient::new, PotionTypeIngredient::potion);

    public static final StreamCodec<RegistryFriendlyByteBuf, PotionTypeIngredient> STREAM_CODEC =
            Potion.STREAM_CODEC.map(PotionTypeIngredient::new, PotionTypeIngredient::potion);
}
