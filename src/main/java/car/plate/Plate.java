/*
 * Holds one licence plate's rendered parts (letters, digits, series, full number), its flags and
 * its car id, and converts it to and from a CarProto.Bounds message. Only the car id, digit count,
 * index, region, registered flag, comment and update time are serialized. readFrom rebuilds
 * everything else by asking PlateRegistry to regenerate the plate from those values and copying
 * every field across. PlateGenerator fills new plates through the setters.
 */
package car.plate;

import app.messages.CarProto;
import app.messages.PathSource;
import com.google.protobuf.InvalidProtocolBufferException;
import car.plate.PlateRegistry.Region;
import app.error.GameException;
import app.codec.MessageCodec;

public class Plate implements MessageCodec<CarProto.Bounds> {

   /**
    * Region used by the constructor that takes only a car id.
    */
   public static Region defaultRegion = Region.RU;

   private Region region;
   private String  letters;
   private String  digits;
   private String  series;
   private boolean specialSeries;

   private boolean repeatedNumber;

   private String fullNumber;

   /**
    * Keeps -1 when no car id is given, as in the region-only constructor.
    */
   private long carId = -1;

   private boolean priority;

   private boolean registered;

   /**
    * Holds the number the generator was built with; readFrom passes it back to
    * PlateRegistry.restorePlate as the region number, and PlateService validates it as one.
    */
   private int digitCount = 1;

   /**
    * Index the plate was generated from; together with region and digitCount it is enough to
    * regenerate the plate.
    */
   private int index = -1;

   private long updatedAt = -1;

   private String comment = "";

   public Plate(CarProto.Bounds instance) {
      this.readFrom(instance);
   }

   public static boolean isJapanRegion(Region region) {
      return region == Region.JP;
   }

   public String getLetters() {
      return letters;
   }

   public boolean isJapan() {
      return isJapanRegion(region);
   }

   public boolean isRegistered() {
      return registered;
   }

   @Override
   public CarProto.Bounds parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
      return CarProto.Bounds.parseFrom(bytes);
   }

   public void setCarId(long carId) {
      this.carId = carId;
   }

   public void setRepeatedNumber(boolean repeatedNumber) {
      this.repeatedNumber = repeatedNumber;
   }

   public void setSpecialSeries(boolean specialSeries) {
      this.specialSeries = specialSeries;
   }

   public void setFullNumber(String fullNumber) {
      this.fullNumber = fullNumber;
   }

   public void setDigits(String digits) {
      this.digits = digits;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   /**
    * Built through the region and car id constructor and then given each field, so the copy can be
    * changed without affecting this plate.
    */
   protected Plate copy() {
      final Plate copy = new Plate(region, carId);
      copy.carId = carId;
      copy.region = region;
      copy.digitCount = digitCount;
      copy.index = index;
      copy.comment = comment;
      copy.registered = registered;
      copy.updatedAt = updatedAt;
      copy.letters = letters;
      copy.series = series;
      copy.digits = digits;
      copy.fullNumber = fullNumber;
      copy.priority = priority;
      copy.specialSeries = specialSeries;
      copy.repeatedNumber = repeatedNumber;

      return copy;
   }

   /**
    * Overwrites every field, including comment and updatedAt, which is why readFrom sets those two
    * again afterwards.
    */
   public void copyFrom(Plate copy) {
      this.carId = copy.carId;
      this.region = copy.region;
      this.digitCount = copy.digitCount;
      this.index = copy.index;
      this.comment = copy.comment;
      this.registered = copy.registered;
      this.updatedAt = copy.updatedAt;
      this.letters = copy.letters;
      this.series = copy.series;
      this.digits = copy.digits;
      this.fullNumber = copy.fullNumber;
      this.priority = copy.priority;
      this.specialSeries = copy.specialSeries;
      this.repeatedNumber = copy.repeatedNumber;
   }

   public void setPriority(boolean priority) {
      this.priority = priority;
   }

   @Override
   public void readFrom(CarProto.Bounds instance) {
      reset();
      carId = instance.getTimestamp();
      digitCount = instance.getDepth();
      index = instance.getCount();
      // Level and Region are matched by constant name, so both enums must use the same names;
      // toProto maps back the same way.
      region = Region.valueOf(instance.getLevel().name());
      comment = instance.getName();
      registered = instance.getEnabled();
      if (region == null) {
         region = Region.RU;
      }

      // Rebuild the plate: default plates from the car id, others from region and index
      try {
         Plate temp;
         // A plate flagged registered is regenerated from the car id alone, the same way
         // PlateRegistry.createPlate derives it.
         if (registered) {
            temp = PlateRegistry.createDefaultPlate(carId);
         } else {
            // Otherwise the stored digitCount is passed as the region number, and the index
            // selects the plate within that number's factory.
            temp = PlateRegistry.restorePlate(carId, region, digitCount, index);
         }

         copyFrom(temp);
      }
      catch (GameException ex) {
         ex.printStackTrace();
      }
      // Restored after copyFrom, which replaced them with the regenerated plate's values.
      this.updatedAt = instance.getSizeBytes();
      this.comment = instance.getName();
   }

   public void setSeries(String series) {
      this.series = series;
   }

   public Region getRegion() {
      return region;
   }

   public String getFullNumber() {
      return fullNumber;
   }

   public String getDigits() {
      return digits;
   }

   public int getIndex() {
      return index;
   }

   public void setDigitCount(int digitCount) {
      this.digitCount = digitCount;
   }

   public void setLetters(String letters) {
      this.letters = letters;
   }

   public void setRegistered(boolean registered) {
      this.registered = registered;
   }

   /**
    * Writes only the fields readFrom needs to rebuild the plate; the rendered strings and pattern
    * flags are not stored.
    */
   public CarProto.Bounds toProto() {
      CarProto.Bounds.Builder builder = CarProto.Bounds.newBuilder();
      builder.setTimestamp(carId);
      builder.setDepth(digitCount);
      builder.setCount(index);
      builder.setLevel(PathSource.Level.valueOf(region.name()));
      builder.setEnabled(registered);
      builder.setName(comment);
      builder.setSizeBytes(updatedAt);
      return builder.build();
   }

   public String getSeries() {
      return series;
   }

   public int getDigitCount() {
      return digitCount;
   }

   public long getUpdatedAt() {
      return updatedAt;
   }

   /**
    * Takes defaultRegion as it stands at construction time.
    */
   public Plate(long carId) {
      this(defaultRegion, carId);
   }

   public Plate(Region region) {
      this(region, -1L);
   }

   public Plate(Region region, long carId) {
      this.region = region;
      this.carId = carId;
   }

   public void reset() {

   }
}
