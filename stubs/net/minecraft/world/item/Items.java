// Stand-in for Minecraft's Items, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items CryCraft names, registered under their vanilla ids. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ALLAY_SPAWN_EGG = register("allay_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.ALLAY, 0x00DAFF, 0x00ADFF, new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    /**
     * A plain Item here, so unlike Minecraft's block item it places nothing; the same holds for
     * the other block ids in this list, such as calcite, end rod and the froglights, since only
     * stone is a BlockItem.
     */
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", new Item(new Item.Properties()));
    public static final Item ANVIL = register("anvil", new Item(new Item.Properties()));
    /**
     * No food component is set, so unlike Minecraft's apple this one cannot be eaten; the same
     * holds for the carrot, cod, both golden apples, honey bottle, sweet berries and tropical fish
     * here.
     */
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item AXOLOTL_SPAWN_EGG = register("axolotl_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.AXOLOTL, 0xFBC1E3, 0xA62D74, new Item.Properties()));
    public static final Item BAMBOO = register("bamboo", new Item(new Item.Properties()));
    public static final Item BEE_SPAWN_EGG = register("bee_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.BEE, 0xEDC343, 0x43241B, new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item BUDDING_AMETHYST = register("budding_amethyst", new Item(new Item.Properties()));
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CALCITE = register("calcite", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new Item(new Item.Properties()));
    public static final Item CAT_SPAWN_EGG = register("cat_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.CAT, 0xEFC88E, 0x957256, new Item.Properties()));
    public static final Item CHICKEN_SPAWN_EGG = register("chicken_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.CHICKEN, 0xA1A1A1, 0xFF0000, new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.COW, 0x443626, 0xA1A1A1, new Item.Properties()));
    public static final Item CREEPER_SPAWN_EGG = register("creeper_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.CREEPER, 0x0DA70B, 0x000000, new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    /**
     * A plain Item, so it cannot be thrown, unlike Minecraft's egg; the snowball and ender pearl
     * here are the same.
     */
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item EMERALD_BLOCK = register("emerald_block", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties()));
    public static final Item ENDERMAN_SPAWN_EGG = register("enderman_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.ENDERMAN, 0x161616, 0x000000, new Item.Properties()));
    /**
     * Stacks to 16 here, while Minecraft's eye of ender stacks to 64.
     */
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item END_CRYSTAL = register("end_crystal", new Item(new Item.Properties()));
    public static final Item END_ROD = register("end_rod", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FOX_SPAWN_EGG = register("fox_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.FOX, 0xD5B69F, 0xCC6920, new Item.Properties()));
    public static final Item GHAST_TEAR = register("ghast_tear", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
    public static final Item HORSE_SPAWN_EGG = register("horse_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.HORSE, 0xC09E7D, 0xEEE500, new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
    /**
     * Not fire resistant here, unlike Minecraft's netherite ingot and ancient debris item, which
     * survive fire and lava.
     */
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item OCHRE_FROGLIGHT = register("ochre_froglight", new Item(new Item.Properties()));
    public static final Item PANDA_SPAWN_EGG = register("panda_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.PANDA, 0xE7E7E7, 0x1B1B22, new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new Item(new Item.Properties()));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.PIG, 0xF0A5A2, 0xDB635F, new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", new Item(new Item.Properties()));
    public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
    public static final Item RABBIT_SPAWN_EGG = register("rabbit_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.RABBIT, 0x995F40, 0x734831, new Item.Properties()));
    public static final Item RAW_COPPER = register("raw_copper", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SEAGRASS = register("seagrass", new Item(new Item.Properties()));
    public static final Item SHEEP_SPAWN_EGG = register("sheep_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.SHEEP, 0xE7E7E7, 0xFFB5B5, new Item.Properties()));
    /**
     * Given no durability, unlike Minecraft's shield, which wears down over 336 uses.
     */
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SKELETON_SPAWN_EGG = register("skeleton_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.SKELETON, 0xC1C1C1, 0x494949, new Item.Properties()));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STONE = register("stone", new BlockItem(net.minecraft.world.level.block.Blocks.STONE, new Item.Properties()));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item(new Item.Properties()));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item(new Item.Properties()));
    public static final Item TURTLE_SPAWN_EGG = register("turtle_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.TURTLE, 0xE7E7E7, 0x00AFAF, new Item.Properties()));
    public static final Item VERDANT_FROGLIGHT = register("verdant_froglight", new Item(new Item.Properties()));
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.VILLAGER, 0x563C33, 0xBD8B72, new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHITE_WOOL = register("white_wool", new Item(new Item.Properties()));
    public static final Item WITCH_SPAWN_EGG = register("witch_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.WITCH, 0x340000, 0x51A03E, new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item(new Item.Properties()));
    public static final Item WOLF_SPAWN_EGG = register("wolf_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.WOLF, 0xD7D3D3, 0xCEAF96, new Item.Properties()));
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.ZOMBIE, 0x00AFAF, 0x799C65, new Item.Properties()));

    private Items() {
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
