// Stand-in of the host (Minecraft): the integrated server of single player, with its level, players and saved player data.
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class IntegratedServer {
    private final Level level = new Level();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Each player's serializable attachments as JSON, saved when the player leaves. */
    private final Map<UUID, Map<AttachmentType<?>, JsonElement>> saved = new HashMap<>();
    private Vec3 spawn = Vec3.ZERO;

    public Level overworld() { return level; }
    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** A player joins at a position with the data saved at its last logout; the caller posts the login. */
    public ServerPlayer placeNewPlayer(UUID uuid, double x, double y, double z) {
        spawn = new Vec3(x, y, z);
        ServerPlayer player = new ServerPlayer(level, uuid);
        player.setPos(x, y, z);
        saved.getOrDefault(uuid, Map.of()).forEach((type, json) -> load(player, type, json));
        players.add(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Map<AttachmentType<?>, JsonElement> data = new LinkedHashMap<>();
        player.attachments().forEach((type, value) -> {
            if (type.codec() != null) data.put(type, encode(type, value));
        });
        saved.put(player.getUUID(), data);
        players.remove(player);
    }

    /** A new player at the spawn, with a codec copy of each attachment kept on death; the caller posts the respawn. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(level, dead.getUUID());
        player.setPos(spawn.x, spawn.y, spawn.z);
        dead.attachments().forEach((type, value) -> {
            if (type.copyOnDeath() && type.codec() != null) load(player, type, encode(type, value));
        });
        players.set(players.indexOf(dead), player);
        return player;
    }

    public void tick() {
        for (ServerPlayer player : List.copyOf(players)) {
            player.tickCount++;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    private static <T> void load(ServerPlayer player, AttachmentType<T> type, JsonElement json) {
        player.setData(type, type.codec().decode(json));
    }
}
