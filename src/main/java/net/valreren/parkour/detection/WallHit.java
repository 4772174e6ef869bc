package net.valreren.parkour.detection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Result of a wall raycast. */
public record WallHit(BlockPos pos, Direction face, Vec3 normal, double distance) {

    /** Horizontal unit vector pointing from the player into the wall. */
    public Vec3 towards() {
        // The face normal points out of the wall toward the player, so its negation points into
        // the wall.
        return normal.scale(-1.0);
    }

    /**
     * True if this hit is on the same wall as {@code other}: same face and
     * blocks within 3 blocks of each other.
     */
    public boolean sameWallAs(WallHit other) {
        if (other == null) {
            return false;
        }
        if (other.face != this.face) {
            return false;
        }
        // distSqr is squared, so 9.0 means 3 blocks; a diagonal neighbour at (1, 0, 1) is about
        // 1.41 blocks away and passes.
        return other.pos.distSqr(this.pos) <= 9.0;
    }
}
