/*
 * Provides a loot condition that splits villagers into a fixed number of groups by the hash of
 * their UUID and passes only for one group. Since a villager's UUID does not change, it always
 * lands in the same group, so loot tables can give each group its own entries. CODEC reads the
 * group from 0..63 and the group count from 1..64, with the count defaulting to 9.
 */
package com.caldario.crycraft.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * Passes when the villager in the loot context belongs to the given family, where the
 * family is {@code floorMod(uuid hash, families)}.
 */
public record SeekerFamilyCondition(int family, int families) implements LootItemCondition {
    public static final MapCodec<SeekerFamilyCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(0, 63).fieldOf("family").forGetter(SeekerFamilyCondition::family),
            Codec.intRange(1, 64).optionalFieldOf("families", 9).forGetter(SeekerFamilyCondition::families)
    ).apply(instance, SeekerFamilyCondition::new));

    /** Registered as crycraft:seeker_family (CryCraftMod.LOOT_CONDITION_TYPES), so loot JSON can name it. */
    public static final LootItemConditionType TYPE = new LootItemConditionType(CODEC);

    @Override
    public LootItemConditionType getType() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext context) {
        Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
        // A missing entity parameter or any non-villager entity fails, so the condition never
        // passes outside villager contexts.
        if (!(entity instanceof Villager villager)) {
            return false;
        }
        // floorMod keeps the result in 0..families-1 even for negative hashes: hash -7 with 9
        // families gives 2, where % would give -7. A family of families or more can never match.
        return Math.floorMod(villager.getUUID().hashCode(), this.families) == this.family;
    }
}
