/*
 * Checks the crystal data rules by building item stacks in the booted test level and asserting
 * what the mod's helpers read back. Every test first calls ItemKit.level(), which boots the
 * launcher and hands out the shared server level. ItemData edits a stack's custom data.
 * CrystalGrade, CrystalEmpowerment, EnergyStorage and PolarizingStyle each keep their own state in
 * that data, and several tests check that removing the last of it leaves a stack equal to a fresh
 * one. The empoweredTreasure helper builds the top-tier crystal that the polarizing, ingredient
 * and realm-recipe tests share. Ingredients are decoded from recipe JSON and from a network
 * buffer, and recipes are looked up through the server's recipe manager.
 */
package com.caldario.crycraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.caldario.crycraft.CryCraftMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import launcher.Launcher;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.crafting.IngredientType;
import org.junit.jupiter.api.Test;

/** The crystal data rules the jobs rest on: item data, grades, empowerment, energy, polarizing, ingredients, gear. */
class CrystalDataTest {

    /**
     * Builds the family's crystal at TREASURE grade through CrystalGrade.stackOf, then empowers
     * it, giving the input that yields 8 polarizing effects and fills the realm crystal grid.
     */
    static ItemStack empoweredTreasure(CrystalFamilies.Family family) {
        return CrystalEmpowerment.empower(CrystalGrade.stackOf(family.crystal().get(), CrystalGrade.TREASURE));
    }

    /**
     * The original holds A=1 before the copy is taken, so later edits on the copy show whether the
     * two stacks still share one tag.
     */
    @Test
    void itemDataCopiesOnWriteAndRemovesCleanly() {
        ItemKit.level();
        ItemStack original = new ItemStack(CryCraftMod.RUBY.get());
        ItemData.edit(original).putInt("A", 1);
        ItemStack copy = original.copy();
        ItemData.edit(copy).putInt("A", 2);
        ItemData.get(copy).putInt("B", 3); // a live tag: kept without set
        // The original still reads A as 1 and has no B, so neither edit nor the live get on the
        // copy reached it.
        assertEquals(1, ItemData.get(original).getInt("A"));
        assertFalse(ItemData.get(original).contains("B"));
        assertEquals(3, ItemData.get(copy).getInt("B"));

        CompoundTag element = new CompoundTag();
        element.putString("x", "y");
        ItemData.setElement(copy, "E", element);
        ItemData.getElement(copy, "E").putString("x", "changed"); // a copy
        assertEquals("y", ItemData.getElement(copy, "E").getString("x"));
        assertNull(ItemData.getElement(copy, "A")); // not a compound

        // Removing A, B and E in turn empties the tag, and the asserts below expect the empty tag
        // to be dropped instead of kept as an empty component.
        ItemData.removeElement(copy, "A");
        ItemData.removeElement(copy, "B");
        ItemData.removeElement(copy, "E");
        assertFalse(copy.has(DataComponents.CUSTOM_DATA)); // reads as a fresh stack again
        assertTrue(ItemStack.isSameItemSameComponents(copy, new ItemStack(CryCraftMod.RUBY.get())));
        // Setting an empty compound also counts as having no data.
        ItemData.set(original, new CompoundTag());
        assertFalse(ItemData.has(original));
        ItemData.edit(ItemStack.EMPTY).putInt("A", 1); // the shared empty stack never takes data
        assertFalse(ItemData.has(ItemStack.EMPTY));
    }

