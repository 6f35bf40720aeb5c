package com.caldario.crycraft.event;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.block.PlacedStandees;
import com.caldario.crycraft.item.HifumiAegisItem;
import com.caldario.crycraft.network.AegisHaloPayload;
import com.caldario.crycraft.particle.RippleParticleOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "crycraft")
public final class HifumiAegisBlessing {

    private static final Map<UUID, Boolean> FLIGHT_BEFORE = new HashMap<>();

    /** Blessing reach (blocks) around a placed aegis block. */
    public static final int RADIUS = 123;
    /** 普通 mode (0.031%): share of total experience paid per pass. */
    private static final double NORMAL_COST = 0.00031;
    /** 超强 mode (0.31%): share of total experience paid per pass. */
    private static final double STRONG_COST = 0.0031;
    /** 普通 mode: most targets struck per pass. */
    private static final int NORMAL_TARGETS = 8;
    /** 超强 mode: most targets struck per pass. */
    private static final int STRONG_TARGETS = 31;
    /**
     * Per-target stage progression: UUID → [stage (1-5), last-hit game time]. Entries not struck
     * within STAGE_IDLE_TICKS are dropped, so the target starts again at stage 1.
     */
    private static final Map<UUID, int[]> STAGES = new HashMap<>();

    /**
     * Per-stage damage (each stage adds its type on top of the lower ones):
     * 1 physical, 2 magic, 3 true damage, 4 a share of max health as true damage.
     */
    private static final float STAGE_PHYSICAL = 31.0f;
    private static final float STAGE_MAGIC = 31.0f;
    private static final float STAGE_VOID = 31.0f;
    private static final float STAGE_HEALTH_SHARE = 0.31f;
    /** From this stage on, 超强 mode strikes every half second. */
    private static final int FAST_STAGE = 5;

    /** Stage resets to 1 if a target goes this long (ticks) without a strike. */
    private static final int STAGE_IDLE_TICKS = 100; // 5 s

    /**
     * Caster → the non-hostile living entity they last attacked. The mark joins the strike while
     * the entity lives, stays within MARK_RANGE and the caster is blessed; otherwise it is dropped.
     */
    private static final Map<UUID, UUID> MARKED = new HashMap<>();
    private static final double MARK_RANGE = 31.0;

    // ----- Impact and kill spark bursts -----
    private static final int KILL_MOTES = 12;
    private static final double KILL_SPREAD = 0.8;
    private static final double KILL_SPEED = 0.20;
    private static final int IMPACT_MOTES = 4;
    private static final double IMPACT_SPREAD = 0.35;
    private static final double IMPACT_SPEED = 0.12;

    private static final int GLOW_TICKS = 60; // 约 3 秒

    /** Dot count along a trail. */
    private static final int TRAIL_MOTES = 5;
    private static final int TRAIL_STEP_TICKS = 2;

    /** Reach (blocks) of the hostile scan around the player. */
    private static final double WAVE_RADIUS = 31.0;
    private static final float WAVE_PHYSICAL = 31.0f;
    private static final float WAVE_MAGIC = 31.0f;
    private static final float WAVE_VOID = 31.0f;
    private static final float WAVE_MAX_HEALTH_SHARE = 0.31f;

    private static final double BURST_SPREAD = 4.0;

    /** Ticks the ripple takes to reach its target. */
    private static final int RIPPLE_ARRIVAL_TICKS = 8;
    private static final double RIPPLE_START = 0.5;

    // ----- Blessing effects and flight -----
    /** Blessing effect duration (ticks). */
    private static final int DURATION_TICKS = 60;
    /** Amplifier 4 → effect level V. */
    private static final int AMPLIFIER = 4;
    private static final List<Holder<MobEffect>> BLESSING = List.of(
            MobEffects.MOVEMENT_SPEED,
            MobEffects.DIG_SPEED,
            MobEffects.DAMAGE_BOOST,
            MobEffects.REGENERATION);

    /** Distance (blocks) from the halo at which the spark trail starts. */
    private static final double STANDEE_TRAIL_NEAR = 2.0;

