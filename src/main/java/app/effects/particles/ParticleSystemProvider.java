/*
 * Lets an implementing class hand out a libGDX 3D particle system.
 */
package app.effects.particles;

import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;

public interface ParticleSystemProvider {
    ParticleSystem getParticleSystem();
}
