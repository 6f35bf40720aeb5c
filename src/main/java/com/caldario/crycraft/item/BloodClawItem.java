/*
 * Implements a sword whose use action performs a dash strike, or, while sneaking, an overload that
 * costs health. A dash stores its start position, its flattened direction and a tick countdown in
 * the player's persistent data. strikeAlong hurts enemies along the path at once, and each
 * tickDash call then advances that countdown: it teleports the player forward on the active step,
 * holds them still, and on the last tick returns them to the start with a second strike. An
 * overload writes an expiry game time that isOverloaded reads, and it announces the start to every
 * online player. The name uses a colour gradient, and the item can't be enchanted or damaged.
 */
package com.caldario.crycraft.item;

import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.entity.FriendlyTargets;
import com.caldario.crycraft.network.BloodClawOverloadPacket;
import com.caldario.crycraft.network.CryCraftNetwork;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BloodClawItem extends AbstractElementalSwordItem implements FlowingNameItem {
    /**
     * Durations are in game ticks, so 300 ticks is 15 seconds at the normal 20 ticks per second.
     */
    public static final int OVERLOAD_TICKS = 300;
    public static final int DASH_COOLDOWN_TICKS = 40;
    public static final int OVERLOAD_COOLDOWN_TICKS = 200;

    /**
     * Strike geometry: the hit segment runs from 1.5 blocks behind the eye to 11 ahead. Candidates
     * come from a box stretched 11 blocks forward and grown by 2.5, and each candidate's box is
     * grown by 1.2 before the segment test.
     */
    private static final double DASH_REACH = 8.0;
    private static final double STRIKE_REACH = 11.0;
    private static final double STRIKE_BEHIND = 1.5;
    private static final double STRIKE_WIDTH = 1.2;
    private static final double STRIKE_GATHER = 2.5;

    /**
     * These set the dash countdown to (1 - 1) + 1 + 6 = 7 ticks: one tick moving and the rest
     * holding before the return.
     */
    private static final int DASH_STEPS = 1;
    private static final int DASH_OUT_TICKS = 1;
    private static final int DASH_HOLD_TICKS = 6;

    public static final float DASH_OUT_DAMAGE = 20.0f;
    /**
     * Fraction of the target's maximum health added to each strike, so a 40-health target takes 20
     * + 2 = 22.
     */
    public static final float DASH_SHARE = 0.05f;
    public static final float DASH_BACK_DAMAGE = 20.0f;
    public static final float DASH_DAMAGE = 20.0f;
    public static final float LIFESTEAL = 0.3f;

    public static final String TAG_OVERLOAD_UNTIL = "BloodClawOverloadUntil";

    /**
     * Set only while strikeAlong is applying its hits, so isDashing reports true only for damage
     * dealt inside a dash strike.
     */
    public static final String TAG_DASHING = "BloodClawDashing";
    public static final String TAG_DASH_TICKS = "BloodClawDashTicks";
    /**
     * Each vector is stored as three doubles, under this key and under the key with "Y" or "Z"
     * appended.
     */
    public static final String TAG_DASH_DIR = "BloodClawDashDir";
    public static final String TAG_DASH_START = "BloodClawDashStart";

    private static final int XUEZHUA_0 = 0xD92121, XUEZHUA_1 = 0x1F1F1F;
    private static final int XUEZHUA_2 = 0xD92121, XUEZHUA_3 = 0x1F1F1F;
    private static final int XUEZHUA_4 = 0xD92121;

    public BloodClawItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) return overload(level, player, stack);
        return dash(level, player, stack);
    }

    private InteractionResultHolder<ItemStack> dash(Level level, Player player, ItemStack stack) {
        // The client only reports success; all state changes happen on the server.
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        Vec3 start = player.position();
        Vec3 look = player.getLookAngle();
        // The look vector is flattened, so the dash is always horizontal. When the player looks
        // almost straight up or down, the flat part is near zero, so +Z is used instead of
        // normalizing a zero vector.
        Vec3 flat = new Vec3(look.x, 0, look.z);
        if (flat.lengthSqr() < 1.0E-4) flat = new Vec3(0, 0, 1);
        Vec3 direction = flat.normalize();
        writeStart(player, start);
        writeDirection(player, direction);
        // The outgoing strike runs from the start position before any teleport, covering the whole
        // path in one pass.
        strikeAlong(player, direction, DASH_OUT_DAMAGE);
        if (level instanceof ServerLevel server) {
            // Places a particle burst every 0.35 blocks along the 8-block path, about 23 points.
            for (double step = 0; step <= DASH_REACH; step += 0.35)
                server.sendParticles(ParticleTypes.CRIMSON_SPORE, start.x + direction.x * step, start.y + player.getEyeHeight() * 0.6 + direction.y * step, start.z + direction.z * step, 6, 0.18, 0.25, 0.18, 0.01);
        }
        // Invisibility lasts 9 ticks, two more than the countdown, and tickDash removes it on the
        // return tick.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, (DASH_STEPS - 1) + DASH_OUT_TICKS + DASH_HOLD_TICKS + 2, 0, false, false));

        player.getPersistentData().putInt(TAG_DASH_TICKS, (DASH_STEPS - 1) + DASH_OUT_TICKS + DASH_HOLD_TICKS);
        // Flags the player's motion to be resent to the client.
        player.hurtMarked = true;
        player.getCooldowns().addCooldown(this, DASH_COOLDOWN_TICKS);
        level.playSound(null, start.x, start.y, start.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.7f, 1.2f);
        return InteractionResultHolder.consume(stack);
    }

    private InteractionResultHolder<ItemStack> overload(Level level, Player player, ItemStack stack) {
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        // The cost is 30% of maximum health, applied with setHealth so armour doesn't reduce it.
        // With 20 max health and 5 current, left is -1 and is clamped to 1, so the overload never
        // kills.
        float cost = player.getMaxHealth() * 0.30f;
        float left = player.getHealth() - cost;
        player.setHealth(Math.max(1.0f, left));
        // Stored as an absolute game time, so no per-tick countdown is needed.
        player.getPersistentData().putLong(TAG_OVERLOAD_UNTIL, level.getGameTime() + OVERLOAD_TICKS);
        announceOverload(player, true);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, OVERLOAD_TICKS, 3, false, true));
        player.getCooldowns().addCooldown(this, OVERLOAD_COOLDOWN_TICKS);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 0.5f, 1.5f);
        if (level instanceof ServerLevel server)
            server.sendParticles(ParticleTypes.DAMAGE_INDICATOR, player.getX(), player.getY() + 1.0, player.getZ(), 20, 0.3, 0.5, 0.3, 0.1);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Sends the packet to every player on the server, not only nearby ones; on a client level it
     * does nothing.
     */
    public static void announceOverload(Player player, boolean active) {
        if (!(player.level() instanceof ServerLevel level)) return;
        var packet = new BloodClawOverloadPacket(active);
        for (var watcher : level.getServer().getPlayerList().getPlayers())
            CryCraftNetwork.sendToPlayer(watcher, packet);
    }

    public static boolean isOverloaded(Player player) {
        // A missing tag reads as 0, which the until > 0 check treats as never overloaded. The
        // overload ends once game time reaches the stored value.
        long until = player.getPersistentData().getLong(TAG_OVERLOAD_UNTIL);
        return until > 0 && player.level().getGameTime() < until;
    }

    public static boolean isDashing(Player player) {
        return player.getPersistentData().getBoolean(TAG_DASHING);
    }

    /**
     * Expects one call per tick on the server, because the active step casts to ServerPlayer and
     * ServerLevel. Trace from 7: the first call moves the player 8 blocks forward, the calls at 6
     * to 2 hold them with zero velocity, and the call at 1 teleports them back to the start,
     * strikes along the same direction again and leaves the countdown at 0.
     */
    public static void tickDash(Player player) {
        int left = player.getPersistentData().getInt(TAG_DASH_TICKS);
        if (left <= 0) return;
        if (left == 1) {
            double[] start = readStart(player);
            player.teleportTo(start[0], start[1], start[2]);
            player.setDeltaMovement(Vec3.ZERO);
            player.hurtMarked = true;
            player.getPersistentData().putInt(TAG_DASH_TICKS, 0);
            strikeAlong(player, readDirection(player), DASH_BACK_DAMAGE);
            player.removeEffect(MobEffects.INVISIBILITY);
            return;
        }
        // Converts the remaining ticks into the elapsed step, so left 7 gives step 0, the only
        // active step.
        int step = (DASH_STEPS - 1 + DASH_OUT_TICKS + DASH_HOLD_TICKS) - left;
        boolean active = step < DASH_STEPS;
        if (active) {
            Vec3 direction = readDirection(player);
            // With one step, the whole 8-block reach is covered in a single teleport.
            double stride = DASH_REACH / DASH_STEPS;

            ((ServerPlayer) player).teleportTo((ServerLevel) player.level(),
                player.getX() + direction.x * stride, player.getY() + direction.y * stride, player.getZ() + direction.z * stride,
                    player.getYRot(), player.getXRot());
        }
        // Zeroing velocity each tick keeps the player in place during the hold.
        player.setDeltaMovement(Vec3.ZERO);
        player.getPersistentData().putInt(TAG_DASH_TICKS, left - 1);
    }

    private static void strikeAlong(Player player, Vec3 direction, float damage) {
        Vec3 eye = player.position().add(0, player.getEyeHeight(), 0);
        Vec3 from = eye.subtract(direction.scale(STRIKE_BEHIND));
        Vec3 to = eye.add(direction.scale(STRIKE_REACH));
        // The flag is removed in finally, so it is cleared even if a hurt call throws.
        player.getPersistentData().putBoolean(TAG_DASHING, true);
        try {
            for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class,
                    player.getBoundingBox().expandTowards(direction.scale(STRIKE_REACH)).inflate(STRIKE_GATHER),
                    e -> e != player && e.isAlive() && !e.isSpectator())) {
                // Keeps only targets whose grown box the strike segment passes through.
                if (target.getBoundingBox().inflate(STRIKE_WIDTH).clip(from, to).isEmpty()) continue;
                if (FriendlyTargets.isOwnSide(player, target)) continue;
                // Clears the hurt-immunity window, so the return strike 7 ticks after the outgoing
                // one still lands.
                target.invulnerableTime = 0;
                // Damage is the base plus 5% of the target's maximum health; for example, a
                // 100-health target takes 20 + 5 = 25.
                float dealt = damage + target.getMaxHealth() * DASH_SHARE;
                target.hurt(player.level().damageSources().playerAttack(player), dealt);

                if (player.level() instanceof ServerLevel server)
                    server.sendParticles(ParticleTypes.CRIMSON_SPORE, target.getX(), target.getY() + 1.0, target.getZ(), 25, 0.3, 0.4, 0.3, 0.05);
            }
        } finally {
            player.getPersistentData().remove(TAG_DASHING);
        }
    }

    private static void writeDirection(Player player, Vec3 d) { player.getPersistentData().putDouble(TAG_DASH_DIR, d.x); player.getPersistentData().putDouble(TAG_DASH_DIR + "Y", d.y); player.getPersistentData().putDouble(TAG_DASH_DIR + "Z", d.z); }
    private static Vec3 readDirection(Player player) { return new Vec3(player.getPersistentData().getDouble(TAG_DASH_DIR), player.getPersistentData().getDouble(TAG_DASH_DIR + "Y"), player.getPersistentData().getDouble(TAG_DASH_DIR + "Z")); }
    private static void writeStart(Player player, Vec3 s) { player.getPersistentData().putDouble(TAG_DASH_START, s.x); player.getPersistentData().putDouble(TAG_DASH_START + "Y", s.y); player.getPersistentData().putDouble(TAG_DASH_START + "Z", s.z); }
    /**
     * Missing keys read as 0, so calling this before writeStart returns the world origin.
     */
    private static double[] readStart(Player player) { return new double[] { player.getPersistentData().getDouble(TAG_DASH_START), player.getPersistentData().getDouble(TAG_DASH_START + "Y"), player.getPersistentData().getDouble(TAG_DASH_START + "Z") }; }

    @Override
    public int[] nameGradient() {
        return new int[] { XUEZHUA_0, XUEZHUA_1, XUEZHUA_2, XUEZHUA_3, XUEZHUA_4 };
    }

    @Override
    public Component getHighlightTip(ItemStack stack, Component base) {
        // The name shown when the item is selected uses the same gradient as nameGradient.
        return FlowingName.of(base, nameGradient());
    }
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // Together with isDamageable returning false, the item has no durability.
        return 0;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.blood_claw.line1")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.blood_claw.line2")));
        tooltip.add(TooltipLines.line(Component.translatable("item.crycraft.blood_claw.line3")));
    }
}
