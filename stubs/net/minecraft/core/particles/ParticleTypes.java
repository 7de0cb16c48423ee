// Stand-in for the game: particle types the mod uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");

    private ParticleTypes() {}
}
