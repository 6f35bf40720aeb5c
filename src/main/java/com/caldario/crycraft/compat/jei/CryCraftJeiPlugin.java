/*
 * Connects CryCraft's content to JEI through the plugin hooks. Subtype interpreters make graded,
 * empowered and charged stacks appear as separate entries. Seven categories are registered, and
 * each is filled with a recipe list built by the private factory methods below. Items with no
 * recipe get information pages, and stations are registered as catalysts. The recipe lists are
 * assembled from CrystalFamilies, CrystalGrade and the rules exposed by the cutting, beacon and
 * geode block code, so they follow those sources rather than being written out by hand. Each
 * category's RECIPE_TYPE ties together its category instance, its recipes and its catalysts.
 */
package com.caldario.crycraft.compat.jei;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.caldario.crycraft.block.CuttingRules;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.block.entity.CrystalGeodeBlockEntity;
import com.caldario.crycraft.event.AnvilCrushing;
import com.caldario.crycraft.item.CrystalEmpowerment;
import com.caldario.crycraft.item.CrystalFamilies;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.EnergyStorage;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.item.Trials;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Registers every CryCraft recipe against its on-screen category for JEI's viewer and lookups. */
@JeiPlugin
public class CryCraftJeiPlugin implements IModPlugin {

    /**
     * Identifier that distinguishes this plugin from others inside JEI. It shares the crycraft
     * namespace used by the recipe types and translation keys.
     */
    private static final ResourceLocation PLUGIN_UID =
            ResourceLocation.fromNamespaceAndPath("crycraft", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    /**
     * JEI compares the strings returned here to decide whether two stacks of the same item are
     * separate entries. Any stack data left out of a key is therefore merged into one entry.
     */
    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Different stored energy amounts are shown as separate entries.
        registration.registerSubtypeInterpreter(CryCraftMod.ENERGY_AGGREGATE.get(),
                (stack, context) -> "energy=" + EnergyStorage.getEnergy(stack));

        // Each crystal grade (and empowered state) and each crystal block grade is a distinct entry.
        for (CrystalFamilies.Family f : CrystalFamilies.all()) {
            // The key is the grade's serialized name with "+empowered" appended when the stack is
            // empowered. An empowered and a plain crystal of the same grade therefore get
            // different keys and show as two entries.
            registration.registerSubtypeInterpreter(f.crystal().get(),
                    (stack, context) -> CrystalGrade.of(stack).getSerializedName()
                            + (CrystalEmpowerment.isEmpowered(stack) ? "+empowered" : ""));
            // Crystal block items are keyed by grade alone, read through CrystalBlockEntity rather
            // than CrystalGrade.
            registration.registerSubtypeInterpreter(f.block().get().asItem(),
                    (stack, context) -> CrystalBlockEntity.gradeOf(stack).getSerializedName());
        }
    }

