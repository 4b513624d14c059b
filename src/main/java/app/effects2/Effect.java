package app.effects2;

import com.badlogic.gdx.physics.box2d.World;

import app.messages.CarProto.Effect.EffectType;

public interface Effect {
    /**
     * Advances the effect.
     *
     * @param elapsed Time accumulated since the last update.
     */
    void update(float elapsed);

    /**
     * Called for each active effect when all effects are dropped.
     *
     * @param world The Box2D world instance.
     */
    void detach(World world);

    /**
     * @return The type of this effect.
     */
    EffectType getSurface();

    /**
     * @return true if the effect is finished, false otherwise.
     */
    boolean isFinished();
}
