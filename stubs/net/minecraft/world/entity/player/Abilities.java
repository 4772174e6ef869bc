// Stand-in of the host (Minecraft): a player's abilities; this host never flies.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
