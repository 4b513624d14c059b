/*
 * Maps a single integer to a plate's digits, letters and series for formats with three or four
 * digits and a fixed letter alphabet. The number is split by position. The remainder modulo
 * getMaxDigitValue picks the digits, and the quotient picks the letters. That quotient divided
 * again by getLetterCount goes to the subclass's findSeries. Subclasses supply the digit width,
 * letter length, alphabet and series lookup, and the two static lists hold the pattern digit
 * strings used by the priority and special checks in PlateGenerator.
 */
package car.plate;

import car.plate.PlateRegistry.Region;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

public abstract class PatternPlateGenerator extends PlateGenerator {

   /**
    * Both lists are filled once by the static blocks below, and getPatternNumbers returns these
    * same shared instances to every generator.
    */
   public static final List<String> fourDigitNumbers = new ArrayList<>();
   public static final List<String> threeDigitNumbers = new ArrayList<>();

   static {
      threeDigitNumbers.add("001");
      threeDigitNumbers.add("002");
      threeDigitNumbers.add("003");
      threeDigitNumbers.add("004");
      threeDigitNumbers.add("005");
      threeDigitNumbers.add("006");
      threeDigitNumbers.add("007");
      threeDigitNumbers.add("008");
      threeDigitNumbers.add("009");
      threeDigitNumbers.add("111");
      threeDigitNumbers.add("222");
      threeDigitNumbers.add("333");
      threeDigitNumbers.add("444");
      threeDigitNumbers.add("555");
      threeDigitNumbers.add("666");
      threeDigitNumbers.add("777");
      threeDigitNumbers.add("888");
      threeDigitNumbers.add("999");
      threeDigitNumbers.add("010");
      threeDigitNumbers.add("020");
      threeDigitNumbers.add("030");
      threeDigitNumbers.add("040");
      threeDigitNumbers.add("050");
      threeDigitNumbers.add("060");
      threeDigitNumbers.add("070");
      threeDigitNumbers.add("080");
      threeDigitNumbers.add("090");
   }

   static {
      fourDigitNumbers.add("0001");
      fourDigitNumbers.add("0002");
      fourDigitNumbers.add("0003");
      fourDigitNumbers.add("0004");
      fourDigitNumbers.add("0005");
      fourDigitNumbers.add("0006");
      fourDigitNumbers.add("0007");
      fourDigitNumbers.add("0008");
      fourDigitNumbers.add("0009");
      fourDigitNumbers.add("1111");
      fourDigitNumbers.add("2222");
      fourDigitNumbers.add("3333");
      fourDigitNumbers.add("4444");
      fourDigitNumbers.add("5555");
      fourDigitNumbers.add("6666");
      fourDigitNumbers.add("7777");
      fourDigitNumbers.add("8888");
      fourDigitNumbers.add("9999");
      fourDigitNumbers.add("0110");
      fourDigitNumbers.add("0220");
      fourDigitNumbers.add("0330");
      fourDigitNumbers.add("0440");
      fourDigitNumbers.add("0550");
      fourDigitNumbers.add("0660");
      fourDigitNumbers.add("0770");
      fourDigitNumbers.add("0880");
      fourDigitNumbers.add("0990");
      fourDigitNumbers.add("1001");
      fourDigitNumbers.add("2002");
      fourDigitNumbers.add("3003");
      fourDigitNumbers.add("4004");
      fourDigitNumbers.add("5005");
      fourDigitNumbers.add("6006");
      fourDigitNumbers.add("7007");
      fourDigitNumbers.add("8008");
      fourDigitNumbers.add("9009");
      fourDigitNumbers.add("1488");
      fourDigitNumbers.add("1234");
      fourDigitNumbers.add("2345");
      fourDigitNumbers.add("3456");
      fourDigitNumbers.add("4567");
      fourDigitNumbers.add("5678");
      fourDigitNumbers.add("6789");
      fourDigitNumbers.add("9876");
      fourDigitNumbers.add("8765");
      fourDigitNumbers.add("7654");
      fourDigitNumbers.add("6543");
      fourDigitNumbers.add("5432");
      fourDigitNumbers.add("4321");
   }

   /**
    * The number argument becomes PlateGenerator's digitCount, which is copied onto each created
    * Plate; the digit width used for formatting comes from getDigitCount instead.
    */
   public PatternPlateGenerator(Region region, int number, String prefix) {
      super(region, number, prefix);
   }

   @Override
   protected String generateDigits(int number) {
      int base = this.getDigitCount();
      // For three digits the remainder runs 0..998, so after the +1 the digits run 001..999 and
      // 000 never appears; e.g. number 999 gives remainder 0 and then "001", while number 998
      // gives "999".
      int angelDigit = number % (int) (Math.pow(10.0, this.getDigitCount()) - 1.0);
      return this.padNumber(angelDigit + 1, base);
   }

   @Override
   protected List<String> getPatternNumbers() {
      // Only widths 3 and 4 have pattern lists, so any other getDigitCount fails here, and
      // createPlate fails too because its priority check calls this.
      switch (this.getDigitCount()) {
         case 3:
            return threeDigitNumbers;
         case 4:
            return fourDigitNumbers;
         default:
            throw new IllegalStateException("Length of number is not valid: "
                    + this.getDigitCount() + " in " + this.getClass());
      }
   }

   protected abstract int getDigitCount();

   @Override
   protected String generateSeries(int number) throws GameException {
      // Each series spans getMaxDigitValue times getLetterCount numbers; with 999 digit values and
      // 676 letter combinations, number 700000 gives 700000 / 999 / 676 = 1, the second series.
      int angelNumber = this.getMaxDigitValue();
      int angel = this.getLetterCount();
      String series = this.findSeries(number / angelNumber / angel, this.getPrefix());
      // A null from findSeries means the number lies past the last series, which is reported as
      // TOO_LARGE_NUMBER.
      if (series == null) {
         throw new GameException("TOO_LARGE_NUMBER", this.getRegion(), this.getPrefix(), number);
      } else {
         return series;
      }
   }

   protected abstract String findSeries(int number, String prefix) throws GameException;

   @Override
   protected String generateLetters(int number) {
      // The quotient is not reduced here; encodeBase keeps only the lowest getLetterLength
      // letters, so the letters wrap every getLetterCount steps, at the point where generateSeries
      // moves on.
      int index = number / this.getMaxDigitValue();
      return this.encodeBase(this.getAlphabet(), this.getLetterLength(), index);
   }

   protected int getMaxDigitValue() {
      // Equals the modulus in generateDigits (999 or 9999), which keeps the digit cycle aligned
      // with the letter and series steps.
      return (int) (Math.pow(10.0, this.getDigitCount()) - 1.0);
   }

   protected int getLetterCount() {
      // Number of distinct letter strings; e.g. 26 letters at length 2 gives 676.
      return (int) Math.pow(this.getAlphabet().length, this.getLetterLength());
   }

   protected abstract int getLetterLength();

   protected abstract char[] getAlphabet();
}
