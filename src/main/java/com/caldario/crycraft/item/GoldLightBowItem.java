/*
 * Implements a bow-like item with two modes. Holding use fires after a 6-tick charge. From then
 * on, each 16-tick fan fires three light arrows 3 ticks apart, sweeping one way and then the
 * other; every arrow is built by looseStatic. Sneak-use instead starts a volley whose state lives
 * in the player's persistent data: a 3-shot burst, a wait, then three rings of six seeking arrows.
 * The volley is advanced by tickVolley, which is called from outside this class, and reset by
 * clearVolley. leaveMote is a separate server-only helper that spawns a light mote with particles
 * and a chime.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.entity.FakeArrowEntity;
import com.caldario.crycraft.entity.LightArrowEntity;
import com.caldario.crycraft.entity.LightMoteEntity;
import com.caldario.crycraft.entity.SeekingLightArrowEntity;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 日神的晨光。
 *  <ul>
 *  <li><b>普通右键（蓄力）</b>：长按后按左、中、右扇形连射；每箭 20 点基础伤害。</li>
 *  <li><b>潜行右键（齐射）</b>：齐射——先连发，后分波向四周散射追踪光箭。</li>
 *  </ul> */
public class GoldLightBowItem extends Item implements FlowingNameItem {
    /** 航弹从眼前多远起飞（格）。 */
    private static final double MUZZLE_OFFSET = 1.25;
    /**
     * Launch speed of fan and burst arrows. Seeking scatter arrows use SCATTER_SPEED instead.
     */
    private static final float ARROW_SPEED = 3.2F;
    /** Base arrow damage. */
    public static final float ARROW_DAMAGE = 20.0F;
    /**
     * 72000 ticks, so in practice holding use keeps onUseTick firing fans until the player
     * releases.
     */
    private static final int USE_DURATION = 72000;
    private static final int SHOT_TICKS = 10;
    /**
     * Number of straight shots in the volley burst before the wait.
     */
    private static final int VOLLEY_BURST = 3;
    /** 齐射连发的间隔（游戏刻）。 */
    private static final int VOLLEY_BURST_GAP = 3;
    /** 连发结束到第一波散射之间的等待（游戏刻）。 */
    private static final int VOLLEY_DELAY_TICKS = 3 * VOLLEY_BURST_GAP + 17;
    /**
     * Each ring has six arrows 60 degrees apart, and there are three rings 6 ticks apart.
     */
    private static final int SCATTER_COUNT = 6;
    private static final int SCATTER_WAVES = 3;
    private static final int SCATTER_GAP_TICKS = 6;
    public static final int VOLLEY_COOLDOWN_TICKS = 60;
    /**
     * Volley state keys in the player's persistent data: phase, burst shots left, scatter waves
     * left, and the absolute tick of the next step.
     */
    private static final String TAG_VOLLEY_PHASE = "LightBowVolleyPhase";
    /**
     * Phase values. NONE is also what an absent key reads as, and it makes tickVolley do nothing.
     */
    private static final int PHASE_NONE = 0;
    private static final int PHASE_BURST = 1;
    private static final int PHASE_WAIT = 2;
    private static final int PHASE_SCATTER = 3;
    private static final String TAG_VOLLEY_LEFT = "LightBowVolleyLeft";
    private static final String TAG_VOLLEY_SCATTER = "LightBowVolleyScatter";
    private static final String TAG_VOLLEY_AT = "LightBowVolleyAt";
    private static final float SCATTER_SPEED = 1.5F;
    /** 逐箭升调：每箭 +0.06，满 4 箭回落。 */
    private static int shotStep = 0;
    /**
     * shotStep is static, so it is shared by every straight shot on the server, not kept per
     * player. The base pitch runs 1.70, 1.76, 1.82, 1.88 and then wraps.
     */
    private static final int SHOT_STEPS = 4;
    private static final float SHOT_STEP_PITCH = 0.06F;
    /** 放矢的基础音调。 */
    private static final float SHOT_PITCH = 1.7F;
    /**
     * Fan timing: the first shot comes 6 ticks into use, a new fan starts every 16 ticks, and
     * shots within a fan are 3 ticks apart from offset 0. The outer lanes aim 7 degrees off the
     * view yaw.
     */
    private static final int CHARGE_TICKS = 6;
    private static final int FAN_SHOTS = 3;
    private static final int FAN_TICKS = 16;
    private static final int FAN_SPACING = 3;
    private static final int FAN_START = 0;
    private static final float FAN_SPREAD = 7.0F;
    /**
     * Stops returned by nameGradient, symmetric around the middle one.
     */
    private static final int YANGSHEN_0 = 0xFFD240, YANGSHEN_1 = 0xFFFFFF, YANGSHEN_2 = 0xFFF34D, YANGSHEN_3 = 0xFFFFFF, YANGSHEN_4 = 0xFFD240;

