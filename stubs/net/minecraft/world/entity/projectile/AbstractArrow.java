// Stand-in for Minecraft's AbstractArrow, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow-like projectile: flies with gravity 0.05, damages the entity it hits by speed times
 * base damage, sticks in the block it hits and stays there (in ground) until it is 1200 ticks old
 * there. Without physics it passes through everything.
 */
public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    protected int inGroundTime;
    private int life;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        // firedFromWeapon is ignored here; Minecraft keeps the weapon so its enchantments can
        // shape the shot.
        this.pickupItemStack = pickupItemStack.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof net.minecraft.world.entity.player.Player) {
            this.pickup = Pickup.ALLOWED;
        }
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setNoPhysics(boolean noPhysics) {
        this.noPhysics = noPhysics;
    }

    public boolean isNoPhysics() {
        return noPhysics;
    }

    public void setPickupItemStack(ItemStack stack) {
        this.pickupItemStack = stack;
    }

    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return SoundEvents.ARROW_HIT;
    }

    @Override
    public void tick() {
        super.tick();
        // Once in ground the arrow stays put here; in Minecraft it starts falling again when the
        // block it is stuck in goes away.
        if (inGround) {
            inGroundTime++;
            if (!level().isClientSide && ++life >= 1200) {
                discard();
            }
            return;
        }
        inGroundTime = 0;
        if (!isNoPhysics() && hitOnMove()) {
            hasImpulse = true;
        }
        if (isRemoved() || inGround) {
            return;
        }
        moveWithDrag(0.6F, !isNoGravity() && !isNoPhysics(), 0.05);
    }

    /** Speed times base damage (rounded up) as arrow damage; stops here if it landed, else bounces back. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (critArrow) {
            damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        }
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        // Unlike Minecraft, a burning arrow does not set the target alight and there is no
        // piercing, so every successful hit removes the arrow on the server.
        if (target.hurt(source, (float) damage)) {
            if (target instanceof LivingEntity living) {
                doPostHurtEffects(living);
            }
            if (!level().isClientSide) {
                discard();
            }
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
            this.yRotO += 180.0F;
        }
    }

    /** What the arrow does to a living target after hurting it; a plain arrow adds nothing. */
    protected void doPostHurtEffects(LivingEntity target) {
    }

    /** Stops just short of the hit point and stays there. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 toHit = result.getLocation().subtract(getX(), getY(), getZ());
        setDeltaMovement(toHit);
        Vec3 back = toHit.normalize().scale(0.05);
        setPos(getX() + toHit.x - back.x, getY() + toHit.y - back.y, getZ() + toHit.z - back.z);
        playSound(getDefaultHitGroundSoundEvent(), 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
        this.inGround = true;
        setCritArrow(false);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("life", life);
        tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        if (!pickupItemStack.isEmpty()) {
            tag.put("item", pickupItemStack.save(level().registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.life = tag.getInt("life");
        this.inGround = tag.getBoolean("inGround");
        if (tag.contains("pickup")) {
            this.pickup = Pickup.values()[Math.max(0, Math.min(2, tag.getByte("pickup")))];
        }
        if (tag.contains("damage")) {
            this.baseDamage = tag.getDouble("damage");
        }
        this.critArrow = tag.getBoolean("crit");
        if (tag.contains("item")) {
            this.pickupItemStack = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("item"));
        }
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
