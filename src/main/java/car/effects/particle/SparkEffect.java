/*
 * A very short spark attached to a point on a car body. spawn records the body-local offset, and
 * each update re-maps it through the body so the spark follows the car. It finishes once elapsed
 * exceeds 0.05 seconds, for example after three updates of 0.02 seconds.
 */
package car.effects.particle;

import app.effects2.EffectBase;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import app.vehicle.wheel2.CarBody;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class SparkEffect extends EffectBase {

  private boolean    finished;

  private float      duration = 1.00f;
  private Vector2    position = new Vector2();
  private Vector2    localOffset = new Vector2();
  private CarBody      body = null;
  private float      elapsed = 0f;

  public SparkEffect() {
    super(EffectType.SPARK);
    // Replaces the field default of 1 second.
    this.duration = 0.05f;
    this.finished = false;
  }

  @Override
  public boolean isFinished() {
    return finished || elapsed > duration;
  }

  @Override
  public float getRotation() {
    return 0f;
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
  public float getTime() {
    return elapsed;
  }

  @Override
  public float getLifetime() {
    return duration;
  }

  @Override
  public boolean isMirrored() {
    // Mirrored while the body moves toward negative x; this needs spawn to have set body.
    return body.getLinearVelocity().x < 0;
  }

  public void spawn(CarBody body, Vector2 position) {
    this.body = body;
    this.localOffset.set(position);
    this.position.set(body.transformPoint(position));
    // Resetting elapsed and finished lets one instance be spawned again.
    this.elapsed  = 0f;
    this.finished = false;
  }

  @Override
  public void update(final float deltaTime) {
    elapsed += deltaTime;
    final Vector2 localOffset;
    // A copy is passed so the stored offset stays unchanged whatever transformPoint does with its
    // argument.
    localOffset = new Vector2(this.localOffset);
    this.position.set(body.transformPoint(localOffset));
  }

  @Override
  public void detach(final World world) {
  }
}