    /**
     * A grade lives in the stack's data, and regrade returns a new stack instead of changing the
     * one passed in.
     */
    @Test
    void gradesRollByThresholdsAndRegradeACopy() {
        ItemKit.level();
        ItemStack crystal = new ItemStack(CryCraftMod.GOLD_CRYSTAL.get());
        // A crystal with no grade data reads as COMMON.
        assertEquals(CrystalGrade.COMMON, CrystalGrade.of(crystal));
        ItemStack fine = CrystalGrade.regrade(crystal, CrystalGrade.FINE);
        assertEquals(CrystalGrade.FINE, CrystalGrade.of(fine));
        assertEquals(CrystalGrade.COMMON, CrystalGrade.of(crystal));
        // An index past the known grades falls back to COMMON rather than failing.
        assertEquals(CrystalGrade.COMMON, CrystalGrade.byIndex(9));
        var random = ItemKit.level().getRandom();
        // The threshold slots run from the highest grade to the lowest, as these cases show: 100
        // everywhere gives TREASURE, 100 only in the last slot gives COMMON, and all zeros give
        // null.
        assertEquals(CrystalGrade.TREASURE, CrystalGrade.roll(random, new float[] {100, 100, 100, 100}));
        assertEquals(CrystalGrade.COMMON, CrystalGrade.roll(random, new float[] {0, 0, 0, 100}));
        assertNull(CrystalGrade.roll(random, new float[] {0, 0, 0, 0})); // nothing at all
        // Level 0 has no thresholds, and level 5 expects 96.30 in its fourth slot.
        assertNull(com.caldario.crycraft.enchantment.CrystalCarvingEnchantment.thresholdsFor(0));
        assertEquals(96.30f, com.caldario.crycraft.enchantment.CrystalCarvingEnchantment.thresholdsFor(5)[3], 1.0E-4f);
        assertEquals(2.0f, com.caldario.crycraft.enchantment.RuriHandsEnchantment.chanceAt(7), 1.0E-6f);

        // Empowering leaves its argument unmarked and keeps the grade, so grade and empowerment
        // are stored independently.
        ItemStack empowered = CrystalEmpowerment.empower(fine);
        assertTrue(CrystalEmpowerment.isEmpowered(empowered));
        assertFalse(CrystalEmpowerment.isEmpowered(fine));
        assertEquals(CrystalGrade.FINE, CrystalGrade.of(empowered));
    }

