package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side trial progress tracking, driven by kill, hurt, movement and tick hooks.
 *
 * <p>Progress is counted onto the Trial Item the player carries for the matching trial.
 */
public final class TrialTracking {

    /** Radius (8 blocks) of a North Wind Core field around its holder. */
    private static final double DROPPED_REACH = 8.0;

    /** Radius (3 blocks) scanned for crops around a Ruby carrier. */
    private static final double CROP_REACH = 3.0;

    /** Wind height condition counts at or above this Y level. */
    private static final double WIND_HEIGHT = 135.0;

    /** Horizontal movement in one move counted as a teleport. */
    private static final double TELEPORT_DISTANCE = 4.0;

    /** A box spanning the whole world. */
    private static final AABB EVERYTHING = new AABB(-30_000_000, -4096, -30_000_000, 30_000_000, 4096, 30_000_000);

    /** The previous scanned growth stages of every crop near each player. */
    private static final Map<UUID, Map<BlockPos, Integer>> CROP_STAGES = new HashMap<>();

    /**
     * Holds only static hooks and state.
     */
    private TrialTracking() {
    }

    /** Counts the kill conditions for the player who killed a mob. */
    public static void onKill(Mob killed, Player killer) {
        // Pearl: a Drowned slain in daylight
        if (killed instanceof Drowned && killed.level().isDay()) {
            award(killer, TrialTask.PEARL_DROWNED, killed.level(), 1);
        }
        // Onyx: a Warden slain while both it and the killer glow
        if (killed instanceof Warden && killer.hasEffect(MobEffects.GLOWING) && killed.hasEffect(MobEffects.GLOWING)) {
            award(killer, TrialTask.ONYX_WARDEN, killed.level(), 1);
        }
        // Gold: a Phantom slain in daylight
        if (killed instanceof Phantom && killed.level().isDay()) {
            award(killer, TrialTask.GOLD_PHANTOM, killed.level(), 1);
        }
        // Ruby: a Creeper slain while the killer has Speed
        if (killed instanceof Creeper && killer.hasEffect(MobEffects.MOVEMENT_SPEED)) {
            award(killer, TrialTask.RUBY_CREEPER, killed.level(), 1);
        }
        // Silver: a Pillager slain while the mirror shrieks, with the Radiant Mirror in hand
        if (killed instanceof Pillager && RefractionMirrorFire.shrieking()
                && killer.getMainHandItem().is(CryCraftMod.RADIANT_MIRROR.get())) {
            award(killer, TrialTask.SILVER_MIRROR, killed.level(), 1);
        }
        // Wind: any enemy slain while airborne with the Drift in hand
        if (killed instanceof Enemy && !killer.onGround() && killer.getMainHandItem().is(CryCraftMod.DRIFT.get())) {
            award(killer, TrialTask.WIND_DRIFT, killed.level(), 1);
        }
        // Prism: any enemy killed from more than 10 blocks away
        if (killed instanceof Enemy && killer.position().distanceTo(killed.position()) > RANGED_KILL_DISTANCE) {
            award(killer, TrialTask.PRISM_RANGED, killed.level(), 1);
        }
        // Ember: any enemy slain while you're on fire
        if (killed instanceof Enemy && killer.isOnFire()) {
            award(killer, TrialTask.EMBER_BURNING, killed.level(), 1);
        }
        // Void: any enemy slain within 10 s of a teleport
        long until = TELEPORT_UNTIL.getOrDefault(killer.getUUID(), 0L);
        // A player who never teleported defaults to 0, and game time is never below 0, so nothing
        // counts for them. The bound is strict, so a kill on the tick the window closes misses.
        if (killed instanceof Enemy && killer.level().getGameTime() < until) {
            award(killer, TrialTask.VOID_AFTER, killed.level(), 1);
        }
    }

