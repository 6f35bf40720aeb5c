package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.SummoningBeaconBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The server-side effects of the Summoning Beacon charges.
 * <p>
 * Every effect reads the charges off the item in the player's main hand at the moment it fires.
 * Ruby, silver and prism hits also open a timed window, stored in the player's persistent data,
 * during which their defensive or sweeping effects apply.
 * </p>
 */
@EventBusSubscriber(modid = "crycraft")
public final class CrystalChargeEffects {

    /** How long buffs and combat windows last after a hit. */
    private static final int BUFF_TICKS = 20 * 10;

    /**
     * Void: the armor-ignoring damage a hit may deal, and the chance of it.
     */
    private static final float VOID_DAMAGE = 10.0F;
    /**
     * Compared as nextFloat() < 0.5, so about half of void hits deal the extra damage.
     */
    private static final float VOID_CHANCE = 0.5F;

    /**
     * Void: the chance a hit kills the target outright, and the damage used for it.
     */
    private static final float KILL_CHANCE = 0.01F;
    /**
     * Goes through the normal hurt path, unlike VOID_DAMAGE, but is far above any ordinary health
     * pool.
     */
    private static final float KILL_DAMAGE = 99_999.0F;

    /**
     * Onyx: the chance a listed block drops its material when broken.
     */
    private static final float MORTON_CHANCE = 0.05F;

    /**
     * Wind: the bonus experience per broken block — one to three, or ten to thirty once the
     * player has completed Adventuring Time.
     */
    private static final int WANDER_MIN = 1;
    /**
     * Bounds are inclusive: min + nextInt(max - min + 1), so 1..3 (nextInt(3)) and 10..30
     * (nextInt(21)).
     */
    private static final int WANDER_MAX = 3;
    private static final int WANDER_MASTER_MIN = 10;
    private static final int WANDER_MASTER_MAX = 30;

    /** Attack strength above which prism's sweep is skipped. */
    private static final float FULL_CHARGE = 0.9F;

    /** The advancement that unlocks wind's larger bonus. */
    private static final ResourceLocation ADVENTURING_TIME =
            ResourceLocation.withDefaultNamespace("adventure/adventuring_time");

    /** Prefix of the player data keys holding the end time of each charge's window. */
    private static final String WINDOW_PREFIX = "CryCharge";

    /**
     * Gold's durability watch: the tool's damage value before the break, and how many ticks the
     * watch has been open.
     */
    private static final String TAG_DURABILITY = "CryChargeDurability";
    /**
     * Both keys live on the player, not the tool, so only one durability watch exists per player
     * at a time.
     */
    private static final String TAG_DURABILITY_AGE = "CryChargeDurabilityAge";

    /**
     * How many ticks a durability watch stays open before it is dropped.
     */
    private static final int DURABILITY_WATCH_TICKS = 5;

    /** Item a mob may drop, and how likely {@link #onDrops} is to roll it. */
    private record MobDrop(DeferredHolder<Item, Item> item, float chance) {
    }

    /** Mob to drop, for the pearl charge. */
    private static final Map<EntityType<?>, MobDrop> MORTON_MOBS = new HashMap<>();

    /** Block to its material, for the onyx charge. */
    private static final Map<Block, DeferredHolder<Item, Item>> MORTON_BLOCKS = new HashMap<>();

    static {
        // Keyed by entity type, so each mob has one drop; a second put for the same type replaces
        // the first.
        MORTON_MOBS.put(EntityType.ZOMBIE, new MobDrop(CryCraftMod.BROKEN_CHAIN_LINK, 0.20F));
        MORTON_MOBS.put(EntityType.DROWNED, new MobDrop(CryCraftMod.BROKEN_CHAIN_LINK, 0.20F));
        MORTON_MOBS.put(EntityType.HUSK, new MobDrop(CryCraftMod.BROKEN_CHAIN_LINK, 0.20F));

        MORTON_MOBS.put(EntityType.ENDERMAN, new MobDrop(CryCraftMod.MALFORMED_LENS, 0.20F));
        MORTON_MOBS.put(EntityType.SHULKER, new MobDrop(CryCraftMod.MALFORMED_LENS, 0.20F));

        MORTON_MOBS.put(EntityType.PHANTOM, new MobDrop(CryCraftMod.SUNLIGHT_COCOON, 0.30F));

        MORTON_MOBS.put(EntityType.WITHER_SKELETON, new MobDrop(CryCraftMod.BROKEN_HILT, 0.15F));

        MORTON_MOBS.put(EntityType.WARDEN, new MobDrop(CryCraftMod.COLORLESS_DREAM_CRYSTAL, 0.10F));
        MORTON_MOBS.put(EntityType.WITHER, new MobDrop(CryCraftMod.COLORLESS_DREAM_CRYSTAL, 0.15F));
        MORTON_MOBS.put(EntityType.ENDER_DRAGON, new MobDrop(CryCraftMod.COLORLESS_DREAM_CRYSTAL, 0.30F));

        MORTON_BLOCKS.put(Blocks.PRISMARINE, CryCraftMod.SOAKED_BANNER);
        MORTON_BLOCKS.put(Blocks.SOUL_SAND, CryCraftMod.QUESTIONABLE_SOUL);
        MORTON_BLOCKS.put(Blocks.BONE_BLOCK, CryCraftMod.SMOOTH_TOE_BONE);
        MORTON_BLOCKS.put(Blocks.SCULK, CryCraftMod.PITCH_BLACK_BOX);
    }

