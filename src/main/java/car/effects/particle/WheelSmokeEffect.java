/*
 * A short-lived smoke puff spawned at a wheel. A factory picks the front or rear effect type, and
 * start seeds randomized drift, rise and scale from the wheel's position, velocity, parent speed
 * and angular limit. Each update then advances the puff using a factor that falls from 1 to 0 over
 * the lifetime. The overridden getters hand the fading size, growing scale, accumulated rise,
 * layer and peak scale to the base class.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class WheelSmokeEffect extends EffectBase {


    /**
     * Static, so the value is shared by every instance; start copies it into lifetime.
     */
    public static float defaultLifetime = .1f;

    private Vector2 position = null;

    private float size;

    private float riseSpeed;

        private float driftSpeed;
        private float rise; {
        rise = 0f;
    }

    private float elapsed; {
        elapsed = 0f;
    }
    public float lifetime = 0.01f;
    private int layer; {
        layer = 0;
    }

    private boolean skipFirst; {
        skipFirst = false;
    }

    private float angle; {
        angle = 0f;
    }

    private boolean finished;

    private float maxScale;

    private float currentScale;

    private float baseScale;

    private float growth;

    private float riseAccel;

    private WheelSmokeEffect(CarProto.Effect.EffectType effectType) {
        super(effectType);
        position = new Vector2();
        finished = false;
    }

    public static WheelSmokeEffect createFrontSmoke() {
        return new WheelSmokeEffect(CarProto.Effect.EffectType.WHEEL_SMOKE_FRONT);
    }

    public static WheelSmokeEffect createRearSmoke() {
        return new WheelSmokeEffect(CarProto.Effect.EffectType.WHEEL_SMOKE_REAR);
    }

    @Override
    public void detach(World world) {
    }

    @Override
    public boolean isFinished() {
        // With the default lifetime this becomes true once 0.1 seconds of delta have accumulated.
        return finished || (elapsed >= lifetime);
    }


    @Override
    public float getDensity() {
        return size;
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
        return currentScale;
    }

    @Override
    public int getPriority() {
        return layer;
    }


    @Override
    public float getSpeed() {
        return angle;
    }

    @Override
    public float getBrightness() {
        return maxScale;
    }

    public void start(Wheel wheel, float zoom) {
        lifetime = defaultLifetime;
        position.set(wheel.getPosition());
        position.y += MathUtils.random(-0.05f, 0f);
        riseSpeed = MathUtils.random(-5f, 1f);

        // The peak scale is capped by zoom; for example, an angular limit of 10 draws from 6 to 8,
        // and a zoom of 5 caps it at 5.
        maxScale = Math.min(zoom, MathUtils.random(wheel.getAngularLimit() * 0.6f, wheel.getAngularLimit() * 0.8f));
        baseScale = MathUtils.random(0.3f, 0.8f);

        // At a parent speed of 100 the ratio is 0.4, giving min 0.4, half 0.4 and max 0.6, so
        // growth is drawn from 0.5 to 2.9. At speed 500 the clamps give 1, 0.75 and 0.95.
        float speedRatio = (float) wheel.getParent().getSpeed() / 250f;
        float min = MathUtils.clamp(speedRatio, 0.0f, 1.0f);
        float half = MathUtils.clamp(speedRatio, 0.4f, 0.75f);
        float max = MathUtils.clamp(speedRatio, 0.6f, 0.95f);

        growth = MathUtils.random(min + 0.1f, min + 2.5f);

        // A flipped wheel pushes smoke toward positive x and an unflipped one toward negative x; a
        // share of the wheel's x velocity is then added.
        float sideDrift = MathUtils.random(0.5f, 1.8f) * (wheel.isFlipped() ? 1 : -1);
        driftSpeed = sideDrift + MathUtils.random(wheel.getLinearVelocity().x * half, wheel.getLinearVelocity().x * max);
        riseAccel = MathUtils.random(wheel.getLinearVelocity().y * 0.5f, wheel.getLinearVelocity().y * 0.8f);
        // Gives an upward bias of 0.5 on top of 50 to 80 percent of the wheel's y velocity.
        riseAccel += 0.5f;

        skipFirst = true;
        // The wheel's contact count becomes the value returned by getPriority.
        layer = wheel.getContactCount();
    }

    @Override
    public void update(float delta) {
        elapsed += delta;
        // For example, elapsed 0.05 over lifetime 0.1 gives 0.5. The clamp holds it at 0 past the
        // lifetime, so motion and size stop there.
        float factor = MathUtils.clamp(1f - elapsed / lifetime, 0f, 1f);
        rise += riseSpeed * factor * delta;
        // The size shrinks to zero while the scale grows from baseScale toward baseScale plus
        // growth.
        size = maxScale * factor;
        currentScale = baseScale + growth * (1.0f - factor);
        // the horizontal drift is not applied on the first frame after start
        if (!skipFirst)
            position.x += driftSpeed * delta * factor;
        else
            skipFirst = false;
        position.y += riseAccel  * delta * factor;
    }
}
