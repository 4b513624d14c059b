/*
 * A dirt clod thrown from a wheel. spawn picks a launch speed against the wheel's facing and a
 * size scaled by wheel slip, and update moves the clod along an arc over 0.4 seconds. It reports
 * finished once elapsed passes its lifetime, without finish needing to be called.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.vehicle.wheel2.Wheel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class DirtEffect extends EffectBase {

  private float      speedX;
  private float      speedY;
  private float      elapsed;
  private float      lifetime = 0.5f;
  private Vector2    position = null;
  private Vector2    velocity = null;
  private float      rotation = 0;
  private float      size     = 0;
  private boolean    finished;

  public DirtEffect() {
    super(EffectType.WHEEL_DIRT);
		this.speedX    = 0f;
		this.speedY    = 0f;
		this.elapsed   = 0f;
		this.position  = new Vector2();
		this.velocity  = new Vector2();
		this.finished  = false;
  }

  @Override
  public boolean isFinished() {
    return finished || elapsed > lifetime;
  }

  @Override
  public Placement getCameraSide() {
    return Placement.IN_FRONT_OF_CAR;
  }

  @Override
  public Vector2 getOffset() {
    return position;
  }

  @Override
  public float getRotation() {
    return rotation;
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
    return lifetime;
  }

  public void spawn(final Wheel wheel) {
    // A non-flipped wheel gives speedX in (-4, -2]; a flipped wheel gives speedX in [2, 4).
    final float dir = wheel.isFlipped() ? -1f : +1f;
    this.position.set(wheel.getPosition());
    this.velocity = wheel.getLinearVelocity();
    this.speedX   = -dir * 2f - dir * (float) Math.random() * 2f;
		this.speedY   =   1f + (float) Math.random() * 4f;
		// Slip scales the size; the random factor lies between 0.8 and 1.
		this.size     = (1f - (float) Math.random() * 0.2f) * wheel.getSlip();
		this.rotation = -((float) Math.random() * 10f);
		// Overrides the field default of 0.5 for every spawned clod.
		this.lifetime = 0.4f;
  }

  @Override
  public void update(final float deltaTime) {
    elapsed    += deltaTime;
    // Horizontal speed eases to half of speedX, while vertical speed runs from speedY down to
    // -speedY. The clod therefore rises until half its lifetime and then falls.
    position.x += MathUtils.lerp(speedX, speedX * 0.5f, elapsed / lifetime) * deltaTime;
    position.y += Interpolation.linear.apply(speedY, -speedY, elapsed / lifetime) * deltaTime;
    // Decays per call, not per second, so the spin fades faster at higher frame rates.
    rotation   *= 0.8f;
  }

  @Override
  public void detach(final World world) {
  }
}