    private HifumiAegisBlessing() {}

    /** Records a placed aegis block in the level's index. */
    public static void notePlaced(ServerLevel level, BlockPos pos) {
        PlacedStandees.get(level).add(pos.immutable());
    }

    /** Removes an aegis block from the level's index. */
    public static void noteRemoved(ServerLevel level, BlockPos pos) {
        PlacedStandees.get(level).remove(pos);
    }

    /**
     * Blessed while carrying the aegis item, or within RADIUS blocks of a placed aegis block in a
     * loaded chunk. Index entries whose block is gone are pruned along the way.
     */
    public static boolean isBlessed(ServerPlayer player) {
        // Carrying the item is enough, so the placed-block scan is skipped.
        if (player.getInventory().contains(stack -> stack.is(CryCraftMod.HIFUMI_AEGIS_ITEM.get()))) return true;
        PlacedStandees placed = PlacedStandees.get((ServerLevel) player.level());
        if (placed.isEmpty()) return false;
        // Iterates a snapshot so that placed.remove inside the loop does not disturb the
        // iteration.
        for (long packed : placed.snapshot()) {
            BlockPos pos = BlockPos.of(packed);
            // An unloaded chunk is skipped, not pruned, because whether its block still stands
            // cannot be read without loading it.
            if (!player.level().hasChunkAt(pos)) continue; // unloaded chunk — skipped
            if (!player.level().getBlockState(pos).is(CryCraftMod.HIFUMI_AEGIS.get())) {
                placed.remove(pos); // no longer an aegis block — drop it from the index
                continue;
            }
            // Compares squared block distances to avoid a square root.
            if (pos.distSqr(player.blockPosition()) <= RADIUS * RADIUS) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // Marks the last non-hostile living entity a blessed player attacked.
        if (event.getEntity() instanceof ServerPlayer player && isBlessed(player)) {
            Entity target = event.getTarget();
            if (target instanceof LivingEntity living && !(living instanceof Enemy)) {
                // Only one mark per caster is kept; a new attack replaces the previous mark.
                MARKED.put(player.getUUID(), living.getUUID());
            }
        }
    }

    /** Every half second: syncs the halo lists, then applies or withdraws the blessing. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Blessing, flight and experience state are owned by the server, so client-side ticks are
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) return;
        long gameTime = player.level().getGameTime();
        // The handler does its work only every 10 ticks. wholeSecond is true on every second such
        // pass (every 20 ticks), which sets the once-a-second strike pace.
        if (gameTime % 10 != 0) return;
        boolean wholeSecond = gameTime % 20 == 0;

        sendHaloLists(player);

        // Without the item in the inventory the strike mode is switched off.
        boolean holdingItem = player.getInventory().contains(stack -> stack.is(CryCraftMod.HIFUMI_AEGIS_ITEM.get()));
        // Dropping the item resets the mode even while a placed block still keeps the player
        // blessed, so the blessing stays but striking stops.
        if (!holdingItem) player.getPersistentData().putInt("crycraft_aegis_mode", 0);

        boolean on = isBlessed(player);
        if (on) {
            applyBlessing(player);
            grantFlight(player);
            haloAndWave(player, wholeSecond);
        } else {
            clearBlessing(player);
            releaseFlight(player);
            player.getPersistentData().putInt("crycraft_aegis_mode", 0);
        }
    }

    // ---------- Blessing effects ----------

    private static void applyBlessing(ServerPlayer player) {
        // Refresh an effect when it is missing, not ours, or has under 40 ticks left.
        for (Holder<MobEffect> effect : BLESSING) {
            MobEffectInstance current = player.getEffect(effect);
            // A pass every 10 ticks with a 40-tick threshold re-adds the 60-tick effect once about
            // 30 ticks remain, so it never lapses between passes. A different amplifier is
            // replaced.
            if (current == null || current.getAmplifier() != AMPLIFIER || current.getDuration() < 40) {
                player.addEffect(new MobEffectInstance(effect, DURATION_TICKS, AMPLIFIER, true, false, true));
            }
        }
    }

    /** Cleared only when still OURS (our amplifier, nothing longer than a fresh refresh remains) —
     *  a same-effect potion the player actually drank is never touched. */
    private static void clearBlessing(ServerPlayer player) {
        for (Holder<MobEffect> effect : BLESSING) {
            MobEffectInstance current = player.getEffect(effect);
            // Our instances have amplifier 4 and at most 60 ticks. A same-effect potion with a
            // longer duration or another level fails this test.
            if (current != null && current.getAmplifier() == AMPLIFIER && current.getDuration() <= DURATION_TICKS) {
                player.removeEffect(effect);
            }
        }
    }

    private static void grantFlight(ServerPlayer player) {
        // Creative and spectator flight is left to the game mode, so the record is neither written
        // nor consumed for them.
        if (player.isCreative() || player.isSpectator()) return;
        // putIfAbsent keeps the mayfly value from before the first grant. Later passes run after
        // mayfly was set to true, so overwriting would make releaseFlight restore true and leave
        // flight on.
        FLIGHT_BEFORE.putIfAbsent(player.getUUID(), player.getAbilities().mayfly);
        if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }
    }

