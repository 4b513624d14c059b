/*
 * A snow spray particle at a wheel. start places it at the wheel and draws a random drift
 * direction, a vertical speed, a size scaled by wheel slip and an initial rise. update moves it
 * over a fixed half second: horizontal speed eases to half, vertical speed swings from up to down,
 * and rise decays.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class WheelSnowEffect extends EffectBase {


    private Vector2 position = null;
    private Vector2 velocity = null;
    private float elapsed = 0f;

    private float driftSpeed = 0.0f;
    private float verticalSpeed = 0.0f;

    private float duration = 0.5f;
    private float size = 0.0f;
    private float rise = 0f;
    private boolean finished;


    public WheelSnowEffect() {
        super(CarProto.Effect.EffectType.WHEEL_SNOW);
        position = new Vector2();
        velocity = new Vector2();
        finished = false;
    }

    @Override
    public void detach(World world) {
    }

    @Override
    public boolean isFinished() {
        // The comparison is strict, so the effect ends on the first update after 0.5 seconds.
        return finished || elapsed > duration;
    }

    @Override
    public CarProto.Effect.Placement getCameraSide() {
        return CarProto.Effect.Placement.IN_FRONT_OF_CAR;
    }

    @Override
    public Vector2 getOffset() {
        return position;
    }

    @Override
    public float getRotation() {
        return rise;
    }

    @Override
    public float getDamping() {
        return size;
    }

    @Override
    public float getTime() {
        return elapsed;
    }

    @Override
    public float getLifetime() {
        return duration;
    }

    public void start(Wheel wheel) {
        float multiplier = 1f;

        if (wheel.isFlipped()) {
            multiplier *= -1.0f;
        } else {
            multiplier = 1f;
        }

        position.set(wheel.getPosition());
        velocity = wheel.getLinearVelocity();
        // Math.random is in [0,1), so an unflipped wheel gives drift in (-4,-2] and a flipped one
        // gives [2,4).
        driftSpeed = -multiplier * 2f - multiplier * (float)Math.random() * 2f;
        verticalSpeed = (float)Math.random() * 4f + 1f;
        // The size is 80 to 100 percent of slip; for example, a slip of 0.5 gives 0.4 to 0.5.
        size = (1f - (float)Math.random() * 0.2f) * wheel.getSlip();
        rise = -(float)Math.random() * 10f;
        duration = 0.5f;
    }

    @Override
    public void update(float delta) {
        elapsed += delta;
        position.x += MathUtils.lerp(driftSpeed, 0.5f * driftSpeed, elapsed / duration) * delta;
        // The vertical speed runs linearly from +v to -v and passes zero at 0.25 seconds.
        position.y += Interpolation.linear.apply(verticalSpeed, -verticalSpeed, elapsed / duration) * delta;
        // Rise shrinks by a fixed 0.8 on each call, whatever the delta.
        rise *= 0.8f;
    }
}