    public GoldLightBowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking skips the charge. No use is started, so onUseTick never runs for a volley.
        if (player.isShiftKeyDown()) return volley(level, player, stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity living, ItemStack stack, int remaining) {
        if (!(living instanceof Player player)) return;
        // Ticks held so far, counted down from the 72000 duration.
        int elapsed = getUseDuration(stack, living) - remaining;
        int sinceCharge = elapsed - CHARGE_TICKS;
        if (sinceCharge < 0) return;
        // Example: elapsed 6 gives sinceCharge 0, fan 0, shot 0. Elapsed 9 and 12 give shots 1 and
        // 2. Elapsed 15 gives phase 9, shot 3, which is dropped. Elapsed 22 starts fan 1 with shot
        // 0.
        int fan = sinceCharge / FAN_TICKS;
        int posInFan = sinceCharge % FAN_TICKS;
        int phase = posInFan - FAN_START;
        if (phase < 0 || phase % FAN_SPACING != 0) return;
        int shot = phase / FAN_SPACING;
        if (shot >= FAN_SHOTS) return;
        // 每轮扇形交替方向：偶数轮左→右，奇数轮右→左
        int lane = fan % 2 == 0 ? shot : (FAN_SHOTS - 1 - shot);
        // Timing is worked out on both sides, but only the server fires. Lane 0 aims at yaw minus
        // 7 degrees, lane 2 at yaw plus 7, and lane 1 straight ahead. In an odd fan, shot 0 maps
        // to lane 2, so the sweep reverses.
        if (level.isClientSide) return;
        loose(level, player, lane == 0 ? -FAN_SPREAD : lane == FAN_SHOTS - 1 ? FAN_SPREAD : 0.0F);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity living) {
        return USE_DURATION;
    }

    /**
     * Fan shots are straight, non-seeking and physical, and use the player's current pitch.
     */
    private void loose(Level level, Player player, float yawOffset) {
        looseStatic(level, player, player.getYRot() + yawOffset, player.getXRot(), false, true);
    }

