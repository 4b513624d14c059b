/*
 * Gives effects a fixed type and zero defaults for every visual property, and copies those
 * properties into a CarEffectData through fillState. Subclasses override only the getters they
 * need. EffectsManager calls fillState on each live effect after updating it.
 */
package app.effects2;

import com.badlogic.gdx.math.Vector2;

import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;

/**
 * Base class for shared effect functionality.
 */
public abstract class EffectBase implements Effect {
    private EffectType surface;

    public EffectBase(EffectType type) {
        this.surface = type;
    }

    /**
     * @return The type of this effect.
     */
    @Override
    public final EffectType getSurface() {
        return surface;
    }

    /**
     * Reads each getter once per call and overwrites the matching field of data, so these fields
     * keep nothing from an earlier frame; position is copied into data's existing vector.
     */
    public void fillState(CarEffectData data) {
        data.type = getSurface();
        data.rotation = getRotation();
        data.density = getDensity();
        data.damping = getDamping();
        data.position.set(getOffset());
        data.time = getTime();
        data.brightness = getBrightness();
        data.lifetime = getLifetime();
        data.spawnLayer = getCameraSide();
        data.priority = getPriority();
        data.speed = getSpeed();
        data.mirrored = isMirrored();
    }

    public Placement getCameraSide() {
        return Placement.BEHIND_CAR;
    }

    public Vector2 getOffset() {
        // Returns a fresh copy because Vector2.Zero is a shared mutable constant.
        return Vector2.Zero.cpy();
    }

    public float getDensity() {
        return 0f;
    }

    public float getRotation() {
        return 0f;
    }

    public float getDamping() {
        return 0f;
    }

    public int getPriority() {
        return 0;
    }

    public float getSpeed() {
        return 0f;
    }

    public float getLifetime() {
        return 0f;
    }

    public float getTime() {
        return 0f;
    }

    public float getBrightness() {
        return 0f;
    }

    public boolean isMirrored() {
        return false;
    }
}