    /**
     * A stack with no energy data counts as fully charged, and its bar shows only once some energy
     * is gone.
     */
    @Test
    void energyStorageIsFullWithoutDataAndClampsItsChanges() {
        ItemKit.level();
        ItemStack aggregate = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get());
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.getEnergy(aggregate));
        assertFalse(aggregate.getItem().isBarVisible(aggregate));
        // consume returns the amount it actually took.
        assertEquals(100, EnergyStorage.consume(aggregate, 100));
        assertTrue(aggregate.getItem().isBarVisible(aggregate));
        // Asking for 70000 after 100 is spent yields 59900, so MAX_ENERGY is 100 + 59900 = 60000.
        assertEquals(59900, EnergyStorage.consume(aggregate, 70000)); // only what is left
        assertFalse(EnergyStorage.hasEnergy(aggregate));
        // An unrelated key is added so the recharge can be checked while other data is present.
        ItemData.edit(aggregate).putBoolean("Other", true);
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.rechargeFully(aggregate));
        assertEquals(EnergyStorage.MAX_ENERGY, EnergyStorage.getEnergy(aggregate)); // kept with other data present
        assertTrue(ItemData.get(aggregate).getBoolean("Other"));
        // Once Other is gone the stack equals a fresh aggregate, so a full charge is stored as the
        // absence of energy data.
        ItemData.removeElement(aggregate, "Other");
        assertTrue(ItemStack.isSameItemSameComponents(aggregate, new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get())));
    }

    /**
     * A polarizing style hides the enchantment glint, and clearing the style puts the earlier
     * glint override back.
     */
    @Test
    void polarizingStyleSurvivesASaveAndClearsBackToTheCleanItem() {
        ItemKit.level();
        ItemStack sword = new ItemStack(CryCraftMod.RUBY_KNIFE.get());
        // The glint is forced on first, so the TRUE read after the clear shows the previous value
        // coming back.
        sword.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        PolarizingStyle.set(sword, new PolarizingStyle("glitch", 0x123456));
        assertEquals(Boolean.FALSE, sword.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
        // Saves and parses the stack with the level's registry access, so the style has to survive
        // a full save and load.
        ItemStack loaded = ItemStack.parse(Launcher.level().registryAccess(), sword.save(Launcher.level().registryAccess())).orElseThrow();
        assertEquals(new PolarizingStyle("glitch", 0x123456), PolarizingStyle.get(loaded));
        assertEquals(PolarizingEffect.GLITCH, PolarizingStyle.get(loaded).effect());
        PolarizingStyle.clear(loaded);
        assertNull(PolarizingStyle.get(loaded));
        assertEquals(Boolean.TRUE, loaded.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
        // Clearing leaves no custom data behind.
        assertFalse(ItemData.has(loaded));

        // Data holding only the legacy effect key still reads as a style, with the colour
        // defaulting to 0xFFFFFF.
        ItemStack legacy = new ItemStack(CryCraftMod.RUBY_KNIFE.get());
        ItemData.edit(legacy).putString(PolarizingStyle.LEGACY_EFFECT, "flow");
        assertEquals(new PolarizingStyle("flow", 0xFFFFFF), PolarizingStyle.get(legacy));

        CrystalFamilies.Family gold = CrystalFamilies.byKey("gold");
        // The effects a crystal offers depend on its item, grade and empowerment: slag offers only
        // REMOVE, the realm crystal the realm list, plain treasure the basic list, empowered
        // treasure 8 effects, and pristine none.
        assertEquals(List.of(PolarizingEffect.REMOVE), PolarizingEffect.forCrystal(new ItemStack(CryCraftMod.STONE_SLAG.get())));
        assertEquals(PolarizingEffect.realm(), PolarizingEffect.forCrystal(new ItemStack(CryCraftMod.REALM_CRYSTAL.get())));
        assertEquals(PolarizingEffect.basic(), PolarizingEffect.forCrystal(CrystalGrade.stackOf(gold.crystal().get(), CrystalGrade.TREASURE)));
        assertEquals(8, PolarizingEffect.forCrystal(empoweredTreasure(gold)).size());
        assertTrue(PolarizingEffect.forCrystal(CrystalGrade.stackOf(gold.crystal().get(), CrystalGrade.PRISTINE)).isEmpty());
    }

    /**
     * Each JSON shape here decodes through the registered ingredient type's codec, exactly as
     * recipe files are read.
     */
    @Test
    void plainCrystalIngredientReadsRecipeJsonAndRejectsBadEntries() {
        ItemKit.level();
        IngredientType<?> type = CryCraftMod.PLAIN_CRYSTAL_INGREDIENT.get();
        // With empowered set to true, only an empowered gold crystal passes; plain treasure gold
        // and empowered void both fail.
        PlainCrystalIngredient empowered = parse(type, "{\"item\":\"crycraft:gold_crystal\",\"empowered\":true}").getOrThrow();
        CrystalFamilies.Family gold = CrystalFamilies.byKey("gold");
        assertTrue(empowered.test(empoweredTreasure(gold)));
        assertFalse(empowered.test(CrystalGrade.stackOf(gold.crystal().get(), CrystalGrade.TREASURE)));
        assertFalse(empowered.test(empoweredTreasure(CrystalFamilies.byKey("void"))));

        // With no item key, the void crystal passes, and the also list adds diamond; an emerald
        // and the empty stack fail.
        PlainCrystalIngredient any = parse(type, "{\"also\":[\"minecraft:diamond\"]}").getOrThrow();
        assertTrue(any.test(new ItemStack(CryCraftMod.VOID_CRYSTAL.get())));
        assertTrue(any.test(new ItemStack(Items.DIAMOND)));
        assertFalse(any.test(new ItemStack(Items.EMERALD)));
        assertFalse(any.test(ItemStack.EMPTY));

        // A grade key means only stacks of that grade pass, so an ungraded (COMMON) gold crystal
        // fails.
        PlainCrystalIngredient graded = parse(type, "{\"item\":\"crycraft:gold_crystal\",\"grade\":\"pristine\",\"also\":[]}").getOrThrow();
        assertTrue(graded.test(CrystalGrade.stackOf(gold.crystal().get(), CrystalGrade.PRISTINE)));
        assertFalse(graded.test(new ItemStack(gold.crystal().get())));
        // The nbt key is an SNBT string matched against item data; putBoolean stores a byte of 1,
        // which matches Mark:1b.
        PlainCrystalIngredient tagged = parse(type, "{\"item\":\"crycraft:gold_crystal\",\"nbt\":\"{Mark:1b}\"}").getOrThrow();
        ItemStack marked = new ItemStack(gold.crystal().get());
        ItemData.edit(marked).putBoolean("Mark", true);
        assertTrue(tagged.test(marked));
        assertFalse(tagged.test(new ItemStack(gold.crystal().get())));

        assertTrue(parse(type, "{\"grade\":\"fine\"}").error().isPresent()); // a grade needs an item
        // An unknown grade name, broken SNBT, an unregistered item in either key, and an invalid
        // id each make the parse fail instead of throwing.
        assertTrue(parse(type, "{\"item\":\"crycraft:gold_crystal\",\"grade\":\"shiny\"}").error().isPresent());
        assertTrue(parse(type, "{\"item\":\"crycraft:gold_crystal\",\"nbt\":\"{oops\"}").error().isPresent());
        assertTrue(parse(type, "{\"item\":\"crycraft:no_such_crystal\"}").error().isPresent());
        assertTrue(parse(type, "{\"also\":[\"crycraft:no_such_thing\"]}").error().isPresent());
        assertTrue(parse(type, "{\"item\":\"Bad Id!\"}").error().isPresent());
        assertTrue(parse(type, "{\"also\":[\"Bad Id!\"]}").error().isPresent());

        // The network codec has to carry the grade across, or the decoded ingredient would pass
        // the ungraded crystal.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), Launcher.level().registryAccess());
        PlainCrystalIngredient.STREAM_CODEC.encode(buffer, graded);
        PlainCrystalIngredient sent = PlainCrystalIngredient.STREAM_CODEC.decode(buffer);
        assertTrue(sent.test(CrystalGrade.stackOf(gold.crystal().get(), CrystalGrade.PRISTINE)));
        assertFalse(sent.test(new ItemStack(gold.crystal().get())));
    }

    /**
     * The wildcard type is cast so its MapCodec can be turned into a plain Codec and run over a
     * JsonObject with JsonOps. The cast is unchecked, hence the suppression. The DataResult lets
     * tests read error() for bad entries and getOrThrow() for good ones.
     */
    @SuppressWarnings("unchecked")
    static DataResult<PlainCrystalIngredient> parse(IngredientType<?> type, String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return ((IngredientType<PlainCrystalIngredient>) type).codec().codec().parse(JsonOps.INSTANCE, object);
    }

    /**
     * The grid holds one empowered treasure crystal per family and is fed to the server's recipe
     * manager as a 3 by 3 input, as a crafting table would be.
     */
    @Test
    void realmCrystalIsCraftedFromNineEmpoweredTreasureCrystals() {
        ItemKit.level();
        List<ItemStack> grid = new ArrayList<>();
        for (CrystalFamilies.Family family : CrystalFamilies.all()) {
            grid.add(empoweredTreasure(family));
        }
        java.util.Collections.reverse(grid); // any order
        var manager = Launcher.server().getRecipeManager();
        // The recipe has to be found for the reversed grid, and assembling it has to yield the
        // realm crystal.
        var recipe = manager.getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), Launcher.level());
        assertTrue(recipe.isPresent());
        ItemStack result = recipe.get().value().assemble(CraftingInput.of(3, 3, grid), Launcher.level().registryAccess());
        assertTrue(result.is(CryCraftMod.REALM_CRYSTAL.get()));

        List<ItemStack> plain = new ArrayList<>(grid);
        // The centre stack is empowered first and then regraded to PRISTINE, so it keeps its mark
        // and only the grade is wrong; that alone makes the lookup fail.
        plain.set(4, CrystalGrade.regrade(CrystalEmpowerment.empower(new ItemStack(plain.get(4).getItem())), CrystalGrade.PRISTINE));
        assertTrue(manager.getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, plain), Launcher.level()).isEmpty());
        List<ItemStack> twice = new ArrayList<>(grid);
        twice.set(0, grid.get(1).copy()); // one family twice, one missing
        assertTrue(manager.getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, twice), Launcher.level()).isEmpty());
    }

    /**
     * Durability, defence and repair material are checked per piece, including a non-crystal
     * material for the amethyst knife.
     */
    @Test
    void crystalGearHasItsDurabilityDefenceAndRepairItems() {
        ItemKit.level();
        ItemStack boots = new ItemStack(CryCraftMod.WIND_BOOTS.get());
        assertEquals(429, boots.getMaxDamage());
        assertTrue(boots.getItem().isValidRepairItem(boots, new ItemStack(CryCraftMod.WIND_CRYSTAL.get())));
        assertFalse(boots.getItem().isValidRepairItem(boots, new ItemStack(CryCraftMod.ONYX_CRYSTAL.get())));
        ItemStack helmet = new ItemStack(CryCraftMod.ONYX_HELMET.get());
        assertEquals(407, helmet.getMaxDamage());
        assertEquals(3, ((ArmorItem) helmet.getItem()).getDefense());
        ItemStack knife = new ItemStack(CryCraftMod.RUBY_KNIFE.get());
        assertEquals(650, knife.getMaxDamage());
        assertTrue(knife.getItem().isValidRepairItem(knife, new ItemStack(CryCraftMod.RUBY.get())));
        ItemStack amethyst = new ItemStack(CryCraftMod.AMETHYST_KNIFE.get());
        assertEquals(162, amethyst.getMaxDamage());
        assertTrue(amethyst.getItem().isValidRepairItem(amethyst, new ItemStack(Items.AMETHYST_SHARD)));
        assertFalse(amethyst.getItem().isValidRepairItem(amethyst, new ItemStack(CryCraftMod.RUBY.get())));
        ItemStack pick = new ItemStack(CryCraftMod.VOID_PICKAXE.get());
        assertTrue(pick.getItem().isValidRepairItem(pick, new ItemStack(CryCraftMod.VOID_CRYSTAL.get())));
        // Obsidian as the vanilla data pack tags it: mined with a pickaxe, needing a diamond one.
        BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/pickaxe")), Blocks.OBSIDIAN);
        // The test level has no vanilla data pack, so obsidian is tagged by hand; the diamond
        // pickaxe check confirms the tags took effect before the void pickaxe is judged.
        BuiltInRegistries.BLOCK.addToTag(BlockTags.NEEDS_DIAMOND_TOOL, Blocks.OBSIDIAN);
        assertTrue(new ItemStack(Items.DIAMOND_PICKAXE).isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()));
        assertTrue(pick.isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState())); // a diamond-level tier
        ItemStack drift = new ItemStack(CryCraftMod.DRIFT.get());
        assertTrue(drift.getItem().isValidRepairItem(drift, new ItemStack(CryCraftMod.WIND_CRYSTAL.get())));
        ItemStack abrasive = new ItemStack(CryCraftMod.POLISHING_ABRASIVE.get());
        // The abrasive can pay while it has durability left; at full damage, or as another item
        // entirely, it cannot.
        assertTrue(PolishingAbrasiveItem.canPay(abrasive));
        abrasive.setDamageValue(abrasive.getMaxDamage());
        assertFalse(PolishingAbrasiveItem.canPay(abrasive));
        assertFalse(PolishingAbrasiveItem.canPay(new ItemStack(Items.DIAMOND)));
    }
}