    /** Static so the volley tick fires with the same code. {@code physical} is passed to the
     *  arrow's {@code setPhysical}. */
    private static void looseStatic(Level level, Player player, float yaw, float pitch, boolean seeking, boolean physical) {
        if (level.isClientSide) return;
        // Seeking arrows are used only by the scatter rings. After this point, both kinds are
        // handled as a FakeArrowEntity.
        FakeArrowEntity arrow = seeking
                ? new SeekingLightArrowEntity(level, player, ItemStack.EMPTY)
                : new LightArrowEntity(level, player, ItemStack.EMPTY);
        arrow.setPhysical(physical);
        if (seeking) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.15F, 1.6F);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.45F, 1.2F);
        } else {
            // 多层叠音，逐箭升调。
            float p = SHOT_PITCH + shotStep * SHOT_STEP_PITCH;
            // Reads the shared step first, then advances it, cycling 0 to 3.
            shotStep = (shotStep + 1) % SHOT_STEPS;
            // (a) 末影之眼发射——短促尖脆
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_EYE_LAUNCH, SoundSource.PLAYERS, 1.1F, p);
            // (b) 紫水晶钟鸣——清脆高音层
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9F, p + 0.3F);
            // (c) 紫水晶放置——补齐中频
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_PLACE, SoundSource.PLAYERS, 1.0F, p + 0.15F);
            // (d) 原版射箭声
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.35F, p + 0.1F);
            // (e) 兔子死亡音——高调点缀
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.RABBIT_DEATH, SoundSource.PLAYERS, 0.6F, p + 0.5F);
        }
        // Unit look vector in Minecraft's convention. Yaw 0 with pitch 0 gives (0, 0, 1), yaw 90
        // gives (-1, 0, 0), and a negative pitch tilts the vector upward.
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        double cp = Math.cos(pr);
        double dx = -Math.sin(yr) * cp, dy = -Math.sin(pr), dz = Math.cos(yr) * cp;
        // Moves the arrow 1.25 blocks along that vector from wherever its constructor placed it.
        arrow.setPos(arrow.getX() + dx * MUZZLE_OFFSET,
                arrow.getY() + dy * MUZZLE_OFFSET,
                arrow.getZ() + dz * MUZZLE_OFFSET);
        arrow.setBaseDamage(ARROW_DAMAGE);
        // Zero inaccuracy, so each arrow flies exactly along the given yaw and pitch. Seeking
        // arrows fly at 1.5, all others at 3.2.
        arrow.shootFromRotation(player, pitch, yaw, 0.0F, seeking ? SCATTER_SPEED : ARROW_SPEED, 0.0F);
        level.addFreshEntity(arrow);
    }

    /** Advances an active volley; does nothing when idle. Server side only. */
    public static void tickVolley(Player player) {
        // All state comes from persistent data, so this can be called for any player. Phase 0
        // (idle) matches no branch.
        if (player.level().isClientSide) return;
        int phase = player.getPersistentData().getInt(TAG_VOLLEY_PHASE);
        if (phase == PHASE_BURST) {
            tickBurst(player);
        } else if (phase == PHASE_WAIT) {
            tickWait(player);
        } else if (phase == PHASE_SCATTER) {
            tickScatter(player);
        }
    }

    private static void tickBurst(Player player) {
        int at = player.getPersistentData().getInt(TAG_VOLLEY_AT);
        // An AT of 0 means nothing is scheduled. Otherwise the step waits until game time reaches
        // AT. volley sets AT to the start tick, so the first burst shot fires on the first call at
        // or after that tick.
        if (at <= 0 || player.level().getGameTime() < at) return;
        looseStatic(player.level(), player, player.getYRot(), player.getXRot(), false, true);
        // Example with start tick t: shots fire at t, t+3 and t+6. After the third, left is 0 and
        // the wait runs to t+32 (6 + 26).
        int left = player.getPersistentData().getInt(TAG_VOLLEY_LEFT) - 1;
        player.getPersistentData().putInt(TAG_VOLLEY_LEFT, left);
        if (left > 0) {
            player.getPersistentData().putInt(TAG_VOLLEY_AT, (int) (player.level().getGameTime() + VOLLEY_BURST_GAP));
        } else {
            player.getPersistentData().putInt(TAG_VOLLEY_PHASE, PHASE_WAIT);
            player.getPersistentData().putInt(TAG_VOLLEY_AT, (int) (player.level().getGameTime() + VOLLEY_DELAY_TICKS));
        }
    }

    private static void tickWait(Player player) {
        int at = player.getPersistentData().getInt(TAG_VOLLEY_AT);
        if (at <= 0 || player.level().getGameTime() < at) return;
        // The first ring fires here, at the end of the wait, before the phase switches to SCATTER.
        scatter(player);
        int left = player.getPersistentData().getInt(TAG_VOLLEY_SCATTER) - 1;
        player.getPersistentData().putInt(TAG_VOLLEY_SCATTER, left);
        if (left > 0) {
            // With 3 waves, left is 2 here, so the remaining rings follow at t+38 and t+44.
            player.getPersistentData().putInt(TAG_VOLLEY_PHASE, PHASE_SCATTER);
            player.getPersistentData().putInt(TAG_VOLLEY_AT, (int) (player.level().getGameTime() + SCATTER_GAP_TICKS));
        } else {
            // Reached only when the stored wave count was 1 or less.
            clearVolley(player);
        }
    }

    private static void tickScatter(Player player) {
        int at = player.getPersistentData().getInt(TAG_VOLLEY_AT);
        if (at <= 0 || player.level().getGameTime() < at) return;
        scatter(player);
        int left = player.getPersistentData().getInt(TAG_VOLLEY_SCATTER) - 1;
        player.getPersistentData().putInt(TAG_VOLLEY_SCATTER, left);
        if (left > 0) {
            player.getPersistentData().putInt(TAG_VOLLEY_AT, (int) (player.level().getGameTime() + SCATTER_GAP_TICKS));
        } else {
            clearVolley(player);
        }
    }

    private static void scatter(Player player) {
        if (player.level().isClientSide) return;
        int remaining = player.getPersistentData().getInt(TAG_VOLLEY_SCATTER);
        // Wave index comes from the count still stored, because the decrement happens after this
        // call: 3 left gives wave 0, 2 gives 1, 1 gives 2.
        int wave = SCATTER_WAVES - Math.max(0, remaining);
        // 每波整体旋转一点，让各波箭道错开
        float offset = wave * (360.0F / SCATTER_COUNT) / SCATTER_WAVES;
        // Ring offsets are 0, 20 and 40 degrees for waves 0, 1 and 2. Each arrow adds i times 60
        // degrees on top of the player's yaw, and every arrow is level, seeking and non-physical.
        for (int i = 0; i < SCATTER_COUNT; i++) {
            looseStatic(player.level(), player, player.getYRot() + offset + i * (360.0F / SCATTER_COUNT),
                    0.0F, true, false);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.3F);
    }

    /**
     * Sets every key to 0 instead of removing it. A zero phase and a zero AT both read as idle.
     */
    private static void clearVolley(Player player) {
        player.getPersistentData().putInt(TAG_VOLLEY_PHASE, PHASE_NONE);
        player.getPersistentData().putInt(TAG_VOLLEY_LEFT, 0);
        player.getPersistentData().putInt(TAG_VOLLEY_SCATTER, 0);
        player.getPersistentData().putInt(TAG_VOLLEY_AT, 0);
    }

    private InteractionResultHolder<ItemStack> volley(Level level, Player player, ItemStack stack) {
        // The client returns success without checking the cooldown. Only the server checks it and
        // seeds the sequence.
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        // Wipes any leftover state before seeding a new volley.
        clearVolley(player);
        player.getPersistentData().putInt(TAG_VOLLEY_PHASE, PHASE_BURST);
        player.getPersistentData().putInt(TAG_VOLLEY_LEFT, VOLLEY_BURST);
        player.getPersistentData().putInt(TAG_VOLLEY_SCATTER, SCATTER_WAVES);
        // Schedules the first burst shot for the current tick.
        player.getPersistentData().putInt(TAG_VOLLEY_AT, (int) level.getGameTime());
        // Cooldown of 60 ticks. If tickVolley runs once per tick, the last ring fires at t+44,
        // before a new volley can start.
        player.getCooldowns().addCooldown(this, VOLLEY_COOLDOWN_TICKS);
        return InteractionResultHolder.consume(stack);
    }

    /** 在指定位置稍上方生成光点实体，并放出金色粒子与钟鸣。仅服务端。 */
    public static void leaveMote(Level level, Vec3 point, Entity owner) {
        // Returns on the client, so nothing spawns there.
        if (!(level instanceof ServerLevel sl)) return;
        Vec3 spot = point.add(0.0, 0.25, 0.0);
        sl.addFreshEntity(new LightMoteEntity(level, spot, owner));
        // 24 粒金色粉尘向四周随机散开，再加一声钟鸣。
        for (int i = 0; i < 24; i++) {
            // Each of the 24 particles gets a random heading, a vertical part in [-0.2, 0.6) and a
            // size in [0.35, 0.85). These are passed as the particle offsets, with count 1 and
            // speed 0.02.
            double ang = sl.getRandom().nextDouble() * Math.PI * 2.0;
            double up = (sl.getRandom().nextDouble() - 0.25) * 0.8;
            double spd = 0.35 + sl.getRandom().nextDouble() * 0.5;
            sl.sendParticles(new DustParticleOptions(Vec3.fromRGB24(0xFFE9A8).toVector3f(), 1.3F),
                    spot.x, spot.y, spot.z, 1, Math.cos(ang) * spd, up, Math.sin(ang) * spd, 0.02);
        }
        sl.playSound(null, spot.x, spot.y, spot.z, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.6F, 1.9F);
    }

    /** 品名：金辉流光五段渐变。 */
    @Override
    public int[] nameGradient() { return new int[] {YANGSHEN_0, YANGSHEN_1, YANGSHEN_2, YANGSHEN_3, YANGSHEN_4}; }

    @Override
    public Component getHighlightTip(ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, nameGradient());
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return 0;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // Three fixed translated lines, the same for every stack.
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.sun_gods_radiance.line1")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.sun_gods_radiance.line2")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.sun_gods_radiance.line3")));
    }
}
