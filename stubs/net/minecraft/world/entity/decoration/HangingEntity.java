// Stand-in for Minecraft's HangingEntity, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Hangs on a block face; when hurt it comes off, drops its item and is gone. */
public abstract class HangingEntity extends Entity {
    protected BlockPos pos = BlockPos.ZERO;
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    protected void setDirection(Direction direction) {
        this.direction = direction;
        setYRot(direction.toYRot());
        this.yRotO = getYRot();
        setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public Direction getDirection() {
        return direction;
    }

    /** How many blocks wide and high this hangs over (one by one unless a subclass says more). */
    protected int widthInBlocks() {
        return 1;
    }

    protected int heightInBlocks() {
        return 1;
    }

    /**
     * Whether it can hang here: every block it covers is air with a sturdy face on the wall behind,
     * and no other hanging entity shares its block.
     */
    public boolean survives() {
        Level level = level();
        int stepX = direction.getStepX();
        int stepZ = direction.getStepZ();
        int alongX = stepZ;
        int alongZ = -stepX;
        int width = widthInBlocks();
        int height = heightInBlocks();
        int startAlong = -(width - 1) / 2;
        int startUp = -(height - 1) / 2;
        for (int a = 0; a < width; a++) {
            for (int u = 0; u < height; u++) {
                BlockPos cell = pos.offset(alongX * (startAlong + a), startUp + u, alongZ * (startAlong + a));
                BlockPos wall = cell.offset(-stepX, 0, -stepZ);
                if (!level.getBlockState(cell).isAir() || !level.getBlockState(wall).isFaceSturdy(level, wall, direction)) {
                    return false;
                }
            }
        }
        for (HangingEntity other : level.getEntitiesOfClass(HangingEntity.class, getBoundingBox())) {
            if (other != this && other.pos.equals(pos)) {
                return false;
            }
        }
        return true;
    }

    public void playPlacementSound() {
    }

    public abstract void dropItem(@Nullable Entity breaker);

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        if (!isRemoved() && !level().isClientSide) {
            kill();
            dropItem(source.getEntity());
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TileX", pos.getX());
        tag.putInt("TileY", pos.getY());
        tag.putInt("TileZ", pos.getZ());
        tag.putInt("Facing", direction.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
        setDirection(Direction.values()[tag.getInt("Facing")]);
    }
}
