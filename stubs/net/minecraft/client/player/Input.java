// Stand-in of the host (Minecraft): the movement input read from the keys each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    public float forwardImpulse;
    /** Positive to the left. */
    public float leftImpulse;
    public boolean jumping;

    public void tick(Options o) {
        forwardImpulse = (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0);
        leftImpulse = (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0);
        jumping = o.keyJump.isDown();
    }
}
