package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Light mote: a small orb of radiant light that hangs above the spot it is cast on,
 * spinning. For a few seconds it burns every non-player living thing caught in its aura
 * for flat magical damage plus a cut of that mob's own maximum health; the orb fades over
 * its lifetime, then winks out.
 */
public class LightMoteEntity extends Entity {

    /** The mote burns for eight seconds before it winks out. */
    public static final int LIFETIME_TICKS = 8 * 20;
    /** Reach of the burning aura. */
    public static final double REACH = 8.0;
    /** Flat magical damage per second inside the aura. */
    public static final float DAMAGE_FLAT_PER_SECOND = 5.0F;
    /** Share of the mob's own maximum health dealt per second. */
    public static final float DAMAGE_SHARE_PER_SECOND = 0.05F;
    /**
     * Burns every 10 ticks, so twice a second. Each hit deals a per-second amount divided by 20 /
     * DAMAGE_INTERVAL.
     */
    private static final int DAMAGE_INTERVAL = 10;

    private static final int CORE_COLOUR = 0xFFE9A8;
    private static final int GLOW_COLOUR = 0xD9A82E;
    private static final int HALO_POINTS = 10;
    /**
     * Particles float this far above the mote's position, but the aura is centred on the position
     * itself.
     */
    private static final double HOVER = 0.35;

    /** Counted on the server only; survives save/load. */
    private int age;
    private UUID ownerId;

    public LightMoteEntity(final EntityType<? extends LightMoteEntity> type, final Level world) {
        super(type, world);
        // No physics and no gravity keep the orb hanging where it was cast.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public LightMoteEntity(final Level world, final Vec3 pos, final Entity owner) {
        this(CryCraftMod.LIGHT_MOTE_ENTITY.get(), world);
        // A null owner is allowed; burn() then falls back to plain magic damage.
        this.ownerId = owner == null ? null : owner.getUUID();
        this.setPos(pos.x, pos.y, pos.z);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // The client never counts age, so it stays 0 there.
            return; // the orb's life is entirely a server truth
        }
        this.age++;
        // Discarding at age 160 comes before burn(), so the last burn is at age 150, 15 burns in
        // all.
        if (this.age >= LIFETIME_TICKS) {
            if (this.level() instanceof ServerLevel server) {
                server.sendParticles(new DustParticleOptions(Vec3.fromRGB24(CORE_COLOUR).toVector3f(), 1.4F),
                        this.getX(), this.getY() + HOVER, this.getZ(), 12, 0.25, 0.25, 0.25, 0.05);
            }
            this.discard();
            return;
        }
        this.glow();
        if (this.age % DAMAGE_INTERVAL == 0) {
            this.burn();
        }
        // Keyed to age 1, so a mote reloaded with a saved age does not chime again.
        if (this.age == 1) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.45F, 1.8F);
        }
    }

    /** The rolling light: a dense glowing core, a spinning ring of halo dust and rising motes. */
    private void glow() {
        if (!(this.level() instanceof ServerLevel server)) return;
        final RandomSource random = this.level().getRandom();
        // Fades linearly from 1 toward 0; at age 80, dim = 0.5. The added constants keep particles
        // visible at the end.
        final float dim = 1.0F - this.age / (float) LIFETIME_TICKS;
        // Three full turns per second: at age 20, spin = 6π.
        final double spin = this.age / 20.0 * 3.0 * Math.PI * 2.0;
        server.sendParticles(new DustParticleOptions(Vec3.fromRGB24(CORE_COLOUR).toVector3f(), 1.5F * dim + 0.4F),
                this.getX(), this.getY() + HOVER, this.getZ(), 1, 0.02, 0.02, 0.02, 0.0);
        // Stepping by 2 draws 5 of the 10 points, 72° apart.
        for (int point = 0; point < HALO_POINTS; point += 2) {
            final double angle = spin + point / (double) HALO_POINTS * Math.PI * 2.0;
            final double ringRadius = 1.1 * dim + 0.35;
            server.sendParticles(new DustParticleOptions(Vec3.fromRGB24(GLOW_COLOUR).toVector3f(), 0.9F * dim + 0.3F),
                    this.getX() + Math.cos(angle) * ringRadius,
                    this.getY() + HOVER + (random.nextDouble() - 0.5) * 0.4,
                    this.getZ() + Math.sin(angle) * ringRadius, 1, 0, 0, 0, 0.0);
        }
        for (int rising = 0; rising < 3; rising++) {
            server.sendParticles(new DustParticleOptions(Vec3.fromRGB24(GLOW_COLOUR).toVector3f(), 0.8F * dim + 0.3F),
                    this.getX() + (random.nextDouble() - 0.5) * 0.9,
                    this.getY() + HOVER + random.nextDouble() * 0.9,
                    this.getZ() + (random.nextDouble() - 0.5) * 0.9, 1, 0, 0.02, 0, 0.0);
        }
    }

    /** Burns every non-player living entity within reach: flat damage plus a max-health share, magic-typed. */
    private void burn() {
        // The caster is looked up on every burn. If no player with that id is found, damage is
        // unattributed magic.
        final Player caster = this.ownerId != null && this.level() instanceof ServerLevel server
                ? server.getServer().getPlayerList().getPlayer(this.ownerId) : null;
        final DamageSource source = caster == null
                ? this.level().damageSources().magic()
                : this.level().damageSources().indirectMagic(caster, caster);
        for (final LivingEntity hostile : this.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(this.position(), this.position()).inflate(REACH),
                mob -> mob.isAlive() && !mob.isSpectator() && !(mob instanceof Player))) {
            // Keeps the aura a sphere of radius REACH.
            if (hostile.distanceTo(this) > REACH) continue; // the inflated box is generous at corners
            final float perSecond = DAMAGE_FLAT_PER_SECOND + hostile.getMaxHealth() * DAMAGE_SHARE_PER_SECOND;
            // Example: a mob with 20 max health takes 5 + 20 × 0.05 = 6 per second, so 3 per hit.
            hostile.hurt(source, perSecond / (20.0F / DAMAGE_INTERVAL));
        }
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPushable() { return false; }
    /**
     * The mote ignores all damage.
     */
    @Override public boolean hurt(final DamageSource source, final float amount) { return false; }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        this.age = tag.getInt("Age");
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        tag.putInt("Age", this.age);
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }
}
