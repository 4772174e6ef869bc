// Stand-in of the host (Minecraft): the particle types the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions CLOUD = new ParticleOptions("cloud");
    public static final ParticleOptions CRIT = new ParticleOptions("crit");

    private ParticleTypes() {}
}
