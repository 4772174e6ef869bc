package net.valreren.parkour.detection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Finds mantleable ledges in front of a player near a {@link WallHit}. */
public final class LedgeDetector {

    private LedgeDetector() {}

    /** A position to mantle onto. {@code y} is the standing Y (feet). */
    public record LedgeHit(double x, double y, double z, double height) {
        public Vec3 pos() {
            return new Vec3(x, y, z);
        }
    }

    /**
     * Scans upward in the column just past the wall face for the lowest
     * block with room for the player above it and height within {@code maxHeight}.
     */
    @Nullable
    public static LedgeHit find(Player player, WallHit wall, int maxHeight, double minHeight) {
        Level level = player.level();
        // A sample point just past the wall face, projected toward the wall.
        Vec3 inside = player.position().add(wall.towards().scale(wall.distance() + 0.55));
        int cx = Mth.floor(inside.x);
        int cz = Mth.floor(inside.z);
        int feetY = Mth.floor(player.getY());

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans upward from feet level through maxHeight + 1 blocks, and the first block passing
        // every check wins, so the lowest ledge is chosen.
        for (int dy = 0; dy <= maxHeight; dy++) {
            int y = feetY + dy;
            cursor.set(cx, y, cz);
            BlockState state = level.getBlockState(cursor);
            if (!state.isFaceSturdy(level, cursor, Direction.UP)) {
                continue;
            }
            double landY = y + 1.0;          // standing surface on top of this block
            double height = landY - player.getY();
            // Higher blocks only get taller, so the scan stops here. Feet at 64.2 with maxHeight 2
            // gives a block at y 66 a height of 2.8 > 2.5, so null.
            if (height > maxHeight + 0.5) {
                return null;                  // wall too tall to mantle at all
            }
            // A top at or within 0.1 of foot level never counts, whatever minHeight is.
            if (height <= 0.1 || height < minHeight) {
                // Too low to count as an elevated ledge to mantle.
                continue;
            }
            // Need room for the player's box at the standing spot.
            double landX = cx + 0.5;
            // Lands at the centre of the column, not at the hit point, so hasRoom tests a position
            // aligned to the block.
            double landZ = cz + 0.5;
            if (!hasRoom(player, landX, landY, landZ)) {
                continue;
            }
            return new LedgeHit(landX, landY, landZ, height);
        }
        return null;
    }

    /** True if a player-sized box can exist with its feet at (x, y, z). */
    public static boolean hasRoom(Player player, double x, double y, double z) {
        AABB box = player.getBoundingBox();
        // Moves the current box so its feet sit at the target, then shrinks it by 0.02 per side so
        // touching neighbouring blocks is not a collision.
        AABB target = box.move(x - player.getX(), y - player.getY(), z - player.getZ()).deflate(0.02);
        return player.level().noCollision(player, target);
    }
}
