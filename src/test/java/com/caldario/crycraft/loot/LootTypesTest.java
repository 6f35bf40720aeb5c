/*
 * Checks that loot JSON reaches the mod's loot function and condition through their registered
 * type ids. Each type is fetched from the built-in registries by its crycraft id and decoded from
 * a JSON string by its codec. The function is then applied in a chest loot context, and the
 * condition is compared with one built directly.
 */
package com.caldario.crycraft.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldario.crycraft.CryCraftMod;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Loot JSON reaches the mod's function and condition through their registered type ids. */
class LootTypesTest {
    @Test
    void randomItemAndSeekerFamilyResolveByIdAndDecodeFromJson() {
        // Boots the launcher, which is needed before the registries and the level are used.
        Launcher.boot(false);
        var function = BuiltInRegistries.LOOT_FUNCTION_TYPE.get(ResourceLocation.fromNamespaceAndPath("crycraft", "random_item"));
        // The JSON lists a single option, so whatever the random roll, the result is the ruby
        // crystal with count 3. The input diamond stack is replaced, not added to.
        LootItemFunction random = function.codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"options\":[{\"item\":\"crycraft:ruby_crystal\",\"count\":3}]}"))
                .getOrThrow();
        // The chest parameter set requires an origin, placed here at x 7100.
        LootParams params = new LootParams.Builder(Launcher.level())
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(new BlockPos(7100, 64, 0))).create(LootContextParamSets.CHEST);
        ItemStack rolled = random.apply(new ItemStack(Items.DIAMOND), new LootContext(params, Launcher.level().getRandom()));
        assertEquals(CryCraftMod.RUBY.get(), rolled.getItem());
        assertEquals(3, rolled.getCount());

        var condition = BuiltInRegistries.LOOT_CONDITION_TYPE.get(ResourceLocation.fromNamespaceAndPath("crycraft", "seeker_family"));
        // The JSON gives only the family, 2. The decoded condition equals one built with 9 as its
        // second value, so the codec supplies 9 when that value is omitted.
        LootItemCondition family = condition.codec().codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{\"family\":2}")).getOrThrow();
        assertEquals(new SeekerFamilyCondition(2, 9), family);
    }
}