    /**
     * Nothing is done once the runtime is ready; all content is supplied in the registration
     * hooks.
     */
    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Each category receives JEI's GUI helper. Every RECIPE_TYPE used in registerRecipes and
        // registerRecipeCatalysts belongs to one of these seven categories.
        registration.addRecipeCategories(
                new LightningTransformationCategory(registration.getJeiHelpers().getGuiHelper()),
                new AnvilCrushingCategory(registration.getJeiHelpers().getGuiHelper()),
                new StoneCuttingCategory(registration.getJeiHelpers().getGuiHelper()),
                new SummoningBeaconCategory(registration.getJeiHelpers().getGuiHelper()),
                new RubyEmpowermentCategory(registration.getJeiHelpers().getGuiHelper()),
                new RealmInsertCategory(registration.getJeiHelpers().getGuiHelper()),
                new CrystalGeodeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(LightningTransformationCategory.RECIPE_TYPE, lightningTransformations());
        // Each add pairs a category's RECIPE_TYPE with the list built by the matching factory
        // method further down.
        registration.addRecipes(AnvilCrushingCategory.RECIPE_TYPE, anvilCrushingRecipes());
        registration.addRecipes(StoneCuttingCategory.RECIPE_TYPE, stoneCuttingRecipes());
        registration.addRecipes(SummoningBeaconCategory.RECIPE_TYPE, summoningBeaconRecipes());
        registration.addRecipes(RubyEmpowermentCategory.RECIPE_TYPE, rubyEmpowermentRecipes());
        registration.addRecipes(CrystalGeodeCategory.RECIPE_TYPE, crystalGeodeRecipes());
        // The realm-insert category has a single fixed recipe, built by RealmInsertRecipe.of()
        // without arguments.
        registration.addRecipes(RealmInsertCategory.RECIPE_TYPE, java.util.List.of(RealmInsertRecipe.of()));

        // Items without a recipe get an info page describing where they come from.
        mortonInfo(registration);

        // One source page per family, keyed by the family key; a family keyed "k" uses
        // "jei.crycraft.source.k". The stack carries no explicit grade, so the page attaches to
        // whichever entry an ungraded crystal resolves to under the subtype key.
        for (var f : CrystalFamilies.all()) {
            registration.addIngredientInfo(new ItemStack(f.crystal().get()), VanillaTypes.ITEM_STACK,
                    Component.translatable("jei.crycraft.source." + f.key()));
        }

        // The cutting board is also the catalyst for the stone-cutting category, so its info page
        // and that category can both be reached from the same item.
        registration.addIngredientInfo(new ItemStack(CryCraftMod.STONE_CUTTING_BOARD.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.cutting_board"));

        mysteryStoneInfo(registration);
        treasureInfo(registration);
        treasureCrystalInfo(registration);
        trialInfo(registration);
    }

    /** Attaches the trial info page to every trial item. */
    private static void trialInfo(IRecipeRegistration registration) {
        // Walks every TrialKind value, so a new kind gets the page automatically; all trials share
        // one translation key.
        for (TrialKind trial : TrialKind.values()) {
            registration.addIngredientInfo(new ItemStack(Trials.trialItem(trial)),
                    VanillaTypes.ITEM_STACK, Component.translatable("jei.crycraft.trial_info"));
        }
    }

    /**
     * Nine treasure items share a single "treasure_source" text, so changing that translation
     * affects them all.
     */
    private static void treasureInfo(IRecipeRegistration registration) {
        java.util.List<Item> treasures = java.util.List.of(
                CryCraftMod.TYPHOON.get(), CryCraftMod.BLOOD_CLAW.get(), CryCraftMod.LIGHT_BOW.get(),
                CryCraftMod.FROSTBITE.get(), CryCraftMod.PLASMA_BALL.get(), CryCraftMod.TRUE_FLAME.get(),
                CryCraftMod.FORGIVENESS.get(), CryCraftMod.EXOTIC_REFRACTION.get(),
                CryCraftMod.WARDEN_CALL.get());
        for (Item treasure : treasures) {
            registration.addIngredientInfo(new ItemStack(treasure), VanillaTypes.ITEM_STACK,
                    Component.translatable("jei.crycraft.treasure_source"));
        }
    }

    /**
     * Surfaces where the mysterious stones and their prismatic versions come from wherever one is inspected.
     */
    private static void mysteryStoneInfo(IRecipeRegistration registration) {
        // The three coated stones here are the same three plain stones that stoneCuttingRecipes
        // feeds to the cutting board.
        java.util.List<Item> coated = java.util.List.of(
                CryCraftMod.WONDER_STONE.get(), CryCraftMod.STRANGE_STONE.get(), CryCraftMod.EXOTIC_STONE.get());
        for (Item stone : coated) {
            registration.addIngredientInfo(new ItemStack(stone), VanillaTypes.ITEM_STACK,
                    Component.translatable("jei.crycraft.mystery_stone"));
        }
        // The prismatic versions get their own text key but follow the same pattern as the coated
        // stones.
        java.util.List<Item> prismatic = java.util.List.of(
                CryCraftMod.PRISMATIC_WONDER_STONE.get(), CryCraftMod.PRISMATIC_STRANGE_STONE.get(),
                CryCraftMod.PRISMATIC_EXOTIC_STONE.get());
        for (Item stone : prismatic) {
            registration.addIngredientInfo(new ItemStack(stone), VanillaTypes.ITEM_STACK,
                    Component.translatable("jei.crycraft.prismatic_stone"));
        }
    }

    /**
     * Surfaces how each treasure-grade crystal is obtained wherever it is inspected.
     */
    private static void treasureCrystalInfo(IRecipeRegistration registration) {
        // Nine crystals listed by hand rather than taken from CrystalFamilies. A new family's
        // crystal gets this page only if it is added here.
        java.util.List<Item> crystals = java.util.List.of(
                CryCraftMod.EMBER_CRYSTAL.get(), CryCraftMod.GOLD_CRYSTAL.get(), CryCraftMod.ONYX_CRYSTAL.get(),
                CryCraftMod.PEARL_CRYSTAL.get(), CryCraftMod.PRISM_CRYSTAL.get(), CryCraftMod.RUBY.get(),
                CryCraftMod.SILVER_CRYSTAL.get(), CryCraftMod.VOID_CRYSTAL.get(), CryCraftMod.WIND_CRYSTAL.get()
        );
        // Each source is its own line.
        Component[] how = {
                Component.translatable("jei.crycraft.treasure_crystal.how"),
                Component.translatable("jei.crycraft.treasure_crystal.mine"),
                Component.translatable("jei.crycraft.treasure_crystal.board"),
                Component.translatable("jei.crycraft.treasure_crystal.gambling"),
                Component.translatable("jei.crycraft.treasure_crystal.box"),
                Component.translatable("jei.crycraft.treasure_crystal.bounty"),
                Component.translatable("jei.crycraft.treasure_crystal.geode")};
        // Because crystal grades are distinct subtypes, the page appears only on the
        // treasure-grade entry. Other grades of these crystals show only the family source page
        // added in registerRecipes. The same seven-line array is passed to every crystal.
        for (Item crystal : crystals) {
            // Stamp the treasure grade so the info is attached to the treasure stack.
            registration.addIngredientInfo(com.caldario.crycraft.item.CrystalGrade.stackOf(crystal,
                            com.caldario.crycraft.item.CrystalGrade.TREASURE),
                    VanillaTypes.ITEM_STACK, how);
        }
    }

    /**
     * Surfaces what each Morton item is and how it is obtained wherever it's inspected.
     */
    private static void mortonInfo(IRecipeRegistration registration) {
        // Unlike the treasure lists, each of these nine items has its own key under
        // "jei.crycraft.morton", so each can describe a different source.
        registration.addIngredientInfo(new ItemStack(CryCraftMod.BROKEN_CHAIN_LINK.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.broken_chain_link"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.MALFORMED_LENS.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.malformed_lens"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.SUNLIGHT_COCOON.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.sunlight_cocoon"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.COLORLESS_DREAM_CRYSTAL.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.colorless_dream_crystal"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.BROKEN_HILT.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.broken_hilt"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.SOAKED_BANNER.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.soaked_banner"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.QUESTIONABLE_SOUL.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.questionable_soul"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.SMOOTH_TOE_BONE.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.smooth_toe_bone"));
        registration.addIngredientInfo(new ItemStack(CryCraftMod.PITCH_BLACK_BOX.get()), VanillaTypes.ITEM_STACK,
                Component.translatable("jei.crycraft.morton.pitch_black_box"));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts are listed on a category's page and let a lookup on the catalyst item open
        // that category.
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.LIGHTNING_CAPSULE.get()),
                LightningTransformationCategory.RECIPE_TYPE);
        // The vanilla anvil is both this catalyst and the slot that AnvilCrushingCategory draws
        // inside each recipe.
        registration.addRecipeCatalyst(new ItemStack(Items.ANVIL), AnvilCrushingCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.STONE_CUTTING_BOARD.get()),
                StoneCuttingCategory.RECIPE_TYPE);
        // The summoning beacon item is registered twice, here and again for realm insert below, so
        // it leads to both categories.
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.SUMMONING_BEACON_ITEM.get()),
                SummoningBeaconCategory.RECIPE_TYPE);
        // Every family's geode is a catalyst for the geode category.
        for (var f : CrystalFamilies.all()) {
            // Looked up by family key, so every family contributes its own geode item as a
            // catalyst for the single geode category.
            registration.addRecipeCatalyst(new ItemStack(CryCraftMod.geodeItem(f.key())),
                    CrystalGeodeCategory.RECIPE_TYPE);
        }
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.OVERCHARGED_ENERGY_FURNACE_ITEM.get()),
                RubyEmpowermentCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.REALM_CRYSTAL.get()),
                RealmInsertCategory.RECIPE_TYPE);
        // Second registration of the beacon item, pairing it with the realm crystal as a catalyst
        // for the realm-insert category.
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.SUMMONING_BEACON_ITEM.get()),
                RealmInsertCategory.RECIPE_TYPE);

        // ── Smelting ────────────────────────────────────────────────────────────
        // Both furnaces are catalysts for the vanilla smelting category.
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.ENERGY_FURNACE.get()), RecipeTypes.SMELTING);
        // Attaching both furnaces to JEI's built-in smelting type makes a lookup on either one
        // list the vanilla smelting recipes.
        registration.addRecipeCatalyst(new ItemStack(CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get()), RecipeTypes.SMELTING);
    }

    /** Each family's crystal, crushed to nine of its powder. */
    private static List<AnvilCrushingRecipe> anvilCrushingRecipes() {
        // One recipe per family, in CrystalFamilies.all() order. The input is a plain crystal
        // stack of count one, and the output stack count is taken from
        // AnvilCrushing.POWDER_PER_CRYSTAL, so the shown amount follows that constant.
        return CrystalFamilies.all().stream()
                .map(f -> AnvilCrushingRecipe.of(
                        new ItemStack(f.crystal().get()),
                        new ItemStack(f.powder().get(), AnvilCrushing.POWDER_PER_CRYSTAL)))
                .toList();
    }

    /** Per blade, one recipe over the plain stones with that blade's weights and one over the
     *  prismatic stones with the prismatic weights. */
    private static List<StoneCuttingRecipe> stoneCuttingRecipes() {
        // The same three stones in coated and prismatic form, matching the lists in
        // mysteryStoneInfo.
        java.util.List<net.minecraft.world.item.ItemStack> stones = java.util.List.of(
                new net.minecraft.world.item.ItemStack(CryCraftMod.WONDER_STONE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.STRANGE_STONE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.EXOTIC_STONE.get()));
        java.util.List<net.minecraft.world.item.ItemStack> prismStones = java.util.List.of(
                new net.minecraft.world.item.ItemStack(CryCraftMod.PRISMATIC_WONDER_STONE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.PRISMATIC_STRANGE_STONE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.PRISMATIC_EXOTIC_STONE.get()));
        // Each blade yields two recipes, so these three blades give six in total.
        java.util.List<net.minecraft.world.item.ItemStack> blades = java.util.List.of(
                new net.minecraft.world.item.ItemStack(CryCraftMod.AMETHYST_KNIFE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.RUBY_KNIFE.get()),
                new net.minecraft.world.item.ItemStack(CryCraftMod.ENERGY_BLADE.get()));
        var recipes = new java.util.ArrayList<StoneCuttingRecipe>();
        for (var blade : blades) {
            // Plain stones use weights looked up for this specific blade. The prismatic recipe on
            // the next line uses one shared table for every blade.
            recipes.add(cuttingRecipe(blade, stones, CuttingRules.weightsFor(blade)));
            recipes.add(cuttingRecipe(blade, prismStones, CuttingRules.prismaticWeights()));
        }
        return recipes;
    }

    /**
     * Builds one cutting recipe. It pairs the blade and the stone list with a row of grade slots,
     * a fixed stone-slag output and the weights array, which is passed through unchanged.
     */
    private static StoneCuttingRecipe cuttingRecipe(net.minecraft.world.item.ItemStack blade,
                                                    java.util.List<net.minecraft.world.item.ItemStack> stones,
                                                    int[] weights) {
        // One slot per cutting grade; each holds every family's crystal at that grade.
        var gradeSlots = new java.util.ArrayList<java.util.List<net.minecraft.world.item.ItemStack>>();
        // CuttingRules decides which grades appear and in what order. With g grades and f
        // families, the recipe gets g slots of f stacks each.
        for (var grade : CuttingRules.grades()) {
            gradeSlots.add(CrystalFamilies.all().stream()
                    .map(f -> CrystalGrade.stackOf(f.crystal().get(), grade)).toList());
        }
        return new StoneCuttingRecipe(blade, stones, gradeSlots,
                new net.minecraft.world.item.ItemStack(CryCraftMod.STONE_SLAG.get()),
                weights);
    }

    /** One recipe per crystal family whose treasure crystal the beacon accepts with a representative tool. */
    private static List<SummoningBeaconRecipe> summoningBeaconRecipes() {
        // Families whose treasure crystal fits neither tool are skipped, so this list can hold
        // fewer recipes than there are families.
        var recipes = new java.util.ArrayList<SummoningBeaconRecipe>();
        for (var f : CrystalFamilies.all()) {
            // The crystal is stamped with the treasure grade before the fit check, so the check
            // and the shown stack use the same graded crystal.
            var crystal = CrystalGrade.stackOf(f.crystal().get(), CrystalGrade.TREASURE);
            var tool = representativeTool(crystal);
            // The energy aggregate is a fresh stack with no energy set, so it shows whatever
            // EnergyStorage reports for an unset stack.
            if (!tool.isEmpty()) recipes.add(SummoningBeaconRecipe.of(
                    new net.minecraft.world.item.ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()), crystal, tool));
        }
        return recipes;
    }

    /** The first of a diamond sword or diamond pickaxe that fits with the crystal, or empty. */
    private static net.minecraft.world.item.ItemStack representativeTool(net.minecraft.world.item.ItemStack crystal) {
        // The candidates are tried in order, so when both fit, the sword is shown. If neither
        // fits, EMPTY is returned, which summoningBeaconRecipes treats as "skip".
        for (var candidate : java.util.List.of(
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_SWORD),
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_PICKAXE))) {
            if (SummoningBeaconBlockEntity.fits(candidate, crystal)) return candidate;
        }
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    /** The only recipe is empowering a treasure-grade Ruby — see {@link RubyEmpowermentCategory}. */
    private static List<RubyEmpowermentRecipe> rubyEmpowermentRecipes() {
        // Only a treasure-grade ruby is offered. Ruby stacks of other grades will not find this
        // recipe when looked up.
        return List.of(RubyEmpowermentRecipe.of(
                CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.TREASURE)));
    }

    /** One recipe per crystal grade, covering every family's geode and crystal block at that grade. */
    private static List<CrystalGeodeRecipe> crystalGeodeRecipes() {
        var out = new java.util.ArrayList<CrystalGeodeRecipe>();
        // One recipe per CrystalGrade value, so each grade's block has its own page with its own
        // timing and chances.
        for (var grade : CrystalGrade.values()) {
            var geodes = new ArrayList<ItemStack>();
            var blocks = new ArrayList<ItemStack>();
            // Output slots: powder, then the crystal at Common, Fine, Pristine and Treasure grade.
            var outputs = new ArrayList<List<ItemStack>>();
            // Exactly five lists, one for each get(0) to get(4) below. Adding an output kind means
            // raising this bound and adding a matching add in the family loop.
            for (int i = 0; i < 5; i++) {
                outputs.add(new ArrayList<>());
            }
            for (var f : CrystalFamilies.all()) {
                geodes.add(new ItemStack(CryCraftMod.geodeItem(f.key())));
                // Only the block stack is stamped with the recipe's grade. The geodes and the five
                // output lists are identical on every grade's page.
                blocks.add(CrystalBlockEntity.stackOf(f.block().get().asItem(), grade));
                outputs.get(0).add(new ItemStack(f.powder().get()));
                outputs.get(1).add(CrystalGrade.stackOf(f.crystal().get(), CrystalGrade.COMMON));
                outputs.get(2).add(CrystalGrade.stackOf(f.crystal().get(), CrystalGrade.FINE));
                outputs.get(3).add(CrystalGrade.stackOf(f.crystal().get(), CrystalGrade.PRISTINE));
                outputs.get(4).add(CrystalGrade.stackOf(f.crystal().get(), CrystalGrade.TREASURE));
            }
            // The interval and chances are taken from CrystalGeodeBlockEntity for this grade, so
            // the page follows the block entity's own numbers rather than copies of them.
            out.add(new CrystalGeodeRecipe(geodes, blocks, grade, CrystalGeodeBlockEntity.intervalFor(grade),
                    outputs, CrystalGeodeBlockEntity.chancesFor(grade)));
        }
        return out;
    }

    private static List<LightningTransformation> lightningTransformations() {
        // Three fixed transformations, each with a translation key that the lightning category
        // uses for its description. The ruby input is stamped pristine, so only that grade's entry
        // leads here.
        return List.of(
                LightningTransformation.of(
                        CrystalGrade.stackOf(CryCraftMod.RUBY.get(), CrystalGrade.PRISTINE),
                        new ItemStack(CryCraftMod.ENERGY_AGGREGATE.get()),
                        "jei.crycraft.lightning.ruby_to_aggregate"),
                LightningTransformation.of(
                        new ItemStack(CryCraftMod.ENERGY_FURNACE.get()),
                        new ItemStack(CryCraftMod.OVERCHARGED_ENERGY_FURNACE.get()),
                        "jei.crycraft.lightning.furnace_to_overcharged"),
                LightningTransformation.of(
                        new ItemStack(CryCraftMod.RUBY_KNIFE.get()),
                        new ItemStack(CryCraftMod.ENERGY_BLADE.get()),
                        "jei.crycraft.lightning.knife_to_blade")
        );
    }
}
