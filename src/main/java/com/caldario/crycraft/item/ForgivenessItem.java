package com.caldario.crycraft.item;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.client.FlowingName;
import com.caldario.crycraft.client.TooltipLines;
import com.caldario.crycraft.network.CryCraftNetwork;
import com.caldario.crycraft.network.ForgivenessMarkedPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Forgiveness staff.
 *
 * Use: a fan of three rays. Every mob the light touches is <b>forgiven</b> —
 * marked for thirty seconds, glowing, and granted Regeneration II. Any other
 * player the light touches gets Regeneration II too.
 *
 * Sneak + use: every forgiven mob in the level is punished. Its mark, glow and
 * regeneration are removed, it withers and takes a share of its maximum health
 * as magic damage; the more marks there were, the harder the punishment. The
 * caster gains Regeneration, and Glowing at five or more marks. The marks are
 * spent.
 */
public class ForgivenessItem extends Item implements FlowingNameItem {

    /**
     * Each ray runs 32 blocks from the eyes. The three rays sit 12 degrees apart, so the outer two
     * point at -12 and +12 degrees from the look.
     */
    private static final double RAY_REACH = 32.0;
    private static final int RAY_COUNT = 3;
    private static final double RAY_SPREAD = Math.toRadians(12.0);
    /** Heart spread around the ray path. */
    private static final double HEART_SCATTER = 0.28;
    /** Heart particle speed. */
    private static final double HEART_DRIFT = 0.03;
    /** How long a marked mob holds the glow (ticks, 30s). */
    public static final int MARK_TICKS = 600;
    private static final int COOLDOWN_TICKS = 20;

    /**
     * Both tags live in the mob's persistent data. The mark stores an absolute game time, so
     * expiry needs no per-tick countdown.
     */
    public static final String TAG_UNTIL = "CryForgivenUntil";
    public static final String TAG_CASTER = "CryForgivenBy";

    private static final int KUANSHU_0 = 0xFFA6D2;
    private static final int KUANSHU_1 = 0xFFFFFF;
    private static final int KUANSHU_2 = 0xCED7E0;
    private static final int KUANSHU_3 = 0xFFFFFF;
    private static final int KUANSHU_4 = 0xFFA6D2;

    public ForgivenessItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown gates only the plain use. Sneak-use runs even while it is active, and it
        // never sets one.
        if (!player.isShiftKeyDown() && player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // All effects run on the server only. The client side only swings.
        if (level instanceof ServerLevel server) {
            if (player.isShiftKeyDown()) {
                punish(server, player);
            } else {
                int forgiven = forgive(server, player);
                // Tell every connected client once at least one new mark lands.
                if (forgiven > 0) announceMarked(server, true);
                // The cooldown is set even when no ray hit anything.
                player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            }
        }
        player.swing(hand, true);
        return InteractionResultHolder.consume(stack);
    }

    /** Tells every connected client whether the field currently holds any mark. */
    private static void announceMarked(ServerLevel level, boolean marked) {
        ForgivenessMarkedPacket message = new ForgivenessMarkedPacket(marked);
        for (ServerPlayer recipient : level.getServer().getPlayerList().getPlayers()) {
            CryCraftNetwork.sendToPlayer(recipient, message);
        }
    }

    // ---------------------------------------------------------------- marks

    /** True while a forgiveness mark still holds the entity. */
    public static boolean isForgiven(LivingEntity entity) {
        // A missing tag reads as 0, which never exceeds the game time, so an unmarked entity is
        // never forgiven. The test is strict: at exactly the stored tick the mark has already
        // lapsed.
        return entity.getPersistentData().getLong(TAG_UNTIL) > entity.level().getGameTime();
    }

    /**
     * True only while a forgiveness mark holds the entity and that mark was
     * cast by the given viewer.
     */
    public static boolean isForgivenBy(LivingEntity entity, UUID viewer) {
        if (!isForgiven(entity)) return false;
        // Compares against the UUID string form that forgive writes. An expired mark fails here
        // even when the caster matches.
        return entity.getPersistentData().getString(TAG_CASTER).equals(viewer.toString());
    }

