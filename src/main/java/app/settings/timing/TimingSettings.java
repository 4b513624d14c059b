/*
 * Holds three integer limits and an enabled flag. It converts them to and from a Settings message
 * whose width, height and depth fields carry the low, mid and high limits. set copies the fields
 * directly and copy builds a fresh instance and calls set, so copying needs no message round trip.
 */
package app.settings.timing;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ModelProto.Settings;
import app.settings2.Copyable;

import app.codec.MessageCodec;

public class TimingSettings implements MessageCodec<Settings>,Copyable<TimingSettings> {

  /**
   * These defaults match reset(). The setters store any values as given, with no ordering check
   * between the three limits.
   */
  private int lowLimit = 2500;
  private int midLimit = 3500;
  private int highLimit = 5000;

  private boolean enabled =false;

  public TimingSettings setMidLimit(int midLimit) {
    this.midLimit = midLimit;
    return this;
  }

  public TimingSettings setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public TimingSettings setHighLimit(int highLimit) {
    this.highLimit = highLimit;
    return this;
  }

  public TimingSettings setLowLimit(int lowLimit) {
    this.lowLimit = lowLimit;
    return this;
  }

  public Settings toProto() {

    Settings.Builder builder = Settings.newBuilder();
    builder.setWidth(lowLimit);
    builder.setHeight(midLimit);
    builder.setDepth(highLimit);
    builder.setEnabled(enabled);
    return builder.build();
  }

  @Override
  public void readFrom(Settings settings) {
    // Every field is overwritten after reset, so the message alone decides the result.
    reset();

    lowLimit = settings.getWidth();
    midLimit = settings.getHeight();
    highLimit = settings.getDepth();
    enabled=settings.getEnabled();
  }

  @Override
  public TimingSettings copy() {
    TimingSettings settings = new TimingSettings();
    settings.set(this);
    return settings;
  }

  public int getMidLimit() {
    return midLimit;
  }

  public int getHighLimit() {
    return highLimit;
  }

  public int getLowLimit() {
    return lowLimit;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Settings parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Settings.parseFrom(bytes);
  }

  public void reset() {
    lowLimit = 2500;
    midLimit = 3500;
    highLimit = 5000;

    enabled=false;
  }

  @Override
  public void set(TimingSettings source) {
    // Direct field copy; the source is left untouched.
    lowLimit = source.lowLimit;
    midLimit = source.midLimit;
    highLimit = source.highLimit;

    enabled=source.enabled;
  }
}
