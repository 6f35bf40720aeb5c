package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.HifumiAegisBlockEntity;
import com.caldario.crycraft.block.PlacedStandees;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Aegis standee's ward. Every 2 seconds each placed standee that is set to
 * attack, with a player within range, strikes the nearest hostile mobs with
 * magic damage, showing halo sparks and a ripple from the block; nearby
 * non-hostile mobs receive regeneration. Mobs hit by the standee drop no items
 * or experience, and explosions within range of a standee damage nothing.
 */
@EventBusSubscriber(modid = "crycraft")
public final class HifumiAegisStandee {
    /**
     * Entity search uses a cube of 123 blocks each side of the block, while the player and
     * explosion checks use a sphere from the block centre. Squared distances are compared against
     * 123 * 123 = 15129.
     */
    private static final double RANGE = 123.0;
    /** Hurt + particle cadence: every 2 seconds. */
    private static final int ATTACK_PERIOD = 2 * 20;
    /** Height above the block's base where the sparks and ripple start. */
    private static final double HALO_HEIGHT = 1.15;
    /** Enemies struck per 2-second beat, nearest first. */
    private static final int MAX_ATTACKS = 31;
    private static final float ATTACK_DAMAGE = 31.0f;
    /** Regeneration granted to nearby non-hostile mobs. */
    private static final int HEAL_PERIOD = 40;
    private static final int HEAL_TICKS = 120;
    private static final int HEAL_AMPLIFIER = 4;

    /** Set while the standee deals damage, so the victim's drops and experience are suppressed. */
    private static boolean STANDEE_HIT = false;

    private HifumiAegisStandee() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Empties drops only for a death that happens while the flag is set.
        if (STANDEE_HIT) event.getDrops().clear();
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event) {
        if (STANDEE_HIT) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            long now = level.getGameTime();
            // Runs on game ticks that are multiples of 40, one beat every 2 seconds in each level.
            if (now % ATTACK_PERIOD != 0) continue;
            boolean attack = (now % ATTACK_PERIOD) == 0;
            boolean struck = false;
            // Iterates over a copy because stale positions are removed from the registry inside
            // the loop.
            for (long packed : new ArrayList<>(PlacedStandees.get(level).positions())) {
                struck = false;
                BlockPos foot = BlockPos.of(packed);
                // Unloaded positions are skipped but stay registered.
                if (!level.hasChunkAt(foot)) continue;
                // A position whose block is no longer the Aegis is dropped from the registry.
                if (!level.getBlockState(foot).is(CryCraftMod.HIFUMI_AEGIS.get())) {
                    PlacedStandees.get(level).remove(foot);
                    continue;
                }
                // Only a block entity reporting that it is not attacking skips the standee; a
                // missing one does not.
                if (level.getBlockEntity(foot) instanceof HifumiAegisBlockEntity block && !block.isAttacking()) {
                    continue;
                }
                AABB box = new AABB(foot).inflate(RANGE);
                double cx = foot.getX() + 0.5, cy = foot.getY() + 0.5, cz = foot.getZ() + 0.5;
                // The Aegis only acts while a player is within range.
                if (level.players().stream().noneMatch(p -> p.distanceToSqr(cx, cy, cz) <= RANGE * RANGE)) continue;
                List<LivingEntity> nearby = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class, box,
                        LivingEntity::isAlive));
                List<LivingEntity> hostiles = new ArrayList<>();
                for (LivingEntity entity : nearby) {
                    if (entity instanceof Enemy) {
                        hostiles.add(entity);
                    } else if (!(entity instanceof Player) && entity instanceof Mob mob
                            && !mob.isBaby()
                            && (mob.getHealth() < mob.getMaxHealth() || !mob.hasEffect(MobEffects.REGENERATION))) {
                        // 120 ticks is 6 seconds, and amplifier 4 is Regeneration V.
                        mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, HEAL_TICKS, HEAL_AMPLIFIER, true, false));
                    }
                }
                if (attack) {
                    // Sorted nearest first by squared distance to the block centre, so the cap
                    // keeps the closest.
                    hostiles.sort(Comparator.comparingDouble(e -> e.distanceToSqr(cx, cy, cz)));
                    int struckThis = 0;
                    for (LivingEntity current : hostiles) {
                        if (!current.isAlive()) continue;
                        // Clear invulnerability frames so every strike lands.
                        current.invulnerableTime = 0;
                        // try/finally resets the flag even if hurt throws, so later deaths keep
                        // their drops.
                        STANDEE_HIT = true;
                        try {
                            // Magic damage ignores armor.
                            current.hurt(level.damageSources().magic(), ATTACK_DAMAGE);
                        } finally {
                            STANDEE_HIT = false;
                        }
                        HifumiAegisBlessing.rippleAndSparks(level,
                                foot.getX() + 0.5, foot.getY() + HALO_HEIGHT, foot.getZ() + 0.5,
                                current);
                        struck = true;
                        // At most 31 strikes per standee per beat.
                        if (++struckThis >= MAX_ATTACKS) break;
                    }
                }
                // One sound per standee that struck anything this beat.
                if (struck) {
                    level.playSound(null, foot, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0f, 1.2f);
                }
            }
        }
    }

    /** Explosions within a standee's ward damage neither blocks nor entities. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Vec3 c = event.getExplosion().center();
        // The first loaded Aegis within range is enough, and stale positions are ignored rather
        // than removed.
        for (long packed : PlacedStandees.get(level).positions()) {
            BlockPos p = BlockPos.of(packed);
            if (level.hasChunkAt(p)
                    && level.getBlockState(p).is(CryCraftMod.HIFUMI_AEGIS.get())
                    && c.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5) <= RANGE * RANGE) {
                // Only the block and entity lists are emptied.
                event.getAffectedBlocks().clear();
                event.getAffectedEntities().clear();
                return;
            }
        }
    }
}