    private static int forgive(ServerLevel level, Player player) {
        int newlyMarked = 0;
        Vec3 from = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        // Each ray tests every candidate on its own. A mob crossed by two rays is refreshed twice
        // but counted once, because after the first hit isForgiven is already true.
        for (Vec3 heading : fan(look)) {
            Vec3 to = from.add(heading.scale(RAY_REACH));
            // The forgiving ray draws every particle slot; the punishing ray
            // leaves one slot out.
            drawRay(level, from, to, true);

            for (Mob mob : candidates(level, player)) {
                if (!hits(from, to, mob)) continue;
                if (!isForgiven(mob)) newlyMarked++;
                // Re-hitting a marked mob restarts the full 600 ticks and hands the mark to the
                // latest caster. Such a mob adds nothing to the count, so it alone triggers no
                // packet.
                mob.getPersistentData().putLong(TAG_UNTIL, level.getGameTime() + MARK_TICKS);
                mob.getPersistentData().putString(TAG_CASTER, player.getUUID().toString());
                // Glowing and Regeneration II (amplifier 1) last exactly as long as the mark, with
                // particles hidden.
                mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, MARK_TICKS, 0, false, false));
                // Absolved creatures heal as benediction.
                mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, MARK_TICKS, 1, false, false));
            }
            // The light also comforts anyone it touches.
            for (Player witness : witnesses(level, player)) {
                if (!hits(from, to, witness)) continue;
                witness.addEffect(new MobEffectInstance(MobEffects.REGENERATION, MARK_TICKS, 1, false, false));
            }
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 3.0F, 1.2F);
        return newlyMarked;
    }

    /** A small fan: evenly spaced rays around the look vector, side to side. */
    private static List<Vec3> fan(Vec3 look) {
        List<Vec3> headings = new ArrayList<>(RAY_COUNT);
        // With three rays, middle is 1.0, so i = 0, 1, 2 give -12, 0 and +12 degrees. An even
        // count would put no ray on the look line.
        double middle = (RAY_COUNT - 1) / 2.0;
        for (int i = 0; i < RAY_COUNT; i++) {
            double angle = (i - middle) * RAY_SPREAD;
            // Rotating about the vertical axis keeps the horizontal length and the y part, so
            // every ray keeps the caster's pitch. Looking straight up or down, all three rays
            // coincide.
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            // Rotate the horizontal component of the look vector.
            headings.add(new Vec3(look.x * cos + look.z * sin, look.y, -look.x * sin + look.z * cos).normalize());
        }
        return headings;
    }

    private static List<Mob> candidates(ServerLevel level, Player player) {
        Vec3 eye = player.getEyePosition();
        // The reach is one block past the ray length. A cube is queried first, then trimmed to a
        // sphere by comparing squared distances.
        double reach = RAY_REACH + 1;
        return level.getEntitiesOfClass(Mob.class,
                        new AABB(eye.x - reach, eye.y - reach, eye.z - reach,
                                eye.x + reach, eye.y + reach, eye.z + reach))
                .stream()
                .filter(LivingEntity::isAlive)
                .filter(m -> m.distanceToSqr(eye) <= reach * reach)
                .toList();
    }

    /** Other living players the light might comfort — same box as the candidate mobs. */
    private static List<Player> witnesses(ServerLevel level, Player caster) {
        // The caster is filtered out and is never healed by their own rays.
        Vec3 eye = caster.getEyePosition();
        double reach = RAY_REACH + 1;
        return level.getEntitiesOfClass(Player.class,
                        new AABB(eye.x - reach, eye.y - reach, eye.z - reach,
                                eye.x + reach, eye.y + reach, eye.z + reach))
                .stream()
                .filter(p -> p != caster)
                .filter(LivingEntity::isAlive)
                .filter(p -> p.distanceToSqr(eye) <= reach * reach)
                .toList();
    }

    private static boolean hits(Vec3 from, Vec3 to, Entity target) {
        // A hit means the segment enters the target's box widened by 0.3 on every side. Only the
        // entity box is tested, so blocks in between do not stop the ray.
        return !target.getBoundingBox().inflate(0.3).clip(from, to).isEmpty();
    }

    /** The particle kind for a step along the beam, cycling through seven kinds. */
    private static final int RAY_KINDS = 7;

    private static SimpleParticleType rayColour(int step) {
        // floorMod keeps the index in 0..6 even for a negative step. Case 0 is the mod's own
        // spark.
        return switch (Math.floorMod(step, RAY_KINDS)) {
            case 0 -> CryCraftMod.RAY_SPARK.get();
            case 1 -> ParticleTypes.GLOW;
            case 2 -> ParticleTypes.FIREWORK;
            case 3 -> ParticleTypes.WHITE_ASH;
            case 4 -> ParticleTypes.SNOWFLAKE;
            case 5 -> ParticleTypes.ELECTRIC_SPARK;
            default -> ParticleTypes.ENCHANT;
        };
    }

    /**
     * The ray plus particles scattered along its path every third point:
     * hearts when {@code forgiving}, angry-villager puffs on a punishment.
     */
    private static void drawRay(ServerLevel level, Vec3 from, Vec3 to, boolean forgiving) {
        double length = from.distanceTo(to);
        // Two points per block of length, never fewer than two. A 32-block ray gives 64 points,
        // one every half block. Since s starts at 1, the start point is skipped and the far end is
        // drawn.
        int steps = (int) Math.max(1, length); // about one point per block, doubled below
        for (int s = 1; s <= steps * 2; s++) {
            double t = (double) s / (steps * 2);
            Vec3 at = from.add(to.subtract(from).scale(t));
            // The punishing ray leaves out the first slot of each cycle.
            boolean white = Math.floorMod(s, RAY_KINDS) == 0;
            // The points skipped here are exactly those that rayColour would draw as the spark.
            if (forgiving || !white) {
                level.sendParticles(rayColour(s), at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            // Every third point gets one: 21 of the 64 on a full ray. Count 1 with non-zero
            // offsets scatters each one randomly within that spread.
            if (s % 3 == 0) {
                level.sendParticles(forgiving ? ParticleTypes.HEART
                                : ParticleTypes.ANGRY_VILLAGER,
                        at.x, at.y, at.z, 1, HEART_SCATTER, HEART_SCATTER, HEART_SCATTER, HEART_DRIFT);
            }
        }
    }

    // ------------------------------------------------------------- court

    /** The court calls in what it was owed: a wither hits every marked mob. */
    private static void punish(ServerLevel level, Player player) {
        Vec3 eye = player.getEyePosition();
        // Collect the marked mobs first, then strike them.
        List<Mob> marked = new ArrayList<>();
        // This walks every loaded entity in the level, so marks from every caster are spent, not
        // only nearby ones or this player's. Striking can kill mobs and drop items, so nothing is
        // struck while the list is walked.
        for (Entity entity : level.getEntities().getAll()) {
            if (entity instanceof Mob mob && isForgiven(mob)) marked.add(mob);
        }
        int returned = marked.size();
        // With no marks nothing happens at all: no packet, no caster buff, no sound.
        if (returned <= 0) return;
        // Tell clients the marks are spent.
        announceMarked(level, false);

        // Damage share, wither strength and wither length all grow with the
        // number of marks.
        float fraction = returned >= 5 ? 0.5F : returned == 4 ? 0.35F : returned == 3 ? 0.25F : 0.1F;
        // The tiers run as follows. 1-2 marks: 10% of max health, Wither I, 5 s. 3 marks: 25%,
        // Wither II, 15 s. 4 marks: 35%, Wither III, 30 s. 5 or more: 50%, Wither IV, 30 s. A
        // 20-health mob at five marks takes 10 damage plus the wither.
        int witherAmplifier = returned >= 5 ? 3 : returned == 4 ? 2 : returned == 3 ? 1 : 0;
        int witherTicks = returned >= 4 ? 600 : returned == 3 ? 300 : 100; // 20 ticks/s
        for (Mob mob : marked) {
            // Tags and Regeneration are cleared before the hit, so a mob that dies from it leaves
            // no live mark, and the wither is not offset by healing.
            mob.getPersistentData().remove(TAG_UNTIL);
            mob.getPersistentData().remove(TAG_CASTER);
            mob.removeEffect(MobEffects.GLOWING);
            mob.removeEffect(MobEffects.REGENERATION);
            mob.addEffect(new MobEffectInstance(MobEffects.WITHER, witherTicks, witherAmplifier, false, false));
            com.caldario.crycraft.event.PunishmentCredit.remember(mob, player, witherTicks);
            // Beams run from the caster to each mob with no length limit. A mob 100 blocks away
            // costs 200 particle points.
            drawRay(level, eye, mob.getEyePosition(), false);
            // The damage is credited to the caster as indirect magic.
            mob.hurt(level.damageSources().indirectMagic(player, player),
                    mob.getMaxHealth() * fraction);
        }
        // The caster gains Regeneration, scaled the same way.
        int amplifier = returned >= 5 ? 3 : (returned == 4 ? 2 : (returned == 3 ? 1 : 0));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, amplifier, false, false));
        if (returned >= 5) {
            // Five or more marks also make the caster glow for as long.
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600, 0, false, false));
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS, 3.0F, 1.0F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 3.0F, 1.1F);
    }

    // ----------------------------------------------------------------- tip

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag advanced) {
        lines.add(TooltipLines.line(Component.translatable("item.crycraft.forgiveness.line1")));
        lines.add(TooltipLines.line(Component.translatable("item.crycraft.forgiveness.line2")));
        lines.add(TooltipLines.line(Component.translatable("item.crycraft.forgiveness.line3")));
        lines.add(TooltipLines.line(Component.translatable("item.crycraft.forgiveness.line4")));
    }

    /** A mirrored pink, white and pale silver-blue gradient for the name. */
    @Override
    public int[] nameGradient() {
        // A new array is built on every call, so a caller may change it freely. The first and last
        // colours match, so both ends meet.
        return new int[]{KUANSHU_0, KUANSHU_1, KUANSHU_2, KUANSHU_3, KUANSHU_4};
    }

    @Override
    public Component getHighlightTip(
            ItemStack stack, Component displayName) {
        return FlowingName.of(displayName, nameGradient());
    }

    @Override public boolean isEnchantable(ItemStack stack) { return false; }
    /**
     * Max damage 0 together with isDamageable false means the staff never wears.
     */
    @Override public int getMaxDamage(ItemStack stack) { return 0; }
    @Override public boolean isDamageable(ItemStack stack) { return false; }
}
