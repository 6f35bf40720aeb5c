// Stand-in for NeoForge's ViewportEvent, written from CryCraft's calls; not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Events about the view of the level. */
public abstract class ViewportEvent extends Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** Fired when the camera's angles are worked out; listeners may change them. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float pitch;
        private float roll;

        public ComputeCameraAngles(double partialTick, float pitch, float roll) {
            super(partialTick);
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
