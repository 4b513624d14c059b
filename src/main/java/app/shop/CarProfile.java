/*
 * Holds a car's profile decoded from a Label2 message: stats, two optional modifier maps, optional
 * tuning, ids, name and rating. fromBytes() parses raw bytes and fromProto() builds a fresh
 * instance, and both end in readFrom(), which clears the object and then copies each field.
 */
package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.Common.Label2;
import app.progression.LevelProgressMap;
import app.progression.Tally;
import app.race.state.SessionState;

/**
 * Data object that holds a car's stats, modifiers, tuning, id, name and rating
 */
public class CarProfile implements MessageCodec<app.messages.Common.Label2> {

  public static CarProfile fromBytes (byte[] bytes) {
    // Null bytes and unparsable bytes both yield null; a parse failure is only printed.
    if (bytes == null) return null;

    CarProfile out = null;
    try {
      Label2 data = Label2.parseFrom(bytes);
      out = fromProto(data);

    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    return out;
  }

  public static CarProfile fromProto (Label2 inst) {
    CarProfile out = new CarProfile();
    out.readFrom(inst);
    return out;
  }

  ///////////////////////////////////

  //Stats of the car
  private final SessionState stats = new SessionState();

  //Modifiers
  private LevelProgressMap primaryModifier;

  private LevelProgressMap secondaryModifier;

  //Tuning
  private Tally tuning;

  //Car model
  private String carId;
  private String carModel;

  private String name;
  private float  rating;

  /**
   * Clears stats, the optional parts and rating; carId, carModel and name are left for readFrom()
   * to overwrite.
   */
  public void reset () {
    this.stats.reset();
    primaryModifier = null;
    secondaryModifier = null;
    tuning = null;
    this.rating = 0.0f;
  }

  @Override
  public void readFrom (app.messages.Common.Label2 inst) {
    this.reset();
    this.stats.readFrom(inst.getStats());

    // Modifiers and tuning stay null when absent from the message, because reset() has just nulled
    // them.
    if (inst.hasSecondaryModifier()) {
      secondaryModifier = LevelProgressMap.fromProto(inst.getSecondaryModifier());
    }

    if (inst.hasPrimaryModifier()) {
      primaryModifier = LevelProgressMap.fromProto(inst.getPrimaryModifier());
    }

    if (inst.hasTuning()) {
      tuning = Tally.fromProto(inst.getTuning());
    }

    carId = inst.getCarId();
    carModel = inst.getCarModel();
    rating = inst.getRating();
    name = inst.getName();
  }

  public SessionState getStats () {
    return stats;
  }

  public LevelProgressMap getPrimaryModifier () {
    return secondaryModifier;
  }

  public LevelProgressMap getSecondaryModifier () {
    return primaryModifier;
  }

  public Tally getTuning () {
    return tuning;
  }

  public String getCarId () {
    return carId;
  }

  public String getName () {
    return name;
  }

  public float getRating () {
    return rating;
  }


  @Override
  public Label2 parseFrom (byte[] data) throws InvalidProtocolBufferException {
    return Label2.parseFrom(data);
  }



}
