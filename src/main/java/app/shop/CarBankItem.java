/*
 * Converts a car bank entry to and from its BodyDefinition protobuf message. An entry is made
 * either by chaining the setters and calling build(), or by parsing bytes with fromBytes(), which
 * passes the parsed message to readFrom(). reset() restores the sentinel defaults that readFrom()
 * relies on for fields the message leaves absent.
 */
package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.Common.BodyDefinition;

/**
 * Data object for a car bank entry: car id, index, duration, date, bought count and
 * active flag
 */
public class CarBankItem implements MessageCodec<app.messages.Common.BodyDefinition> {

  /**
   * Returns null instead of throwing when the bytes are not a valid message; the parse error is
   * only printed.
   */
  public static CarBankItem fromBytes (byte[] bytes) {
    CarBankItem out = null;
    try {
      BodyDefinition proto = BodyDefinition.parseFrom(bytes);

      out = new CarBankItem();
      out.readFrom(proto);
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    return out;
  }

  /**
   * -1 marks an id, index or duration that was never set; boughtCount and active have no setters
   * and change only through readFrom().
   */
  private int carId = -1;
  private int index = -1;
  private int duration = -1;
  private String date = null;
  private long boughtCount = 0;
  private boolean active = false;

  public CarBankItem () {
  }

  public CarBankItem setCarId (int carId) {
    this.carId = carId;
    return this;
  }

  public CarBankItem setDate (String date) {
    this.date = date;
    return this;
  }

  public CarBankItem setDuration (int duration) {
    this.duration = duration;
    return this;
  }

  public CarBankItem setIndex (int idx) {
    this.index = idx;
    return this;
  }

  /**
   * The date is copied only when set, since protobuf builders do not accept a null string; an
   * unset date stays absent from the message.
   */
  public app.messages.Common.BodyDefinition build () {
    app.messages.Common.BodyDefinition.Builder out = BodyDefinition.newBuilder();
    out.setCarId(carId).setIndex(index).setDuration(duration).setBoughtCount(boughtCount)
        .setActive(active);
    if (date != null) {
      out.setDate(date);
    }
    return out.build();
  }

  @Override
  public void readFrom (BodyDefinition inst) {
    // Clearing first keeps date null when the message carries none, rather than keeping a value
    // from an earlier read.
    reset();

    this.carId = inst.getCarId();
    this.index = inst.getIndex();
    this.duration = inst.getDuration();
    if (inst.hasDate()) {
      this.date = inst.getDate();
    }
    this.boughtCount = inst.getBoughtCount();
    this.active = inst.getActive();
  }

  public long getBoughtCount () {
    return boughtCount;
  }

  public int getCarId () {
    return carId;
  }

  public String getDate () {
    return date;
  }

  public int getDuration () {
    return duration;
  }

  public int getIndex () {
    return index;
  }

  public boolean isActive () {
    return active;
  }

  @Override
  public BodyDefinition parseFrom (byte[] data) throws InvalidProtocolBufferException {
    return BodyDefinition.parseFrom(data);
  }

  public void reset () {
    this.carId = -1;
    this.index = -1;
    this.duration = -1;
    this.date = null;
    this.boughtCount = 0;
    this.active = false;
  }

  @Override
  public String toString () {
    return "CarBankItem{" + "carId=" + carId + ", index=" + index + ", duration="
        + duration + ", date='" + date + '\'' + ", boughtCount=" + boughtCount
        + ", active=" + active + '}';
  }
}
