/*
 * Boots the game once through the launcher and checks what the JEI plugin registered. It covers
 * the seven category uids in their order, the recipe count of each category, the catalysts, the
 * subtype interpreters and the info pages, and then looks inside single recipes. The @BeforeAll
 * hook copies the four registration objects into static fields, and every test only reads them.
 * Counts that grow with the crystal families are written against CrystalFamilies.all().size(), and
 * that size is itself pinned to 9, so a family added or removed shows up in several assertions at
 * once.
 */
package com.caldario.crycraft.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.compat.jei.AnvilCrushingCategory;
import com.caldario.crycraft.compat.jei.CrystalGeodeCategory;
import com.caldario.crycraft.compat.jei.CrystalGeodeRecipe;
import com.caldario.crycraft.compat.jei.LightningTransformation;
import com.caldario.crycraft.compat.jei.LightningTransformationCategory;
import com.caldario.crycraft.compat.jei.RealmInsertCategory;
import com.caldario.crycraft.compat.jei.RubyEmpowermentCategory;
import com.caldario.crycraft.compat.jei.RubyEmpowermentRecipe;
import com.caldario.crycraft.compat.jei.StoneCuttingCategory;
import com.caldario.crycraft.compat.jei.StoneCuttingRecipe;
import com.caldario.crycraft.compat.jei.SummoningBeaconCategory;
import com.caldario.crycraft.compat.jei.SummoningBeaconRecipe;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import launcher.Launcher;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JEI plugin's registrations as the launcher made them, and the recipe lists computed from the mod's rules. */
class JeiPluginTest {
    /**
     * Set once by boot before any test runs and shared by all three tests, which only query them.
     */
    private static ISubtypeRegistration subtypes;
    private static IRecipeCategoryRegistration categories;
    private static IRecipeRegistration recipes;
    private static IRecipeCatalystRegistration catalysts;

    @BeforeAll
    static void boot() {
        // The game must be booted before jeiRegistrations is asked, because the registrations are
        // read from the launcher after it has started.
        Launcher.boot(false);
        Launcher.JeiRegistrations jei = Launcher.jeiRegistrations();
        subtypes = jei.subtypes();
        categories = jei.categories();
        recipes = jei.recipes();
        catalysts = jei.catalysts();
    }

