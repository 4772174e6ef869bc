// Stand-in of the host (NeoForge): lets listeners change the camera's angles of a frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() { return partialTick; }

    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Only the pitch is kept; NeoForge's event also carries the yaw and roll.
         */
        private float pitch;

        public ComputeCameraAngles(double partialTick, float pitch) {
            super(partialTick);
            this.pitch = pitch;
        }

        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
    }
}
