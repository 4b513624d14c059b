/*
 * Holds one car effect's settings as plain mutable fields and converts them to and from the Effect
 * protobuf message. readFrom and of fill an instance from a message, toProto builds a message
 * back, and copy and copyFrom clone one instance into another. The ObjectInfo getters expose the
 * same fields. Each constructed instance draws a new id from a shared counter, but readFrom and
 * copyFrom may replace it, so ids stay distinct only until one of those overwrites them.
 */
package app.effects2;

import app.messages.CarProto.Effect;
import app.messages.CarProto.Effect.Builder;
import app.messages.CarProto.Effect.EffectType;
import app.messages.CarProto.Effect.Placement;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.math.Vector2;
import app.codec.MessageCodec;

public class CarEffectData implements MessageCodec<Effect>, ObjectInfo {

  /**
   * Shared by all instances; the counter is pre-incremented, so the first constructed instance
   * gets id 1.
   */
  private static int idCounter;
  /**
   * Guards idCounter so instances built on different threads never receive the same id.
   */
  private static final Object idLock  = new Object();

  /**
   * Only activate() sets this; readFrom, copyFrom and toProto do not touch it, so a copy starts
   * inactive.
   */
  public  boolean   active;
  private int       id;
  public  float     rotation;
  public  float     density;
  public  float     damping;
  public  float     time;
  public  float     brightness;
  public  float     lifetime;
  public  int       priority;
  public  float     speed;
  public  boolean   mirrored;
  public  EffectType type      = EffectType.NONE;
  public  Placement spawnLayer = Placement.BEHIND_CAR;
  /**
   * A private copy, so instances neither share nor alter the library's Vector2.Zero constant;
   * getPosition hands out this live vector.
   */
  public  Vector2 position = Vector2.Zero.cpy();

  public CarEffectData() {
    synchronized (idLock) { this.id = ++idCounter; }
  }

  public static CarEffectData of(final Effect proto) {
    final CarEffectData effect = new CarEffectData();
    effect.readFrom(proto);
    return effect;
  }

  @Override
  public float getLifetime() {
    return lifetime;
  }

  /**
   * The new instance first takes a fresh counter id, which copyFrom then overwrites with the
   * source id, so the copy and the original report the same id.
   */
  public CarEffectData copy() {
    return new CarEffectData().copyFrom(this);
  }

  public CarEffectData copyFrom(final CarEffectData update) {
    type      = update.type;
    rotation  = update.rotation;
    density   = update.density;
    damping   = update.damping;
    position.set(update.position);
    time      = update.time;
    brightness= update.brightness;
    lifetime  = update.lifetime;
    spawnLayer= update.spawnLayer;
    priority  = update.priority;
    spawnLayer= update.spawnLayer;
    speed     = update.speed;
    mirrored  = update.mirrored;
    // Copying the id makes the target stand for the same effect as the source.
    id        = update.id;
    return this;
  }

  @Override
  public void readFrom(final Effect proto) {
    type       = proto.getType();
    rotation   = proto.getRotation();
    density    = proto.getDensity();
    damping    = proto.getDamping();
    position.set(proto.getPositionX(), proto.getPositionY());
    time       = proto.getTime();
    brightness = proto.getBrightness();
    lifetime   = proto.getLifetime();
    spawnLayer = proto.getSpawnLayer();
    priority   = proto.getPriority();
    spawnLayer = proto.getSpawnLayer();
    speed      = proto.getSpeed();
    mirrored   = proto.getMirrored();
    // When the message carries no id, the id assigned by the constructor is kept.
    if (proto.hasId()) {
      this.id = proto.getId();
    }
  }

  @Override
  public int getPriority() {
    return priority;
  }

  public boolean isActive() {
    return active;
  }

  @Override
  public float getDensity() {
    return density;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public Vector2 getPosition() {
    return position;
  }

  @Override
  public float getRotation() {
    return rotation;
  }

  @Override
  public float getTime() {
    return time;
  }

  @Override
  public EffectType getType() {
    return type;
  }

  @Override
  public Effect parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Effect.parseFrom(bytes);
  }

  /**
   * Builds the message from the current fields; active is never written, so activation does not
   * travel with the message.
   */
  public Effect toProto() {
    final Builder builder = Effect.newBuilder();
    builder.setType(type)
        .setRotation(rotation)
        .setDensity(density)
        .setDamping(damping)
        .setPositionX(position.x)
        .setPositionY(position.y)
        .setTime(time)
        .setBrightness(brightness)
        .setLifetime(lifetime)
        .setSpawnLayer(spawnLayer)
        .setPriority(priority)
        .setSpawnLayer(spawnLayer)
        .setSpeed(speed)
        .setMirrored(mirrored);
    if (rotation > 0) {
      builder.setRotation(rotation);
    }
    if (density > 0) {
      builder.setDensity(density);
    }
    if (damping > 0) {
      builder.setDamping(damping);
    }
    if (position.x > 0) {
      builder.setPositionX(position.x);
    }
    if (position.y > 0) {
      builder.setPositionY(position.y);
    }
    if (time > 0) {
      builder.setTime(time);
    }
    if (brightness > 0) {
      builder.setBrightness(brightness);
    }
    if (lifetime > 0) {
      builder.setLifetime(lifetime);
    }
    if (priority > 0) {
      builder.setPriority(priority);
    }
    // An id of zero or less is left out, so a receiver using readFrom keeps the id its own
    // constructor assigned.
    if (id > 0) {
      builder.setId(id);
    }
    return builder.build();
  }

  @Override
  public Placement getSpawnLayer() {
    return spawnLayer;
  }

  @Override
  public float getSpeed() {
    return speed;
  }

  /**
   * Marks the effect active and returns this instance so the call can be chained.
   */
  @Override
  public ObjectInfo activate() {
    active = true;
    return this;
  }

  @Override
  public float getBrightness() {
    return brightness;
  }

  @Override
  public float getDamping() {
    return damping;
  }

  @Override
  public String toString() {
    return "WorldCarEffectData{" +
        "type=" + type +
        '}';
  }
}