    /** Ruby's crops condition: counts growth stages gained by crops near a Ruby carrier since the last scan. */
    public static void onCropScan(Player player) {
        // Crop stages are tracked only on the server.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // no Ruby Trial Item carried: forget the remembered stages
        if (Trials.carriedStack(player, TrialKind.RUBY) == null) {
            // Forgetting the stages here means growth that happens while the item is away never
            // counts. The next scan with the item only re-seeds the stages.
            CROP_STAGES.remove(player.getUUID());
            return;
        }
        BlockPos centre = player.blockPosition();
        // ceil(3.0) = 3, so the scan covers a 7x7x7 cube of 343 positions centred on the player's
        // block.
        int reach = (int) Math.ceil(CROP_REACH);
        // With no earlier scan, before is empty and this pass only records stages without awarding
        // anything.
        Map<BlockPos, Integer> before = CROP_STAGES.getOrDefault(player.getUUID(), Map.of());
        Map<BlockPos, Integer> now = new HashMap<>();
        List<BlockPos> crops = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-reach, -reach, -reach), centre.offset(reach, reach, reach))) {
            // betweenClosed reuses one mutable position, so each hit is copied before it is kept
            // as a list entry or map key.
            BlockPos fixed = pos.immutable();
            // The CROPS tag can include blocks that are not CropBlock. The loop below skips those.
            if (level.getBlockState(fixed).is(BlockTags.CROPS)) {
                crops.add(fixed);
            }
        }
        for (BlockPos pos : crops) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof CropBlock crop) {
                int stage = crop.getAge(state);
                Integer was = before.get(pos);
                now.put(pos, stage);
                // Only gains count. For example, a stage going from 2 to 5 awards 3. A harvested
                // and replanted crop drops to a lower stage and awards nothing, but regrowth from
                // that stage counts again.
                if (was != null && stage > was) {
                    award(player, TrialTask.RUBY_CROPS, level, stage - was);
                }
            }
        }
        // The whole map is replaced, so a crop that leaves the 7-block cube is forgotten. On
        // re-entering it is re-seeded without an award.
        CROP_STAGES.put(player.getUUID(), now);
    }

    /** Once a second: Ember's steam condition and the photograph conditions. */
    public static void onSecond(Player player) {
        // Progress is written only on the server.
        if (player.level().isClientSide) {
            return;
        }
        if (inBubbleColumnOverMagma(player)) {
            award(player, TrialTask.EMBER_STEAM, player.level(), 1);
        }
        awardPhotograph(player);
    }

    /** Once a second, server-side: dropped Gold Trial Items near a North Wind Core holder count Gold Wind. */
    public static void onLevelTick(ServerLevel level) {
        // This runs every 20 ticks, once a second at the normal tick rate.
        if (level.getGameTime() % 20 != 0) {
            return;
        }
        List<ServerPlayer> holders = level.players().stream()
                .filter(player -> player.getOffhandItem().is(CryCraftMod.NORTH_WIND_CORE.get()))
                .toList();
        if (holders.isEmpty()) {
            return;
        }
        // An item inside the areas of two holders is counted only once per pass.
        Set<UUID> seen = new HashSet<>();
        for (ServerPlayer holder : holders) {
            // The area reaches 8 blocks beyond the holder's hitbox on each side, so the field is a
            // box, not a sphere.
            AABB area = holder.getBoundingBox().inflate(DROPPED_REACH);
            for (ItemEntity crown : level.getEntitiesOfClass(ItemEntity.class, area)) {
                if (!seen.add(crown.getUUID())) {
                    continue;
                }
                ItemStack stack = crown.getItem();
                if (stack.is(Trials.trialItem(TrialKind.GOLD)) && inNorthWindField(level, crown.position())
                        && Trials.count(stack, TrialTask.GOLD_WIND, 1)) {
                    // progress changed: re-sync the ground item's stack
                    crown.setItem(stack);
                }
            }
        }
    }

    /** Movement hook: each {@code onMoved} carries the entity's pre- and post-move positions. */
    public static void onMoved(Player player, Vec3 from, Vec3 to) {
        if (player.level().isClientSide) {
            return;
        }
        // Only horizontal travel counts, so falling, climbing and pillaring add nothing. For
        // example, dx 3 and dz 4 give 5 blocks.
        double dx = to.x - from.x;
        double dz = to.z - from.z;
        double flat = Math.sqrt(dx * dx + dz * dz);
        // The height test uses the destination Y, so a move that ends at 135 or above counts in
        // full.
        if (to.y >= WIND_HEIGHT) {
            // Distances are fractional. Partial counting lets many small per-move steps add up.
            awardPartial(player, TrialTask.WIND_HEIGHT, player.level(), flat);
        }
        // Pearl: horizontal distance moved while underwater
        if (player.isUnderWater()) {
            awardPartial(player, TrialTask.PEARL_UNDERWATER, player.level(), flat);
        }
        // Onyx: horizontal distance moved inside an Ancient City wearing a Carved Pumpkin
        if (wearingCarvedPumpkin(player) && inAncientCity(player)) {
            awardPartial(player, TrialTask.ONYX_PUMPKIN, player.level(), flat);
        }
        // a long jump in one move counts as a teleport and opens Void's kill window
        if (flat >= TELEPORT_DISTANCE) {
            TELEPORT_UNTIL.put(player.getUUID(), player.level().getGameTime() + AFTER_TELEPORT_TICKS);
            // Void's teleport condition: teleported with the Memory Staff in hand
            if (player.getMainHandItem().is(CryCraftMod.MEMORY_STAFF.get())) {
                // The kill window opens on every long move, but the teleport task itself counts
                // only with the Memory Staff in the main hand.
                award(player, TrialTask.VOID_TELEPORT, player.level(), 1);
            }
        }
    }

    /** Clears a player's remembered crop stages and teleport window. */
    public static void forget(Player player) {
        // Both maps are static and keyed by player UUID. Entries stay until they are removed here.
        CROP_STAGES.remove(player.getUUID());
        TELEPORT_UNTIL.remove(player.getUUID());
    }

    /**
     * Does nothing when the trial's item is not carried. A finish announcement follows only when
     * Trials.count returns true.
     */
    private static void award(Player player, TrialTask task, Level level, int amount) {
        ItemStack stack = Trials.carriedStack(player, task.trial());
        if (stack != null && Trials.count(stack, task, amount)) {
            Trials.announceFinish(level, player, stack);
        }
    }

    /**
     * The partial path never announces a finish.
     */
    private static void awardPartial(Player player, TrialTask task, Level level, double amount) {
        ItemStack stack = Trials.carriedStack(player, task.trial());
        if (stack != null) {
            Trials.countPartial(stack, task, amount);
        }
    }

    /** Whether a player holding a North Wind Core in the offhand is within 8 blocks of the point. */
    private static boolean inNorthWindField(ServerLevel level, Vec3 where) {
        // A zero-size box at the point grown by 8 gives a 16-block cube. Players whose hitboxes
        // touch it are included.
        var holders = level.getEntitiesOfClass(Player.class, new AABB(where, where).inflate(DROPPED_REACH));
        for (Player holder : holders) {
            if (holder.getOffhandItem().is(CryCraftMod.NORTH_WIND_CORE.get())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Ember's steam condition: looking down from the feet and the block above them, the first bubble
     * column found within six blocks, past only air or water, must stand on Magma.
     */
    private static boolean inBubbleColumnOverMagma(Player player) {
        Level level = player.level();
        BlockPos at = player.blockPosition();
        // Cell 0 looks from 1 to 6 blocks below the feet. Cell 1 starts at the feet block itself
        // and reaches 5 below.
        for (int activeCell = 0; activeCell <= 1; activeCell++) {
            for (int floor = 1; floor <= 6; floor++) {
                BlockPos column = at.above(activeCell).below(floor);
                BlockState state = level.getBlockState(column);
                if (state.is(Blocks.BUBBLE_COLUMN)) {
                    // The first bubble column found decides the result. The block directly under
                    // it must be Magma, and the other cell is not tried after a match.
                    return level.getBlockState(column.below()).is(Blocks.MAGMA_BLOCK);
                }
                // A block that is not air or water ends this cell's search.
                if (!(state.isAir() || state.is(Blocks.WATER) || state.is(Blocks.BUBBLE_COLUMN))) {
                    break;
                }
            }
        }
        return false;
    }

    /** Whether the entity stands inside a piece of an Ancient City. */
    private static boolean inAncientCity(Entity entity) {
        // Structure lookups need the server level. Client-side calls always answer false.
        if (!(entity.level() instanceof ServerLevel server)) {
            return false;
        }
        Structure city = server.registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .get(BuiltinStructures.ANCIENT_CITY);
        // The position must lie inside one of the city's pieces. Being within the city's outer
        // bounds is not enough.
        return city != null && server.structureManager().getStructureWithPieceAt(entity.blockPosition(), city).isValid();
    }

    /**
     * These must be full namespaced ids, because they are compared as strings with the photo's
     * PhotoBiome entry.
     */
    private static final Set<String> WARM_OCEANS = Set.of("minecraft:warm_ocean",
            "minecraft:lukewarm_ocean", "minecraft:deep_lukewarm_ocean");
    private static final Set<String> PEARL_CRYSTALS = Set.of(
            "crycraft:pearl_crystal_block", "crycraft:pearl_crystal_cluster");
    private static final Set<String> GOLD_BIOMES = Set.of("minecraft:desert", "minecraft:badlands",
            "minecraft:eroded_badlands", "minecraft:wooded_badlands");
    private static final Set<String> GOLD_CRYSTALS = Set.of(
            "crycraft:gold_crystal_block", "crycraft:gold_crystal_cluster");
    private static final Set<String> LUSH_CAVES = Set.of("minecraft:lush_caves");
    private static final Set<String> RUBY_CRYSTALS = Set.of(
            "crycraft:ruby_crystal_block", "crycraft:ruby_crystal_cluster");
    private static final Set<String> SNOWY_BIOMES = Set.of("minecraft:snowy_plains",
            "minecraft:snowy_taiga", "minecraft:snowy_beach");
    private static final Set<String> SILVER_CRYSTALS = Set.of(
            "crycraft:silver_crystal_block", "crycraft:silver_crystal_cluster");
    private static final Set<String> WINDSWEPT_BIOMES = Set.of("minecraft:windswept_hills",
            "minecraft:windswept_gravelly_hills", "minecraft:windswept_forest");
    private static final Set<String> WIND_CRYSTALS = Set.of(
            "crycraft:wind_crystal_block", "crycraft:wind_crystal_cluster");
    /**
     * snowy_plains is also listed in SNOWY_BIOMES, so one photo can satisfy both Silver and Prism.
     */
    private static final Set<String> FROZEN_BIOMES = Set.of("minecraft:ice_spikes", "minecraft:snowy_plains",
            "minecraft:frozen_ocean", "minecraft:deep_frozen_ocean");
    private static final Set<String> PRISM_CRYSTALS = Set.of(
            "crycraft:prism_crystal_block", "crycraft:prism_crystal_cluster");
    private static final Set<String> EMBER_BIOMES = Set.of("minecraft:basalt_deltas", "minecraft:crimson_forest");
    private static final Set<String> EMBER_CRYSTALS = Set.of(
            "crycraft:ember_crystal_block", "crycraft:ember_crystal_cluster");
    private static final Set<String> END_BIOMES = Set.of("minecraft:end_highlands",
            "minecraft:end_midlands", "minecraft:small_end_islands", "minecraft:end_barrens");
    private static final Set<String> VOID_CRYSTALS = Set.of(
            "crycraft:void_crystal_block", "crycraft:void_crystal_cluster");
    private static final Set<String> DEEP_DARK = Set.of("minecraft:deep_dark");
    private static final Set<String> ONYX_CRYSTALS = Set.of(
            "crycraft:onyx_crystal_block", "crycraft:onyx_crystal_cluster");

    /** Ticks after a teleport during which kills count for Void. */
    private static final long AFTER_TELEPORT_TICKS = 200;

    /** The game time until which each player's post-teleport kill window stays open. */
    private static final Map<UUID, Long> TELEPORT_UNTIL = new HashMap<>();

    /** Prism's ranged kill counts beyond this distance. */
    private static final double RANGED_KILL_DISTANCE = 10.0;

    /**
     * Photograph conditions: a photo taken in the trial's biomes showing one of its crystals,
     * carried together with that trial's item.
     */
    private static void awardPhotograph(Player player) {
        // Each trial is checked every second, and an award follows each time its conditions hold.
        if (hasPhoto(player, TrialKind.PEARL, WARM_OCEANS, PEARL_CRYSTALS)) {
            award(player, TrialTask.PEARL_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.GOLD, GOLD_BIOMES, GOLD_CRYSTALS)) {
            award(player, TrialTask.GOLD_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.RUBY, LUSH_CAVES, RUBY_CRYSTALS)) {
            award(player, TrialTask.RUBY_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.SILVER, SNOWY_BIOMES, SILVER_CRYSTALS)) {
            award(player, TrialTask.SILVER_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.WIND, WINDSWEPT_BIOMES, WIND_CRYSTALS)) {
            award(player, TrialTask.WIND_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.PRISM, FROZEN_BIOMES, PRISM_CRYSTALS)) {
            award(player, TrialTask.PRISM_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.EMBER, EMBER_BIOMES, EMBER_CRYSTALS)) {
            award(player, TrialTask.EMBER_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.VOID, END_BIOMES, VOID_CRYSTALS)) {
            award(player, TrialTask.VOID_PHOTO, player.level(), 1);
        }
        if (hasPhoto(player, TrialKind.ONYX, DEEP_DARK, ONYX_CRYSTALS)) {
            award(player, TrialTask.ONYX_PHOTO, player.level(), 1);
        }
    }

    /** Whether the player carries the trial's item and a matching photo. */
    private static boolean hasPhoto(Player player, TrialKind trial, Set<String> biomes, Set<String> crystals) {
        // The inventory is scanned only when the trial's item is carried.
        if (Trials.carriedStack(player, trial) == null) {
            return false;
        }
        return hasPhotoOf(player, biomes, crystals);
    }

    /** Whether any inventory stack other than a Trial Item is a matching photo. */
    private static boolean hasPhotoOf(Player player, Set<String> biomes, Set<String> crystals) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack found = player.getInventory().getItem(slot);
            // Trial Items are never taken as photos, even if their data would match.
            if (!(found.getItem() instanceof TrialItem) && isPhotoOf(found, biomes, crystals)) {
                return true;
            }
        }
        return false;
    }

    /** A non-blank photo taken in one of the biomes and showing one of the crystals. */
    private static boolean isPhotoOf(ItemStack stack, Set<String> biomes, Set<String> crystals) {
        // Blank sheets never match.
        if (!PhotoItem.isSheet(stack) || PhotoItem.isBlank(stack)) {
            return false;
        }
        CompoundTag tag = tagOf(stack);
        // A stack without custom data never matches.
        if (tag == null || !biomes.contains(tag.getString("PhotoBiome"))) {
            return false;
        }
        // One crystal from the set among the photo's crystal names is enough.
        for (String crystal : PhotoItem.names(stack, "PhotoCrystals")) {
            if (crystals.contains(crystal)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of a stack's custom-data tag, or null without custom data. */
    private static CompoundTag tagOf(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag();
    }

    /** Damage conditions on the carrier, judged by damage type. */
    public static void onHurt(Player player, DamageSource source) {
        if (player.level().isClientSide) {
            return;
        }
        // Silver condition: freezing damage
        if (source.is(DamageTypeTags.IS_FREEZING)) {
            award(player, TrialTask.SILVER_FROST, player.level(), 1);
        }
        // Prism condition: lightning damage
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            award(player, TrialTask.PRISM_STRUCK, player.level(), 1);
        }
    }

    /** Whether the player wears a Carved Pumpkin on the head. */
    private static boolean wearingCarvedPumpkin(Player player) {
        // Only the head slot counts. A pumpkin held in the hand does not.
        return player.getItemBySlot(EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN);
    }
}
