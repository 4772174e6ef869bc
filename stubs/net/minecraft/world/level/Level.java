// Stand-in of the host (Minecraft): a world of solid full blocks (else air), with a log of sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private final Set<BlockPos> solid = new HashSet<>();
    /** Every sound played, in order; the host prints them as they come through {@link #listener}. */
    public final List<String> sounds = new ArrayList<>();
    /** Particles spawned since the host last drained the list. */
    public final List<String> particles = new ArrayList<>();
    public Consumer<String> listener = s -> {};

    public void setBlock(BlockPos pos, boolean stone) {
        if (stone) solid.add(pos.immutable());
        else solid.remove(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        return solid.contains(pos) ? BlockState.STONE : BlockState.AIR;
    }

    /** The boxes of the solid blocks that meet a region. */
    public List<AABB> blockBoxes(AABB region) {
        List<AABB> boxes = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(region.minX); x < Math.ceil(region.maxX); x++)
            for (int y = Mth.floor(region.minY); y < Math.ceil(region.maxY); y++)
                for (int z = Mth.floor(region.minZ); z < Math.ceil(region.maxZ); z++)
                    if (solid.contains(p.set(x, y, z))) boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        return boxes;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return blockBoxes(box).stream().noneMatch(box::intersects);
    }

    /** Walks the ray through the block grid; the first solid block, the face it enters and the hit point. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from();
        Vec3 d = ctx.to().subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tx = boundary(from.x, x, sx, d.x), ty = boundary(from.y, y, sy, d.y), tz = boundary(from.z, z, sz, d.z);
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (solid.contains(pos)) {
                return new BlockHitResult(from.add(d.scale(t)), face == null ? Direction.UP : face, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; x += sx; tx += Math.abs(1 / d.x); face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; y += sy; ty += Math.abs(1 / d.y); face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; z += sz; tz += Math.abs(1 / d.z); face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return new BlockHitResult(ctx.to(), Direction.UP, new BlockPos(Mth.floor(ctx.to().x),
                Mth.floor(ctx.to().y), Mth.floor(ctx.to().z)), true);
    }

    /** Fraction of the ray at which it first crosses a grid line on one axis. */
    private static double boundary(double start, int cell, int step, double delta) {
        if (step == 0) return Double.POSITIVE_INFINITY;
        return ((step > 0 ? cell + 1 : cell) - start) / delta;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        String line = String.format("sound %s (volume %.2f, pitch %.2f)", sound.name(), volume, pitch);
        sounds.add(sound.name());
        listener.accept(line);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(type.name());
    }
}
