package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.SimpleTier;

public final class ModTiers {
    /**
     * SimpleTier arguments in order: the blocks it cannot harvest, uses, mining speed, attack damage bonus,
     * enchantability, repair ingredient. The ingredient is a supplier, so the registered item is
     * looked up only when it is needed.
     */
    public static final Tier RUBY = new SimpleTier(
            BlockTags.INCORRECT_FOR_IRON_TOOL,
            650,
            6.5f,
            3.0f,
            18,
            () -> Ingredient.of(CryCraftMod.RUBY.get())
    );

    public static final Tier ENERGY = new SimpleTier(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1650,
            10.0f,
            3.0f,
            22,
            () -> Ingredient.of(CryCraftMod.ENERGY_AGGREGATE.get())
    );

    /**
     * This tier has low durability (162 uses) and adds no attack damage bonus.
     */
    public static final Tier AMETHYST = new SimpleTier(
            BlockTags.INCORRECT_FOR_STONE_TOOL,
            162,
            6.0f,
            0.0f,
            22,
            () -> Ingredient.of(Items.AMETHYST_SHARD)
    );

    public static final Tier VOID = new SimpleTier(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            2561,
            9.0f,
            1.0f,
            15,
            () -> Ingredient.of(CryCraftMod.VOID_CRYSTAL.get())
    );

    private ModTiers() {
    }
}
