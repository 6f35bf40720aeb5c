// Stand-in for Minecraft's BuiltInRegistries, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    /**
     * In this stub, built-in registries are tracked in this key map, which RegistryAccess reads
     * through byKey, whereas Minecraft registers each of them in a root registry of registries.
     */
    private static final Map<ResourceKey<?>, MappedRegistry<?>> BY_KEY = new ConcurrentHashMap<>();

    public static final DefaultedMappedRegistry<net.minecraft.world.item.Item> ITEM = createDefaulted("minecraft:air", Registries.ITEM);
    public static final DefaultedMappedRegistry<net.minecraft.world.level.block.Block> BLOCK = createDefaulted("minecraft:air", Registries.BLOCK);
    public static final MappedRegistry<net.minecraft.world.level.material.Fluid> FLUID = create(Registries.FLUID);
    public static final MappedRegistry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final MappedRegistry<net.minecraft.world.level.gameevent.GameEvent> GAME_EVENT = create(Registries.GAME_EVENT);
    public static final DefaultedMappedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = createDefaulted("minecraft:pig", Registries.ENTITY_TYPE);
    public static final MappedRegistry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final MappedRegistry<net.minecraft.world.item.alchemy.Potion> POTION = create(Registries.POTION);
    public static final MappedRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final MappedRegistry<net.minecraft.world.inventory.MenuType<?>> MENU = create(Registries.MENU);
    public static final MappedRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final MappedRegistry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final MappedRegistry<net.minecraft.world.entity.ai.village.poi.PoiType> POINT_OF_INTEREST_TYPE = create(Registries.POINT_OF_INTEREST_TYPE);
    public static final MappedRegistry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSION = create(Registries.VILLAGER_PROFESSION);
    public static final MappedRegistry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final MappedRegistry<net.minecraft.advancements.CriterionTrigger<?>> TRIGGER_TYPES = create(Registries.TRIGGER_TYPE);
    public static final MappedRegistry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER);
    public static final MappedRegistry<net.minecraft.world.item.ArmorMaterial> ARMOR_MATERIAL = create(Registries.ARMOR_MATERIAL);
    public static final MappedRegistry<net.minecraft.world.level.levelgen.placement.PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = create(Registries.PLACEMENT_MODIFIER_TYPE);
    public static final MappedRegistry<net.minecraft.world.level.storage.loot.functions.LootItemFunctionType<?>> LOOT_FUNCTION_TYPE = create(Registries.LOOT_FUNCTION_TYPE);
    public static final MappedRegistry<net.minecraft.world.level.storage.loot.predicates.LootItemConditionType> LOOT_CONDITION_TYPE = create(Registries.LOOT_CONDITION_TYPE);

    private BuiltInRegistries() {
    }

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    private static <T> DefaultedMappedRegistry<T> createDefaulted(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        DefaultedMappedRegistry<T> registry = new DefaultedMappedRegistry<>(defaultKey, key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** Stand-in helper: the built-in registry for a registry key, or null when it is not a built-in one. */
    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        return BY_KEY.get(key);
    }
}
