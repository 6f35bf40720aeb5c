/*
 * Provides a loot function that throws away the looted stack and builds a new one from a list of
 * item options, decoded from loot data by CODEC. Decoding checks each option's count and each
 * range bound to 1..64, with a missing option count read as 1. When apply runs, it draws one
 * option uniformly from the context's random source. It then takes the count from the range if one
 * is given, and otherwise from the option. The grade, when given, is written last through
 * CrystalGrade.set.
 */
package com.caldario.crycraft.loot;

import com.caldario.crycraft.item.CrystalGrade;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

/**
 * Replaces the looted stack with an item picked at random from the options. Each option
 * carries its own count, which an optional count range overrides when present. The
 * optional grade is set on the resulting stack.
 */
public record RandomItemFunction(List<RandomItemFunction.Option> options, Optional<RandomItemFunction.CountRange> count,
                                 Optional<CrystalGrade> grade) implements LootItemFunction {
    public record Option(Holder<Item> item, int count) {
        /**
         * An omitted "count" decodes as 1, and values outside 1..64 fail decoding.
         */
        public static final Codec<Option> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.holderByNameCodec().fieldOf("item").forGetter(Option::item),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(Option::count)
        ).apply(instance, Option::new));
    }

    public record CountRange(int min, int max) {
        public static final Codec<CountRange> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(1, 64).fieldOf("min").forGetter(CountRange::min),
                Codec.intRange(1, 64).fieldOf("max").forGetter(CountRange::max)
        ).apply(instance, CountRange::new));
    }

    /**
     * "options" is required, while "count" and "grade" may be omitted. The grade is read from
     * CrystalGrade's serialized names.
     */
    public static final MapCodec<RandomItemFunction> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Option.CODEC.listOf().fieldOf("options").forGetter(RandomItemFunction::options),
            CountRange.CODEC.optionalFieldOf("count").forGetter(RandomItemFunction::count),
            StringRepresentable.fromValues(CrystalGrade::values).optionalFieldOf("grade").forGetter(RandomItemFunction::grade)
    ).apply(instance, RandomItemFunction::new));

    /** Registered as crycraft:random_item (CryCraftMod.LOOT_FUNCTION_TYPES), so loot JSON can name it. */
    public static final LootItemFunctionType<RandomItemFunction> TYPE = new LootItemFunctionType<>(CODEC);

    @Override
    public LootItemFunctionType<RandomItemFunction> getType() {
        return TYPE;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        // An empty options list leaves the looted stack untouched.
        if (this.options.isEmpty()) {
            return stack;
        }
        RandomSource random = context.getRandom();
        // Every option has equal odds, whatever its count.
        Option option = this.options.get(random.nextInt(this.options.size()));
        // The range is inclusive at both ends: min 2 and max 5 give 2 + nextInt(4), so a count of
        // 2, 3, 4 or 5.
        int amount = this.count
                .map(range -> range.min() + random.nextInt(range.max() - range.min() + 1))
                .orElse(option.count());
        // The incoming stack's item, count and components are not carried over; only the chosen
        // option and amount matter.
        ItemStack result = new ItemStack(option.item(), amount);
        this.grade.ifPresent(chosen -> CrystalGrade.set(result, chosen));
        return result;
    }
}
