// Stand-in for Minecraft's DamageTypes, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

/**
 * Holds the keys of the damage types used here; bootstrap registers each type with only a message
 * id and adds a few tag members, whereas Minecraft's damage types also carry exhaustion, scaling
 * and effects, and its tags come from data packs and hold more types, such as lava in is_fire.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> WITHER = key("wither");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }

    /** Stand-in: fills a fresh damage type registry with the types named here and their vanilla tags. */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        Registry.register(registry, ARROW, new DamageType("arrow"));
        Registry.register(registry, EXPLOSION, new DamageType("explosion"));
        Registry.register(registry, FREEZE, new DamageType("freeze"));
        Registry.register(registry, INDIRECT_MAGIC, new DamageType("indirectMagic"));
        Registry.register(registry, LIGHTNING_BOLT, new DamageType("lightningBolt"));
        Registry.register(registry, MAGIC, new DamageType("magic"));
        Registry.register(registry, MOB_ATTACK, new DamageType("mob"));
        Registry.register(registry, ON_FIRE, new DamageType("onFire"));
        Registry.register(registry, PLAYER_ATTACK, new DamageType("player"));
        Registry.register(registry, PLAYER_EXPLOSION, new DamageType("explosion.player"));
        Registry.register(registry, SONIC_BOOM, new DamageType("sonic_boom"));
        Registry.register(registry, THROWN, new DamageType("thrown"));
        Registry.register(registry, TRIDENT, new DamageType("trident"));
        Registry.register(registry, WITHER, new DamageType("wither"));
        registry.addToTag(DamageTypeTags.IS_FIRE, registry.get(ON_FIRE));
        registry.addToTag(DamageTypeTags.IS_LIGHTNING, registry.get(LIGHTNING_BOLT));
        registry.addToTag(DamageTypeTags.IS_PROJECTILE, registry.get(ARROW));
        registry.addToTag(DamageTypeTags.IS_PROJECTILE, registry.get(TRIDENT));
        registry.addToTag(DamageTypeTags.IS_PROJECTILE, registry.get(THROWN));
        registry.addToTag(DamageTypeTags.IS_FREEZING, registry.get(FREEZE));
        registry.addToTag(DamageTypeTags.IS_EXPLOSION, registry.get(EXPLOSION));
        registry.addToTag(DamageTypeTags.IS_EXPLOSION, registry.get(PLAYER_EXPLOSION));
    }
}
