// Stand-in of the host (Minecraft): an entity with position, velocity, a 0.6 x 1.8 box, facing and data attachments.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static int nextId = 1;

    private int id = nextId++;
    private final UUID uuid;
    private final Level level;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public float fallDistance;
    public int tickCount;
    /** Yaw and pitch in degrees, as the game counts them: yaw 0 faces +Z, pitch 90 looks down. */
    public float yRot, xRot;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /** Sprinting changes nothing here: the dash's speed comes from its attribute modifier. */
    public void setSprinting(boolean sprinting) {}
    public boolean isPassenger() { return false; }
    public boolean isInWater() { return false; }

    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public Vec3 getLookAngle() {
        float yaw = yRot * Mth.DEG_TO_RAD, pitch = xRot * Mth.DEG_TO_RAD;
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Moves with collision against the blocks, axis by axis (Y, X, Z); a blocked axis loses its speed. */
    public void move(Vec3 motion) {
        AABB box = getBoundingBox();
        List<AABB> blocks = level.blockBoxes(box.expandTowards(motion.x, motion.y, motion.z));
        double dy = motion.y;
        for (AABB b : blocks) dy = clip(dy, box.minY, box.maxY, b.minY, b.maxY, overlap(box, b, 0) && overlap(box, b, 2));
        box = box.move(0, dy, 0);
        double dx = motion.x;
        for (AABB b : blocks) dx = clip(dx, box.minX, box.maxX, b.minX, b.maxX, overlap(box, b, 1) && overlap(box, b, 2));
        box = box.move(dx, 0, 0);
        double dz = motion.z;
        for (AABB b : blocks) dz = clip(dz, box.minZ, box.maxZ, b.minZ, b.maxZ, overlap(box, b, 0) && overlap(box, b, 1));
        setPos(x + dx, y + dy, z + dz);
        // On ground when stopped while moving down, or when resting on a block without vertical motion.
        onGround = motion.y < 0 ? dy != motion.y : motion.y == 0 && !level.noCollision(this, box.move(0, -1.0e-3, 0));
        deltaMovement = new Vec3(dx != motion.x ? 0 : deltaMovement.x, dy != motion.y ? 0 : deltaMovement.y,
                dz != motion.z ? 0 : deltaMovement.z);
    }

    private static boolean overlap(AABB a, AABB b, int axis) {
        return switch (axis) {
            case 0 -> a.minX < b.maxX - 1.0e-7 && a.maxX > b.minX + 1.0e-7;
            case 1 -> a.minY < b.maxY - 1.0e-7 && a.maxY > b.minY + 1.0e-7;
            default -> a.minZ < b.maxZ - 1.0e-7 && a.maxZ > b.minZ + 1.0e-7;
        };
    }

    /** Shortens a move along one axis so the box stops at the block's face. */
    private static double clip(double d, double min, double max, double bMin, double bMax, boolean facing) {
        if (!facing) return d;
        if (d > 0 && bMin >= max - 1.0e-7) return Math.min(d, bMin - max);
        if (d < 0 && bMax <= min + 1.0e-7) return Math.max(d, bMax - min);
        return d;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue().get());
    }

    public <T> void setData(AttachmentType<T> type, T data) { attachments.put(type, data); }

    /** The host's view of the attachments, to save them or carry them over. */
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }
}
