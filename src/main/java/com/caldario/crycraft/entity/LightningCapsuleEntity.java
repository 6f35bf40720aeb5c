/*
 * Thrown projectile that, on the server, calls a damaging lightning bolt down onto the block where
 * it hits and then removes itself. Clients never spawn a bolt; they only receive the carried item
 * stack through the spawn packet so they can draw it.
 */
package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * The Lightning capsule in flight: calls down a real lightning bolt where it lands.
 */
public class LightningCapsuleEntity extends ThrowableItemProjectile implements IEntityWithComplexSpawn {

    /**
     * Has the (type, level) shape an entity type factory uses to build the capsule.
     */
    public LightningCapsuleEntity(final EntityType<? extends LightningCapsuleEntity> type, final Level level) {
        super(type, level);
    }

    public LightningCapsuleEntity(final Level level, final LivingEntity thrower) {
        super(CryCraftMod.LIGHTNING_CAPSULE_ENTITY.get(), thrower, level);
    }

    /** Creates the capsule at a fixed position without a thrower. */
    public LightningCapsuleEntity(final Level level, final double x, final double y, final double z) {
        super(CryCraftMod.LIGHTNING_CAPSULE_ENTITY.get(), x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return CryCraftMod.LIGHTNING_CAPSULE.get();
    }

    @Override
    protected void onHit(final HitResult result) {
        super.onHit(result);
        if (this.level().isClientSide) return; // one authoritative discharge, server-side
        // A miss has no useful hit location, so the capsule's own position is used instead.
        final Vec3 at = result.getType() == HitResult.Type.MISS ? this.position() : result.getLocation();
        final LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(this.level());
        // If the bolt cannot be created, none is spawned, but the capsule is still discarded
        // below.
        if (bolt != null) {
            // Snaps to the bottom centre of the containing block: a hit at (3.7, 64.2, -1.3) gives
            // block (3, 64, -2) and a bolt at (3.5, 64.0, -1.5).
            bolt.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(at)));
            // A bolt that is not visual-only deals its damage and effects instead of being just a
            // flash.
            bolt.setVisualOnly(false);
            this.level().addFreshEntity(bolt);
        }
        this.discard();
    }

    // The capsule's item stack travels to clients in the spawn packet so they render the thrown stack.
    @Override
    public void writeSpawnData(final RegistryFriendlyByteBuf buffer) {
        ItemStack.STREAM_CODEC.encode(buffer, this.getItem());
    }

    @Override
    public void readSpawnData(final RegistryFriendlyByteBuf additionalData) {
        // Decodes with the same codec that writeSpawnData used to encode the stack.
        this.setItem(ItemStack.STREAM_CODEC.decode(additionalData));
    }
}
