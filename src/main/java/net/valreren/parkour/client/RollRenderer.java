package net.valreren.parkour.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector3f;

/**
 * Client-side: tracks which players are mid-roll and rotates their third-person
 * body through a smoothed 360° barrel roll over a fixed duration, then back to
 * upright.
 */
public final class RollRenderer {
    private RollRenderer() {
    }

    /** How many client ticks the barrel roll lasts. */
    private static final int DURATION = 16;
    /** entityId → ticks remaining. */
    private static final Map<Integer, Integer> ROLLING = new HashMap<>();

    public static void start(int entityId) {
        // Restarts the countdown at full duration, so a second start mid-roll begins the spin
        // again from upright.
        ROLLING.put(entityId, DURATION);
    }

    public static void stop(int entityId) {
        ROLLING.remove(entityId);
    }

    public static void clear() {
        ROLLING.clear();
    }

    public static void tick() {
        Iterator<Map.Entry<Integer, Integer>> it = ROLLING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            // An entry is dropped once it reaches 0. Values 16 down to 1 are all seen, so progress
            // covers 0 to 1.
            int left = entry.getValue() - 1;
            if (left <= 0) {
                it.remove();
            } else {
                entry.setValue(left);
            }
        }
    }

    /** Smooth progress 0→1 across the roll, or -1 when not rolling. */
    private static float progress(Player player, float partial) {
        Integer left = ROLLING.get(player.getId());
        if (left == null) {
            return -1F;
        }
        // Example: 12 ticks left with partial 0.5 gives done = 4.5, so t = 4.5 / 16 ≈ 0.28.
        float done = (DURATION - left) + partial;
        return Mth.clamp(done / DURATION, 0F, 1F);
    }

    /**
     * One entry per begin, true only if a pose was pushed. end pops the pose only for true, which
     * keeps PoseStack balanced even when no rotation applied.
     */
    private static final ArrayDeque<Boolean> PUSHED = new ArrayDeque<>();

    /** Begin transform; must be paired with {@link #end}. */
    public static void begin(Player player, PoseStack pose, float partial) {
        // An entry is pushed even for false so each end consumes exactly its own begin. push/poll
        // work from the same end, so nested pairs unwind last-in-first-out.
        PUSHED.push(applyRotation(player, pose, partial));
    }

    public static void end(PoseStack pose) {
        Boolean pushed = PUSHED.poll();
        if (pushed != null && pushed) {
            pose.popPose();
        }
    }

    private static boolean applyRotation(Player player, PoseStack pose, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // the local player only animates in third person; other players always do
        if (player == mc.player && mc.options.getCameraType().isFirstPerson()) {
            return false;
        }
        float t = progress(player, partial);
        if (t < 0) {
            return false;
        }
        // smoothstep ease in/out → a full 360° barrel roll, eased, then down to upright
        float eased = t * t * (3F - 2F * t);
        // roll axis = the player's horizontal facing, derived from body yaw
        float rad = player.yBodyRot * Mth.DEG_TO_RAD;
        Vector3f axis = new Vector3f(-Mth.sin(rad), 0F, Mth.cos(rad));
        if (axis.lengthSquared() < 1.0E-4F) {
            return false;
        }
        pose.pushPose();
        // Shift up 0.9 before rotating and back after, so the body pivots 0.9 blocks above its
        // origin instead of at the feet.
        pose.translate(0F, 0.9F, 0F);
        pose.mulPose(Axis.of(axis.normalize()).rotationDegrees(360F * eased));
        pose.translate(0F, -0.9F, 0F);
        return true;
    }
}