    @Test
    void pluginRegistersCategoriesRecipesCatalystsAndInfo() {
        // List equality also checks order, so reordering the category registrations fails this
        // assertion even with the same seven uids.
        assertEquals(List.of("crycraft:lightning_transformation", "crycraft:anvil_crushing", "crycraft:stone_cutting",
                        "crycraft:summoning_beacon", "crycraft:ruby_empowerment", "crycraft:realm_insert", "crycraft:crystal_geode"),
                categories.getCategories().stream().map(c -> c.getRecipeType().getUid().toString()).toList());
        // Pinning the family count lets later derived counts be read as numbers, for example 1 + 2
        // * 9 = 19 interpreters.
        int families = CrystalFamilies.all().size();
        assertEquals(9, families);
        assertEquals(3, recipes.getRecipes(LightningTransformationCategory.RECIPE_TYPE).size());
        assertEquals(families, recipes.getRecipes(AnvilCrushingCategory.RECIPE_TYPE).size());
        assertEquals(6, recipes.getRecipes(StoneCuttingCategory.RECIPE_TYPE).size());
        assertEquals(families, recipes.getRecipes(SummoningBeaconCategory.RECIPE_TYPE).size());
        assertEquals(1, recipes.getRecipes(RubyEmpowermentCategory.RECIPE_TYPE).size());
        assertEquals(1, recipes.getRecipes(RealmInsertCategory.RECIPE_TYPE).size());
        assertEquals(4, recipes.getRecipes(CrystalGeodeCategory.RECIPE_TYPE).size());
        // Every registered category must have at least one catalyst, and the failure message names
        // the uid that has none.
        for (IRecipeCategory<?> category : categories.getCategories()) {
            assertFalse(catalysts.getCatalysts(category.getRecipeType()).isEmpty(), category.getRecipeType().getUid() + " has no catalyst");
        }
        // The geode category lists one catalyst per family, 9 in all.
        assertEquals(families, catalysts.getCatalysts(CrystalGeodeCategory.RECIPE_TYPE).size());
        // The whole list must match, so the vanilla smelting type shows exactly the two mod
        // furnaces, in this order.
        assertEquals(List.of(CryCraftMod.ENERGY_FURNACE.get().asItem(), CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get().asItem()),
                catalysts.getCatalysts(RecipeTypes.SMELTING).stream().map(ItemStack::getItem).toList());
        assertTrue(catalysts.getCatalysts(RealmInsertCategory.RECIPE_TYPE).stream().anyMatch(s -> s.is(CryCraftMod.SUMMONING_BEACON_ITEM.get())));
        assertEquals(Items.ANVIL, catalysts.getCatalysts(AnvilCrushingCategory.RECIPE_TYPE).get(0).getItem());
        // With 9 families this expects 19 entries; the map is keyed by item, so two interpreters
        // registered for the same item would count once.
        assertEquals(1 + 2 * families, subtypes.getInterpreters().size());
        // Info pages: 9 Morton items, 9 crystal sources, the board, 6 stones, 9 treasures, 9 treasure crystals, the trials.
        assertEquals(9 + 9 + 1 + 6 + 9 + 9 + com.caldario.crycraft.item.TrialKind.values().length, recipes.getIngredientInfo().size());
        // Treasure crystal pages are recognised only by having exactly seven description lines, so
        // any other page with seven lines would break the count of 9.
        long treasureCrystalPages = recipes.getIngredientInfo().stream()
                .filter(info -> info.description().size() == 7).count();
        assertEquals(9, treasureCrystalPages);
    }

