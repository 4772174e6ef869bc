package net.valreren.parkour.detection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Ray-based wall detection. Casts at two heights (waist + head) against the
 * collision shape.
 */
public final class WallDetector {

    private WallDetector() {}

    /** Horizontal unit vector the player is facing (pitch ignored). */
    public static Vec3 forward(Player player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // A near-vertical look has almost no horizontal part; falling back to +Z ensures callers
        // always get a unit vector.
        return flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    /** Horizontal unit vector to the player's right. */
    public static Vec3 right(Player player) {
        Vec3 f = forward(player);
        // Rotates forward 90 degrees in the horizontal plane: forward (0, 0, 1) gives right (-1,
        // 0, 0).
        return new Vec3(-f.z, 0.0, f.x);
    }

    /** Horizontal unit vector of current movement, or forward if stationary. */
    public static Vec3 movementDir(Player player) {
        Vec3 v = player.getDeltaMovement();
        Vec3 flat = new Vec3(v.x, 0.0, v.z);
        // A squared-speed threshold of 0.001 means about 0.03 blocks per tick; slower horizontal
        // motion counts as stationary.
        return flat.lengthSqr() < 0.001 ? forward(player) : flat.normalize();
    }

    /** Wall ahead of the player. */
    @Nullable
    public static WallHit front(Player player, double reach) {
        return cast(player, forward(player), reach);
    }

    /** A side wall — {@code side} is +1 for right, -1 for left. */
    @Nullable
    public static WallHit side(Player player, int side, double reach) {
        return cast(player, right(player).scale(side), reach);
    }

    /**
     * Wall near the player in any direction — forward, movement, or either
     * side, checked in that order.
     */
    @Nullable
    public static WallHit any(Player player, double reach) {
        // The first hit is returned, so a wall ahead always wins over one in the movement
        // direction or at the sides.
        WallHit hit = cast(player, forward(player), reach);
        if (hit != null) {
            return hit;
        }
        hit = cast(player, movementDir(player), reach);
        if (hit != null) {
            return hit;
        }
        hit = cast(player, right(player), reach);
        if (hit != null) {
            return hit;
        }
        return cast(player, right(player).scale(-1.0), reach);
    }

    /**
     * Casts from waist, then head, along {@code dir}; returns the first valid
     * horizontal wall, or null. "Valid" = a non-air block with a sturdy face.
     */
    @Nullable
    public static WallHit cast(Player player, Vec3 dir, double reach) {
        // A zero direction cannot be normalised, so it is treated as no wall.
        if (dir.lengthSqr() < 1.0e-4) {
            return null;
        }
        Vec3 d = dir.normalize();
        Level level = player.level();
        // Offsets above the feet for the waist ray, then the head ray; a wall caught by either one
        // counts.
        double[] heights = {0.4, 1.1};

        for (double h : heights) {
            Vec3 from = new Vec3(player.getX(), player.getY() + h, player.getZ());
            Vec3 to = from.add(d.scale(reach));
            BlockHitResult result = level.clip(new ClipContext(
                    from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (result.getType() != HitResult.Type.BLOCK) {
                continue;
            }
            Direction face = result.getDirection();
            // Only side faces count as walls; the ray may otherwise hit the top or bottom of a
            // block.
            if (!face.getAxis().isHorizontal()) {
                continue; // ground or ceiling — not a wall
            }
            BlockPos pos = result.getBlockPos();
            BlockState state = level.getBlockState(pos);
            // Require a real, sturdy face.
            if (state.isAir() || !state.isFaceSturdy(level, pos, face)) {
                continue;
            }
            // Horizontal distance from the ray start to the hit point, never more than reach.
            double dist = result.getLocation().subtract(from).horizontalDistance();
            Vec3 normal = new Vec3(face.getStepX(), 0.0, face.getStepZ());
            if (normal.lengthSqr() < 1.0e-4) {
                continue;
            }
            return new WallHit(pos, face, normal, dist);
        }
        return null;
    }

    /** True if the player is still against a wall with the same face. */
    public static boolean stillAttached(Player player, WallHit wall, double reach) {
        // Recasts toward the remembered wall; hitting a different face, as when rounding a corner,
        // counts as detached.
        WallHit now = cast(player, wall.towards(), reach);
        return now != null && now.face() == wall.face();
    }
}
