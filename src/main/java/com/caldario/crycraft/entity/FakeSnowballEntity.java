package com.caldario.crycraft.entity;

import com.caldario.crycraft.CryCraftMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The snowball a crystal projection throws. It flies and hits like a snowball, but spares the
 * thrower's own side (the projection and the player behind it).
 */
public class FakeSnowballEntity extends ThrowableItemProjectile {

    /** A snowball's bite: nothing, except to a blaze. */
    private static final float BLAZE_DAMAGE = 3.0F;

    public FakeSnowballEntity(EntityType<? extends FakeSnowballEntity> type, Level level) {
        super(type, level);
    }

    public FakeSnowballEntity(Level level, LivingEntity thrower) {
        super(CryCraftMod.FAKE_SNOWBALL_ENTITY.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SNOWBALL;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Own-side hits are swallowed: no damage, the snowball is simply gone.
        if (ProjectileSide.isOwnSide(getOwner(), result.getEntity())) {
            this.discard();
            return;
        }
        super.onHitEntity(result);
        float damage = result.getEntity() instanceof Blaze ? BLAZE_DAMAGE : 0.0F;
        result.getEntity().hurt(this.damageSources().thrown(this, this.getOwner()), damage);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Spent on its first hit of any kind; removal happens on the server.
        if (!this.level().isClientSide) {
            this.discard();
        }
    }
}
