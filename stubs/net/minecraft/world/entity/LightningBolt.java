// Stand-in for Minecraft's LightningBolt, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A bolt of lightning: strikes what is around it for a few ticks, then goes away. */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    @Nullable
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.flashes = random.nextInt(3) + 1;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void setCause(@Nullable ServerPlayer cause) {
        this.cause = cause;
    }

    @Nullable
    public ServerPlayer getCause() {
        return cause;
    }

    /**
     * While its life lasts (from 2 down to 0) it strikes every living thing within 3 blocks (up to
     * 9 above) each tick, unless visual only; then it flashes again up to its flash count, and is
     * gone when none is left.
     */
    @Override
    public void tick() {
        super.tick();
        if (life >= 0 && !visualOnly && level() instanceof ServerLevel server) {
            AABB area = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 9.0, getZ() + 3.0);
            for (Entity entity : server.getEntities(this, area, Entity::isAlive)) {
                entity.thunderHit(server, this);
            }
        }
        life--;
        if (life < 0) {
            if (flashes == 0) {
                discard();
            } else if (life < -random.nextInt(10)) {
                flashes--;
                life = 1;
            }
        }
    }
}
