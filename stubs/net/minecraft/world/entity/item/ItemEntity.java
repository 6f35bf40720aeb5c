// Stand-in for Minecraft's ItemEntity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack: it ages, falls, waits out its pickup delay and despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, 0.0, 0.2, 0.0);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    /** The only player who may pick the item up, or null for anyone. */
    @Nullable
    public UUID getTarget() {
        return target;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setNeverPickUp() {
        this.pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    /** Loses health like a mob; at zero the item is destroyed. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft's, every item takes damage: no check spares fire-resistant items or
        // nether stars caught in explosions.
        if (isInvulnerableTo(source) || level().isClientSide) {
            return false;
        }
        this.health = (int) (this.health - amount);
        if (this.health <= 0) {
            discard();
        }
        return true;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        // Unlike Minecraft's, there is no floating in water or lava, no ground friction or bounce,
        // and no merging with nearby stacks; motion just loses 2% each tick.
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        }
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        age++;
        if (!level().isClientSide && age >= LIFETIME) {
            discard();
        }
    }

    /**
     * Unlike Minecraft's, health and target are not saved, so a reloaded item has full health and
     * no target.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (thrower != null) {
            tag.putUUID("Thrower", thrower);
        }
        if (!item.isEmpty()) {
            tag.put("Item", item.save(level().registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getInt("Age");
        this.pickupDelay = tag.getInt("PickupDelay");
        if (tag.hasUUID("Thrower")) {
            this.thrower = tag.getUUID("Thrower");
        }
        if (tag.contains("Item")) {
            setItem(ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")));
        }
    }
}
