// Stand-in of the host (Minecraft): the client's player; each tick turns its input into movement.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Options;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public final Input input = new Input();

    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    /**
     * One tick of movement: input into velocity scaled by movement speed (a jump of 0.42 from the
     * ground), the move with collision, then gravity 0.08, drag 0.98 and friction.
     */
    public void tick(Options options) {
        tickCount++;
        yBodyRot = yRot;
        input.tick(options);
        Vec3 v = getDeltaMovement();
        if (input.jumping && onGround()) v = new Vec3(v.x, 0.42, v.z);
        double accel = getAttribute(Attributes.MOVEMENT_SPEED).getValue() * (onGround() ? 1.0 : 0.2);
        Vec3 in = new Vec3(input.leftImpulse, 0, input.forwardImpulse);
        if (in.lengthSqr() > 1) in = in.normalize();
        float sin = Mth.sin(yRot * Mth.DEG_TO_RAD), cos = Mth.cos(yRot * Mth.DEG_TO_RAD);
        v = v.add(new Vec3(in.x * cos - in.z * sin, 0, in.z * cos + in.x * sin).scale(accel));
        setDeltaMovement(v);
        double startY = getY();
        move(v);
        if (onGround()) fallDistance = 0;
        else if (getY() < startY) fallDistance += (float) (startY - getY());
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x * friction, (m.y - 0.08) * 0.98, m.z * friction);
    }
}
