// Stand-in for Minecraft's Camera, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Position and facing of the view; the basis vectors follow from yaw and pitch. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    public Vec3 getPosition() {
        return position;
    }

    /** Stand-in helper: places the view. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Stand-in helper: turns the view to a yaw and pitch in degrees (yaw 0 looks toward +Z). */
    public void setRotation(float yRot, float xRot) {
        float yaw = yRot * ((float) Math.PI / 180.0F);
        float pitch = xRot * ((float) Math.PI / 180.0F);
        forwards.set(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        left.set(Math.cos(yaw), 0.0F, Math.sin(yaw));
        forwards.cross(left, up);
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }
}
