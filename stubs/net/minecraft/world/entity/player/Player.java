// Stand-in of the host (Minecraft): a player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public Abilities getAbilities() { return abilities; }
    /**
     * Fixed false here; the game asks the player's game mode.
     */
    public boolean isSpectator() { return false; }
}
