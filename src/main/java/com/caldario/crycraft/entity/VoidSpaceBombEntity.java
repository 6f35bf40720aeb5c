package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;
import com.caldario.crycraft.item.VoidBlackHoleInventory;
import com.caldario.crycraft.item.VoidBlackHoleItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * A throwable whose detonation pulls the blocks around the impact into the black hole the thrower carries.
 *
 * <p>Blocks that are unbreakable or have no item form are left in place. The blast also damages and pushes
 * nearby entities. Without a black hole on the thrower, the bomb only reports that and disappears.
 */
public class VoidSpaceBombEntity extends ThrowableItemProjectile implements IEntityWithComplexSpawn {

    /** How far the pull-in and the blast reach from the point of impact. */
    public static final float RADIUS = 6.0F;

    /**
     * This is the damage at the impact point; it falls linearly to 0 at RADIUS.
     */
    private static final float MAX_DAMAGE = 14.0F;

    public VoidSpaceBombEntity(final EntityType<? extends VoidSpaceBombEntity> type, final Level level) {
        super(type, level);
    }

    public VoidSpaceBombEntity(final Level level, final LivingEntity owner) {
        super(CryCraftMod.VOID_SPACE_BOMB_ENTITY.get(), owner, level);
    }

    @Override
    protected Item getDefaultItem() {
        return CryCraftMod.VOID_SPACE_BOMB.get();
    }

    @Override
    protected void onHit(final HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide) {
            return;
        }
        detonate(hit.getType() == HitResult.Type.MISS ? position() : hit.getLocation());
    }

    // ---- Detonation -----------------------------------------------------------------------------------------

    /**
     * Empty the area around {@code impact} into the thrower's black hole.
     *
     * <p>If the thrower carries no black hole, they are told so and the bomb vanishes without a blast.
     */
    private void detonate(final Vec3 impact) {
        // This is only reached from onHit after the client check has returned, so the level is a
        // ServerLevel.
        final ServerLevel serverLevel = (ServerLevel) level();
        final BlockPos centre = BlockPos.containing(impact);

        final ItemStack blackHole = findBlackHole();
        // With no black hole there is no blast, no damage and no blocks taken.
        if (blackHole == null) {
            announceNoBlackHole();
            discard();
            return;
        }

        final VoidBlackHoleInventory storage = new VoidBlackHoleInventory(blackHole, serverLevel.registryAccess());
        // Blocks are taken before the blast and damage, and the returned count is what the player
        // is told.
        final int pulledInventoried = devour(serverLevel, centre, storage);
        playBlast(serverLevel, impact);
        damageNearby(serverLevel, impact);

        if (getOwner() instanceof final ServerPlayer player) {
            player.displayClientMessage(Component.translatable(
                    "message.crycraft.void_bomb.stored", pulledInventoried), true);
        }
        discard();
    }

    /**
     * Move every breakable block within a sphere of {@link #RADIUS} around {@code centre} into the storage.
     *
     * <p>Air, unbreakable blocks (negative destroy speed) and blocks without an item form are skipped.
     *
     * @return how many blocks actually reached the storage
     */
    private int devour(final ServerLevel serverLevel, final BlockPos centre, final VoidBlackHoleInventory storage) {
        // reach is 6, so the scan covers a 13×13×13 cube of 2197 positions, cut down to the sphere
        // below.
        final int reach = (int) Math.ceil(RADIUS);
        final double radiusSq = RADIUS * RADIUS;
        int pulled = 0;

        // betweenClosed reuses one mutable position, so pos must not be kept beyond its own
        // iteration.
        for (final BlockPos pos : BlockPos.betweenClosed(
                centre.offset(-reach, -reach, -reach), centre.offset(reach, reach, reach))) {
            if (pos.distSqr(centre) > radiusSq) {
                continue;
            }
            final BlockState state = serverLevel.getBlockState(pos);
            if (state.isAir() || state.getDestroySpeed(serverLevel, pos) < 0) {
                continue;
            }
            // Each block yields one item from its item form, not the block's usual drops.
            final ItemStack asItem = new ItemStack(state.getBlock().asItem());
            if (asItem.isEmpty()) {
                continue;
            }
            // Stop once the black hole can take no more; the block stays in place.
            if (!storage.insert(asItem).isEmpty()) {
                // break ends the whole scan, and later positions are not tried.
                break;
            }
            // removeBlock spawns no drops, so the stored item is all that remains of the block.
            serverLevel.removeBlock(pos, false);
            pulled++;
        }
        // The storage is saved once after the scan, on the early-stop path too.
        storage.save();
        return pulled;
    }

    // ---- Presentation ---------------------------------------------------------------------------------------

    /** Explosion and reverse-portal particles with an explosion sound. */
    private void playBlast(final ServerLevel serverLevel, final Vec3 impact) {
        serverLevel.sendParticles(
                ParticleTypes.EXPLOSION_EMITTER, impact.x, impact.y, impact.z, 1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, impact.x, impact.y, impact.z,
                90, RADIUS * 0.4, RADIUS * 0.4, RADIUS * 0.4, 0.4);
        serverLevel.playSound(null, impact.x, impact.y, impact.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F, 0.7F);
    }

    /** Damage and push every living entity but the thrower within {@link #RADIUS}, falling off with distance. */
    private void damageNearby(final ServerLevel serverLevel, final Vec3 impact) {
        // Only the thrower is skipped; every other living entity in range is hit.
        final DamageSource source = serverLevel.damageSources().explosion(this, getOwner());
        final List<LivingEntity> nearby = serverLevel.getEntitiesOfClass(
                LivingEntity.class, new AABB(BlockPos.containing(impact)).inflate(RADIUS));

        for (final LivingEntity entity : nearby) {
            if (entity == getOwner()) {
                continue;
            }
            final double distance = entity.position().distanceTo(impact);
            if (distance > RADIUS) {
                continue;
            }
            // For example, 3 blocks out gives falloff 0.5: 7 damage, a 0.8 shove away and 0.2
            // extra lift.
            final float falloff = 1.0F - (float) (distance / RADIUS);
            entity.hurt(source, MAX_DAMAGE * falloff);

            final Vec3 away = entity.position().subtract(impact);
            // An entity at the exact impact point is damaged but not shoved.
            if (away.lengthSqr() > 1.0E-4) {
                final Vec3 knock = away.normalize().scale(falloff * 1.6);
                entity.push(knock.x, knock.y + falloff * 0.4, knock.z);
            }
        }
    }

    private ItemStack findBlackHole() {
        final Entity owner = getOwner();
        // A thrower that is not a player, or no thrower at all, counts as having no black hole.
        return owner instanceof final Player player ? VoidBlackHoleItem.findIn(player) : null;
    }

    private void announceNoBlackHole() {
        if (getOwner() instanceof final ServerPlayer player) {
            player.displayClientMessage(Component.translatable("message.crycraft.void_bomb.no_black_hole"), true);
        }
    }

    // ---- Spawn sync -----------------------------------------------------------------------------------------

    @Override
    public void writeSpawnData(final RegistryFriendlyByteBuf buffer) {
        // readSpawnData must decode exactly what this encodes, in the same order.
        ItemStack.STREAM_CODEC.encode(buffer, getItem());
    }

    @Override
    public void readSpawnData(final RegistryFriendlyByteBuf additionalData) {
        setItem(ItemStack.STREAM_CODEC.decode(additionalData));
    }
}