    @Test
    void subtypeInterpretersSplitEnergyGradeAndEmpowerment() {
        // The interpreters are looked up by the stack's item, so one interpreter serves every
        // stack of that item.
        Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = subtypes.getInterpreters();
        ItemStack aggregate = new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get());
        // The stored energy appears verbatim in the subtype string, so two aggregates with
        // different charge are distinct ingredients in JEI.
        EnergyStorage.setEnergy(aggregate, 1234);
        assertEquals("energy=1234", interpreters.get(aggregate.getItem()).apply(aggregate, UidContext.Ingredient));
        ItemStack ruby = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE);
        String plain = interpreters.get(ruby.getItem()).apply(ruby, UidContext.Ingredient);
        // A copy goes to empower so that the plain ruby stack is not the one it works on; the
        // result must differ from the plain string and end in "+empowered".
        String empowered = interpreters.get(ruby.getItem()).apply(CrystalEmpowerment.empower(ruby.copy()), UidContext.Ingredient);
        assertNotEquals(plain, empowered);
        assertTrue(empowered.endsWith("+empowered"), empowered);
        // The same item at FINE instead of TREASURE must also give a different subtype, so the
        // grade alone splits ingredients.
        ItemStack fine = CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.FINE);
        assertNotEquals(plain, interpreters.get(ruby.getItem()).apply(fine, UidContext.Ingredient));
    }

    @Test
    void recipeListsFollowTheModsRules() {
        // Stone cutting: blade weights per 1000, slag last; prismatic stones always give the top grade.
        Map<Item, List<int[]>> weights = recipes.getRecipes(StoneCuttingCategory.RECIPE_TYPE).stream()
                .collect(Collectors.groupingBy(r -> r.blade().getItem(), Collectors.mapping(StoneCuttingRecipe::weights, Collectors.toList())));
        // Each row is weights per 1000 with slag in the last column, for example 2 + 40 + 160 +
        // 190 + 608 = 1000; the energy blade row 8 + 200 + 300 + 242 + 250 also sums to 1000.
        assertArrayEquals(new int[] {2, 40, 160, 190, 608}, weights.get(CryCraftMod.RUBY_KNIFE.get()).get(0));
        assertArrayEquals(new int[] {8, 200, 300, 242, 250}, weights.get(CryCraftMod.ENERGY_BLADE.get()).get(0));
        assertArrayEquals(new int[] {1, 30, 120, 149, 700}, weights.get(CryCraftMod.AMETHYST_KNIFE.get()).get(0));
        // The amethyst knife's second recipe puts all 1000 on the first column: the prismatic case
        // that always gives the top grade.
        assertArrayEquals(new int[] {1000, 0, 0, 0, 0}, weights.get(CryCraftMod.AMETHYST_KNIFE.get()).get(1));
        StoneCuttingRecipe cut = recipes.getRecipes(StoneCuttingCategory.RECIPE_TYPE).get(0);
        // The first grade slot of the first cutting recipe holds a TREASURE stack, the top grade
        // the weights start with.
        assertEquals(CrystalGrade.TREASURE, CrystalGrade.of(cut.gradeSlots().get(0).get(0)));

        // Summoning beacon: the shown tool is uncharged, the output carries the family's charge.
        for (SummoningBeaconRecipe recipe : recipes.getRecipes(SummoningBeaconCategory.RECIPE_TYPE)) {
            // For each family the shown tool carries no charges, and the output carries exactly
            // one charge: that family's key.
            assertTrue(SummoningBeaconBlockEntity.charges(recipe.tool()).isEmpty());
            assertEquals(List.of(recipe.family().key()), SummoningBeaconBlockEntity.charges(recipe.output()));
            assertEquals(CrystalGrade.TREASURE, CrystalGrade.of(recipe.crystal()));
        }
        // An empty first stack is rejected with IllegalArgumentException instead of producing a
        // recipe.
        assertThrows(IllegalArgumentException.class, () -> SummoningBeaconRecipe.of(ItemStack.EMPTY,
                new ItemStack(Items.DIAMOND), new ItemStack(Items.DIAMOND_SWORD)));

        // Ruby empowerment and the lightning transformations.
        RubyEmpowermentRecipe empower = recipes.getRecipes(RubyEmpowermentCategory.RECIPE_TYPE).get(0);
        // The single empowerment recipe must turn a stack that is not empowered into one that is.
        assertTrue(!CrystalEmpowerment.isEmpowered(empower.input()) && CrystalEmpowerment.isEmpowered(empower.output()));
        // The first lightning transformation takes a PRISTINE crystal and yields an energy
        // aggregate.
        LightningTransformation ruby = recipes.getRecipes(LightningTransformationCategory.RECIPE_TYPE).get(0);
        assertEquals(CrystalGrade.PRISTINE, CrystalGrade.of(ruby.input()));
        assertTrue(ruby.output().is(CryCraftMod.ENERGY_AGGREGATE.get()));

        // Geodes: one recipe per grade, its interval in seconds and the chance row of that grade.
        List<CrystalGeodeRecipe> geodes = recipes.getRecipes(CrystalGeodeCategory.RECIPE_TYPE);
        // One geode recipe per grade, ordered so that the interval shrinks from 60 to 10 seconds.
        assertEquals(List.of(60, 45, 30, 10), geodes.stream().map(CrystalGeodeRecipe::seconds).toList());
        // The first grade's chance row is in percent and sums to 100: 70 + 25 + 4.4 + 0.5 + 0.1.
        assertArrayEquals(new float[] {70.0f, 25.0f, 4.4f, 0.5f, 0.1f}, geodes.get(0).weights());
        assertEquals(CrystalGrade.FINE, com.caldario.crycraft.block.CrystalBlockEntity.gradeOf(geodes.get(1).blocks().get(0)));
        // The fifth output slot of the fourth geode recipe lists 9 stacks, as many as there are
        // families.
        assertEquals(9, geodes.get(3).outputs().get(4).size());
    }
}