    private CrystalChargeEffects() {
    }

    /**
     * A charged blade's hits: ruby, silver and prism buff the wielder and open their windows,
     * void deals extra damage and may kill outright.
     */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // getEntity() is the responsible entity, so projectiles a player fired count too; the
        // charges still come from whatever is in the main hand when the damage arrives.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        // The buffs, the window timestamps and the random rolls are all server state.
        if (player.level().isClientSide()) {
            return;
        }

        List<String> charges = SummoningBeaconBlockEntity.charges(player.getMainHandItem());
        if (charges.isEmpty()) {
            return;
        }
        var target = event.getEntity();

        // Charges apply in list order; a repeated charge applies again, refreshing buffs or
        // rolling void twice.
        for (String crystal : charges) {
            switch (crystal) {
                case "ruby" -> {
                    // Amplifier 1 is level II of the effect.
                    buff(player, MobEffects.DIG_SPEED, 1);
                    buff(player, MobEffects.MOVEMENT_SPEED, 1);
                    openWindow(player, "ruby", BUFF_TICKS);
                }
                case "silver" -> {
                    buff(player, MobEffects.DAMAGE_RESISTANCE, 1);
                    buff(player, MobEffects.ABSORPTION, 1);
                    openWindow(player, "silver", BUFF_TICKS);
                }
                case "void" -> {
                    if (player.getRandom().nextFloat() < VOID_CHANCE) {
                        trueDamage(target, player, VOID_DAMAGE);
                    }
                    // Skipped if the void damage already killed the target, so one hit never dies
                    // twice.
                    if (target.isAlive() && player.getRandom().nextFloat() < KILL_CHANCE) {
                        // Clears immunity frames so this nested hurt is not swallowed by the hit
                        // that triggered it.
                        target.invulnerableTime = 0;
                        target.hurt(player.damageSources().playerAttack(player), KILL_DAMAGE);
                    }
                }
                case "prism" -> {
                    buff(player, MobEffects.DAMAGE_BOOST, 1);
                    buff(player, MobEffects.FIRE_RESISTANCE, 1);
                    openWindow(player, "prism", BUFF_TICKS);
                }
                // Pearl, ember, wind, gold and onyx act in other handlers; unknown charges are
                // ignored.
                default -> {
                }
            }
        }
    }

    /** Silver's window is a brace: incoming hits stop pushing the wielder. */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // Strength 0 cancels the push entirely while the window is open.
        if (event.getEntity() instanceof Player player && windowOpen(player, "silver")) {
            event.setStrength(0.0F);
        }
    }

    /** While ruby's window is open, projectile damage to the wielder is cancelled. */
    @SubscribeEvent
    public static void onLivingAttack(LivingIncomingDamageEvent event) {
        // Same event as onHurt, but this handler looks at the player as the victim.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        // Only projectile-tagged damage is cancelled, and the whole hit with it; melee still
        // lands.
        if (windowOpen(player, "ruby") && event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            event.setCanceled(true);
        }
    }

    /**
     * While prism's window is open, attacks at or below {@link #FULL_CHARGE} attack strength sweep
     * the entities around the target.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        if (!windowOpen(player, "prism")) {
            return;
        }
        // The sweep fires only at 0.9 strength or less, so quick repeated swings sweep.
        if (player.getAttackStrengthScale(0.5F) > FULL_CHARGE) {
            return;
        }
        sweep(player, event.getTarget());
    }

    /**
     * A vanilla-shaped sweep: 1 + sweeping damage ratio × attack damage to every living entity
     * around the struck one, with knockback, sound and the sweep particle.
     */
    private static void sweep(Player player, Entity struck) {
        // Example: sweeping ratio 0.5 and attack damage 8 give 1 + 0.5 × 8 = 5 per entity.
        float damage = 1.0F
                + (float) player.getAttributeValue(Attributes.SWEEPING_DAMAGE_RATIO)
                * (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);

        // One block out horizontally and a quarter block vertically around the struck entity, not
        // the player.
        AABB area = struck.getBoundingBox().inflate(1.0, 0.25, 1.0);
        for (Entity nearby : player.level().getEntities(player, area)) {
            if (nearby == player || nearby == struck) {
                continue;
            }
            if (!(nearby instanceof LivingEntity living)) {
                continue;
            }
            if (player.isAlliedTo(nearby)) {
                continue; // allies are spared
            }
            // Knockback only follows a hurt that actually landed; (sin, -cos) makes knockback push
            // along the player's facing.
            if (living.hurt(player.damageSources().playerAttack(player), damage)) {
                double dx = Math.sin(Math.toRadians(player.getYRot()));
                double dz = -Math.cos(Math.toRadians(player.getYRot()));
                living.knockback(0.4, dx, dz);
            }
        }

        // A null player sends the sound to everyone nearby, the attacker included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, player.getSoundSource(), 1.0F, 1.0F);
        if (player.level() instanceof ServerLevel serverLevel) {
            // (-sin, cos) is the facing direction, so the particle sits one block in front at half
            // height.
            double dx = -Math.sin(Math.toRadians(player.getYRot()));
            double dz = Math.cos(Math.toRadians(player.getYRot()));
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    player.getX() + dx, player.getY() + 0.5, player.getZ() + dz,
                    0, dx, 0.0, dz, 0.0);
        }
    }

    /**
     * Pearl: mobs listed in {@link #MORTON_MOBS} may drop their extra item when killed.
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // A player must be the responsible entity, so bow kills count.
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        if (!SummoningBeaconBlockEntity.charges(player.getMainHandItem()).contains("pearl")) {
            return;
        }
        MobDrop drop = MORTON_MOBS.get(event.getEntity().getType());
        // The roll must be below the chance: 0.20 means about one kill in five; unlisted mobs
        // never roll.
        if (drop == null || player.getRandom().nextFloat() >= drop.chance()) {
            return;
        }

        var dead = event.getEntity();
        // Added to the event's drop list, so it is handled together with the mob's other drops.
        event.getDrops().add(new ItemEntity(level, dead.getX(), dead.getY(), dead.getZ(),
                new ItemStack(drop.item().get())));
    }

    /**
     * Ember triples the experience of ores, wind adds bonus experience to any block, gold adds
     * two copies of an ore's non-block drops.
     */
    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        var charges = SummoningBeaconBlockEntity.charges(player.getMainHandItem());
        // Order matters when ember and wind are both present: base 2 with ember then wind(+2)
        // gives 8, wind then ember gives 12.
        for (String crystal : charges)
            switch (crystal) {
                case "ember" -> {
                    if (event.getState().is(Tags.Blocks.ORES)) {
                        event.setDroppedExperience(event.getDroppedExperience() * 3);
                    }
                }

                // Applies to every block, even ones whose base experience is zero.
                case "wind" -> event.setDroppedExperience(event.getDroppedExperience() + wanderOrbs(player));
                case "gold" -> {
                    // Spawn two extra copies of every non-block stack the ore dropped.
                    if (event.getState().is(Tags.Blocks.ORES)) {
                        Level level = event.getLevel();
                        for (var drop : event.getDrops()) {
                            var stack = drop.getItem();
                            // Block items are skipped so an ore dropped as itself is not tripled;
                            // empty stacks are skipped.
                            if (!stack.isEmpty() && !(stack.getItem() instanceof BlockItem)) {
                                // Spawned straight into the level rather than added to the drop
                                // list; each copy gets its own stack. Example: 3 raw items become
                                // 9.
                                level.addFreshEntity(new ItemEntity(level,
                                        drop.getX(), drop.getY(), drop.getZ(), stack.copy()));
                                level.addFreshEntity(new ItemEntity(level,
                                        drop.getX(), drop.getY(), drop.getZ(), stack.copy()));
                            }
                        }
                    }
                }
            }
    }

    /**
     * Onyx may pop a material from the blocks in {@link #MORTON_BLOCKS}; gold starts a durability
     * watch when an ore is broken.
     */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        // Read before the break costs durability, so the watch captures the pre-break value.
        ItemStack tool = player.getMainHandItem();

        for (String crystal : SummoningBeaconBlockEntity.charges(tool)) {
            switch (crystal) {
                case "onyx" -> {
                    DeferredHolder<Item, Item> material = MORTON_BLOCKS.get(state.getBlock());
                    if (material != null && player.getRandom().nextFloat() < MORTON_CHANCE) {
                        // Popped at the broken block's position, about one break in twenty.
                        Block.popResource(level, pos, new ItemStack(material.get()));
                    }
                }
                case "gold" -> {
                    if (!state.is(Tags.Blocks.ORES)) {
                        // Leaves this charge only; the loop goes on to the next charge.
                        continue;
                    }

                    // A later ore break overwrites the remembered value and restarts the age.
                    watchDurability(player, tool);
                }
                default -> {
                }
            }
        }


    }

    /**
     * Ember lets the held item harvest any ore.
     */
    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // Forces harvestability only for ore-tagged blocks; everything else keeps its normal
        // check.
        if (SummoningBeaconBlockEntity.charges(event.getEntity().getMainHandItem()).contains("ember")
                && event.getTargetBlock().is(Tags.Blocks.ORES)) {
            event.setCanHarvest(true);
        }
    }

    /**
     * Wind's bonus experience, larger once the player has completed Adventuring Time.
     */
    private static int wanderOrbs(Player player) {
        boolean master = false;
        // Players that are not ServerPlayer always get the small range.
        if (player instanceof ServerPlayer serverPlayer) {
            var advancement = serverPlayer.server.getAdvancements().get(ADVENTURING_TIME);

            // If the advancement is not loaded on the server, the player is treated as not having
            // it.
            master = advancement != null
                    && serverPlayer.getAdvancements().getOrStartProgress(advancement).isDone();
        }
        return master
                ? WANDER_MASTER_MIN + player.getRandom().nextInt(WANDER_MASTER_MAX - WANDER_MASTER_MIN + 1)
                : WANDER_MIN + player.getRandom().nextInt(WANDER_MAX - WANDER_MIN + 1);
    }

    /**
     * Remembers the tool's damage value before the break, so that {@link #onPlayerTick} can undo
     * the point the break costs.
     */
    private static void watchDurability(Player player, ItemStack tool) {
        // Stored on the player, so whatever is held in the main hand on later ticks is what gets
        // compared.
        CompoundTag tag = player.getPersistentData();
        tag.putInt(TAG_DURABILITY, tool.getDamageValue());
        tag.putInt(TAG_DURABILITY_AGE, 0);
    }

    /**
     * While a durability watch is open, a held damageable item whose damage rose by exactly one is
     * set back to the remembered value and the watch closes. Otherwise the watch ages and is
     * dropped after {@link #DURABILITY_WATCH_TICKS} ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        var player = event.getEntity();
        CompoundTag tag = player.getPersistentData();
        if (!tag.contains(TAG_DURABILITY)) {
            return;
        }
        int before = tag.getInt(TAG_DURABILITY);
        ItemStack tool = player.getMainHandItem();
        // Only a rise of exactly one is undone: remembered 40, now 41, set back to 40. If nothing
        // was spent, the watch just ages out.
        if (tool.isDamageableItem() && tool.getDamageValue() == before + 1) {
            tool.setDamageValue(before);
            tag.remove(TAG_DURABILITY);
            tag.remove(TAG_DURABILITY_AGE);
            return;
        }
        int age = tag.getInt(TAG_DURABILITY_AGE) + 1;
        // Age counts 1..5 on unmatched ticks and the watch is dropped on the sixth, so at most six
        // ticks are checked.
        if (age > DURABILITY_WATCH_TICKS) {
            tag.remove(TAG_DURABILITY);
            tag.remove(TAG_DURABILITY_AGE);
        } else {
            tag.putInt(TAG_DURABILITY_AGE, age);
        }
    }

    private static void buff(Player player, Holder<MobEffect> effect, int amplifier) {
        // 200 ticks, not ambient, particles and icon shown; each hit applies a fresh 200-tick
        // instance.
        player.addEffect(new MobEffectInstance(effect, BUFF_TICKS, amplifier, false, true, true));
    }

    private static void openWindow(Player player, String crystal, int ticks) {
        // Stores an absolute end time: hit at game time 1000 closes the window at 1200. A later
        // hit moves it forward.
        player.getPersistentData().putLong(WINDOW_PREFIX + crystal, player.level().getGameTime() + ticks);
    }

    private static boolean windowOpen(Player player, String crystal) {
        CompoundTag tag = player.getPersistentData();
        String key = WINDOW_PREFIX + crystal;
        // Strictly before the end time, so at 1200 the window is closed; a missing key also means
        // closed.
        return tag.contains(key) && player.level().getGameTime() < tag.getLong(key);
    }

    /** Damage past armor, enchantment protection and immunity frames - true damage really means
     * <i>true</i>. */
    private static void trueDamage(LivingEntity target, Player player, float amount) {
        // Health is set directly, so no damage event fires on this path. Example: 20 health minus
        // 10 leaves 10.
        float left = target.getHealth() - amount;
        if (left > 0.0F) {
            target.setHealth(left);
            target.hurtTime = 10;
        } else {
            // Health equal to or below the amount ends at zero and the death is credited to the
            // player's attack.
            target.setHealth(0.0F);
            target.die(player.damageSources().playerAttack(player));
        }
    }
}
