// Stand-in of the host (Minecraft): the server's player; it follows the client's movement and takes fall damage.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** Chat to this player reaches the client's chat when the player is the client's own. */
    public void sendSystemMessage(Component message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(getUUID())) mc.receiveChat(message);
    }

    /** Takes the client's position, velocity and on-ground; keeps its own fall distance and lands with it. */
    public void follow(Player client) {
        double dy = client.getY() - getY();
        setPos(client.getX(), client.getY(), client.getZ());
        setDeltaMovement(client.getDeltaMovement());
        yRot = client.yRot;
        xRot = client.xRot;
        yBodyRot = client.yBodyRot;
        setOnGround(client.onGround());
        if (!onGround()) {
            if (dy < 0) fallDistance -= (float) dy;
        } else if (fallDistance > 0) {
            LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, 1.0F));
            int damage = (int) Math.ceil((event.getDistance() - 3) * event.getDamageMultiplier());
            if (!event.isCanceled() && damage > 0) setHealth(getHealth() - damage);
            fallDistance = 0;
        }
    }
}
