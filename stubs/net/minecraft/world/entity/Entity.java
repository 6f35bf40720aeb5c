// Stand-in for Minecraft's Entity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;

/**
 * A thing in a level: type, position, motion, rotation, a box sized from its type, synched data
 * and persistent data. tick() keeps the previous position; move() adds the movement.
 */
public abstract class Entity {
    /**
     * Keeps an entity's state, with setPos keeping position, block position and box in step;
     * several queries here give fixed answers where Minecraft tracks real state.
     */
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean horizontalCollision;
    public float fallDistance;
    public int invulnerableTime;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.bb = type.getDimensions().makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- position, motion, rotation ----

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getDimensions().eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int lerpSteps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void setOldPosAndRot() {
        this.xo = this.xOld = getX();
        this.yo = this.yOld = getY();
        this.zo = this.zOld = getZ();
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    /**
     * Sets hurtMarked here, where Minecraft's Entity.push sets hasImpulse instead.
     */
    public void push(double x, double y, double z) {
        this.deltaMovement = this.deltaMovement.add(x, y, z);
        this.hurtMarked = true;
    }

    /** Moves by the given amount (no block collision here). */
    public void move(MoverType type, Vec3 movement) {
        setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The block hit along the look vector within the distance (the outline of blocks; fluids are not hit). */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        // The hitFluids argument is ignored, unlike Minecraft, which clips against fluids too when
        // it is true.
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getLookAngle().scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    /**
     * Always false in this stub, whereas Minecraft records ground contact when move collides
     * downward.
     */
    public boolean onGround() {
        return false;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0F;
    }

    // ---- size ----

    public AABB getBoundingBox() {
        return bb;
    }

    protected AABB makeBoundingBox() {
        return type.getDimensions().makeBoundingBox(getX(), getY(), getZ());
    }

    public float getBbHeight() {
        return type.getDimensions().height();
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    // ---- life ----

    public void tick() {
        baseTick();
    }

    /**
     * Fire ticks only count down here; Minecraft also deals 1 fire damage every 20 ticks to a
     * burning entity that is not fire immune, takes 4 fire ticks per tick off fire-immune ones,
     * and checks water and lava.
     */
    public void baseTick() {
        setOldPosAndRot();
        this.tickCount++;
        if (this.invulnerableTime > 0) {
            this.invulnerableTime--;
        }
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** A plain entity takes no damage; a hit that gets through only marks it hurt. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) {
            this.hurtMarked = true;
        }
        return false;
    }

    /** Removed or flagged invulnerable; EntityInvulnerabilityCheckEvent has the last word. */
    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal and the flag count here, whereas Minecraft also blocks fire damage on
        // fire-immune entities and fall damage on fall-immune types, and lets damage tagged
        // bypasses_invulnerability or from creative players past the flag.
        boolean invulnerableHere = isRemoved() || invulnerable;
        return NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(this, source, invulnerableHere)).isInvulnerable();
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith();
    }

    /** Struck by lightning: set on fire for 8 seconds and 5 lightning damage. */
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        igniteForSeconds(8.0F);
        hurt(damageSources().lightningBolt(), 5.0F);
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize() * 64.0;
        return distance < size * size;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- fire, freeze, flags ----

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) (seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (this.remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    /**
     * Fixed false here and in isSprinting, isInWater, isUnderWater and isPassenger, unlike
     * Minecraft, which reads shared flags, water state or the vehicle.
     */
    public boolean isInvisible() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isSprinting() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isUnderWater() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    // ---- riding ----

    public boolean isPassenger() {
        return false;
    }

    /**
     * Always true here; Minecraft's base Entity accepts a passenger only while it has none.
     */
    protected boolean canAddPassenger(Entity passenger) {
        return true;
    }

    // ---- names, sound, items ----

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    /** Entities other than server players ignore system messages. */
    public void sendSystemMessage(Component message) {
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Plays nothing here, unlike Minecraft, which plays the sound at the entity unless it is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    @Nullable
    public ItemStack getPickResult() {
        return null;
    }

    // ---- data ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Writes position, motion, rotation, UUID and persistent data, then the subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Pos and Motion are written as compounds with X, Y and Z keys and rotation as two floats,
        // whereas Minecraft writes Pos, Motion and Rotation as lists, so tags from one do not
        // match what the other reads.
        CompoundTag pos = new CompoundTag();
        pos.putDouble("X", getX());
        pos.putDouble("Y", getY());
        pos.putDouble("Z", getZ());
        tag.put("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.putDouble("X", deltaMovement.x);
        motion.putDouble("Y", deltaMovement.y);
        motion.putDouble("Z", deltaMovement.z);
        tag.put("Motion", motion);
        tag.putFloat("YRot", getYRot());
        tag.putFloat("XRot", getXRot());
        tag.putUUID("UUID", uuid);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putInt("Fire", remainingFireTicks);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        CompoundTag pos = tag.getCompound("Pos");
        setPos(pos.getDouble("X"), pos.getDouble("Y"), pos.getDouble("Z"));
        CompoundTag motion = tag.getCompound("Motion");
        setDeltaMovement(motion.getDouble("X"), motion.getDouble("Y"), motion.getDouble("Z"));
        setYRot(tag.getFloat("YRot"));
        setXRot(tag.getFloat("XRot"));
        setOldPosAndRot();
        if (tag.hasUUID("UUID")) {
            this.uuid = tag.getUUID("UUID");
        }
        this.noGravity = tag.getBoolean("NoGravity");
        this.invulnerable = tag.getBoolean("Invulnerable");
        this.remainingFireTicks = tag.getInt("Fire");
        if (tag.contains("NeoForgeData")) {
            this.persistentData = tag.getCompound("NeoForgeData").copy();
        }
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + getX() + ", " + getY() + ", " + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
