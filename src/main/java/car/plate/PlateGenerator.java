/*
 * Base for plate factories. createPlate derives the digits, letters and series from one index
 * through subclass hooks and joins them with buildFullNumber. It then marks the plate with flags
 * checked against the subclass's pattern, special and repeated lists.
 */
package car.plate;

import app.error.GameException;

import java.util.List;

public abstract class PlateGenerator implements PlateFactory {

   public static char ALPHABET[] = new char[]{
           'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
           'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
           'U', 'V', 'W', 'X', 'Y', 'Z'
   };

   private String prefix;

   private PlateRegistry.Region region;

   private int digitCount;

   public PlateGenerator(PlateRegistry.Region region, int digitCount, String prefix) {
      this.prefix = prefix;
      this.region = region;
      this.digitCount = digitCount;
   }

   @Override
   public Plate createPlate(int number) throws GameException {
      String digits = this.generateDigits(number);
      String letters = this.generateLetters(number);
      // The series is generated last of the parts, and a GameException from it stops creation
      // before any Plate is built.
      String series = this.generateSeries(number);
      String fullNumber = this.buildFullNumber(digits, letters, series);
      Plate info = new Plate(this.region);
      info.setIndex(number);
      info.setDigitCount(this.digitCount);
      info.setDigits(digits);
      info.setLetters(letters);
      info.setSeries(series);
      info.setFullNumber(fullNumber);
      // The flags are computed after the setters because each check reads the letters and digits
      // back from the plate.
      info.setPriority(this.isPriorityPlate(info));
      info.setRepeatedNumber(this.hasRepeatedNumber(info));
      info.setSpecialSeries(this.isSpecialPlate(info));
      return info;
   }

   protected String padNumber(int num, int size) {
      // Pads with leading zeros to at least size digits; e.g. (7, 3) gives "007", while a wider
      // number is not cut.
      return String.format("%0" + size + "d", num);
   }

   protected String encodeBase(char[] alphabet, int len, int temp) {
      String s = "";

      String let;
      int idx;
      // Takes the lowest len digits in base alphabet.length, prepending each one so the least
      // significant comes last; with A to Z and len 2, 27 gives "BB". Any higher digits past len
      // are dropped.
      for (int i = 0; i < len; ++i) {
         idx = temp % alphabet.length;
         temp /= alphabet.length;
         let = alphabet[idx] + s;
         s = let;
      }

      return s;
   }

   public PlateRegistry.Region getRegion() {
      return this.region;
   }

   protected String getPrefix() {
      return this.prefix;
   }

   protected boolean hasRepeatedNumber(Plate plate) {
      return this.getRepeatedNumbers().contains(plate.getLetters());
   }

   protected boolean isSpecialPlate(Plate plate) {
      // A special plate needs both its letters in the special list and its digits in the pattern
      // list, while a priority plate needs only one of the two.
      return this.getSpecialNumbers().contains(plate.getLetters()) && this.getPatternNumbers().contains(plate.getDigits());
   }

   protected boolean isPriorityPlate(Plate plate) {
      if (this.getPatternNumbers().contains(plate.getDigits())) {
         return true;
      } else {
         return this.getSpecialNumbers().contains(plate.getLetters());
      }
   }

   protected abstract String buildFullNumber(String digits, String letters, String series);

   protected abstract String generateDigits(int number);

   protected abstract List<String> getRepeatedNumbers();

   protected abstract List<String> getPatternNumbers();

   protected abstract List<String> getSpecialNumbers();

   protected abstract String generateSeries(int number) throws GameException;

   protected abstract String generateLetters(int number);
}
