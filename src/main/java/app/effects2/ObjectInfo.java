/*
 * Read access to one effect's properties, mostly the same ones EffectBase.fillState copies, plus
 * an id and an activate call that returns an ObjectInfo.
 */
package app.effects2;

import com.badlogic.gdx.math.Vector2;

import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;

public interface ObjectInfo {
    float getLifetime();

    int getPriority();

    float getDensity();

    int getId();

    Vector2 getPosition();

    float getRotation();

    float getTime();

    EffectType getType();

    Placement getSpawnLayer();

    float getSpeed();

    ObjectInfo activate();

    float getBrightness();

    float getDamping();
}
