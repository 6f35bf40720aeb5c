// Stand-in for Minecraft's EntityType, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** Makes entities of one kind: a factory, a category, a size and fire immunity. */
public class EntityType<T extends Entity> {
    /**
     * Registers each vanilla type under its vanilla id with a factory, category, size and fire
     * immunity; zombie, husk, skeleton and several other types create a plain Monster, and pig,
     * cow and others an anonymous PathfinderMob, where Minecraft creates each kind's own class.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Drowned> DROWNED = register("drowned", Builder.of(Drowned::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Monster> HUSK = register("husk", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Monster> ENDERMAN = register("enderman", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<Monster> SHULKER = register("shulker", Builder.of(Monster::new, MobCategory.MONSTER).sized(1.0F, 1.0F).fireImmune());
    public static final EntityType<Phantom> PHANTOM = register("phantom", Builder.of(Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<Monster> WITHER_SKELETON = register("wither_skeleton", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune());
    public static final EntityType<Warden> WARDEN = register("warden", Builder.of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F).fireImmune());
    public static final EntityType<WitherBoss> WITHER = register("wither", Builder.of(WitherBoss::new, MobCategory.MONSTER).sized(0.9F, 3.5F).fireImmune());
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", Builder.of(EnderDragon::new, MobCategory.MONSTER).sized(16.0F, 8.0F).fireImmune());
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSave().noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F).noSave());
    // The sample custom photo trades (CustomPhotoDatapack.generateTwenty) name these.
    public static final EntityType<PathfinderMob> PIG = register("pig", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<PathfinderMob> COW = register("cow", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<PathfinderMob> SHEEP = register("sheep", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<PathfinderMob> CHICKEN = register("chicken", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<PathfinderMob> RABBIT = register("rabbit", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.4F, 0.5F));
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<PathfinderMob> CAT = register("cat", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Horse> HORSE = register("horse", Builder.of(Horse::new, MobCategory.CREATURE).sized(1.4F, 1.6F));
    public static final EntityType<PathfinderMob> BEE = register("bee", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<PathfinderMob> AXOLOTL = register("axolotl", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.75F, 0.42F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Monster> SKELETON = register("skeleton", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Creeper> CREEPER = register("creeper", Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Monster> WITCH = register("witch", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<PathfinderMob> PANDA = register("panda", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(1.3F, 1.25F));
    public static final EntityType<PathfinderMob> FOX = register("fox", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<PathfinderMob> TURTLE = register("turtle", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(1.2F, 0.4F));
    public static final EntityType<PathfinderMob> ALLAY = register("allay", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.35F, 0.6F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    /** A plain mob for the vanilla kinds the stand-in has no class of its own for. */
    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) {
        return new PathfinderMob(type, level) {
        };
    }

    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** "entity.namespace.path" from this type's id in the entity type registry. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /**
         * These four only return the builder and keep nothing, unlike Minecraft's builder, which
         * records them so its types refuse summoning, skip saving, and use the given tracking
         * range and update interval.
         */
        public Builder<T> noSummon() {
            return this;
        }

        public Builder<T> noSave() {
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune);
        }
    }
}
