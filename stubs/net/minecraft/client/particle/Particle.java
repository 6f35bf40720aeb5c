// Stand-in for Minecraft's Particle, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * A client particle: position, motion, age and colour, moved by its own tick (gravity, then
 * friction). No collision is done here; drawing is up to the subclass.
 */
public abstract class Particle {
    /** Downward speed added each tick per unit of gravity, in blocks per tick. */
    private static final double GRAVITY_STEP = 0.04D;

    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = 20;
    }

    /** Starts with the given motion plus a small random jitter. */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd + (random.nextFloat() * 2.0F - 1.0F) * 0.04F;
        this.yd = yd + (random.nextFloat() * 2.0F - 1.0F) * 0.04F;
        this.zd = zd + (random.nextFloat() * 2.0F - 1.0F) * 0.04F;
    }

    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;
        if (this.age++ >= this.lifetime) {
            remove();
            return;
        }
        this.yd -= GRAVITY_STEP * gravity;
        move(xd, yd, zd);
        this.xd *= friction;
        this.yd *= friction;
        this.zd *= friction;
    }

    public void move(double dx, double dy, double dz) {
        setPos(x + dx, y + dy, z + dz);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    /** Packed light at the particle's block. */
    public int getLightColor(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        return level == null ? 0 : LevelRenderer.getLightColor(level, pos);
    }

    public void setColor(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void remove() {
        this.removed = true;
    }
}
