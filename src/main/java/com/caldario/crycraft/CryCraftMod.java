/*
 * Registers the mod's blocks, items, entity types, block entity types, particles, effects, sounds,
 * potions, worldgen features, armor materials and related game objects through NeoForge
 * DeferredRegisters held in static fields. The static initializers only queue a name and a
 * supplier for each entry. The constructor then attaches every register to the mod event bus so
 * those suppliers run during the registry events, and it adds game-bus listeners for brewing,
 * networking and seeker spawning. Holders cannot be resolved with get() before those events, so
 * any reference from one entry to another stays inside a supplier. The nested Attributes and
 * Renderers classes subscribe to mod-bus events for entity attributes and, on the client only, for
 * renderers, particle providers, tooltips, screens and item model properties.
 */
package com.caldario.crycraft;

import com.caldario.crycraft.block.ActiveCrystalLanternBlock;
import com.caldario.crycraft.block.CrystalBlock;
import com.caldario.crycraft.block.CrystalBlockEntity;
import com.caldario.crycraft.block.CrystalBudBlock;
import com.caldario.crycraft.block.CrystalClusterBlock;
import com.caldario.crycraft.block.CrystalGeodeBlock;
import com.caldario.crycraft.block.CrystalLanternBlockEntity;
import com.caldario.crycraft.block.CustomPhotoBuyerBlock;
import com.caldario.crycraft.block.CustomPhotoBuyerBlockEntity;
import com.caldario.crycraft.block.EnergyFurnaceBlockEntity;
import com.caldario.crycraft.block.EnergyFurnaceTier;
import com.caldario.crycraft.block.GoldCrystalLanternBlock;
import com.caldario.crycraft.block.GoldCrystalLanternBlockEntity;
import com.caldario.crycraft.block.HifumiAegisBlockEntity;
import com.caldario.crycraft.block.LightningAttractorBlockEntity;
import com.caldario.crycraft.block.PhotoBuyerBlock;
import com.caldario.crycraft.block.PhotoBuyerBlockEntity;
import com.caldario.crycraft.block.PolarizingTableBlockEntity;
import com.caldario.crycraft.block.SilentLightningAttractorBlockEntity;
import com.caldario.crycraft.block.SilverCrystalLanternBlock;
import com.caldario.crycraft.block.SilverLanternBlockEntity;
import com.caldario.crycraft.block.StoneCuttingBoardBlockEntity;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;
import com.caldario.crycraft.block.entity.CrystalExchangeBlockEntity;
import com.caldario.crycraft.block.entity.CrystalGeodeBlockEntity;
import com.caldario.crycraft.client.AmuletSparkParticle;
import com.caldario.crycraft.client.RaySparkParticle;
import com.caldario.crycraft.client.RefractionShriekParticle;
import com.caldario.crycraft.client.RisingSparkParticle;
import com.caldario.crycraft.effect.BrainBuzzEffect;
import com.caldario.crycraft.effect.DateCakeHuntEffect;
import com.caldario.crycraft.effect.DetectionEffect;
import com.caldario.crycraft.effect.NoiseCancelEffect;
import com.caldario.crycraft.effect.ThunderBloodEffect;
import com.caldario.crycraft.entity.CrystalLightningBolt;
import com.caldario.crycraft.entity.HaloGhostEntity;
import com.caldario.crycraft.entity.HifumiPaintingEntity;
import com.caldario.crycraft.entity.LightningCapsuleEntity;
import com.caldario.crycraft.entity.TrueFlameProjectileEntity;
import com.caldario.crycraft.entity.WanderingSeekerEntity;
import com.caldario.crycraft.event.LightningRubyInteraction;
import com.caldario.crycraft.item.BambooWineItem;
import com.caldario.crycraft.item.BlueIcePopItem;
import com.caldario.crycraft.item.CrystalGrade;
import com.caldario.crycraft.item.DateCakeItem;
import com.caldario.crycraft.item.DescribedArmorItem;
import com.caldario.crycraft.item.DescribedItem;
import com.caldario.crycraft.item.DisplacedFruitItem;
import com.caldario.crycraft.item.EnderFeatherPieItem;
import com.caldario.crycraft.item.FlashCookieItem;
import com.caldario.crycraft.item.GradedCrystalItem;
import com.caldario.crycraft.item.LightningCapsuleItem;
import com.caldario.crycraft.item.ModTiers;
import com.caldario.crycraft.item.PolarizingStyle;
import com.caldario.crycraft.item.RedSheepDrinkItem;
import com.caldario.crycraft.item.ResonanceCoreItem;
import com.caldario.crycraft.item.TorchPotatoItem;
import com.caldario.crycraft.item.TrialKind;
import com.caldario.crycraft.worldgen.AmethystSeekerFeature;
import com.caldario.crycraft.worldgen.CrystalClusterFeature;
import com.caldario.crycraft.worldgen.ShapeGeodeFeature;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CryCraftMod.MODID)
public class CryCraftMod {
    /**
     * Namespace for every DeferredRegister in this class and for the ResourceLocations built here.
     * For example, an item registered as "ruby_crystal" ends up as crycraft:ruby_crystal. Changing
     * the value renames every registered object, so saved worlds that store the old ids would no
     * longer resolve them.
     */
    public static final String MODID = "crycraft";
    /**
     * Logger obtained from LogUtils; commonSetup writes its progress lines through it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The register(...) calls on ITEMS below only store a name and a supplier. No Item object
     * exists until ITEMS.register(modEventBus) in the constructor has attached the register and
     * the item registry event has fired. Calling get() on one of its holders before then fails, so
     * item lookups in this class are kept inside suppliers, tab builders or event handlers.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    /**
     * Register for custom data components. The constructor attaches it to the mod bus right after
     * ITEMS, and holders such as POLARIZING_STYLE resolve only after that registry event.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    /**
     * The supplier is PolarizingStyle::type, so that method builds the component type. Stacks read
     * and write the polarizing style through this holder once the data component registry has
     * fired.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PolarizingStyle>> POLARIZING_STYLE =
            DATA_COMPONENT_TYPES.register("polarizing_style", PolarizingStyle::type);
    /**
     * Holds the mod's single creative tab, CRYCRAFT_TAB; the lambda given to displayItems decides
     * which stacks the tab lists and in what order.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    /**
     * Each EntityType.Builder registered here sets the hitbox size in blocks, the client tracking
     * range in chunks and the position update interval in ticks. The string passed to build() is
     * the same as the registry name of each entry.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    /**
     * Block register. A block and its item are separate entries in separate registries, so most
     * blocks below have a matching ITEMS entry under the same name. NeoForge fires the block
     * registry event before the item event, which lets item suppliers call block.get().
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MODID);
    /**
     * Each type is built with BlockEntityType.Builder.of(factory, blocks...). The block list names
     * the blocks accepted for that type, so a block added to a family also has to be added to the
     * matching list. The null passed to build() means no data-fixer type is attached.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    // 心像索敌者
    public static final DeferredHolder<EntityType<?>, EntityType<WanderingSeekerEntity>> WANDERING_SEEKER_ENTITY =
            ENTITY_TYPES.register("wandering_crystal_seeker", () ->
                    EntityType.Builder.of(WanderingSeekerEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.95f).clientTrackingRange(10)
                            .build("wandering_crystal_seeker"));

    // POI + 职业 + Feature 注册表
    public static final DeferredRegister<net.minecraft.world.entity.ai.village.poi.PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, MODID);
    /**
     * Villager profession register under the crycraft namespace; the constructor attaches it to
     * the mod bus next to the POI register.
     */
    public static final DeferredRegister<net.minecraft.world.entity.npc.VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, MODID);
    /**
     * Worldgen feature register. Each feature takes its settings through a codec:
     * NoneFeatureConfiguration.CODEC for amethyst_seeker, and CrystalClusterConfiguration and
     * ShapeGeodeConfiguration for crystal_cluster and shape_geode. A configured feature refers to
     * them by ids such as crycraft:shape_geode.
     */
    public static final DeferredRegister<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, MODID);

    // 紫水晶索敌者 Feature
    public static final DeferredHolder<net.minecraft.world.level.levelgen.feature.Feature<?>,
            AmethystSeekerFeature> AMETHYST_SEEKER_FEATURE =
            FEATURES.register("amethyst_seeker", () ->
                    new AmethystSeekerFeature(net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));
    /**
     * Advancement trigger register. Its four entries are added in the constructor, each pointing
     * at an existing static instance in ModTriggers.
     */
    public static final DeferredRegister<net.minecraft.advancements.CriterionTrigger<?>> TRIGGER_TYPES =
            DeferredRegister.create(Registries.TRIGGER_TYPE, MODID);
    /**
     * Mob effect register. The ids of several entries differ from their field names, so commands
     * and data files must use the registered id.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, MODID);
    /**
     * Recipe serializer register. Its one entry, realm_crystal, hands the registry the singleton
     * RealmCrystalRecipe.Serializer.INSTANCE.
     */
    public static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);
    /**
     * Particle type register. Each of the eleven types registered through it gets exactly one
     * client provider in Renderers.onRegisterParticleProviders, so a new particle type needs a
     * provider line there as well.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    /**
     * Loot function type register. Its random_item entry is added in the constructor before the
     * register is attached, and returns the static RandomItemFunction.TYPE.
     */
    public static final DeferredRegister<net.minecraft.world.level.storage.loot.functions.LootItemFunctionType<?>> LOOT_FUNCTION_TYPES =
            DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, MODID);
    /**
     * Loot condition type register. Its seeker_family entry is added in the constructor in the
     * same way, and returns SeekerFamilyCondition.TYPE.
     */
    public static final DeferredRegister<net.minecraft.world.level.storage.loot.predicates.LootItemConditionType> LOOT_CONDITION_TYPES =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, MODID);

    /**
     * A SimpleParticleType carries no parameters. The false flag means the type does not ask to
     * bypass the client's particle distance and particle-setting limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AEGIS_SPARK_GOLD =
            PARTICLES.register("aegis_spark_gold", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AEGIS_SPARK_WHITE =
            PARTICLES.register("aegis_spark_white", () -> new SimpleParticleType(false));
    /**
     * The two amulet sparks use the gold and silver factories of AmuletSparkParticle, while the
     * two aegis sparks above use RisingSparkParticle. Only the provider differs, not the type
     * class.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AMULET_SPARK_GOLD =
            PARTICLES.register("amulet_spark_gold", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AMULET_SPARK_SILVER =
            PARTICLES.register("amulet_spark_silver", () -> new SimpleParticleType(false));
    // 折影尖啸 — Refraction Shriek
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> REFRACTION_SHRIEK =
            PARTICLES.register("refraction_shriek", () -> new SimpleParticleType(false));
    // 霜寒尖啸 — Frost Shriek
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROST_SHRIEK =
            PARTICLES.register("frost_shriek", () -> new SimpleParticleType(false));
    // 光耀闪光 — Ray Spark
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RAY_SPARK =
            PARTICLES.register("ray_spark", () -> new SimpleParticleType(false));
    // 紫 charge / vibration
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURPLE_CHARGE =
            PARTICLES.register("purple_charge", () -> new SimpleParticleType(false));
    /**
     * Simple purple vibration type; its client provider is VibrationMoteParticle::provider.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURPLE_VIBRATION =
            PARTICLES.register("purple_vibration", () -> new SimpleParticleType(false));
    // 波纹粒子（带参数，经 CODEC / STREAM_CODEC 序列化）
    public static final DeferredHolder<ParticleType<?>, ParticleType<com.caldario.crycraft.particle.RippleParticleOptions>> PURPLE_RIPPLE =
            PARTICLES.register("purple_ripple", CryCraftMod::rippleType);
    /**
     * Both ripple types come from rippleType(). Each call creates a new anonymous instance, so
     * each registry entry gets its own ParticleType object. The registry rejects the same object
     * being registered under two names, so sharing one instance would fail.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<com.caldario.crycraft.particle.RippleParticleOptions>> GOLD_RIPPLE =
            PARTICLES.register("gold_ripple", CryCraftMod::rippleType);

    /**
     * Builds a particle type that carries RippleParticleOptions, so a ripple is spawned with
     * parameters instead of as a plain type. codec() is used when the options are read from or
     * written to data such as commands, and streamCodec() when the server sends the particle to
     * clients.
     */
    private static ParticleType<com.caldario.crycraft.particle.RippleParticleOptions> rippleType() {
        // ParticleType leaves codec() and streamCodec() abstract, which is why an anonymous
        // subclass is needed. The false constructor flag again keeps the client's particle limits
        // in force.
        return new ParticleType<com.caldario.crycraft.particle.RippleParticleOptions>(false) {
            @Override
            public com.mojang.serialization.MapCodec<com.caldario.crycraft.particle.RippleParticleOptions> codec() {
                return com.caldario.crycraft.particle.RippleParticleOptions.CODEC;
            }
            @Override
            public net.minecraft.network.codec.StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf,
                    com.caldario.crycraft.particle.RippleParticleOptions> streamCodec() {
                // Both ripple types return these same two codecs, so ripple options serialize the
                // same way whichever type carries them.
                return com.caldario.crycraft.particle.RippleParticleOptions.STREAM_CODEC;
            }
        };
    }
    /**
     * Armor material register. Each material is built with CrystalArmorMaterial.build from a
     * material id, a Grade and a supplier of the repair ingredient. The ingredient is a supplier
     * because the crystal item is not bound yet when the material entry is declared.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, MODID);

    // 自定义物品匹配 Ingredient
    public static final DeferredRegister<net.neoforged.neoforge.common.crafting.IngredientType<?>> INGREDIENT_TYPES =
            DeferredRegister.create(net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.INGREDIENT_TYPES, MODID);
    /**
     * Registered in NeoForge's ingredient type registry, so recipe data can use the plain_crystal
     * custom ingredient. CODEC reads and writes it in recipe data, and STREAM_CODEC writes it into
     * the recipe data sent to clients.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<
            net.neoforged.neoforge.common.crafting.IngredientType<?>,
            net.neoforged.neoforge.common.crafting.IngredientType<?>> PLAIN_CRYSTAL_INGREDIENT =
            INGREDIENT_TYPES.register("plain_crystal", () ->
                    new net.neoforged.neoforge.common.crafting.IngredientType<>(
                            com.caldario.crycraft.item.PlainCrystalIngredient.CODEC,
                            com.caldario.crycraft.item.PlainCrystalIngredient.STREAM_CODEC));
    // Items
    public static final DeferredHolder<Item, Item> RUBY = 
        ITEMS.register("ruby_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    // 创造模式TAB图标
    public static final DeferredHolder<Item, Item> TAB_ICON = 
        ITEMS.register("tab_icon", () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * Throwable item paired with LIGHTNING_CAPSULE_ENTITY. Both are named lightning_capsule
     * without clashing, because items and entity types live in separate registries. The entity is
     * drawn with ThrownItemRenderer, which shows the item the thrown entity carries.
     */
    public static final DeferredHolder<Item, Item> LIGHTNING_CAPSULE =
        ITEMS.register("lightning_capsule", () -> new LightningCapsuleItem(new Item.Properties().stacksTo(64)));

    /**
     * Holds a single fire-resistant stack. The creative tab offers this default stack and also a
     * copy made by drainedCrystal whose stored energy is set to 0.
     */
    public static final DeferredHolder<Item, Item> ENERGY_AGGREGATE =
        ITEMS.register("energy_aggregate_crystal", () -> new com.caldario.crycraft.item.EnergyAggregateItem(new Item.Properties().stacksTo(1).fireResistant()));

    // 谐振核心投掷实体，使用原版 ThrownItemRenderer
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.ResonanceCoreEntity>> RESONANCE_CORE_ENTITY =
        ENTITY_TYPES.register("resonance_core", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.ResonanceCoreEntity>of(
                    com.caldario.crycraft.entity.ResonanceCoreEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                .build("resonance_core"));

    // 闪电电能胶囊投掷实体
    public static final DeferredHolder<EntityType<?>, EntityType<LightningCapsuleEntity>> LIGHTNING_CAPSULE_ENTITY =
        ENTITY_TYPES.register("lightning_capsule", () ->
            EntityType.Builder.<LightningCapsuleEntity>of(LightningCapsuleEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                .build("lightning_capsule"));

    // 棱镜三叉戟飞行实体
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.PrismTridentEntity>> PRISM_TRIDENT_ENTITY =
        ENTITY_TYPES.register("prism_trident", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.PrismTridentEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.PrismTridentEntity(type, level), MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(4).updateInterval(20)
                .build("prism_trident"));

    // 假箭
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.FakeArrowEntity>> FAKE_ARROW_ENTITY =
        ENTITY_TYPES.register("fake_arrow", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.FakeArrowEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.FakeArrowEntity(type, level), MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(4).updateInterval(20)
                .build("fake_arrow"));

    // 金辉之箭 Light Arrow
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.LightArrowEntity>> LIGHT_ARROW_ENTITY =
        ENTITY_TYPES.register("light_arrow", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.LightArrowEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.LightArrowEntity(type, level), MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(6).updateInterval(1)
                .build("light_arrow"));

    /**
     * noSummon keeps the /summon command from creating a light mote, so motes appear only when
     * code spawns them. updateInterval(2) sends position updates every second tick. The renderer
     * registered for this type is NoopRenderer, so nothing is drawn for the entity itself.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.LightMoteEntity>> LIGHT_MOTE_ENTITY =
        ENTITY_TYPES.register("light_mote", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.LightMoteEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.LightMoteEntity(type, level), MobCategory.MISC)
                .sized(0.3f, 0.3f).clientTrackingRange(6).updateInterval(2).noSummon()
                .build("light_mote"));

    // 风旋实体
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.WindCycloneEntity>> WIND_CYCLONE_ENTITY =
        ENTITY_TYPES.register("wind_cyclone", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.WindCycloneEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.WindCycloneEntity(type, level), MobCategory.MISC)
                .sized(0.8f, 0.8f).clientTrackingRange(10).updateInterval(2).noSummon()
                .build("wind_cyclone"));

    // 真火弹体，由 TrueFlameRenderer 渲染
    public static final DeferredHolder<EntityType<?>, EntityType<TrueFlameProjectileEntity>>
            TRUE_FLAME_PROJECTILE_ENTITY = ENTITY_TYPES.register("true_flame_projectile", () ->
            EntityType.Builder.<TrueFlameProjectileEntity>of(
                    (type, level) -> new TrueFlameProjectileEntity(type, level), MobCategory.MISC)
                .sized(0.95f, 0.95f).clientTrackingRange(8).updateInterval(2)
                .build("true_flame_projectile"));

    // 余烬火焰场区域
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.EmberFieldEntity>>
            EMBER_FIELD_ENTITY = ENTITY_TYPES.register("ember_field", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.EmberFieldEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.EmberFieldEntity(type, level), MobCategory.MISC)
                .sized(0.8f, 0.8f).clientTrackingRange(10).updateInterval(2).noSummon()
                .build("ember_field"));

    // 召唤闪电实体
    public static final DeferredHolder<EntityType<?>, EntityType<CrystalLightningBolt>>
            CRYSTAL_LIGHTNING_ENTITY = ENTITY_TYPES.register("summoned_lightning", () ->
            EntityType.Builder.<CrystalLightningBolt>of(
                    (type, level) -> new CrystalLightningBolt(type, level), MobCategory.MISC)
                .sized(0.0f, 0.0f).clientTrackingRange(16).updateInterval(Integer.MAX_VALUE)
                .build("summoned_lightning"));

    // Blocks
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> ENERGY_FURNACE = BLOCKS.register("energy_furnace",
            () -> new com.caldario.crycraft.block.EnergyFurnaceBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.FURNACE)));
    /**
     * Copies every block property of the vanilla furnace, just as ENERGY_FURNACE does. The two
     * furnaces differ only in their block class and in the tier given to
     * EnergyFurnaceBlockEntity.factory below.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> OVERCHARGED_ENERGY_FURNACE = BLOCKS.register("overcharged_energy_furnace",
            () -> new com.caldario.crycraft.block.OverchargedEnergyFurnaceBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.FURNACE)));
    /**
     * ENERGY_FURNACE.get() sits inside the supplier because the block holder is bound during the
     * block registry event. That event fires before the item registry event runs this supplier.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> ENERGY_FURNACE_ITEM = ITEMS.register("energy_furnace",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(ENERGY_FURNACE.get(), new Item.Properties()));
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> OVERCHARGED_ENERGY_FURNACE_ITEM = ITEMS.register("overcharged_energy_furnace",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(OVERCHARGED_ENERGY_FURNACE.get(), new Item.Properties()));
    /**
     * Both furnace block entity types use the EnergyFurnaceBlockEntity class. factory(tier)
     * returns the supplier the builder needs with one tier fixed in it, so the basic block gets
     * BASIC and the overcharged block gets OVERCHARGED, each under its own type id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyFurnaceBlockEntity>> ENERGY_FURNACE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("energy_furnace",
            () -> BlockEntityType.Builder.of(EnergyFurnaceBlockEntity.factory(EnergyFurnaceTier.BASIC), ENERGY_FURNACE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyFurnaceBlockEntity>> OVERCHARGED_ENERGY_FURNACE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("overcharged_energy_furnace",
            () -> BlockEntityType.Builder.of(EnergyFurnaceBlockEntity.factory(EnergyFurnaceTier.OVERCHARGED), OVERCHARGED_ENERGY_FURNACE.get()).build(null));

    /**
     * lightLevel reads the block's LIT state property, giving light 7 while lit and 0 otherwise.
     * StoneCuttingBoardBlock must define LIT in its state, because getValue on an absent property
     * throws when light is computed. Hardness is 2.5, blast resistance 6.0, and drops need the
     * correct tool.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> STONE_CUTTING_BOARD = BLOCKS.register("stone_cutting_board",
            () -> new com.caldario.crycraft.block.StoneCuttingBoardBlock(
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(2.5f, 6.0f).sound(net.minecraft.world.level.block.SoundType.STONE)
                            .lightLevel(state -> state.getValue(com.caldario.crycraft.block.StoneCuttingBoardBlock.LIT) ? 7 : 0).requiresCorrectToolForDrops()));

    /**
     * DescribedBlockItem for the cutting board; the tab lists it at the start of the equipment
     * group.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> STONE_CUTTING_BOARD_ITEM = ITEMS.register("stone_cutting_board",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(STONE_CUTTING_BOARD.get(), new Item.Properties()));

    /**
     * Block entity for the cutting board, valid only on STONE_CUTTING_BOARD. Its GUI comes through
     * StoneCuttingBoardMenu, whose screen is registered in Renderers.registerScreens.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StoneCuttingBoardBlockEntity>> STONE_CUTTING_BOARD_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("stone_cutting_board",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.StoneCuttingBoardBlockEntity::new, STONE_CUTTING_BOARD.get()).build(null));

    /**
     * Metal block with hardness 3.0 and blast resistance 6.0 that drops only with the correct
     * tool. CUSTOM_PHOTO_BUYER below uses the same settings but a different block class, block
     * entity and menu.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> PHOTO_BUYER = BLOCKS.register("photo_buyer",
            () -> new PhotoBuyerBlock(
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f).sound(net.minecraft.world.level.block.SoundType.METAL).requiresCorrectToolForDrops()));

    /**
     * Described block item for the photo buyer, listed in the tab's photo group.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> PHOTO_BUYER_ITEM = ITEMS.register("photo_buyer",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(PHOTO_BUYER.get(), new Item.Properties()));

    /**
     * Block entity type for the photo buyer; PhotoBuyerMenu and PhotoBuyerScreen provide its
     * interface.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhotoBuyerBlockEntity>> PHOTO_BUYER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("photo_buyer",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.PhotoBuyerBlockEntity::new, PHOTO_BUYER.get()).build(null));

    // 自定义照片收购机
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> CUSTOM_PHOTO_BUYER = BLOCKS.register("custom_photo_buyer",
            () -> new CustomPhotoBuyerBlock(
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(3.0f, 6.0f).sound(net.minecraft.world.level.block.SoundType.METAL).requiresCorrectToolForDrops()));

    /**
     * Described block item for the custom photo buyer; the tab lists it right after the ordinary
     * buyer.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> CUSTOM_PHOTO_BUYER_ITEM = ITEMS.register("custom_photo_buyer",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(CUSTOM_PHOTO_BUYER.get(), new Item.Properties()));

    /**
     * Separate block entity type for the custom buyer, so its saved data is kept apart from the
     * ordinary photo buyer's under its own type id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CustomPhotoBuyerBlockEntity>> CUSTOM_PHOTO_BUYER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("custom_photo_buyer",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.CustomPhotoBuyerBlockEntity::new, CUSTOM_PHOTO_BUYER.get()).build(null));

    // 闪电吸引器
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> LIGHTNING_ATTRACTOR = BLOCKS.register("lightning_attractor",
            () -> new com.caldario.crycraft.block.LightningAttractorBlock(
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(2.0f, 3.0f).sound(net.minecraft.world.level.block.SoundType.AMETHYST)
                            .noOcclusion()
                            .lightLevel(state -> 7)));
    /**
     * The attractor block above uses noOcclusion, so neighbouring faces still render next to it.
     * lightLevel(state -> 7) makes it glow at 7 in every state.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> LIGHTNING_ATTRACTOR_ITEM = ITEMS.register("lightning_attractor",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(LIGHTNING_ATTRACTOR.get(), new Item.Properties()));
    /**
     * Block entity type for the attractor. On the client, onClientSetup attaches CoilRenderer to
     * it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LightningAttractorBlockEntity>> LIGHTNING_ATTRACTOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("lightning_attractor",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.LightningAttractorBlockEntity::new, LIGHTNING_ATTRACTOR.get()).build(null));

    // 静音闪电吸引器
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> SILENT_LIGHTNING_ATTRACTOR = BLOCKS.register("silent_lightning_attractor",
            () -> new com.caldario.crycraft.block.SilentLightningAttractorBlock(
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(2.0f, 3.0f).sound(net.minecraft.world.level.block.SoundType.WOOL)
                            .noOcclusion()
                            .lightLevel(state -> 7)));
    /**
     * Separate block entity type for the silent attractor. It shares CoilRenderer with the
     * ordinary attractor; the two blocks differ in block class and in sound type (WOOL instead of
     * AMETHYST).
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SilentLightningAttractorBlockEntity>> SILENT_LIGHTNING_ATTRACTOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("silent_lightning_attractor",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.SilentLightningAttractorBlockEntity::new, SILENT_LIGHTNING_ATTRACTOR.get()).build(null));
    /**
     * Item for the silent attractor. The block entity type is registered before this item here,
     * but the registry events, not field order, decide when each supplier runs.
     */
    public static final DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item> SILENT_LIGHTNING_ATTRACTOR_ITEM = ITEMS.register("silent_lightning_attractor",
            () -> new com.caldario.crycraft.item.DescribedBlockItem(SILENT_LIGHTNING_ATTRACTOR.get(), new Item.Properties()));

    /**
     * Lightning-Ruby effect entry — delegates to {@link LightningRubyInteraction}.
     */
    public static void runLightningEffectsAt(ServerLevel level, BlockPos center) {
        // Takes a ServerLevel, so callers must already be on the server side with a server level
        // in hand.
        LightningRubyInteraction.applyLightningEffects(level, center);
    }

    // ── Other crystals + matching powders ──
    public static final DeferredHolder<Item, Item> GOLD_CRYSTAL = 
        ITEMS.register("gold_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    /**
     * Powders are plain Items stacking to 64, like the crystals they pair with. The creative tab
     * lists them first, in the pearl, ruby, gold, silver, wind, prism, ember, void, onyx order
     * that every crystal row of the tab repeats.
     */
    public static final DeferredHolder<Item, Item> GOLD_POWDER = 
        ITEMS.register("gold_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> SILVER_CRYSTAL = 
        ITEMS.register("silver_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> SILVER_POWDER = 
        ITEMS.register("silver_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    /**
     * Crystals use GradedCrystalItem, so one item can appear in several grades. The tab shows each
     * crystal as a COMMON stack, a TREASURE stack and an empowered TREASURE stack.
     */
    public static final DeferredHolder<Item, Item> VOID_CRYSTAL = 
        ITEMS.register("void_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> VOID_POWDER = 
        ITEMS.register("void_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> WIND_CRYSTAL = 
        ITEMS.register("wind_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> WIND_POWDER = 
        ITEMS.register("wind_powder", () -> new Item(new Item.Properties().stacksTo(64)));

    // 晶化风装靴子
    public static final DeferredHolder<net.minecraft.world.item.ArmorMaterial, net.minecraft.world.item.ArmorMaterial> WIND_ARMOR_MATERIAL = 
        ARMOR_MATERIALS.register("wind", () -> com.caldario.crycraft.item.CrystalArmorMaterial.build(
            "crycraft:wind",
            com.caldario.crycraft.item.CrystalArmorMaterial.Grade.DIAMOND,
            () -> Ingredient.of(WIND_CRYSTAL.get())));

    /**
     * getDurability(33) multiplies the boots' base durability of 13 by 33, giving 429. The
     * material is DIAMOND grade and is repaired with wind crystals through WIND_ARMOR_MATERIAL.
     */
    public static final DeferredHolder<Item, Item> WIND_BOOTS = 
        ITEMS.register("wind_boots", () -> new DescribedArmorItem(WIND_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.BOOTS, new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.BOOTS.getDurability(33))));

    public static final DeferredHolder<Item, Item> PRISM_CRYSTAL = 
        ITEMS.register("prism_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> PRISM_POWDER = 
        ITEMS.register("prism_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> PEARL_CRYSTAL = 
        ITEMS.register("pearl_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> PEARL_POWDER = 
        ITEMS.register("pearl_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    /**
     * Sets the FOOD component directly, the same component .food(...) sets for the other foods.
     * Nutrition 0 and modifier 0 mean eating restores no hunger or saturation. alwaysEdible lets
     * it be consumed at full hunger, which would otherwise block any food.
     */
    public static final DeferredHolder<Item, Item> RED_SHEEP_DRINK =
        ITEMS.register("red_sheep_energy_drink", () -> new RedSheepDrinkItem(
            new Item.Properties().stacksTo(64).component(
                net.minecraft.core.component.DataComponents.FOOD,
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(0).saturationModifier(0f).alwaysEdible().build())));
    /**
     * Plain DescribedItem limited to one per slot.
     */
    public static final DeferredHolder<Item, Item> ANCIENT_CROSS_AMULET = 
        ITEMS.register("ancient_cross_amulet", () -> new DescribedItem(new Item.Properties().stacksTo(1)));
    /**
     * Item paired with RESONANCE_CORE_ENTITY, a 0.25 block projectile drawn by ThrownItemRenderer
     * at scale 1.0 and full brightness.
     */
    public static final DeferredHolder<Item, Item> RESONANCE_CORE =
        ITEMS.register("resonance_core", () -> new ResonanceCoreItem(new Item.Properties().stacksTo(1)));

    // ── 食物 ──
    public static final DeferredHolder<Item, Item> PEARL_CANDY =
        ITEMS.register("pearl_candy", () -> new DescribedItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(4).saturationModifier(0.6f).alwaysEdible().fast()
                    .effect(() -> new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.REGENERATION, 100), 1.0f)
                    .build())));
    /**
     * Saturation restored is nutrition times modifier times two, so 7 × 0.5714286 × 2 gives about
     * 8.0. The same rule gives 5 for the blue ice pop, 7 for the bamboo wine, 3 for the flash
     * cookie, 7 for the torch potato, 6 for the ender feather pie and 1 for the displaced fruit.
     */
    public static final DeferredHolder<Item, Item> DATE_CAKE =
        ITEMS.register("date_cake", () -> new DateCakeItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(7).saturationModifier(0.5714286f).alwaysEdible().build())));
    /**
     * None of these FoodProperties lists an effect, unlike the pearl candy's regeneration. Any
     * effect they have must come from their own item classes. alwaysEdible lets each be eaten at
     * full hunger.
     */
    public static final DeferredHolder<Item, Item> BLUE_ICE_POP =
        ITEMS.register("blue_ice_pop", () -> new BlueIcePopItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(4).saturationModifier(0.625f).alwaysEdible().build())));
    public static final DeferredHolder<Item, Item> BAMBOO_WINE =
        ITEMS.register("bamboo_wine", () -> new BambooWineItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(4).saturationModifier(0.875f).alwaysEdible().build())));
    public static final DeferredHolder<Item, Item> FLASH_COOKIE =
        ITEMS.register("flash_cookie", () -> new FlashCookieItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(4).saturationModifier(0.375f).alwaysEdible().build())));
    public static final DeferredHolder<Item, Item> TORCH_POTATO =
        ITEMS.register("torch_potato", () -> new TorchPotatoItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(6).saturationModifier(0.5833333f).alwaysEdible().build())));
    /**
     * Highest nutrition of the foods here at 9, but its 0.33333334 modifier yields only 6
     * saturation.
     */
    public static final DeferredHolder<Item, Item> ENDER_FEATHER_PIE =
        ITEMS.register("ender_feather_pie", () -> new EnderFeatherPieItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(9).saturationModifier(0.33333334f).alwaysEdible().build())));
    /**
     * Lowest food values here: 2 nutrition and 2 × 0.25 × 2 = 1 saturation.
     */
    public static final DeferredHolder<Item, Item> DISPLACED_FRUIT =
        ITEMS.register("displaced_fruit", () -> new DisplacedFruitItem(
            new Item.Properties().stacksTo(64).food(
                new net.minecraft.world.food.FoodProperties.Builder()
                    .nutrition(2).saturationModifier(0.25f).alwaysEdible().build())));

    // ── 珍珠晶体药水 ──
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.item.alchemy.Potion> POTIONS =
        net.neoforged.neoforge.registries.DeferredRegister.create(Registries.POTION, MODID);
    /**
     * 20 ticks per second × 60 seconds × 3 = 3600 ticks.
     */
    private static final int RESISTANCE_POTION_TICKS = 20 * 60 * 3; // 3 min
    /**
     * The potion holds a single Resistance effect at amplifier 0 (level I) for 3600 ticks.
     * registerBrewing turns an awkward potion plus pearl powder into a potion item carrying this
     * holder.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.alchemy.Potion, net.minecraft.world.item.alchemy.Potion> PEARL_RESISTANCE =
        POTIONS.register("pearl_resistance", () -> new net.minecraft.world.item.alchemy.Potion("pearl_resistance",
            new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DAMAGE_RESISTANCE,
                RESISTANCE_POTION_TICKS)));
    /**
     * Onyx crystals also repair the onyx armor, through the ingredient supplier of
     * ONYX_ARMOR_MATERIAL.
     */
    public static final DeferredHolder<Item, Item> ONYX_CRYSTAL = 
        ITEMS.register("onyx_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> ONYX_POWDER = 
        ITEMS.register("onyx_powder", () -> new Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> EMBER_CRYSTAL = 
        ITEMS.register("ember_crystal", () -> new GradedCrystalItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> EMBER_POWDER = 
        ITEMS.register("ember_powder", () -> new Item(new Item.Properties().stacksTo(64)));

    /**
     * The field is VISION_GRAIN but the registry id is bright_sight_grain. Data files and commands
     * must use the id.
     */
    public static final DeferredHolder<Item, Item> VISION_GRAIN = 
        ITEMS.register("bright_sight_grain", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> PARADOX_POWDER = 
        ITEMS.register("paradox_powder", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> RIFT_SAND = 
        ITEMS.register("rift_sand", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> SWIFT_DUST = 
        ITEMS.register("swift_dust", () -> new DescribedItem(new Item.Properties().stacksTo(64)));

    // Onyx 锻造模板
    public static final DeferredHolder<Item, Item> ONYX_SMITHING_TEMPLATE =
        ITEMS.register("onyx_smithing_template", () -> new com.caldario.crycraft.item.OnyxSmithingTemplateItem());

    // Onyx 铠甲 (NETHERITE 档)
    public static final DeferredHolder<net.minecraft.world.item.ArmorMaterial, net.minecraft.world.item.ArmorMaterial> ONYX_ARMOR_MATERIAL =
        ARMOR_MATERIALS.register("onyx", () -> com.caldario.crycraft.item.CrystalArmorMaterial.build(
            "crycraft:onyx",
            com.caldario.crycraft.item.CrystalArmorMaterial.Grade.NETHERITE,
            () -> Ingredient.of(ONYX_CRYSTAL.get())));

    /**
     * Onyx pieces use multiplier 37 on a NETHERITE-grade material. From the per-slot bases that
     * gives 11 × 37 = 407 for the helmet, 16 × 37 = 592 for the chestplate, 15 × 37 = 555 for the
     * leggings and 13 × 37 = 481 for the boots.
     */
    public static final DeferredHolder<Item, Item> ONYX_HELMET =
        ITEMS.register("onyx_helmet", () -> new DescribedArmorItem(ONYX_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.HELMET,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.HELMET.getDurability(37))));
    public static final DeferredHolder<Item, Item> ONYX_CHESTPLATE =
        ITEMS.register("onyx_chestplate", () -> new DescribedArmorItem(ONYX_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.CHESTPLATE.getDurability(37))));
    public static final DeferredHolder<Item, Item> ONYX_LEGGINGS =
        ITEMS.register("onyx_leggings", () -> new DescribedArmorItem(ONYX_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.LEGGINGS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.LEGGINGS.getDurability(37))));
    public static final DeferredHolder<Item, Item> ONYX_BOOTS =
        ITEMS.register("onyx_boots", () -> new DescribedArmorItem(ONYX_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.BOOTS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.BOOTS.getDurability(37))));

    // Ember 靴子 (DIAMOND 档)
    public static final DeferredHolder<net.minecraft.world.item.ArmorMaterial, net.minecraft.world.item.ArmorMaterial> EMBER_ARMOR_MATERIAL =
        ARMOR_MATERIALS.register("ember", () -> com.caldario.crycraft.item.CrystalArmorMaterial.build(
            "crycraft:ember",
            com.caldario.crycraft.item.CrystalArmorMaterial.Grade.DIAMOND,
            () -> Ingredient.of(EMBER_CRYSTAL.get())));
    /**
     * 13 × 33 = 429 durability, the same as the wind boots; repaired with ember crystals.
     */
    public static final DeferredHolder<Item, Item> EMBER_BOOTS =
        ITEMS.register("ember_boots", () -> new DescribedArmorItem(EMBER_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.BOOTS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.BOOTS.getDurability(33))));

    // Silver 铠甲 (IRON 档)
    public static final DeferredHolder<net.minecraft.world.item.ArmorMaterial, net.minecraft.world.item.ArmorMaterial> SILVER_ARMOR_MATERIAL =
        ARMOR_MATERIALS.register("silver", () -> com.caldario.crycraft.item.CrystalArmorMaterial.build(
            "crycraft:silver",
            com.caldario.crycraft.item.CrystalArmorMaterial.Grade.IRON,
            () -> Ingredient.of(SILVER_CRYSTAL.get())));

    /**
     * Silver pieces use multiplier 15 on an IRON-grade material: 165 for the helmet, 240 for the
     * chestplate, 225 for the leggings and 195 for the boots.
     */
    public static final DeferredHolder<Item, Item> SILVER_HELMET =
        ITEMS.register("silver_helmet", () -> new DescribedArmorItem(SILVER_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.HELMET,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.HELMET.getDurability(15))));
    public static final DeferredHolder<Item, Item> SILVER_CHESTPLATE =
        ITEMS.register("silver_chestplate", () -> new DescribedArmorItem(SILVER_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.CHESTPLATE.getDurability(15))));
    public static final DeferredHolder<Item, Item> SILVER_LEGGINGS =
        ITEMS.register("silver_leggings", () -> new DescribedArmorItem(SILVER_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.LEGGINGS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.LEGGINGS.getDurability(15))));
    public static final DeferredHolder<Item, Item> SILVER_BOOTS =
        ITEMS.register("silver_boots", () -> new DescribedArmorItem(SILVER_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.BOOTS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.BOOTS.getDurability(15))));

    /**
     * One per slot. The tab lists it only as a TREASURE-grade stack built with
     * CrystalGrade.stackOf, never as a bare item.
     */
    public static final DeferredHolder<Item, Item> RADIANT_HEART =
        ITEMS.register("radiant_heart", () -> new com.caldario.crycraft.item.RadiantHeartItem(
            new Item.Properties().stacksTo(1)));

    /**
     * The field is GOLD_CLOVER but the registry id is yellow_crystal_clover.
     */
    public static final DeferredHolder<Item, Item> GOLD_CLOVER =
        ITEMS.register("yellow_crystal_clover", () -> new DescribedItem(new Item.Properties().stacksTo(1)));

    /**
     * One per slot, built from its own OpaqueGapItem class.
     */
    public static final DeferredHolder<Item, Item> OPAQUE_GAP =
        ITEMS.register("opaque_gap", () -> new com.caldario.crycraft.item.OpaqueGapItem(new Item.Properties().stacksTo(1)));

    /**
     * One per slot; the class is FaultyPocketWatchItem.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<Item, Item> FAULTY_POCKET_WATCH =
        ITEMS.register("faulty_pocket_watch", () -> new com.caldario.crycraft.item.FaultyPocketWatchItem(
            new Item.Properties().stacksTo(1)));

    /**
     * The field is HELIUM_FLASH and the id is void_flash. durability(384) sets the maximum damage
     * to 384 and also caps the stack at one.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<Item, Item> HELIUM_FLASH =
        ITEMS.register("void_flash", () -> new com.caldario.crycraft.item.HeliumFlashItem(
            new Item.Properties().durability(384)));

    /**
     * One per slot; the class is NorthWindCoreItem.
     */
    public static final DeferredHolder<Item, Item> NORTH_WIND_CORE =
        ITEMS.register("north_wind_core", () -> new com.caldario.crycraft.item.NorthWindCoreItem(
            new Item.Properties().stacksTo(1)));

    /**
     * Durability 500. The attribute modifiers from DriftItem.createAttributes() are fixed into the
     * item's default components when the item is built.
     */
    public static final DeferredHolder<Item, Item> DRIFT =
        ITEMS.register("drift", () -> new com.caldario.crycraft.item.DriftItem(
            new Item.Properties().durability(500).attributes(com.caldario.crycraft.item.DriftItem.createAttributes())));

    // prism_roar 弓
    public static final DeferredHolder<Item, Item> PRISM_BOW =
        ITEMS.register("prism_roar", () -> new com.caldario.crycraft.item.PrismBowItem(
            new Item.Properties().durability(384)));

    // typhoon — 风水晶弩
    public static final DeferredHolder<Item, Item> TYPHOON =
        ITEMS.register("typhoon", () -> new com.caldario.crycraft.item.WindCrossbowItem(
            new Item.Properties().rarity(net.minecraft.world.item.Rarity.RARE).stacksTo(1)));

    // 棱镜三叉戟
    public static final DeferredHolder<Item, Item> PRISM_TRIDENT =
        ITEMS.register("prism_trident", () -> new com.caldario.crycraft.item.PrismTridentItem(
            new Item.Properties().durability(250).attributes(
                com.caldario.crycraft.item.PrismTridentItem.createAttributes())));

    // 虚空晶体工具 / 铠甲
    public static final DeferredHolder<net.minecraft.world.item.ArmorMaterial, net.minecraft.world.item.ArmorMaterial> VOID_ARMOR_MATERIAL =
        ARMOR_MATERIALS.register("void", () -> com.caldario.crycraft.item.CrystalArmorMaterial.build(
            "crycraft:void",
            com.caldario.crycraft.item.CrystalArmorMaterial.Grade.DIAMOND,
            () -> Ingredient.of(VOID_CRYSTAL.get())));

    /**
     * The VOID tier and the numbers 1 and -2.8f are passed to VoidPickaxeItem's constructor.
     */
    public static final DeferredHolder<Item, Item> VOID_PICKAXE =
        ITEMS.register("void_pickaxe", () -> new com.caldario.crycraft.item.VoidPickaxeItem(
            com.caldario.crycraft.item.ModTiers.VOID, 1, -2.8f, new Item.Properties()));

    // 记忆法杖
    public static final DeferredHolder<Item, Item> MEMORY_STAFF =
        ITEMS.register("memory_staff", () -> new com.caldario.crycraft.item.MemoryStaffItem(
            new Item.Properties().stacksTo(1)));

    /**
     * 15 × 33 = 495 durability, on the DIAMOND-grade void material repaired with void crystals.
     */
    public static final DeferredHolder<Item, Item> VOID_LEGGINGS =
        ITEMS.register("void_leggings", () -> new DescribedArmorItem(VOID_ARMOR_MATERIAL, net.minecraft.world.item.ArmorItem.Type.LEGGINGS,
            new Item.Properties().durability(net.minecraft.world.item.ArmorItem.Type.LEGGINGS.getDurability(33))));

    // portable_black_hole
    public static final DeferredHolder<Item, Item> VOID_BLACK_HOLE =
        ITEMS.register("portable_black_hole", () -> new com.caldario.crycraft.item.VoidBlackHoleItem(
            new Item.Properties().stacksTo(1).fireResistant()));

    // space_bomb
    public static final DeferredHolder<Item, Item> VOID_SPACE_BOMB =
        ITEMS.register("space_bomb", () -> new com.caldario.crycraft.item.VoidSpaceBombItem(
            new Item.Properties().stacksTo(16)));

    // space_bomb 投掷实体
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.VoidSpaceBombEntity>>
            VOID_SPACE_BOMB_ENTITY = ENTITY_TYPES.register("space_bomb", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.VoidSpaceBombEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.VoidSpaceBombEntity(type, level),
                    MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                .build("space_bomb"));

    /**
     * The field is EXOTIC_REFRACTION, the id is exotic_analyzer and the class is
     * ExoticAnalyzerItem.
     */
    public static final DeferredHolder<Item, Item> EXOTIC_REFRACTION =
        ITEMS.register("exotic_analyzer", () -> new com.caldario.crycraft.item.ExoticAnalyzerItem(
            new Item.Properties().stacksTo(1)));

    /**
     * One per slot; the class is SoulShadeItem.
     */
    public static final DeferredHolder<Item, Item> SOUL_SHADE =
        ITEMS.register("soul_shade", () -> new com.caldario.crycraft.item.SoulShadeItem(
            new Item.Properties().stacksTo(1)));

    // 水晶投影实体
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.CrystalProjectionEntity>>
            CRYSTAL_PROJECTION = ENTITY_TYPES.register("crystal_projection", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.CrystalProjectionEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.CrystalProjectionEntity(type, level),
                    MobCategory.MISC)
                .sized(0.6f, 1.8f).clientTrackingRange(10).fireImmune()
                .build("crystal_projection"));

    // 伪雪球弹体
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.FakeSnowballEntity>>
            FAKE_SNOWBALL_ENTITY = ENTITY_TYPES.register("fake_snowball", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.FakeSnowballEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.FakeSnowballEntity(type, level),
                    MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                .build("fake_snowball"));
    /**
     * Declared far from the other powders, but the tab still places it second in the powder row.
     */
    public static final DeferredHolder<Item, Item> RUBY_POWDER = 
        ITEMS.register("ruby_powder", () -> new Item(new Item.Properties().stacksTo(64)));

    // Crystal Blocks
    public static final DeferredHolder<Block, Block> RUBY_CRYSTAL_BLOCK =
        BLOCKS.register("ruby_crystal_block", () -> new CrystalBlock(BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK).requiresCorrectToolForDrops().strength(1.5f, 1.5f).sound(SoundType.AMETHYST).lightLevel(state -> state.getValue(CrystalBlock.GRADE) == CrystalGrade.TREASURE ? 15 : 0), CryCraftMod.CRYSTAL_BLOCK_ENTITY));

    // Crystal Clusters
    public static final DeferredHolder<Block, Block> RUBY_CRYSTAL_CLUSTER =
        BLOCKS.register("ruby_crystal_cluster", () -> new CrystalClusterBlock(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(1.5f).sound(SoundType.AMETHYST).noOcclusion().lightLevel(state -> 5)));

    // Crystal Buds
    public static final DeferredHolder<Block, Block> RUBY_CRYSTAL_BUD =
        BLOCKS.register("ruby_crystal_bud", () -> new CrystalBudBlock(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(1.0f).sound(SoundType.AMETHYST).noOcclusion().randomTicks().lightLevel(state -> 3), RUBY_CRYSTAL_CLUSTER));

    // ── 生长链工厂 ──
    private static DeferredHolder<Block, Block> registerCrystalBlock(String key) {
        // Builds one family's crystal block: amethyst-block properties, tool required for drops,
        // hardness and resistance 1.5, and light 15 only when the GRADE state is TREASURE.
        // CRYSTAL_BLOCK_ENTITY is read inside the lambda, when the supplier runs after class
        // initialization has assigned it. Read at the call site during static init it would still
        // be null.
        return BLOCKS.register(key + "_crystal_block", () -> new CrystalBlock(
            BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK)
                .requiresCorrectToolForDrops().strength(1.5f, 1.5f).sound(SoundType.AMETHYST)
                .lightLevel(state -> state.getValue(CrystalBlock.GRADE) == CrystalGrade.TREASURE ? 15 : 0),
            CRYSTAL_BLOCK_ENTITY));
    }

    /**
     * Builds one family's cluster. Clusters have no random ticks, constant light 5, and
     * noOcclusion so neighbouring faces stay visible.
     */
    private static DeferredHolder<Block, Block> registerCrystalCluster(String key) {
        // key "gold" yields gold_crystal_cluster, matching the names registerBlockItem receives
        // for the cluster items.
        return BLOCKS.register(key + "_crystal_cluster", () -> new CrystalClusterBlock(
            BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(1.5f)
                .sound(SoundType.AMETHYST).noOcclusion().lightLevel(state -> 5)));
    }

    /**
     * Builds one family's bud and hands CrystalBudBlock the holder of the matching cluster. A
     * holder is passed rather than a Block because blocks are still unbound while the static
     * fields run.
     */
    private static DeferredHolder<Block, Block> registerCrystalBud(
            String key, DeferredHolder<Block, Block> cluster) {
        // randomTicks makes the game deliver random block ticks to the bud; its constant light is
        // 3, between a plain block's 0 and a cluster's 5.
        return BLOCKS.register(key + "_crystal_bud", () -> new CrystalBudBlock(
            BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(1.0f)
                .sound(SoundType.AMETHYST).noOcclusion().randomTicks().lightLevel(state -> 3),
            cluster));
    }

    /**
     * Plain BlockItem with no extra behaviour; the gold to ember clusters use it.
     */
    private static DeferredHolder<Item, Item> registerBlockItem(
            DeferredHolder<Block, Block> block, String itemName) {
        return ITEMS.register(itemName, () -> new net.minecraft.world.item.BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * DescribedBlockItem variant; the buds use it.
     */
    private static DeferredHolder<Item, Item> registerDescribedBlockItem(
            DeferredHolder<Block, Block> block, String itemName) {
        return ITEMS.register(itemName, () -> new com.caldario.crycraft.item.DescribedBlockItem(block.get(), new Item.Properties()));
    }

    // Grade, for creative display
    private static ItemStack treasure(DeferredHolder<Item, Item> item) {
        // Stack of the given crystal at TREASURE grade, built when the tab collects its contents.
        return CrystalGrade.stackOf(item.get(), CrystalGrade.TREASURE);
    }

    private static ItemStack empowered(DeferredHolder<Item, Item> item) {
        // Empowers a fresh treasure stack, so every empowered crystal shown in the tab is also
        // treasure grade.
        return com.caldario.crycraft.item.CrystalEmpowerment.empower(treasure(item));
    }

    private static ItemStack treasureBlock(DeferredHolder<Item, Item> blockItem) {
        // Goes through CrystalBlockEntity.stackOf instead of CrystalGrade.stackOf, which the loose
        // crystals use.
        return CrystalBlockEntity.stackOf(blockItem.get(), CrystalGrade.TREASURE);
    }

    // Gold
    public static final DeferredHolder<Block, Block> GOLD_CRYSTAL_BLOCK = registerCrystalBlock("gold");
    /**
     * The cluster is registered before the bud because registerCrystalBud takes the cluster holder
     * as an argument. Swapping the two lines would pass a field that is still null.
     */
    public static final DeferredHolder<Block, Block> GOLD_CRYSTAL_CLUSTER = registerCrystalCluster("gold");
    public static final DeferredHolder<Block, Block> GOLD_CRYSTAL_BUD = registerCrystalBud("gold", GOLD_CRYSTAL_CLUSTER);
    /**
     * Crystal blocks use GradedBlockItem so their items can carry a grade; clusters get plain
     * BlockItems and buds DescribedBlockItems.
     */
    public static final DeferredHolder<Item, Item> GOLD_CRYSTAL_BLOCK_ITEM = ITEMS.register("gold_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(GOLD_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GOLD_CRYSTAL_CLUSTER_ITEM = registerBlockItem(GOLD_CRYSTAL_CLUSTER, "gold_crystal_cluster");
    public static final DeferredHolder<Item, Item> GOLD_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(GOLD_CRYSTAL_BUD, "gold_crystal_bud");

    // Silver
    public static final DeferredHolder<Block, Block> SILVER_CRYSTAL_BLOCK = registerCrystalBlock("silver");
    public static final DeferredHolder<Block, Block> SILVER_CRYSTAL_CLUSTER = registerCrystalCluster("silver");
    public static final DeferredHolder<Block, Block> SILVER_CRYSTAL_BUD = registerCrystalBud("silver", SILVER_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> SILVER_CRYSTAL_BLOCK_ITEM = ITEMS.register("silver_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(SILVER_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SILVER_CRYSTAL_CLUSTER_ITEM = registerBlockItem(SILVER_CRYSTAL_CLUSTER, "silver_crystal_cluster");
    public static final DeferredHolder<Item, Item> SILVER_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(SILVER_CRYSTAL_BUD, "silver_crystal_bud");

    // Void
    public static final DeferredHolder<Block, Block> VOID_CRYSTAL_BLOCK = registerCrystalBlock("void");
    public static final DeferredHolder<Block, Block> VOID_CRYSTAL_CLUSTER = registerCrystalCluster("void");
    public static final DeferredHolder<Block, Block> VOID_CRYSTAL_BUD = registerCrystalBud("void", VOID_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> VOID_CRYSTAL_BLOCK_ITEM = ITEMS.register("void_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(VOID_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> VOID_CRYSTAL_CLUSTER_ITEM = registerBlockItem(VOID_CRYSTAL_CLUSTER, "void_crystal_cluster");
    public static final DeferredHolder<Item, Item> VOID_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(VOID_CRYSTAL_BUD, "void_crystal_bud");

    // Wind
    public static final DeferredHolder<Block, Block> WIND_CRYSTAL_BLOCK = registerCrystalBlock("wind");
    public static final DeferredHolder<Block, Block> WIND_CRYSTAL_CLUSTER = registerCrystalCluster("wind");
    public static final DeferredHolder<Block, Block> WIND_CRYSTAL_BUD = registerCrystalBud("wind", WIND_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> WIND_CRYSTAL_BLOCK_ITEM = ITEMS.register("wind_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(WIND_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WIND_CRYSTAL_CLUSTER_ITEM = registerBlockItem(WIND_CRYSTAL_CLUSTER, "wind_crystal_cluster");
    public static final DeferredHolder<Item, Item> WIND_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(WIND_CRYSTAL_BUD, "wind_crystal_bud");

    // Prism
    public static final DeferredHolder<Block, Block> PRISM_CRYSTAL_BLOCK = registerCrystalBlock("prism");
    public static final DeferredHolder<Block, Block> PRISM_CRYSTAL_CLUSTER = registerCrystalCluster("prism");
    public static final DeferredHolder<Block, Block> PRISM_CRYSTAL_BUD = registerCrystalBud("prism", PRISM_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> PRISM_CRYSTAL_BLOCK_ITEM = ITEMS.register("prism_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(PRISM_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> PRISM_CRYSTAL_CLUSTER_ITEM = registerBlockItem(PRISM_CRYSTAL_CLUSTER, "prism_crystal_cluster");
    public static final DeferredHolder<Item, Item> PRISM_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(PRISM_CRYSTAL_BUD, "prism_crystal_bud");

    // Pearl
    public static final DeferredHolder<Block, Block> PEARL_CRYSTAL_BLOCK = registerCrystalBlock("pearl");
    public static final DeferredHolder<Block, Block> PEARL_CRYSTAL_CLUSTER = registerCrystalCluster("pearl");
    public static final DeferredHolder<Block, Block> PEARL_CRYSTAL_BUD = registerCrystalBud("pearl", PEARL_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> PEARL_CRYSTAL_BLOCK_ITEM = ITEMS.register("pearl_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(PEARL_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> PEARL_CRYSTAL_CLUSTER_ITEM = registerBlockItem(PEARL_CRYSTAL_CLUSTER, "pearl_crystal_cluster");
    public static final DeferredHolder<Item, Item> PEARL_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(PEARL_CRYSTAL_BUD, "pearl_crystal_bud");

    // Onyx
    public static final DeferredHolder<Block, Block> ONYX_CRYSTAL_BLOCK = registerCrystalBlock("onyx");
    public static final DeferredHolder<Block, Block> ONYX_CRYSTAL_CLUSTER = registerCrystalCluster("onyx");
    public static final DeferredHolder<Block, Block> ONYX_CRYSTAL_BUD = registerCrystalBud("onyx", ONYX_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> ONYX_CRYSTAL_BLOCK_ITEM = ITEMS.register("onyx_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(ONYX_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ONYX_CRYSTAL_CLUSTER_ITEM = registerBlockItem(ONYX_CRYSTAL_CLUSTER, "onyx_crystal_cluster");
    public static final DeferredHolder<Item, Item> ONYX_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(ONYX_CRYSTAL_BUD, "onyx_crystal_bud");

    // Ember
    public static final DeferredHolder<Block, Block> EMBER_CRYSTAL_BLOCK = registerCrystalBlock("ember");
    public static final DeferredHolder<Block, Block> EMBER_CRYSTAL_CLUSTER = registerCrystalCluster("ember");
    public static final DeferredHolder<Block, Block> EMBER_CRYSTAL_BUD = registerCrystalBud("ember", EMBER_CRYSTAL_CLUSTER);
    public static final DeferredHolder<Item, Item> EMBER_CRYSTAL_BLOCK_ITEM = ITEMS.register("ember_crystal_block",
            () -> new com.caldario.crycraft.item.GradedBlockItem(EMBER_CRYSTAL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> EMBER_CRYSTAL_CLUSTER_ITEM = registerBlockItem(EMBER_CRYSTAL_CLUSTER, "ember_crystal_cluster");
    public static final DeferredHolder<Item, Item> EMBER_CRYSTAL_BUD_ITEM = registerDescribedBlockItem(EMBER_CRYSTAL_BUD, "ember_crystal_bud");

    /**
     * One type shared by all nine crystal blocks, including RUBY_CRYSTAL_BLOCK, which is
     * registered on its own near RUBY_POWDER rather than through registerCrystalBlock. A crystal
     * block left out of this list is not accepted as a valid block for the type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrystalBlockEntity>> CRYSTAL_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("crystal_block",
                    () -> BlockEntityType.Builder.of(CrystalBlockEntity::new,
                            RUBY_CRYSTAL_BLOCK.get(), GOLD_CRYSTAL_BLOCK.get(), SILVER_CRYSTAL_BLOCK.get(), VOID_CRYSTAL_BLOCK.get(),
                            WIND_CRYSTAL_BLOCK.get(), PRISM_CRYSTAL_BLOCK.get(), PEARL_CRYSTAL_BLOCK.get(), ONYX_CRYSTAL_BLOCK.get(), EMBER_CRYSTAL_BLOCK.get()
                    ).build(null));

    // Crystal Lanterns
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties lanternProperties() {
        // Builds a fresh Properties object on every call, so no two lantern blocks share one
        // mutable builder. Lanterns have hardness 3.5, lantern sound, constant light 15 and
        // noOcclusion.
        return net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
            .strength(3.5f).sound(net.minecraft.world.level.block.SoundType.LANTERN)
            .lightLevel(state -> 15).noOcclusion();
    }
    /**
     * Each lantern takes its colour from CrystalFamilies.colorOf with the family key. Ruby, void,
     * wind, prism, pearl, onyx and ember use ActiveCrystalLanternBlock and share
     * CRYSTAL_LANTERN_BLOCK_ENTITY; gold and silver have their own block classes and block entity
     * types.
     */
    public static final DeferredHolder<Block, Block> RUBY_CRYSTAL_LANTERN = BLOCKS.register("ruby_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("ruby")));
    public static final DeferredHolder<Item, Item> RUBY_CRYSTAL_LANTERN_ITEM = ITEMS.register("ruby_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(RUBY_CRYSTAL_LANTERN.get(), new Item.Properties()));
    /**
     * Gold uses GoldCrystalLanternBlock, and the block entity type registered right after it
     * accepts only this block.
     */
    public static final DeferredHolder<Block, Block> GOLD_CRYSTAL_LANTERN = BLOCKS.register("gold_crystal_lantern", () -> new GoldCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("gold")));
    public static final DeferredHolder<Item, Item> GOLD_CRYSTAL_LANTERN_ITEM = ITEMS.register("gold_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(GOLD_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GoldCrystalLanternBlockEntity>> GOLD_CRYSTAL_LANTERN_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("gold_crystal_lantern",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.GoldCrystalLanternBlockEntity::new, GOLD_CRYSTAL_LANTERN.get()).build(null));
    /**
     * Silver uses SilverCrystalLanternBlock, with its own block entity type registered under the
     * id silver_crystal_lantern.
     */
    public static final DeferredHolder<Block, Block> SILVER_CRYSTAL_LANTERN = BLOCKS.register("silver_crystal_lantern", () -> new SilverCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("silver")));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SilverLanternBlockEntity>> SILVER_LANTERN_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("silver_crystal_lantern",
            () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.SilverLanternBlockEntity::new, SILVER_CRYSTAL_LANTERN.get()).build(null));
    public static final DeferredHolder<Item, Item> SILVER_CRYSTAL_LANTERN_ITEM = ITEMS.register("silver_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(SILVER_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> VOID_CRYSTAL_LANTERN = BLOCKS.register("void_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("void")));
    public static final DeferredHolder<Item, Item> VOID_CRYSTAL_LANTERN_ITEM = ITEMS.register("void_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(VOID_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> WIND_CRYSTAL_LANTERN = BLOCKS.register("wind_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("wind")));
    public static final DeferredHolder<Item, Item> WIND_CRYSTAL_LANTERN_ITEM = ITEMS.register("wind_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(WIND_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> PRISM_CRYSTAL_LANTERN = BLOCKS.register("prism_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("prism")));
    public static final DeferredHolder<Item, Item> PRISM_CRYSTAL_LANTERN_ITEM = ITEMS.register("prism_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(PRISM_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> PEARL_CRYSTAL_LANTERN = BLOCKS.register("pearl_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("pearl")));
    public static final DeferredHolder<Item, Item> PEARL_CRYSTAL_LANTERN_ITEM = ITEMS.register("pearl_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(PEARL_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> ONYX_CRYSTAL_LANTERN = BLOCKS.register("onyx_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("onyx")));
    public static final DeferredHolder<Item, Item> ONYX_CRYSTAL_LANTERN_ITEM = ITEMS.register("onyx_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(ONYX_CRYSTAL_LANTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Block, Block> EMBER_CRYSTAL_LANTERN = BLOCKS.register("ember_crystal_lantern", () -> new ActiveCrystalLanternBlock(lanternProperties(), com.caldario.crycraft.item.CrystalFamilies.colorOf("ember")));
    public static final DeferredHolder<Item, Item> EMBER_CRYSTAL_LANTERN_ITEM = ITEMS.register("ember_crystal_lantern", () -> new com.caldario.crycraft.item.DescribedBlockItem(EMBER_CRYSTAL_LANTERN.get(), new Item.Properties()));
    /**
     * Lists the seven ActiveCrystalLanternBlock lanterns and leaves out gold and silver, which
     * have their own types. A new active lantern has to be added here to count as valid for this
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrystalLanternBlockEntity>> CRYSTAL_LANTERN_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("crystal_lantern",
            () -> BlockEntityType.Builder.of(CrystalLanternBlockEntity::new,
                RUBY_CRYSTAL_LANTERN.get(), VOID_CRYSTAL_LANTERN.get(),
                WIND_CRYSTAL_LANTERN.get(), PRISM_CRYSTAL_LANTERN.get(), PEARL_CRYSTAL_LANTERN.get(),
                ONYX_CRYSTAL_LANTERN.get(), EMBER_CRYSTAL_LANTERN.get()).build(null));

    /**
     * The ruby block's item is registered here, apart from the ruby block; it still uses
     * GradedBlockItem like the other crystal block items.
     */
    public static final DeferredHolder<Item, Item> RUBY_CRYSTAL_BLOCK_ITEM = ITEMS.register("ruby_crystal_block", 
            () -> new com.caldario.crycraft.item.GradedBlockItem(RUBY_CRYSTAL_BLOCK.get(), new Item.Properties()));
    // 奇石
    public static final DeferredHolder<Item, Item> WONDER_STONE =
        ITEMS.register("wonder_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    /**
     * Plain DescribedItem stacking to 64; the tab lists it in the stone group after WONDER_STONE.
     */
    public static final DeferredHolder<Item, Item> STRANGE_STONE =
        ITEMS.register("strange_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> EXOTIC_STONE =
        ITEMS.register("exotic_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    // Prismatic variants
    public static final DeferredHolder<Item, Item> PRISMATIC_WONDER_STONE =
        ITEMS.register("prismatic_wonder_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    /**
     * Prismatic variants use the same DescribedItem class as the plain stones; only their registry
     * ids differ.
     */
    public static final DeferredHolder<Item, Item> PRISMATIC_STRANGE_STONE =
        ITEMS.register("prismatic_strange_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> PRISMATIC_EXOTIC_STONE =
        ITEMS.register("prismatic_exotic_stone", () -> new DescribedItem(new Item.Properties().stacksTo(64)));

    // 赌博契约 (Gambling Contract)
    public static final DeferredHolder<Item, Item> GAMBLING_CONTRACT =
        ITEMS.register("gambling_contract", () -> new com.caldario.crycraft.item.GamblingContractItem(new Item.Properties().stacksTo(1).fireResistant()));

    // 石渣
    public static final DeferredHolder<Item, Item> STONE_SLAG =
        ITEMS.register("stone_slag", () -> new DescribedItem(new Item.Properties().stacksTo(64)));

    // 相机 (Camera)
    public static final DeferredHolder<Item, Item> CAMERA =
        ITEMS.register("camera", () -> new com.caldario.crycraft.item.CameraItem(new Item.Properties().stacksTo(1)));

    // 照片
    public static final DeferredHolder<Item, Item> PHOTO =
        ITEMS.register("photograph", () -> new com.caldario.crycraft.item.PhotoItem(new Item.Properties().stacksTo(16)));

    // 中间材料
    public static final DeferredHolder<Item, Item> ENCAPSULATION_PLATE =
        ITEMS.register("encapsulation_plate", () -> new DescribedItem(new Item.Properties()));
    /**
     * DescribedItem with default properties, so it stacks to the default 64.
     */
    public static final DeferredHolder<Item, Item> CRYSTAL_INTERLAYER =
        ITEMS.register("crystal_interlayer", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> POLARIZING_PYRAMID =
        ITEMS.register("polarizing_pyramid", () -> new DescribedItem(new Item.Properties()));
    // 偏光台
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> POLARIZING_TABLE = BLOCKS.register("polarizing_table",
        () -> new com.caldario.crycraft.block.PolarizingTableBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                .strength(3.0f, 6.0f).requiresCorrectToolForDrops().sound(net.minecraft.world.level.block.SoundType.STONE)));
    /**
     * Item for the polarizing table. Its block entity type follows, and PolarizingTableMenu with
     * PolarizingTableScreen provides the interface.
     */
    public static final DeferredHolder<Item, Item> POLARIZING_TABLE_ITEM = ITEMS.register("polarizing_table",
        () -> new com.caldario.crycraft.item.DescribedBlockItem(POLARIZING_TABLE.get(), new Item.Properties()));
    /**
     * Block entity type valid only on POLARIZING_TABLE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PolarizingTableBlockEntity>> POLARIZING_TABLE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("polarizing_table",
        () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.PolarizingTableBlockEntity::new, POLARIZING_TABLE.get()).build(null));
    /**
     * Default-property DescribedItems; the tab lists these four in the equipment group.
     */
    public static final DeferredHolder<Item, Item> BROKEN_CHAIN_LINK =
        ITEMS.register("broken_chain_link", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MALFORMED_LENS =
        ITEMS.register("malformed_lens", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> COLORLESS_DREAM_CRYSTAL =
        ITEMS.register("colorless_dream_crystal", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SUNLIGHT_COCOON =
        ITEMS.register("sunlight_cocoon", () -> new DescribedItem(new Item.Properties()));

    // ── 试炼物品 ──
    public static final DeferredHolder<Item, Item> TRIAL_PEARL   = trial("shattered_neon_pearl", TrialKind.PEARL);
    /**
     * trial(...) registers a TrialItem bound to one TrialKind under the id passed in, so
     * TRIAL_RUBY is stored as withered_poppy, TRIAL_GOLD as tarnished_crown, and so on.
     */
    public static final DeferredHolder<Item, Item> TRIAL_RUBY    = trial("withered_poppy", TrialKind.RUBY);
    public static final DeferredHolder<Item, Item> TRIAL_GOLD    = trial("tarnished_crown", TrialKind.GOLD);
    public static final DeferredHolder<Item, Item> TRIAL_SILVER  = trial("rotten_oak_shield", TrialKind.SILVER);
    public static final DeferredHolder<Item, Item> TRIAL_WIND    = trial("broken_wind_feather", TrialKind.WIND);
    public static final DeferredHolder<Item, Item> TRIAL_PRISM   = trial("cracked_iron_spearhead", TrialKind.PRISM);
    public static final DeferredHolder<Item, Item> TRIAL_EMBER   = trial("cold_soul_flame", TrialKind.EMBER);
    public static final DeferredHolder<Item, Item> TRIAL_VOID    = trial("irregular_shulker_heart", TrialKind.VOID);
    public static final DeferredHolder<Item, Item> TRIAL_ONYX    = trial("limping_oil_gloss_vine", TrialKind.ONYX);

    /**
     * Registers a single-stack TrialItem for the given kind. The tab also lists one
     * Trials.finishedStack per kind next to these items.
     */
    private static DeferredHolder<Item, Item> trial(String id, TrialKind kind) {
        // CryCraftMod.ITEMS is the same register as ITEMS; the kind is captured by the lambda and
        // reaches the TrialItem constructor when the supplier runs.
        return com.caldario.crycraft.CryCraftMod.ITEMS.register(id, () -> new com.caldario.crycraft.item.TrialItem(kind, new Item.Properties().stacksTo(1)));
    }
    // realm_response_test_tool
    public static final DeferredHolder<Item, Item> REALM_TEST =
        ITEMS.register("realm_response_test_tool", () -> new com.caldario.crycraft.item.RealmTestItem(new Item.Properties().stacksTo(1)));
    /**
     * Default-property DescribedItem, listed in the tab after BROKEN_CHAIN_LINK's group.
     */
    public static final DeferredHolder<Item, Item> BROKEN_HILT =
        ITEMS.register("broken_hilt", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SOAKED_BANNER =
        ITEMS.register("soaked_banner", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> QUESTIONABLE_SOUL =
        ITEMS.register("questionable_soul", () -> new DescribedItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SMOOTH_TOE_BONE =
        ITEMS.register("smooth_toe_bone", () -> new DescribedItem(new Item.Properties()));
    // polishing_abrasive
    public static final DeferredHolder<Item, Item> POLISHING_ABRASIVE =
        ITEMS.register("polishing_abrasive", () -> new com.caldario.crycraft.item.PolishingAbrasiveItem(new Item.Properties().stacksTo(1).durability(1200)));
    public static final DeferredHolder<Item, Item> PITCH_BLACK_BOX =
        ITEMS.register("pitch_black_box", () -> new DescribedItem(new Item.Properties()));
    /**
     * The field is BLIND_BOX and the id is small_blind_box; stacks to 16.
     */
    public static final DeferredHolder<Item, Item> BLIND_BOX =
        ITEMS.register("small_blind_box", () -> new com.caldario.crycraft.item.BlindBoxItem(new Item.Properties().stacksTo(16)));

    // 召唤信标
    public static final DeferredHolder<Block, Block> SUMMONING_BEACON =
        BLOCKS.register("summoning_beacon", () -> new com.caldario.crycraft.block.SummoningBeaconBlock());
    /**
     * The beacon block above is built with a no-argument constructor, so its properties live in
     * SummoningBeaconBlock. Its block entity is drawn by SummoningBeaconRenderer, registered in
     * onClientSetup.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SummoningBeaconBlockEntity>> SUMMONING_BEACON_BLOCK_ENTITY =
        BLOCK_ENTITY_TYPES.register("summoning_beacon", () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.SummoningBeaconBlockEntity::new, SUMMONING_BEACON.get()).build(null));
    /**
     * One per slot; PhotoAlbumMenu and PhotoAlbumScreen provide its interface.
     */
    public static final DeferredHolder<Item, Item> PHOTO_ALBUM =
        ITEMS.register("photo_album", () -> new com.caldario.crycraft.item.PhotoAlbumItem(new Item.Properties().stacksTo(1)));
    /**
     * Plain BlockItem for the beacon; the tab lists it in the photo group.
     */
    public static final DeferredHolder<Item, Item> SUMMONING_BEACON_ITEM =
        ITEMS.register("summoning_beacon", () -> new net.minecraft.world.item.BlockItem(SUMMONING_BEACON.get(), new Item.Properties()));
    /**
     * One per slot and fire resistant. The realm_crystal recipe serializer is registered further
     * down under the same id in its own registry.
     */
    public static final DeferredHolder<Item, Item> REALM_CRYSTAL =
        ITEMS.register("realm_crystal", () -> new com.caldario.crycraft.item.RealmCrystalItem(new Item.Properties().stacksTo(1).fireResistant()));

    /**
     * Stacks to 16. fireResistant keeps the dropped item from being destroyed by fire or lava.
     * Paired with HIFUMI_PAINTING_ENTITY.
     */
    public static final DeferredHolder<Item, Item> HIFUMI_PAINTING = ITEMS.register("hifumi_painting", () -> new com.caldario.crycraft.item.HifumiPaintingItem(new Item.Properties().stacksTo(16).fireResistant()));

    /**
     * One per slot and fire resistant.
     */
    public static final DeferredHolder<Item, Item> PINK_KEYCHAIN = ITEMS.register("pink_keychain", () -> new com.caldario.crycraft.item.PinkKeychainItem(new Item.Properties().stacksTo(1).fireResistant()));
    /**
     * Soft wool-sounding block with hardness 0.8 and noOcclusion. It is placed by HifumiAegisItem
     * and carries HifumiAegisBlockEntity, which HifumiAegisHaloRenderer draws.
     */
    public static final DeferredHolder<Block, Block> HIFUMI_AEGIS = BLOCKS.register("hifumi_aegis", () -> new com.caldario.crycraft.block.HifumiAegisBlock(BlockBehaviour.Properties.of().strength(0.8f).sound(SoundType.WOOL).noOcclusion()));

    // HOLO_KILL sound event
    public static final net.neoforged.neoforge.registries.DeferredRegister<SoundEvent> SOUND_EVENTS =
        net.neoforged.neoforge.registries.DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    /**
     * createVariableRangeEvent makes the hearing distance depend on playback volume instead of a
     * fixed range. The event id is crycraft:holo_kill, the key a sounds definition uses to give it
     * audio.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<SoundEvent, SoundEvent> HOLO_KILL =
        SOUND_EVENTS.register("holo_kill", () -> SoundEvent.createVariableRangeEvent(
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "holo_kill")));

    /**
     * HifumiAegisItem receives the block itself, so using the item places HIFUMI_AEGIS; fire
     * resistant and one per slot.
     */
    public static final DeferredHolder<Item, Item> HIFUMI_AEGIS_ITEM = ITEMS.register("hifumi_aegis", () -> new com.caldario.crycraft.item.HifumiAegisItem(HIFUMI_AEGIS.get(), new Item.Properties().fireResistant().stacksTo(1)));
    /**
     * Block entity type valid only on HIFUMI_AEGIS.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HifumiAegisBlockEntity>> HIFUMI_AEGIS_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("hifumi_aegis", () -> BlockEntityType.Builder.of(com.caldario.crycraft.block.HifumiAegisBlockEntity::new, HIFUMI_AEGIS.get()).build(null));

    /**
     * clientTrackingRange(64) tracks it up to 64 chunks away, far beyond the 4 to 16 used
     * elsewhere here, though the server's view distance still caps it.
     * updateInterval(Integer.MAX_VALUE) means no periodic position updates after spawn. noSummon
     * bars /summon, and noSave keeps it out of chunk saves, so it is gone after a reload.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HaloGhostEntity>> HALO_GHOST = ENTITY_TYPES.register("halo_ghost", () -> EntityType.Builder.<HaloGhostEntity>of((type, level) -> new HaloGhostEntity(type, level), MobCategory.MISC)
        .sized(1.4f, 1.4f)
        .clientTrackingRange(64)
        .updateInterval(Integer.MAX_VALUE)
        .noSummon()
        .noSave()
        .build("halo_ghost"));

    /**
     * updateInterval(Integer.MAX_VALUE) means position is sent at spawn and not refreshed
     * periodically. fireImmune keeps fire from harming it. Unlike HALO_GHOST it has no noSave, so
     * it is saved with the chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HifumiPaintingEntity>> HIFUMI_PAINTING_ENTITY = ENTITY_TYPES.register("hifumi_painting", () -> EntityType.Builder.<HifumiPaintingEntity>of((type, level) -> new HifumiPaintingEntity(type, level), MobCategory.MISC)
        .sized(0.5f, 0.5f)
        .clientTrackingRange(10)
        .updateInterval(Integer.MAX_VALUE)
        .fireImmune()
        .build("hifumi_painting"));

    /**
     * fireImmune keeps the entity from burning in fire or lava. The client draws it with the
     * vanilla ItemEntityRenderer, so it looks like an ordinary dropped item.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.ImmuneItemEntity>>
        IMMUNE_ITEM_ENTITY = ENTITY_TYPES.register("immune_item", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.ImmuneItemEntity>of(
                    (type, level) -> new com.caldario.crycraft.entity.ImmuneItemEntity(type, level),
                    MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(6).updateInterval(20)
                .fireImmune()
                .build("immune_item"));

    /**
     * Registers the singleton Serializer.INSTANCE, so recipe data of type crycraft:realm_crystal
     * is read through that one object.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>,
            net.minecraft.world.item.crafting.RecipeSerializer<?>>
        REALM_CRYSTAL_RECIPE = RECIPE_SERIALIZERS.register("realm_crystal", () -> com.caldario.crycraft.recipe.RealmCrystalRecipe.Serializer.INSTANCE);

    /**
     * Amethyst-sounding block with hardness 0.8 and resistance 3.0 and no tool requirement. The
     * tab lists one ExchangeBlockItem stack per crystal family rather than a bare item.
     */
    public static final DeferredHolder<Block, Block> CRYSTAL_EXCHANGE =
        BLOCKS.register("crystal_exchange", () -> new com.caldario.crycraft.block.CrystalExchangeBlock(
            BlockBehaviour.Properties.of().strength(0.8f, 3.0f).sound(SoundType.AMETHYST)));
    /**
     * ExchangeBlockItem wraps the block; its stackFor method builds the per-family stacks the tab
     * shows.
     */
    public static final DeferredHolder<Item, Item> CRYSTAL_EXCHANGE_ITEM =
        ITEMS.register("crystal_exchange", () -> new com.caldario.crycraft.item.ExchangeBlockItem(
            CRYSTAL_EXCHANGE.get(), new Item.Properties()));
    /**
     * A second register over the same block entity type registry and namespace as
     * BLOCK_ENTITY_TYPES. The constructor attaches both, and because their entries land in one
     * registry, a name used in both would clash.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        net.neoforged.neoforge.registries.DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Exchange block entity registered through BLOCK_ENTITIES, under the id crystal_exchange.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrystalExchangeBlockEntity>> CRYSTAL_EXCHANGE_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("crystal_exchange", () ->
            BlockEntityType.Builder.of(CrystalExchangeBlockEntity::new,
                CRYSTAL_EXCHANGE.get()).build(null));

    // ── Crystal Geode ──
    public static final DeferredHolder<Block, Block> PEARL_GEODE  = registerGeode("pearl");
    /**
     * registerGeode("ruby") registers ruby_geode. All nine geodes share CRYSTAL_GEODE_BLOCK_ENTITY
     * below.
     */
    public static final DeferredHolder<Block, Block> RUBY_GEODE   = registerGeode("ruby");
    public static final DeferredHolder<Block, Block> GOLD_GEODE   = registerGeode("gold");
    public static final DeferredHolder<Block, Block> SILVER_GEODE = registerGeode("silver");
    public static final DeferredHolder<Block, Block> WIND_GEODE   = registerGeode("wind");
    public static final DeferredHolder<Block, Block> PRISM_GEODE  = registerGeode("prism");
    public static final DeferredHolder<Block, Block> EMBER_GEODE  = registerGeode("ember");
    public static final DeferredHolder<Block, Block> VOID_GEODE   = registerGeode("void");
    public static final DeferredHolder<Block, Block> ONYX_GEODE   = registerGeode("onyx");

    /**
     * Item ids are passed in full and match the block ids, so geodeItem's colour keys resolve to
     * pearl_geode, ruby_geode and so on.
     */
    public static final DeferredHolder<Item, Item> PEARL_GEODE_ITEM  = registerGeodeItem(PEARL_GEODE, "pearl_geode");
    public static final DeferredHolder<Item, Item> RUBY_GEODE_ITEM   = registerGeodeItem(RUBY_GEODE, "ruby_geode");
    public static final DeferredHolder<Item, Item> GOLD_GEODE_ITEM   = registerGeodeItem(GOLD_GEODE, "gold_geode");
    public static final DeferredHolder<Item, Item> SILVER_GEODE_ITEM = registerGeodeItem(SILVER_GEODE, "silver_geode");
    public static final DeferredHolder<Item, Item> WIND_GEODE_ITEM   = registerGeodeItem(WIND_GEODE, "wind_geode");
    public static final DeferredHolder<Item, Item> PRISM_GEODE_ITEM  = registerGeodeItem(PRISM_GEODE, "prism_geode");
    public static final DeferredHolder<Item, Item> EMBER_GEODE_ITEM  = registerGeodeItem(EMBER_GEODE, "ember_geode");
    public static final DeferredHolder<Item, Item> VOID_GEODE_ITEM   = registerGeodeItem(VOID_GEODE, "void_geode");
    public static final DeferredHolder<Item, Item> ONYX_GEODE_ITEM   = registerGeodeItem(ONYX_GEODE, "onyx_geode");

    /**
     * The type id pearl_geode is the same string as the pearl geode block and item, which is
     * allowed because ids clash only within one registry. The type covers all nine geode blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrystalGeodeBlockEntity>> CRYSTAL_GEODE_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("pearl_geode", () ->
            BlockEntityType.Builder.of(CrystalGeodeBlockEntity::new,
                PEARL_GEODE.get(), RUBY_GEODE.get(), GOLD_GEODE.get(), SILVER_GEODE.get(),
                WIND_GEODE.get(), PRISM_GEODE.get(), EMBER_GEODE.get(),
                VOID_GEODE.get(), ONYX_GEODE.get()).build(null));

    /**
     * Passes the family name to CrystalGeodeBlock and registers it as <name>_geode. Light is 15
     * while the LIT state is true and 0 otherwise, with hardness 1.5 and the correct tool needed
     * for drops.
     */
    private static DeferredHolder<Block, Block> registerGeode(String name) {
        // name is captured by the lambda, so each geode block receives its own family key when its
        // supplier runs.
        return BLOCKS.register(name + "_geode", () -> new CrystalGeodeBlock(
            name,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.AMETHYST)
                .lightLevel(s -> s.getValue(CrystalGeodeBlock.LIT) ? 15 : 0)
                .requiresCorrectToolForDrops()));
    }

    /**
     * Plain BlockItem for a geode block, registered under the full item name the caller gives.
     */
    private static DeferredHolder<Item, Item> registerGeodeItem(DeferredHolder<Block, Block> b,
                                                                 String name) {
        return ITEMS.register(name, () -> new net.minecraft.world.item.BlockItem(b.get(),
            new Item.Properties()));
    }

    /** 按颜色 key 取 geode BlockItem，未知 key 时返回 pearl。 */
    public static net.minecraft.world.item.Item geodeItem(String color) {
        // Any key not listed, including "pearl" itself and any misspelling, takes the default
        // branch and yields the pearl geode item, so an unknown colour does not fail. A null key
        // is different: switching on a null String throws NullPointerException. Call it only after
        // item registration, because each branch calls get().
        return switch (color) {
            case "ruby"   -> RUBY_GEODE_ITEM.get();
            case "gold"   -> GOLD_GEODE_ITEM.get();
            case "silver" -> SILVER_GEODE_ITEM.get();
            case "wind"   -> WIND_GEODE_ITEM.get();
            case "prism"  -> PRISM_GEODE_ITEM.get();
            case "ember"  -> EMBER_GEODE_ITEM.get();
            case "void"   -> VOID_GEODE_ITEM.get();
            case "onyx"   -> ONYX_GEODE_ITEM.get();
            default -> PEARL_GEODE_ITEM.get();
        };
    }

    /**
     * Written out by hand, but equivalent to registerBlockItem(RUBY_CRYSTAL_CLUSTER,
     * "ruby_crystal_cluster").
     */
    public static final DeferredHolder<Item, Item> RUBY_CRYSTAL_CLUSTER_ITEM = ITEMS.register("ruby_crystal_cluster", 
            () -> new net.minecraft.world.item.BlockItem(RUBY_CRYSTAL_CLUSTER.get(), new Item.Properties()));
    /**
     * Equivalent to registerDescribedBlockItem for the ruby bud.
     */
    public static final DeferredHolder<Item, Item> RUBY_CRYSTAL_BUD_ITEM = ITEMS.register("ruby_crystal_bud", 
            () -> new com.caldario.crycraft.item.DescribedBlockItem(RUBY_CRYSTAL_BUD.get(), new Item.Properties()));

    // ── Features ──
    public static final DeferredHolder<net.minecraft.world.level.levelgen.feature.Feature<?>, net.minecraft.world.level.levelgen.feature.Feature<com.caldario.crycraft.worldgen.CrystalClusterConfiguration>> CRYSTAL_CLUSTER_FEATURE =
        FEATURES.register("crystal_cluster", () -> new CrystalClusterFeature(com.caldario.crycraft.worldgen.CrystalClusterConfiguration.CODEC));

    /**
     * Worldgen feature configured through ShapeGeodeConfiguration.CODEC, so a configured feature
     * supplies its shape settings as data.
     */
    public static final DeferredHolder<net.minecraft.world.level.levelgen.feature.Feature<?>,
      net.minecraft.world.level.levelgen.feature.Feature<com.caldario.crycraft.worldgen.ShapeGeodeConfiguration>> SHAPE_GEODE_FEATURE =
        FEATURES.register("shape_geode", () -> new ShapeGeodeFeature(com.caldario.crycraft.worldgen.ShapeGeodeConfiguration.CODEC));

    // ── Mob effects ──
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> DETECTION_EFFECT =
        MOB_EFFECTS.register("detection", DetectionEffect::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> BRAIN_BUZZ =
        MOB_EFFECTS.register("brain_buzz", BrainBuzzEffect::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> THUNDER_BLOOD_EFFECT =
        MOB_EFFECTS.register("thunder_blood", ThunderBloodEffect::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> NOISE_CANCEL_EFFECT =
        MOB_EFFECTS.register("noise_cancel", NoiseCancelEffect::new);
    /**
     * Registry ids and classes differ from the field names here. OASIS_HUNTER_EFFECT is
     * oasis_hunter from DateCakeHuntEffect, BRAIN_FREEZE_EFFECT uses FrostbiteEffect, and
     * REVERSE_BURN_EFFECT uses TorchPotatoEffect.
     */
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> OASIS_HUNTER_EFFECT =
        MOB_EFFECTS.register("oasis_hunter", DateCakeHuntEffect::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> BRAIN_FREEZE_EFFECT =
        MOB_EFFECTS.register("brain_freeze", com.caldario.crycraft.effect.FrostbiteEffect::new);
    public static final DeferredHolder<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffect> REVERSE_BURN_EFFECT =
        MOB_EFFECTS.register("reverse_burn", com.caldario.crycraft.effect.TorchPotatoEffect::new);

    /**
     * One per slot; the class is CrystalDetectionLensItem.
     */
    public static final DeferredHolder<Item, Item> CRYSTAL_DETECTION_LENS =
        ITEMS.register("crystal_detection_lens", () -> new com.caldario.crycraft.item.CrystalDetectionLensItem(new Item.Properties().stacksTo(1)));

    /**
     * One per slot; the class is CaptainsInstinctItem.
     */
    public static final DeferredHolder<Item, Item> CAPTAINS_INSTINCT =
        ITEMS.register("captains_instinct", () -> new com.caldario.crycraft.item.CaptainsInstinctItem(new Item.Properties().stacksTo(1)));

    /**
     * The field is RADIANT_MIRROR with id radiant_mirror, but the class is RefractionMirrorItem.
     */
    public static final DeferredHolder<Item, Item> RADIANT_MIRROR =
        ITEMS.register("radiant_mirror", () -> new com.caldario.crycraft.item.RefractionMirrorItem(new Item.Properties().stacksTo(1)));

    // ── 武器 ──
    public static final DeferredHolder<Item, Item> RUBY_KNIFE =
        ITEMS.register("ruby_knife", () -> new com.caldario.crycraft.item.RubyKnifeItem(
            ModTiers.RUBY, 2, -2.4f, new Item.Properties().stacksTo(1).durability(650)));
    /**
     * Gives the item the UNBREAKABLE component with false, which hides the Unbreakable tooltip
     * line. An unbreakable item takes no durability damage, so the 1800 durability never runs
     * down. ModTiers.RUBY, 11 and -2.4f go to BloodClawItem's constructor.
     */
    public static final DeferredHolder<Item, Item> BLOOD_CLAW =
        ITEMS.register("blood_claw", () -> new com.caldario.crycraft.item.BloodClawItem(
            ModTiers.RUBY, 11, -2.4f, new Item.Properties().stacksTo(1).durability(1800)
                .component(net.minecraft.core.component.DataComponents.UNBREAKABLE,
                    new net.minecraft.world.item.component.Unbreakable(false))));
    /**
     * The field is LIGHT_BOW, the id is sun_gods_radiance and the class is GoldLightBowItem.
     * Rarity RARE changes the colour of its name.
     */
    public static final DeferredHolder<Item, Item> LIGHT_BOW =
        ITEMS.register("sun_gods_radiance", () -> new com.caldario.crycraft.item.GoldLightBowItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE)));

    /**
     * Fire-resistant, rare, single-stack item; the class is TrueFlameItem.
     */
    public static final DeferredHolder<Item, Item> TRUE_FLAME =
        ITEMS.register("true_flame", () -> new com.caldario.crycraft.item.TrueFlameItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE).fireResistant()));

    // 霜咬
    public static final DeferredHolder<Item, Item> FROSTBITE =
        ITEMS.register("frostbite", () -> new com.caldario.crycraft.item.FrostbiteItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE)));

    // Warden Call
    public static final DeferredHolder<Item, Item> WARDEN_CALL =
        ITEMS.register("sculk_horn", () -> new com.caldario.crycraft.item.WardenCallItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE)));

    // Forgiveness
    public static final DeferredHolder<Item, Item> FORGIVENESS =
        ITEMS.register("forgiveness", () -> new com.caldario.crycraft.item.ForgivenessItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE)));

    // plasma_ball / 等离子球
    public static final DeferredHolder<Item, Item> PLASMA_BALL =
        ITEMS.register("plasma_ball", () -> new com.caldario.crycraft.item.PlasmaBallItem(new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.RARE)));
    /**
     * ModTiers.ENERGY, 5 and -2.4f go to InvisibleBladeItem's constructor, and durability(6767)
     * sets the maximum damage on its properties.
     */
    public static final DeferredHolder<Item, Item> INVISIBLE_BLADE =
        ITEMS.register("invisible_blade", () -> new com.caldario.crycraft.item.InvisibleBladeItem(
            ModTiers.ENERGY, 5, -2.4f,
            new Item.Properties().stacksTo(1).fireResistant().durability(6767)));
    /**
     * Uses ModTiers.AMETHYST with durability 162.
     */
    public static final DeferredHolder<Item, Item> AMETHYST_KNIFE =
        ITEMS.register("amethyst_knife", () -> new com.caldario.crycraft.item.AmethystKnifeItem(
            ModTiers.AMETHYST, 3, -2.4f,
            new Item.Properties().stacksTo(1).durability(162)));
    /**
     * Shares ModTiers.ENERGY with the invisible blade but has 3 instead of 5 as its second
     * argument and durability 1650.
     */
    public static final DeferredHolder<Item, Item> ENERGY_BLADE =
        ITEMS.register("energy_blade", () -> new com.caldario.crycraft.item.EnergyBladeItem(
            ModTiers.ENERGY, 3, -2.4f,
            new Item.Properties().stacksTo(1).durability(1650).fireResistant()));

    /**
     * 水晶系 CreativeModeTab。
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CRYCRAFT_TAB =
        CREATIVE_MODE_TABS.register("crycraft_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.crycraft.crycraft_tab"))
            .icon(() -> new ItemStack(TAB_ICON.get()))
            .displayItems((parameters, output) -> {
                // 粉末
                output.accept(PEARL_POWDER.get());
                // The tab shows entries in the order accept is called, so moving a line here moves
                // the item in the tab.
                output.accept(RUBY_POWDER.get());
                output.accept(GOLD_POWDER.get());
                output.accept(SILVER_POWDER.get());
                output.accept(WIND_POWDER.get());
                output.accept(PRISM_POWDER.get());
                output.accept(EMBER_POWDER.get());
                output.accept(VOID_POWDER.get());
                output.accept(ONYX_POWDER.get());
                // The tab builder rejects an identical stack offered twice. The COMMON, TREASURE
                // and empowered rows for the same crystal item must therefore differ in their
                // components for the tab to build.
                output.accept(CrystalGrade.stackOf(PEARL_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(RUBY.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(GOLD_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(SILVER_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(WIND_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(PRISM_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(EMBER_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(VOID_CRYSTAL.get(), CrystalGrade.COMMON));
                output.accept(CrystalGrade.stackOf(ONYX_CRYSTAL.get(), CrystalGrade.COMMON));
                // treasure grade crystals
                output.accept(treasure(PEARL_CRYSTAL));
                output.accept(treasure(RUBY));
                output.accept(treasure(GOLD_CRYSTAL));
                output.accept(treasure(SILVER_CRYSTAL));
                output.accept(treasure(WIND_CRYSTAL));
                output.accept(treasure(PRISM_CRYSTAL));
                output.accept(treasure(EMBER_CRYSTAL));
                output.accept(treasure(VOID_CRYSTAL));
                output.accept(treasure(ONYX_CRYSTAL));
                // empowered treasure grade crystals
                output.accept(empowered(PEARL_CRYSTAL));
                output.accept(empowered(RUBY));
                output.accept(empowered(GOLD_CRYSTAL));
                output.accept(empowered(SILVER_CRYSTAL));
                output.accept(empowered(WIND_CRYSTAL));
                output.accept(empowered(PRISM_CRYSTAL));
                output.accept(empowered(EMBER_CRYSTAL));
                output.accept(empowered(VOID_CRYSTAL));
                output.accept(empowered(ONYX_CRYSTAL));
                // Crystal Block + treasure grade
                output.accept(PEARL_CRYSTAL_BLOCK_ITEM.get());
                // Bare block items come first, then the treasure-grade block stacks from
                // treasureBlock, in the same family order.
                output.accept(RUBY_CRYSTAL_BLOCK_ITEM.get());
                output.accept(GOLD_CRYSTAL_BLOCK_ITEM.get());
                output.accept(SILVER_CRYSTAL_BLOCK_ITEM.get());
                output.accept(WIND_CRYSTAL_BLOCK_ITEM.get());
                output.accept(PRISM_CRYSTAL_BLOCK_ITEM.get());
                output.accept(EMBER_CRYSTAL_BLOCK_ITEM.get());
                output.accept(VOID_CRYSTAL_BLOCK_ITEM.get());
                output.accept(ONYX_CRYSTAL_BLOCK_ITEM.get());
                output.accept(treasureBlock(PEARL_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(RUBY_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(GOLD_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(SILVER_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(WIND_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(PRISM_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(EMBER_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(VOID_CRYSTAL_BLOCK_ITEM));
                output.accept(treasureBlock(ONYX_CRYSTAL_BLOCK_ITEM));
                // Crystal Geode
                output.accept(PEARL_GEODE_ITEM.get());
                output.accept(RUBY_GEODE_ITEM.get());
                output.accept(GOLD_GEODE_ITEM.get());
                output.accept(SILVER_GEODE_ITEM.get());
                output.accept(WIND_GEODE_ITEM.get());
                output.accept(PRISM_GEODE_ITEM.get());
                output.accept(EMBER_GEODE_ITEM.get());
                output.accept(VOID_GEODE_ITEM.get());
                output.accept(ONYX_GEODE_ITEM.get());
                // 生长链 (簇 / 芽)
                output.accept(PEARL_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(RUBY_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(GOLD_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(SILVER_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(WIND_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(PRISM_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(EMBER_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(VOID_CRYSTAL_CLUSTER_ITEM.get());
                output.accept(ONYX_CRYSTAL_CLUSTER_ITEM.get());
                // Bud row, after the cluster row, in the same family order.
                output.accept(PEARL_CRYSTAL_BUD_ITEM.get());
                output.accept(RUBY_CRYSTAL_BUD_ITEM.get());
                output.accept(GOLD_CRYSTAL_BUD_ITEM.get());
                output.accept(SILVER_CRYSTAL_BUD_ITEM.get());
                output.accept(WIND_CRYSTAL_BUD_ITEM.get());
                output.accept(PRISM_CRYSTAL_BUD_ITEM.get());
                output.accept(EMBER_CRYSTAL_BUD_ITEM.get());
                output.accept(VOID_CRYSTAL_BUD_ITEM.get());
                output.accept(ONYX_CRYSTAL_BUD_ITEM.get());
                // Crystal Lantern
                output.accept(PEARL_CRYSTAL_LANTERN_ITEM.get());
                // The lantern row uses the usual family order, but the items themselves were
                // registered in a different order further up.
                output.accept(RUBY_CRYSTAL_LANTERN_ITEM.get());
                output.accept(GOLD_CRYSTAL_LANTERN_ITEM.get());
                output.accept(SILVER_CRYSTAL_LANTERN_ITEM.get());
                output.accept(WIND_CRYSTAL_LANTERN_ITEM.get());
                output.accept(PRISM_CRYSTAL_LANTERN_ITEM.get());
                output.accept(EMBER_CRYSTAL_LANTERN_ITEM.get());
                output.accept(VOID_CRYSTAL_LANTERN_ITEM.get());
                output.accept(ONYX_CRYSTAL_LANTERN_ITEM.get());
                // crystal_exchange — 每个水晶家族一份
                for (com.caldario.crycraft.item.CrystalFamilies.Family f : com.caldario.crycraft.item.CrystalFamilies.all()) {
                    // One stack per family returned by CrystalFamilies.all(), each built with the
                    // family key. A family added there gets a tab entry here without editing this
                    // list.
                    output.accept(com.caldario.crycraft.item.ExchangeBlockItem.stackFor(CRYSTAL_EXCHANGE.get(), f.key()));
                }
                // 试炼物品
                output.accept(TRIAL_PEARL.get());
                output.accept(TRIAL_RUBY.get());
                output.accept(TRIAL_GOLD.get());
                output.accept(TRIAL_SILVER.get());
                output.accept(TRIAL_WIND.get());
                output.accept(TRIAL_PRISM.get());
                output.accept(TRIAL_EMBER.get());
                output.accept(TRIAL_VOID.get());
                output.accept(TRIAL_ONYX.get());
                // 完成的试炼物品 (每色一份)
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.PEARL));
                // Finished trial stacks from Trials.finishedStack, one per TrialKind, listed after
                // the plain trial items.
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.RUBY));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.GOLD));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.SILVER));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.WIND));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.PRISM));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.EMBER));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.VOID));
                output.accept(com.caldario.crycraft.item.Trials.finishedStack(com.caldario.crycraft.item.TrialKind.ONYX));
                // 奇石
                output.accept(WONDER_STONE.get());
                output.accept(STRANGE_STONE.get());
                output.accept(EXOTIC_STONE.get());
                output.accept(PRISMATIC_WONDER_STONE.get());
                output.accept(PRISMATIC_STRANGE_STONE.get());
                output.accept(PRISMATIC_EXOTIC_STONE.get());
                // Gambling contract, stone slag and the four grain and powder items follow the
                // stones in the tab.
                output.accept(GAMBLING_CONTRACT.get());
                output.accept(STONE_SLAG.get());
                output.accept(VISION_GRAIN.get());
                output.accept(PARADOX_POWDER.get());
                output.accept(RIFT_SAND.get());
                output.accept(SWIFT_DUST.get());
                // 机制 + 装备
                output.accept(STONE_CUTTING_BOARD_ITEM.get());
                // Equipment group: the smithing template, then the silver set, the onyx set, the
                // single-slot wind, ember and void pieces, and then the weapons.
                output.accept(ONYX_SMITHING_TEMPLATE.get());
                output.accept(SILVER_HELMET.get());
                output.accept(SILVER_CHESTPLATE.get());
                output.accept(SILVER_LEGGINGS.get());
                output.accept(SILVER_BOOTS.get());
                output.accept(ONYX_HELMET.get());
                output.accept(ONYX_CHESTPLATE.get());
                output.accept(ONYX_LEGGINGS.get());
                output.accept(ONYX_BOOTS.get());
                output.accept(WIND_BOOTS.get());
                output.accept(EMBER_BOOTS.get());
                output.accept(VOID_LEGGINGS.get());
                output.accept(PRISM_BOW.get());
                output.accept(PRISM_TRIDENT.get());
                output.accept(VOID_PICKAXE.get());
                output.accept(AMETHYST_KNIFE.get());
                output.accept(RUBY_KNIFE.get());
                output.accept(ENERGY_BLADE.get());
                output.accept(MEMORY_STAFF.get());
                output.accept(BROKEN_CHAIN_LINK.get());
                output.accept(MALFORMED_LENS.get());
                output.accept(COLORLESS_DREAM_CRYSTAL.get());
                output.accept(SUNLIGHT_COCOON.get());
                output.accept(BROKEN_HILT.get());
                output.accept(SOAKED_BANNER.get());
                output.accept(QUESTIONABLE_SOUL.get());
                output.accept(SMOOTH_TOE_BONE.get());
                output.accept(PITCH_BLACK_BOX.get());
                // Energy 机器
                output.accept(ENERGY_FURNACE_ITEM.get());
                // Energy group: both furnaces, both attractors and the capsule.
                output.accept(OVERCHARGED_ENERGY_FURNACE_ITEM.get());
                output.accept(LIGHTNING_ATTRACTOR_ITEM.get());
                output.accept(SILENT_LIGHTNING_ATTRACTOR_ITEM.get());
                output.accept(LIGHTNING_CAPSULE.get());
                // energy_aggregate_crystal 及其耗尽版本
                output.accept(ENERGY_AGGREGATE.get());
                // The drained stack sits right after the default ENERGY_AGGREGATE stack. The two
                // must differ in components for the builder to accept both.
                output.accept(drainedCrystal());
                output.accept(CRYSTAL_DETECTION_LENS.get());
                output.accept(CAPTAINS_INSTINCT.get());
                output.accept(POLISHING_ABRASIVE.get());
                output.accept(BLIND_BOX.get());
                output.accept(RADIANT_MIRROR.get());
                // 食物
                output.accept(PEARL_CANDY.get());
                output.accept(RED_SHEEP_DRINK.get());
                output.accept(DATE_CAKE.get());
                output.accept(BLUE_ICE_POP.get());
                output.accept(BAMBOO_WINE.get());
                output.accept(FLASH_COOKIE.get());
                output.accept(TORCH_POTATO.get());
                output.accept(ENDER_FEATHER_PIE.get());
                output.accept(DISPLACED_FRUIT.get());
                output.accept(RESONANCE_CORE.get());
                output.accept(ANCIENT_CROSS_AMULET.get());
                // 照片相关
                output.accept(CAMERA.get());
                output.accept(PHOTO.get());
                output.accept(PHOTO_ALBUM.get());
                output.accept(PHOTO_BUYER_ITEM.get());
                output.accept(CUSTOM_PHOTO_BUYER_ITEM.get());
                output.accept(ENCAPSULATION_PLATE.get());
                output.accept(CRYSTAL_INTERLAYER.get());
                output.accept(POLARIZING_PYRAMID.get());
                output.accept(POLARIZING_TABLE_ITEM.get());
                output.accept(SUMMONING_BEACON_ITEM.get());
                output.accept(REALM_TEST.get());
                // The radiant heart appears only as a TREASURE-grade stack.
                output.accept(CrystalGrade.stackOf(RADIANT_HEART.get(), CrystalGrade.TREASURE));
                output.accept(VOID_BLACK_HOLE.get());
                output.accept(VOID_SPACE_BOMB.get());
                output.accept(INVISIBLE_BLADE.get());
                output.accept(SOUL_SHADE.get());
                output.accept(NORTH_WIND_CORE.get());
                output.accept(GOLD_CLOVER.get());
                output.accept(OPAQUE_GAP.get());
                output.accept(FAULTY_POCKET_WATCH.get());
                output.accept(HELIUM_FLASH.get());
                output.accept(DRIFT.get());
                output.accept(FORGIVENESS.get());
                output.accept(BLOOD_CLAW.get());
                output.accept(LIGHT_BOW.get());
                output.accept(FROSTBITE.get());
                output.accept(TYPHOON.get());
                output.accept(PLASMA_BALL.get());
                output.accept(TRUE_FLAME.get());
                output.accept(EXOTIC_REFRACTION.get());
                output.accept(WARDEN_CALL.get());
                output.accept(REALM_CRYSTAL.get());
                output.accept(HIFUMI_PAINTING.get());
                output.accept(PINK_KEYCHAIN.get());
                // The aegis block item closes the tab.
                output.accept(HIFUMI_AEGIS_ITEM.get());
            })
            .build());

    /**
     * 能量为 0 的 energy_aggregate_crystal，用于创造模式展示。
     */
    private static net.minecraft.world.item.ItemStack drainedCrystal() {
        // New single stack of the energy crystal, used only for the creative tab.
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(ENERGY_AGGREGATE.get());
        // Stores an energy value of 0 on the stack through EnergyStorage.
        com.caldario.crycraft.item.EnergyStorage.setEnergy(s, 0);
        // The stack is built anew on each tab rebuild, so nothing is shared between builds.
        return s;
    }

    /**
     * PlasmaOrbEntity::new must take (EntityType, Level) to fit the builder. The client draws the
     * orb with ThrownItemRenderer's default constructor, not the scale 1.0, full-bright variant
     * used for the other thrown items.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.PlasmaOrbEntity>>
            PLASMA_ORB_ENTITY = ENTITY_TYPES.register("plasma_orb", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.PlasmaOrbEntity>of(
                    com.caldario.crycraft.entity.PlasmaOrbEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(2)
                .build("plasma_orb"));

    /**
     * 1.0 block box with a 16-chunk tracking range and updates every second tick; drawn by
     * ImbuementStrikeRenderer.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.ImbuementStrikeEntity>>
            IMBUEMENT_STRIKE_ENTITY = ENTITY_TYPES.register("imbuement_strike", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.ImbuementStrikeEntity>of(
                    com.caldario.crycraft.entity.ImbuementStrikeEntity::new, MobCategory.MISC)
                .sized(1.0f, 1.0f).clientTrackingRange(16).updateInterval(2)
                .build("imbuement_strike"));

    /**
     * Same size, range and update rate as the imbuement strike, plus fireImmune; drawn by
     * PlasmaLightningRenderer.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.caldario.crycraft.entity.PlasmaBallEntity>>
            PLASMA_BALL_ENTITY = ENTITY_TYPES.register("plasma_ball", () ->
            EntityType.Builder.<com.caldario.crycraft.entity.PlasmaBallEntity>of(
                    com.caldario.crycraft.entity.PlasmaBallEntity::new, MobCategory.MISC)
                .sized(1.0f, 1.0f).clientTrackingRange(16).updateInterval(2)
                .fireImmune()
                .build("plasma_ball"));

    /**
     * Every register and listener must be attached here, because the registry events fire only
     * after mod construction. A register attached later would miss its event and its holders would
     * never bind.
     */
    public CryCraftMod(IEventBus modEventBus) {
        // Handles FMLCommonSetupEvent on the mod bus through the instance method commonSetup.
        modEventBus.addListener(this::commonSetup);
        // A second common-setup listener defers SeekerTrades.register with enqueueWork. That runs
        // it on the main thread after the parallel setup phase, instead of on a worker thread.
        modEventBus.addListener((net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent e) ->
            e.enqueueWork(com.caldario.crycraft.entity.SeekerTrades::register));

        // 珍珠晶体药水 brewing: Awkward + pearl_powder = pearl_resistance potion
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(this::registerBrewing);

        // The network registration handler goes on the mod bus; the event it handles is taken from
        // CryCraftNetwork.register's parameter type.
        modEventBus.addListener(com.caldario.crycraft.network.CryCraftNetwork::register);

        // Attaching ITEMS lets the item registry event run all the item suppliers queued by the
        // static fields above.
        ITEMS.register(modEventBus);
        DATA_COMPONENT_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        FEATURES.register(modEventBus);
        POI_TYPES.register(modEventBus);
        PROFESSIONS.register(modEventBus);
        // CrystalSeeker keeps its own POI and profession registers, which need attaching just like
        // this class's.
        com.caldario.crycraft.entity.CrystalSeeker.POI_TYPES.register(modEventBus);
        com.caldario.crycraft.entity.CrystalSeeker.PROFESSIONS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        TRIGGER_TYPES.register(modEventBus);
        // Entries are added after TRIGGER_TYPES is attached, which works because they are only
        // read when the registry event fires, later than construction. Each supplier returns an
        // existing ModTriggers instance, so the registered object is the same one other code
        // triggers.
        TRIGGER_TYPES.register("exchange_master",
            () -> com.caldario.crycraft.event.ModTriggers.EXCHANGE_MASTER);
        TRIGGER_TYPES.register("cutting_board_treasure",
            () -> com.caldario.crycraft.event.ModTriggers.CUTTING_BOARD_TREASURE);
        TRIGGER_TYPES.register("realm_insert",
            () -> com.caldario.crycraft.event.ModTriggers.REALM_INSERT);
        TRIGGER_TYPES.register("legendary_photo",
            () -> com.caldario.crycraft.event.ModTriggers.LEGENDARY_PHOTO);
        RECIPE_SERIALIZERS.register(modEventBus);
        PARTICLES.register(modEventBus);
        // Loot JSON names these as crycraft:random_item and crycraft:seeker_family.
        LOOT_FUNCTION_TYPES.register("random_item", () -> com.caldario.crycraft.loot.RandomItemFunction.TYPE);
        // Like random_item above, this entry is added before its register is attached. The ids are
        // the ones the loot JSON refers to.
        LOOT_CONDITION_TYPES.register("seeker_family", () -> com.caldario.crycraft.loot.SeekerFamilyCondition.TYPE);
        // Both loot registers are attached only after their entries have been added.
        LOOT_FUNCTION_TYPES.register(modEventBus);
        LOOT_CONDITION_TYPES.register(modEventBus);
        ARMOR_MATERIALS.register(modEventBus);
        INGREDIENT_TYPES.register(modEventBus);
        // Attaches POTIONS, so PEARL_RESISTANCE is bound before registerBrewing reads it.
        POTIONS.register(modEventBus);
        // The second block entity register, holding the exchange and geode block entity types, is
        // attached here separately.
        BLOCK_ENTITIES.register(modEventBus);

        // CaveFloorPlacement owns its placement modifier register, which is attached to the same
        // mod bus.
        com.caldario.crycraft.worldgen.CaveFloorPlacement.PLACEMENT_MODIFIERS.register(modEventBus);

        // Register GUI menus
        com.caldario.crycraft.menu.EnergyFurnaceMenu.MENU_TYPES.register(modEventBus);
        // Each menu class owns a MENU_TYPES register. The nine attached here match the nine
        // screens mapped in Renderers.registerScreens.
        com.caldario.crycraft.menu.VoidBlackHoleMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.StoneCuttingBoardMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.GamblingMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.SummoningBeaconMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.PhotoAlbumMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.PhotoBuyerMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.CustomPhotoBuyerMenu.MENU_TYPES.register(modEventBus);
        com.caldario.crycraft.menu.PolarizingTableMenu.MENU_TYPES.register(modEventBus);
        // Crystal Seeker 村庄生成
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            com.caldario.crycraft.worldgen.VillageSeekerSpawner::onChunkLoad);
        // VillageSeekerSpawner handles chunk loads and server ticks on the game bus, not the mod
        // bus.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            com.caldario.crycraft.worldgen.VillageSeekerSpawner::onServerTick);
        // SeekerSpawning also listens to server ticks and entity interactions on the game bus.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            com.caldario.crycraft.entity.SeekerSpawning::onServerTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            com.caldario.crycraft.entity.SeekerSpawning::onEntityInteract);

        // Registers this instance on the game bus, so its non-static @SubscribeEvent methods such
        // as onServerStarting receive events. The nested classes are registered through
        // @EventBusSubscriber instead.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Listens on the game bus, where NeoForge fires RegisterBrewingRecipesEvent.
     * DataComponentIngredient.of with strict false matches any potion item whose components
     * include those of the awkward-potion stack, even if it has extra components. The result is a
     * plain potion item holding PEARL_RESISTANCE.
     */
    private void registerBrewing(net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent event) {
        // Awkward potion + pearl_powder = pearl_resistance potion
        event.getBuilder().addRecipe(
            net.neoforged.neoforge.common.crafting.DataComponentIngredient.of(false, net.minecraft.world.item.alchemy.PotionContents.createItemStack(
                net.minecraft.world.item.Items.POTION, net.minecraft.world.item.alchemy.Potions.AWKWARD)),
            Ingredient.of(PEARL_POWDER.get()),
            net.minecraft.world.item.alchemy.PotionContents.createItemStack(
                net.minecraft.world.item.Items.POTION, PEARL_RESISTANCE));
    }

    /**
     * Runs on the mod bus during common setup. The same line is logged before and after
     * ReturnCeremony.listParticles.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Crystal Craft common setup complete");
        com.caldario.crycraft.block.ReturnCeremony.listParticles();
        LOGGER.info("Crystal Craft common setup complete");
    }

    /**
     * Subscribed to ServerStartingEvent through the register(this) call at the end of the
     * constructor; its body is empty.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {}

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD)
    public static class Attributes {
        @SubscribeEvent
        public static void onEntityAttributes(EntityAttributeCreationEvent event) {
            // Living entity types need default attributes registered here before they can spawn.
            // CrystalProjectionEntity supplies its own builder, while the seeker takes the vanilla
            // villager's, in line with its villager-sized 0.6 by 1.95 box.
            event.put(CRYSTAL_PROJECTION.get(), com.caldario.crycraft.entity.CrystalProjectionEntity.createAttributes().build());
            // 索敌者沿用原版村民属性
            event.put(WANDERING_SEEKER_ENTITY.get(), net.minecraft.world.entity.npc.Villager.createAttributes().build());
        }
    }

    /**
     * value = Dist.CLIENT keeps a dedicated server from loading this class, which refers to
     * client-only renderer, screen and particle classes.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = net.neoforged.api.distmarker.Dist.CLIENT)
    public static class Renderers {
        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each of the twenty entity types registered in this class gets exactly one renderer
            // in this method, so a new entity type needs a line here too.
            event.registerEntityRenderer(WIND_CYCLONE_ENTITY.get(), com.caldario.crycraft.client.WindCycloneRenderer::new);
            event.registerEntityRenderer(WANDERING_SEEKER_ENTITY.get(), com.caldario.crycraft.client.WanderingSeekerRenderer::new);
            // ThrownItemRenderer with scale 1.0 and full brightness draws the entity's item at
            // full light whatever the surrounding light level. The snowball, capsule and space
            // bomb lines below use the same settings.
            event.registerEntityRenderer(RESONANCE_CORE_ENTITY.get(),
                context -> new ThrownItemRenderer<>(context, 1.0f, true));
            event.registerEntityRenderer(FAKE_SNOWBALL_ENTITY.get(),
                context -> new ThrownItemRenderer<>(context, 1.0f, true));
            event.registerEntityRenderer(LIGHTNING_CAPSULE_ENTITY.get(),
                context -> new ThrownItemRenderer<>(context, 1.0f, true));
            event.registerEntityRenderer(VOID_SPACE_BOMB_ENTITY.get(),
                context -> new ThrownItemRenderer<>(context, 1.0f, true));
            event.registerEntityRenderer(TRUE_FLAME_PROJECTILE_ENTITY.get(),
                com.caldario.crycraft.client.TrueFlameRenderer::new);
            // EmberField 不可见，注册空 renderer
            event.registerEntityRenderer(EMBER_FIELD_ENTITY.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
            event.registerEntityRenderer(PRISM_TRIDENT_ENTITY.get(),
                com.caldario.crycraft.client.CrystalTridentRenderer::new);
            event.registerEntityRenderer(FAKE_ARROW_ENTITY.get(),
                com.caldario.crycraft.client.FakeArrowRenderer::new);
            event.registerEntityRenderer(LIGHT_ARROW_ENTITY.get(),
                com.caldario.crycraft.client.LightArrowRenderer::new);
            // NoopRenderer draws nothing, the same as for the ember field above.
            event.registerEntityRenderer(LIGHT_MOTE_ENTITY.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
            // Single-argument ThrownItemRenderer, so the default scale and normal lighting apply
            // instead of the full-bright setting used above.
            event.registerEntityRenderer(PLASMA_ORB_ENTITY.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
            event.registerEntityRenderer(PLASMA_BALL_ENTITY.get(),
                com.caldario.crycraft.client.PlasmaLightningRenderer::new);
            event.registerEntityRenderer(IMBUEMENT_STRIKE_ENTITY.get(),
                com.caldario.crycraft.client.ImbuementStrikeRenderer::new);
            event.registerEntityRenderer(CRYSTAL_LIGHTNING_ENTITY.get(),
                com.caldario.crycraft.client.CrystalLightningRenderer::new);
            event.registerEntityRenderer(HIFUMI_PAINTING_ENTITY.get(),
                com.caldario.crycraft.client.HifumiPaintingRenderer::new);
            // Vanilla ItemEntityRenderer, so immune items look like ordinary dropped items.
            event.registerEntityRenderer(IMMUNE_ITEM_ENTITY.get(),
                net.minecraft.client.renderer.entity.ItemEntityRenderer::new);
            event.registerEntityRenderer(CRYSTAL_PROJECTION.get(),
                com.caldario.crycraft.client.CrystalProjectionRenderer::new);
            event.registerEntityRenderer(HALO_GHOST.get(), com.caldario.crycraft.client.HaloGhostRenderer::new);
        }

        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            // Loops over every player skin model the event offers, so the halo layer is added to
            // each player renderer, not only the default one.
            for (net.minecraft.client.resources.PlayerSkin.Model skin : event.getSkins()) {
                // The instanceof check skips any skin renderer that is not a PlayerRenderer and
                // binds the cast for addLayer.
                if (event.getSkin(skin) instanceof net.minecraft.client.renderer.entity.player.PlayerRenderer renderer) {
                    renderer.addLayer(new com.caldario.crycraft.client.HaloPlayerLayer(renderer));
                }
            }
        }

        @SubscribeEvent
        public static void onRegisterItemDecorations(net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent event) {
            // Walks the whole item registry as it stands when the event fires, so every registered
            // item, not only this mod's, gets the PolarizingItemDecorator instance. The decorator
            // itself must decide which stacks to mark.
            net.minecraft.core.registries.BuiltInRegistries.ITEM.forEach(item -> event.register(item, com.caldario.crycraft.client.PolarizingItemDecorator.INSTANCE));
        }

        @SubscribeEvent
        public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
            // registerSpriteSet links each type to a factory that receives the sprite set loaded
            // for that particle's id. A type without a registered provider cannot be rendered on
            // the client.
            event.registerSpriteSet(AMULET_SPARK_GOLD.get(), AmuletSparkParticle::gold);
            event.registerSpriteSet(AEGIS_SPARK_GOLD.get(), RisingSparkParticle::gold);
            event.registerSpriteSet(AEGIS_SPARK_WHITE.get(), RisingSparkParticle::white);
            event.registerSpriteSet(AMULET_SPARK_SILVER.get(), AmuletSparkParticle::silver);
            // 折影尖啸 / 霜寒尖啸共用 provider
            event.registerSpriteSet(REFRACTION_SHRIEK.get(), RefractionShriekParticle::provider);
            // FROST_SHRIEK is a separate type, but it reuses the refraction shriek provider.
            event.registerSpriteSet(FROST_SHRIEK.get(), RefractionShriekParticle::provider);
            event.registerSpriteSet(RAY_SPARK.get(), RaySparkParticle::provider);
            // Both ripple types use RippleParticle::provider; per-spawn details travel in their
            // RippleParticleOptions.
            event.registerSpriteSet(PURPLE_RIPPLE.get(), com.caldario.crycraft.client.RippleParticle::provider);
            event.registerSpriteSet(GOLD_RIPPLE.get(), com.caldario.crycraft.client.RippleParticle::provider);
            event.registerSpriteSet(PURPLE_VIBRATION.get(), com.caldario.crycraft.client.VibrationMoteParticle::provider);
            event.registerSpriteSet(PURPLE_CHARGE.get(), com.caldario.crycraft.client.PurpleChargeParticle::provider);
        }

        @SubscribeEvent
        public static void onRegisterTooltipComponents(
                net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent event) {
            // Maps each tooltip data class to the client component that draws it, so tooltip data
            // of that class is shown by its matching component.
            event.register(com.caldario.crycraft.client.BreathingTooltipComponent.Data.class,
                    com.caldario.crycraft.client.BreathingTooltipComponent::new);
            event.register(com.caldario.crycraft.client.RainbowTooltipComponent.Data.class,
                    com.caldario.crycraft.client.RainbowTooltipComponent::new);
        }

        @SubscribeEvent
        public static void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
            // Nine menu types map to screens here, one for each MENU_TYPES register attached in
            // the constructor. A menu without a mapped screen would have nothing to open on the
            // client.
            event.register(com.caldario.crycraft.menu.EnergyFurnaceMenu.ENERGY_FURNACE_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.EnergyFurnaceScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.VoidBlackHoleMenu.VOID_BLACK_HOLE_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.VoidBlackHoleScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.StoneCuttingBoardMenu.STONE_CUTTING_BOARD_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.StoneCuttingBoardScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.PolarizingTableMenu.POLARIZING_TABLE_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.PolarizingTableScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.GamblingMenu.GAMBLING_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.GamblingScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.PhotoAlbumMenu.PHOTO_ALBUM_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.PhotoAlbumScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.PhotoBuyerMenu.PHOTO_BUYER_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.PhotoBuyerScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.CustomPhotoBuyerMenu.CUSTOM_PHOTO_BUYER_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.CustomPhotoBuyerScreen(menu, inv, title));
            event.register(com.caldario.crycraft.menu.SummoningBeaconMenu.SUMMONING_BEACON_MENU.get(),
                (menu, inv, title) -> new com.caldario.crycraft.client.SummoningBeaconScreen(menu, inv, title));
        }

        // 方块实体渲染器
        @SubscribeEvent
        public static void onClientSetup(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
            // enqueueWork moves the block entity renderer and item property registration onto the
            // main thread, after the parallel client setup phase.
            event.enqueueWork(() -> {
                // The attractor and the silent attractor below both use CoilRenderer, each for its
                // own block entity type.
                net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                    LIGHTNING_ATTRACTOR_BLOCK_ENTITY.get(),
                    com.caldario.crycraft.client.CoilRenderer::new);
                net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                    SILENT_LIGHTNING_ATTRACTOR_BLOCK_ENTITY.get(),
                    com.caldario.crycraft.client.CoilRenderer::new);
                // Beacon block entities are drawn by SummoningBeaconRenderer.
                net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                    SUMMONING_BEACON_BLOCK_ENTITY.get(),
                    com.caldario.crycraft.client.SummoningBeaconRenderer::new);
                // Aegis block entities are drawn by HifumiAegisHaloRenderer.
                net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                    HIFUMI_AEGIS_BLOCK_ENTITY.get(),
                    com.caldario.crycraft.client.HifumiAegisHaloRenderer::new);
                // Item model properties: the forgiveness mark, the blood claw's overload and the
                // memory staff's recall stage.
                net.minecraft.client.renderer.item.ItemProperties.register(FORGIVENESS.get(),
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "marked"),
                    (stack, level, entity, seed) -> com.caldario.crycraft.client.ForgivenessMarkedVisual.marked());
                // Like the forgiveness lambda, this one ignores the stack, level and entity
                // arguments, so every copy of the item reads the same value from
                // BloodClawOverloadVisual.
                net.minecraft.client.renderer.item.ItemProperties.register(BLOOD_CLAW.get(),
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "overloaded"),
                    (stack, level, entity, seed) -> com.caldario.crycraft.client.BloodClawOverloadVisual.overloaded());
                // Registered as a ClampedItemPropertyFunction so that unclampedCall holds the real
                // value; call is overridden below to return it unchanged.
                net.minecraft.client.renderer.item.ItemProperties.register(MEMORY_STAFF.get(),
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "use_stage"),
                    new net.minecraft.client.renderer.item.ClampedItemPropertyFunction() {
                        @Override
                        public float unclampedCall(ItemStack stack, net.minecraft.client.multiplayer.ClientLevel level,
                                                   net.minecraft.world.entity.LivingEntity entity, int seed) {
                            // The stage is taken from the entity holding the item through
                            // MemoryStaffVisual.useStage; the stack, level and seed are ignored.
                            return com.caldario.crycraft.client.MemoryStaffVisual.useStage(entity);
                        }

                        // The stage runs to 2, past the 0..1 a clamped property keeps, so it is read unclamped.
                        @Override
                        public float call(ItemStack stack, net.minecraft.client.multiplayer.ClientLevel level,
                                          net.minecraft.world.entity.LivingEntity entity, int seed) {
                            return unclampedCall(stack, level, entity, seed);
                        }
                    });
            });
        }
    }
}