    private static void releaseFlight(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) return;
        Boolean before = FLIGHT_BEFORE.remove(player.getUUID());
        if (before == null) return;
        // Restores only the value recorded at grant time. When flight was not allowed before, the
        // player is also taken out of active flight so they drop instead of hovering.
        if (player.getAbilities().mayfly != before) {
            player.getAbilities().mayfly = before;
            if (!before) player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
    }

    // ---------- The aura: staged strikes on nearby foes + particles between halo and target ----------

    private static void haloAndWave(ServerPlayer player, boolean wholeSecond) {
        ServerLevel level = (ServerLevel) player.level();
        double x = player.getX();
        // The halo point is 0.55 blocks above eye height. Trails, ripples and the end-rod burst
        // all start from it.
        double y = player.getY() + player.getEyeHeight() + 0.55;
        double z = player.getZ();
        int mode = HifumiAegisItem.readMode(player);
        // With mode 0 nothing is charged and nothing is struck; only the effects and flight apply.
        if (mode <= 0) return;

        // Experience is paid every pass while a mode is active, before looking for targets.
        if (!payExperience(player, level, mode)) return;

        AABB around = player.getBoundingBox().inflate(WAVE_RADIUS);
        List<LivingEntity> targets = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class, around,
                candidate -> candidate instanceof Enemy && candidate.isAlive()));

        // The marked non-hostile entity joins the strike while it qualifies; otherwise the mark is dropped.
        UUID markedId = MARKED.get(player.getUUID());
        if (markedId != null) {
            Entity markedEntity = level.getEntity(markedId);
            // The blessing is checked again because MARKED is only cleared here, and a stale mark
            // must not be struck.
            if (markedEntity instanceof LivingEntity markedLiving && markedLiving.isAlive()
                    && !(markedLiving instanceof Enemy)
                    && markedLiving.distanceToSqr(player) <= MARK_RANGE * MARK_RANGE
                    && isBlessed(player)) {
                targets.add(markedLiving);
            } else {
                MARKED.remove(player.getUUID()); // dead, gone, out of range, or blessing ended
            }
        }
        if (targets.isEmpty()) return;
        int cap = mode == 2 ? STRONG_TARGETS : NORMAL_TARGETS;
        if (targets.size() > cap) {
            // 只保留最近的 cap 个目标（包括标记目标）。
            targets.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(player)));
            // The marked entity is sorted with the hostiles, so it is cut when more than cap
            // targets are nearer. subList is a view of the sorted list.
            targets = targets.subList(0, cap);
        }

        boolean fired = false;
        for (LivingEntity target : targets) {
            // A target seen for the first time starts at stage 1, stamped with the current game
            // time.
            int[] state = STAGES.computeIfAbsent(target.getUUID(),
                    id -> new int[]{1, (int) level.getGameTime()});
            // Mode 1 always strikes at stage 1, while mode 2 reads the stored stage. The stage
            // decides both the pace and how many damage layers apply.
            int stage = mode == 1 ? 1 : state[0];          // 普通 stays stage-1; 超强 escalates

            // Once a second, except 超强 at FAST_STAGE which strikes every half second.
            if (mode == 1 && !wholeSecond || mode == 2 && stage < FAST_STAGE && !wholeSecond) continue;

            // Each hurt call starts the target's hurt cooldown, which would absorb the next hit in
            // the same pass. Zeroing invulnerableTime first lets the physical, magic and
            // health-share strikes all land on one tick.
            target.invulnerableTime = 0;
            target.hurt(level.damageSources().playerAttack(player), STAGE_PHYSICAL);
            if (stage >= 2) {
                target.invulnerableTime = 0;
                target.hurt(level.damageSources().indirectMagic(player, player), STAGE_MAGIC);
            }
            if (stage >= 3) {
                trueDamage(level, target, player, STAGE_VOID);
            }
            if (stage >= 4) {
                target.invulnerableTime = 0;
                // The share uses maximum, not current, health: a 100-health mob loses 31 each
                // strike at stage 4 or above.
                trueDamage(level, target, player, target.getMaxHealth() * STAGE_HEALTH_SHARE);
            }
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_TICKS, 0), player);
            visualWave(level, x, y, z, target, stage, player);
            if (mode == 2) {
                // Mode 2 steps the stage 1→2→3→4→5 on successive strikes, then holds it at 5. Mode
                // 1 never advances the stage but still refreshes the last-hit time.
                state[0] = Math.min(FAST_STAGE, stage + 1);
            }
            state[1] = (int) level.getGameTime();

            fired = true;
        }
        // Drop stages of targets idle longer than STAGE_IDLE_TICKS.
        int now = (int) level.getGameTime();
        // Runs every pass over all tracked targets, whoever struck them. A target last hit more
        // than 100 ticks ago loses its entry and restarts at stage 1.
        STAGES.entrySet().removeIf(e -> now - e.getValue()[1] > STAGE_IDLE_TICKS);

        // The burst and resonance sound play only when at least one target was struck this pass.
        // Experience is still spent on a pass without strikes.
        if (!fired) return;
        emit(level, ParticleTypes.END_ROD, x, y, z, 24, 4.0, 0.15, 4.0, 0.02);
        level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.2f);
    }

    /** Gold spark trail: 5 dots from near the halo to the target's middle. */
    private static void goldSparkTrail(ServerLevel level, double x, double y, double z, LivingEntity target) {
        Vec3 halo = new Vec3(x, y, z);
        Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 towards = aim.subtract(halo);
        double distance = towards.length();
        // Guards the divide by distance below when the target sits on the halo point.
        if (distance < 0.0001) return;
        // The trail starts 2 blocks out from the halo, or halfway when the target is nearer.
        // Example: 10 blocks away starts at 2; 3 blocks away starts at 1.5.
        Vec3 start = halo.add(towards.scale(Math.min(STANDEE_TRAIL_NEAR, distance * 0.5) / distance));
        for (int i = 0; i < TRAIL_MOTES; i++) {
            // For 5 motes, t runs 0, 0.25, 0.5, 0.75, 1, so the last dot lands on the target's
            // middle. Math.max avoids a divide by zero when TRAIL_MOTES is 1.
            double t = (double) i / Math.max(1, TRAIL_MOTES - 1);
            Vec3 point = start.add(aim.subtract(start).scale(t));
            emit(level, CryCraftMod.AMULET_SPARK_GOLD.get(), point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Impact sparks on the target, a kill burst and kill sound when it is dying, then the gold
     * ripple and spark trail from the halo.
     */
    public static void rippleAndSparks(ServerLevel level, double x, double y, double z, LivingEntity target) {
        burst(level, target, IMPACT_MOTES, IMPACT_SPREAD, IMPACT_SPEED, 0.55);
        if (target.isDeadOrDying()) {
            burst(level, target, KILL_MOTES, KILL_SPREAD, KILL_SPEED, 0.5);
            killSound(level, target, null);
        }
        goldRipple(level, x, y, z, target);
        goldSparkTrail(level, x, y, z, target);
    }

    /** Impact sparks only, plus the kill burst when the target is dying. */
    public static void sparksOnly(ServerLevel level, LivingEntity target) {
        burst(level, target, IMPACT_MOTES, IMPACT_SPREAD, IMPACT_SPEED, 0.55);
        if (target.isDeadOrDying()) burst(level, target, KILL_MOTES, KILL_SPREAD, KILL_SPEED, 0.5);
    }

    /**
     * Without a caster, the kill sound plays only at the target.
     */
    public static void visualWave(ServerLevel level, double x, double y, double z, LivingEntity target, int stage) {
        visualWave(level, x, y, z, target, stage, null);
    }

    /**
     * Strike visuals: impact sparks, a kill burst and kill sound when the target is dying, the gold
     * ripple and a trail accented by stage. Damage is applied by the caller.
     */
    public static void visualWave(ServerLevel level, double x, double y, double z, LivingEntity target, int stage, ServerPlayer caster) {
        burst(level, target, IMPACT_MOTES, IMPACT_SPREAD, IMPACT_SPEED, 0.55);
        if (target.isDeadOrDying()) {
            burst(level, target, KILL_MOTES, KILL_SPREAD, KILL_SPEED, 0.5);
            killSound(level, target, caster);
        }
        goldRipple(level, x, y, z, target);
        goldTrail(level, x, y, z, target, stage);
    }

    /**
     * Lowers health directly, bypassing armor and immunities; kills with a player-attack source
     * when health would reach zero.
     */
    private static void trueDamage(ServerLevel level, LivingEntity target, ServerPlayer player, float amount) {
        // Health is set directly, so armor, resistance and the hurt cooldown do not reduce it.
        float left = target.getHealth() - amount;
        if (left > 0) {
            target.setHealth(left);
            target.hurtTime = 10; // shows the red hurt tint
            return;
        }
        target.setHealth(0);
        // At zero health, die is given a player-attack source so the kill is credited to the
        // caster.
        target.die(level.damageSources().playerAttack(player));
    }

    /**
     * Charges 0.031% / 0.31% of total experience (at least 1 point). When the player cannot pay,
     * the mode is switched off, a status line is shown and nothing is charged.
     */
    private static boolean payExperience(ServerPlayer player, ServerLevel level, int mode) {
        double rate = mode == 2 ? STRONG_COST : NORMAL_COST;
        // Example: 10000 total experience costs round(3.1) = 3 in mode 1 and 31 in mode 2. The
        // cost is charged every pass (twice a second), and never less than 1, so a player with 0
        // experience cannot pay.
        int cost = Math.max(1, (int) Math.round(player.totalExperience * rate));
        if (player.totalExperience < cost) {
            player.getPersistentData().putInt("crycraft_aegis_mode", 0);
            // Shown on the action bar, replaced in place instead of filling chat.
            player.sendSystemMessage(Component.translatable("message.crycraft.aegis_no_xp"), true);
            return false;
        }
        player.giveExperiencePoints(-cost);
        return true;
    }

    /** Game tick of the last kill sound; at most one plays per tick. */
    private static long lastKillSoundTick = Long.MIN_VALUE;

    private static final double PARTICLE_RANGE = 64.0;

    public static void killSound(ServerLevel level, LivingEntity target, ServerPlayer caster) {
        long now = level.getGameTime();
        // The field is static, so one kill sound per game tick is shared by all casters and
        // targets. This keeps multi-kills in one pass from stacking the sound.
        if (now == lastKillSoundTick) return;
        lastKillSoundTick = now;
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                CryCraftMod.HOLO_KILL.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        // Also played to the caster, who may stand far from the target's position.
        if (caster != null) caster.playNotifySound(CryCraftMod.HOLO_KILL.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    // ---------- Shared particle helpers ----------

    /** Sends the particles once for every player within PARTICLE_RANGE of the point. */
    private static void emit(ServerLevel level, ParticleOptions type,
                             double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer viewer : level.players()) {
            // The range is compared squared: 64 * 64 = 4096.
            if (viewer.distanceToSqr(x, y, z) <= PARTICLE_RANGE * PARTICLE_RANGE) {
                level.sendParticles(type, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    /** Gold and white spark burst at the given share of the target's height. */
    private static void burst(ServerLevel level, LivingEntity target, int motes, double spread, double speed, double heightShare) {
        double bx = target.getX(), by = target.getY() + target.getBbHeight() * heightShare, bz = target.getZ();
        // The mote count is split between the two colours: 4 becomes 2 gold plus 2 white. A count
        // of 1 still sends at least one of each.
        emit(level, CryCraftMod.AEGIS_SPARK_GOLD.get(), bx, by, bz, Math.max(1, motes / 2), spread, spread, spread, speed);
        emit(level, CryCraftMod.AEGIS_SPARK_WHITE.get(), bx, by, bz, Math.max(1, motes / 2), spread, spread, spread, speed);
    }

    /**
     * Trail of 5 points from near the halo to the target: enchant glyphs, plus electric sparks
     * (stage 2), gold sparks (stage 3) and end-rod motes (stage 4).
     */
    private static void goldTrail(ServerLevel level, double x, double y, double z, LivingEntity target, int stage) {
        Vec3 halo = new Vec3(x, y, z);
        Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 towards = aim.subtract(halo);
        double distance = towards.length();
        if (distance < 0.0001) return;
        Vec3 start = halo.add(towards.scale(Math.min(0.5, distance * 0.5) / distance));
        for (int i = 0; i < TRAIL_MOTES; i++) {
            double t = (double) i / Math.max(1, TRAIL_MOTES - 1);
            Vec3 point = start.add(aim.subtract(start).scale(t));
            emit(level, ParticleTypes.ENCHANT, point.x, point.y, point.z, 2, 0.06, 0.06, 0.06, 0.35);
            if (stage >= 2) emit(level, ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 1, 0.03, 0.03, 0.03, 0.05); // 魔法
            if (stage >= 3) emit(level, CryCraftMod.AMULET_SPARK_GOLD.get(), point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0.01); // 虚数
            if (stage >= 4) emit(level, ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0.04, 0.04, 0.04, 0.02);
        }
    }

    /** One ripple particle from near the halo, travelling to the target's middle. */
    private static void goldRipple(ServerLevel level, double x, double y, double z, LivingEntity target) {
        Vec3 halo = new Vec3(x, y, z);
        Vec3 aim = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 towards = aim.subtract(halo);
        double distance = towards.length();
        if (distance < 0.0001) return;
        Vec3 start = halo.add(towards.scale(Math.min(0.5, distance * 0.5) / distance));
        emit(level, new RippleParticleOptions(aim, RIPPLE_ARRIVAL_TICKS, true),
                start.x, start.y, start.z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    /** Sends the viewer the ids of blessed players in its level and the positions of standing aegis blocks. */
    private static void sendHaloLists(ServerPlayer viewer) {
        List<Integer> players = new ArrayList<>();
        // Walks every player on the server and keeps only those in the viewer's level, because
        // halos are drawn only there.
        for (ServerPlayer candidate : viewer.level().getServer().getPlayerList().getPlayers()) {
            if (candidate.level() == viewer.level() && isBlessed(candidate)) players.add(candidate.getId());
        }
        PlacedStandees placed = PlacedStandees.get((ServerLevel) viewer.level());
        long[] blocks;
        if (placed.isEmpty()) {
            blocks = new long[0];
        } else {
            // Sized to the whole index, since only standing blocks are copied. The copy is trimmed
            // below when some positions no longer hold an aegis block.
            blocks = new long[placed.size()];
            int count = 0;
            for (long packed : placed.positions()) {
                BlockPos pos = BlockPos.of(packed);
                if (viewer.level().getBlockState(pos).is(CryCraftMod.HIFUMI_AEGIS.get())) {
                    blocks[count++] = packed;
                }
            }
            if (count < blocks.length) blocks = Arrays.copyOf(blocks, count);
        }
        int[] ids = new int[players.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = players.get(i);
        PacketDistributor.sendToPlayer(viewer, new AegisHaloPayload(ids, blocks));
    }
}
