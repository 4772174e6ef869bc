// Stand-in of the host (Minecraft): a particle type, known by its name.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {}
