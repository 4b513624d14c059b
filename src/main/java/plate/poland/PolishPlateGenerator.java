/*
 * Turns a serial index into a Polish-style plate text "region_X", where X mixes digits and letters
 * in a layout chosen by the index range. generateDigits shifts the index to 1-based.
 * classifyNumber then picks one of 14 layouts: 1–5 for two-character prefixes, 6–14 for any other
 * prefix length. Each case decodes the offset within its range into digit and letter positions,
 * using ceiling division by the 20-letter alphabet size and by the digit-block size.
 * generateLetters returns an empty string and buildFullNumber drops it, so all letters travel
 * inside the digit string. isPriorityPlate splits that string back into digits and letters to test
 * it.
 */
package plate.poland;

import car.plate.Plate;
import car.plate.PlateGenerator;
import car.plate.PlateRegistry;
import app.error.GameException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates Polish car number plates in the format:
 * RR_X where:
 * RR - region code
 * X  - digits and letters, the layout depends on the serial number range
 * <p>
 * Examples: "DW_12345", "KR_1234A"
 */
public class PolishPlateGenerator extends PlateGenerator {

    /** Special numbers */
    private static List<String> reservedPrefixes = new ArrayList<>();
    /** Repeated numbers */
    private static List<String> forbiddenWords = new ArrayList<>();
    /** Pattern numbers */
    private static List<String> reservedSuffixes = new ArrayList<>();
    /** Ascending and descending digit sequences (12345, 98765, 1234, 5678 ...) */
    public static final Set<String> forbiddenDigitSequences = new HashSet<>();

    /** Letter pairs:
     * - Doubled letters (AA, CC, EE ...)
     * - Country codes (UK, FR, ES, PL ...) */
    public static final Set<String> doubledLetterPairs = new HashSet<>();

    /**
     * These 20 letters set alphabetSize, the base of every letter position in generateDigits. A
     * letter position value runs from 1 to 20 and indexes this array at value minus one, so a
     * modulo result of 0 stands for the last letter, Y.
     */
    public static char[] letterAlphabet = new char[]{
            'A', 'C', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'P', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y',
    };

    /** ALPHABET SIZE for letter sequences */
    private static final int alphabetSize = letterAlphabet.length;

    static {
        // Runs of four or five consecutive digits, rising or falling. isPriorityPlate compares
        // them with the whole digit content of a plate, so both "12345" and the digit part of
        // "1234A" match.
        forbiddenDigitSequences.add("12345");
        forbiddenDigitSequences.add("23456");
        forbiddenDigitSequences.add("34567");
        forbiddenDigitSequences.add("45678");
        forbiddenDigitSequences.add("56789");
        forbiddenDigitSequences.add("98765");
        forbiddenDigitSequences.add("87654");
        forbiddenDigitSequences.add("76543");
        forbiddenDigitSequences.add("65432");
        forbiddenDigitSequences.add("54321");
        forbiddenDigitSequences.add("1234");
        forbiddenDigitSequences.add("2345");
        forbiddenDigitSequences.add("3456");
        forbiddenDigitSequences.add("4567");
        forbiddenDigitSequences.add("5678");
        forbiddenDigitSequences.add("6789");
        forbiddenDigitSequences.add("9876");
        forbiddenDigitSequences.add("8765");
        forbiddenDigitSequences.add("7654");
        forbiddenDigitSequences.add("6543");
        forbiddenDigitSequences.add("5432");
        forbiddenDigitSequences.add("4321");

        // Matched against the whole letter content of a plate, so only plates carrying exactly two
        // letters, such as "123PL" or "1AA1", can hit this set.
        doubledLetterPairs.add("AA");
        doubledLetterPairs.add("CC");
        doubledLetterPairs.add("EE");
        doubledLetterPairs.add("FF");
        doubledLetterPairs.add("GG");
        doubledLetterPairs.add("HH");
        doubledLetterPairs.add("JJ");
        doubledLetterPairs.add("KK");
        doubledLetterPairs.add("LL");
        doubledLetterPairs.add("MM");
        doubledLetterPairs.add("NN");
        doubledLetterPairs.add("PP");
        doubledLetterPairs.add("RR");
        doubledLetterPairs.add("SS");
        doubledLetterPairs.add("TT");
        doubledLetterPairs.add("UU");
        doubledLetterPairs.add("VV");
        doubledLetterPairs.add("WW");
        doubledLetterPairs.add("XX");
        doubledLetterPairs.add("YY");
        doubledLetterPairs.add("UK");
        doubledLetterPairs.add("RU");
        doubledLetterPairs.add("PL");
        doubledLetterPairs.add("UA");
        doubledLetterPairs.add("LV");
        doubledLetterPairs.add("HR");
        doubledLetterPairs.add("ES");
        doubledLetterPairs.add("PT");
        doubledLetterPairs.add("FR");
        doubledLetterPairs.add("EU");
        doubledLetterPairs.add("AX");
        doubledLetterPairs.add("AL");
        doubledLetterPairs.add("AT");
        doubledLetterPairs.add("AC");
        doubledLetterPairs.add("CY");
        doubledLetterPairs.add("CZ");
        doubledLetterPairs.add("GI");
        doubledLetterPairs.add("GR");
        doubledLetterPairs.add("HU");
        doubledLetterPairs.add("JE");
        doubledLetterPairs.add("LU");
        doubledLetterPairs.add("MK");
        doubledLetterPairs.add("MT");
        doubledLetterPairs.add("MC");
        doubledLetterPairs.add("ME");
        doubledLetterPairs.add("NL");
        doubledLetterPairs.add("SM");
        doubledLetterPairs.add("RS");
        doubledLetterPairs.add("CS");
        doubledLetterPairs.add("SK");
        doubledLetterPairs.add("SJ");
        doubledLetterPairs.add("SE");
        doubledLetterPairs.add("CH");
        doubledLetterPairs.add("VA");
     }

    /**
     * Constructs a new PolishPlatesGenerator for a specific region.
     *
     * @param limit  limit passed to the base generator
     * @param region region identifier (e.g., "PO")
     */
    public PolishPlateGenerator(int limit, String region) {
        super(PlateRegistry.Region.PL, limit, region);
    }

    /**
     * Counts how many unique characters are in a string.
     */
    public static int countUniqueChars(String input) {
        // The lookahead deletes every character that occurs again later in the string, keeping
        // only each character's last occurrence, so the remaining length is the count of distinct
        // characters. For example, "1121" becomes "21", giving 2, and an empty input gives 0.
        String deduped = input.replaceAll("(.)(?=.*?\\1)", "");
        return deduped.length();
    }

    /**
     * Classifies number range to return correct digit and letter group type.
     *
     * @param serialNumber index (1-based)
     * @return digit-letter format type code
     */
    private int classifyNumber(int serialNumber) {
        // two letter region codes
        if (getPrefix().length() == 2) {
            // Each bound adds one layout's size to the previous bound: 99999 five-digit numbers,
            // then 9999×20 = 199980 for DDDDL, then 999×400 = 399600 for DDDLL, then 9×20×999 =
            // 179820 for layout 4. Anything beyond 879399 falls into layout 5, which has no upper
            // bound.
            if (serialNumber <= 99999) return 1;
            else if (serialNumber <= 299979) return 2;
            else if (serialNumber <= 699579) return 3;
            else if (serialNumber <= 879399) return 4;
            else return 5;
        }
        // other region codes
        else {
            // The layout sizes here are 20×999 = 19980, 99×400 = 39600, 9×20×99 = 17820, 99×20×9 =
            // 17820, 9×400×9 = 32400 and 400×99 = 39600. They are followed by 99999 for plain
            // digits and 199980 for DDDDL. Every index past 467199 uses layout 14.
            if (serialNumber <= 19980) return 6;
            else if (serialNumber <= 59580) return 7;
            else if (serialNumber <= 77400) return 8;
            else if (serialNumber <= 95220) return 9;
            else if (serialNumber <= 127620) return 10;
            else if (serialNumber <= 167220) return 11;
            else if (serialNumber <= 267219) return 12;
            else if (serialNumber <= 467199) return 13;
            else return 14;
        }
    }

    /**
     * Reverses a string.
     */
    public static String reverseString(String input) {
        // Used by isPriorityPlate to build the mirrored first pair of characters.
        StringBuilder reversed = new StringBuilder(input);
        reversed.reverse();
        return reversed.toString();
    }

    /**
     * Builds the full plate number representation in Polish format.
     * Examples: "DW_12345", "KR_1234A"
     * */
    @Override
    protected String buildFullNumber(String digits, String letters, String region) {
        // The letters argument is left out because generateLetters always returns "" and the
        // letters already sit inside the digits string, giving results like "KR_1234A".
        return region + "_" + digits;
    }

    /**
     * Maps serial index to digit format based on ranges.
     *
     * @param serialNumber index (0-based)
     * @return formatted digits and letters (e.g., 1234A, 123AC)
     */
    @Override
    protected String generateDigits(int serialNumber) {
        // Counting from 1 makes every ceiling division start at 1, and makes a modulo result of 0
        // mark the last item of a group; the cases below rely on this. Index 0 therefore yields
        // "00001".
        int serialNumberVal = serialNumber + 1;
        switch (classifyNumber(serialNumberVal)) {
            case 1: // format: DDDDD
                return String.format("%05d", serialNumberVal);
            case 2: { // format: DDDDL
                // The offset runs from 1 to 199980. ceil(offset/20) gives the number 1..9999, and
                // offset mod 20 picks the letter. For example, offset 1 gives "0001A", 20 gives
                // "0001Y" and 21 gives "0002A".
                int tmpCase2 = serialNumberVal - 99999;
                int z2 = tmpCase2 % alphabetSize;
                return String.format("%04d", (int) Math.ceil(tmpCase2 / (double) alphabetSize)) + letterAlphabet[z2 == 0 ? alphabetSize - 1 : z2 - 1];
            }
            case 3: { // format: DDDLL
                // The offset runs from 1 to 399600. ceil(offset/400) gives the number 1..999,
                // ceil(offset/20) mod 20 picks the first letter and offset mod 20 the second. For
                // example, 1 gives "001AA", 21 gives "001CA", 400 gives "001YY" and 401 gives
                // "002AA".
                int tmpCase3 = serialNumberVal - 299979;
                int z3 = tmpCase3 % alphabetSize;
                int k = (int) Math.ceil(tmpCase3 / (double) alphabetSize) % alphabetSize;
                int kval = k==0?alphabetSize-1:k-1;
                int zval = z3==0?alphabetSize-1:z3-1;
                return String.format("%03d", (int) Math.ceil(tmpCase3 / (double) alphabetSize / (double) alphabetSize)) + letterAlphabet[kval] + letterAlphabet[zval];
            }
            case 4: { // format: D L DD
                // The offset runs from 1 to 179820. zzn is the leading digit 1..9, one per block
                // of 20×999. n is the letter, one per block of 999. The tail is the remainder
                // 1..999, padded to at least two digits. For example, offset 1 gives "1A01" and
                // 1000 gives "1C01".
                int tmpCase4 = serialNumberVal - 699579;
                int zzn = (int) Math.ceil(tmpCase4 / (double) alphabetSize / 999D);
                int zzn2 = (int) Math.ceil(tmpCase4 / 999D) % alphabetSize;
                int n = zzn2 == 0 ? alphabetSize : zzn2;
                return "" + zzn + letterAlphabet[n - 1] + String.format("%02d", tmpCase4 - (zzn - 1) * alphabetSize * 999 - (n - 1) * 999);
            }
            case 5: { // format: D LL number
                // Blocks of 400×99 give the leading digit, blocks of 20×99 the first letter and
                // blocks of 99 the second letter. The unpadded tail runs from 1 to 99. For
                // example, offset 1 gives "1AA1" and 100 gives "1AC1".
                int tmpCase5 = serialNumberVal - 879399;
                int z5 = (int) Math.ceil(tmpCase5 / (double) alphabetSize / (double) alphabetSize / 99D);
                int z2val = (int) Math.ceil(tmpCase5 / (double) alphabetSize / 99D) % alphabetSize;
                int n2val = z2val == 0 ? alphabetSize : z2val;
                int digits5 = (int) Math.ceil(tmpCase5 / 99D) % alphabetSize;
                int n3val = digits5 == 0 ? alphabetSize : digits5;
                return "" + z5 + letterAlphabet[n2val - 1] + letterAlphabet[n3val - 1] + (tmpCase5 - (z5 - 1) * alphabetSize * alphabetSize * 99 - (n2val - 1) * alphabetSize * 99 - (n3val - 1) * 99);
            }
            case 6: { // format: LDDD
                // ceil(value/999) counts blocks of 999; that count mod 20 picks the letter, and
                // the value minus the block start gives 001..999. For example, value 1 gives
                // "A001" and 1000 gives "C001".
                int tmpCase6 = (int) Math.ceil(serialNumberVal / 999D);
                int z6 = tmpCase6 % alphabetSize == 0 ? alphabetSize : tmpCase6 % alphabetSize;
                return String.valueOf(letterAlphabet[z6 - 1]) + String.format("%03d", serialNumberVal - (z6 - 1) * 999);
            }
            case 7: { // format: DDLL
                // The offset runs from 1 to 39600. ceil(offset/400) is the two-digit number
                // 01..99, and the two letters are found as in layout 3. For example, offset 1
                // gives "01AA" and 21 gives "01CA".
                serialNumberVal = serialNumberVal - 19980;
                int z7 = (int) Math.ceil(serialNumberVal / (double) alphabetSize / (double) alphabetSize);
                int fr = (int) Math.ceil(serialNumberVal / (double) alphabetSize) % alphabetSize;
                int n3 = fr == 0 ? alphabetSize : fr;
                int n2 = serialNumberVal % alphabetSize;
                int n2n2 = n2 == 0 ? alphabetSize : n2;
                return String.format("%02d", z7) + letterAlphabet[n3 - 1] + letterAlphabet[n2n2 - 1];
            }
            case 8: { // format: D L DD
                // The offset runs from 1 to 17820. The digit 1..9 comes per block of 20×99, the
                // letter per block of 99, and the tail is 01..99. For example, offset 1 gives
                // "1A01" and 100 gives "1C01".
                int tmpCase8 = serialNumberVal - 59580;
                int z8val = (int) Math.ceil(tmpCase8 / (double) alphabetSize / 99D);
                int z2valForC = (int) Math.ceil(tmpCase8 / 99D) % alphabetSize;
                int z2valC = z2valForC == 0 ? alphabetSize : z2valForC;
                return "" + z8val + letterAlphabet[z2valC - 1] + String.format("%02d", tmpCase8 - (z8val - 1) * alphabetSize * 99 - (z2valC - 1) * 99);
            }
            case 9: { // format: DD L D
                // The offset runs from 1 to 17820. The two-digit number comes per block of 20×9,
                // the letter per block of 9, and a single-digit tail runs from 1 to 9. For
                // example, offset 1 gives "01A1" and 10 gives "01C1".
                int z9val = serialNumberVal - 77400;
                int digits9 = (int) Math.ceil(z9val / (double) alphabetSize / 9D);
                int digits1 = (int) Math.ceil(z9val / 9D) % alphabetSize;
                int hr = digits1 == 0 ? alphabetSize : digits1;
                return String.format("%02d", digits9) + letterAlphabet[hr - 1] + (z9val - (digits9 - 1) * alphabetSize * 9 - (hr - 1) * 9);
            }
            case 10: { // format: D LL D
                // The offset runs from 1 to 32400. The digit comes per block of 400×9, the two
                // letters per blocks of 20×9 and of 9, and the tail runs from 1 to 9. For example,
                // offset 1 gives "1AA1" and 10 gives "1AC1".
                int z11val = serialNumberVal - 95220;
                int digits10A = (int) Math.ceil(z11val / (double) alphabetSize / (double) alphabetSize / 9D);
                int digits10B = (int) Math.ceil(z11val / (double) alphabetSize / 9D) % alphabetSize;
                int digi10B = digits10B == 0 ? alphabetSize : digits10B;
                int digits10C = (int) Math.ceil(z11val / 9D) % alphabetSize;
                int digi10C = digits10C == 0 ? alphabetSize : digits10C;
                return "" + digits10A + letterAlphabet[digi10B - 1] + letterAlphabet[digi10C - 1] + (z11val - (digits10A - 1) * alphabetSize * alphabetSize * 9 - (digi10B - 1) * alphabetSize * 9 - (digi10C - 1) * 9);
            }
            case 11: { // format: LLDD
                // The offset runs from 1 to 39600 = 400×99. The first letter comes per block of
                // 20×99, the second per block of 99, and the tail is 01..99. For example, offset 1
                // gives "AA01" and 100 gives "AC01".
                int z12val = serialNumberVal - 127620;
                int digits11B = (int) Math.ceil(z12val / (double) alphabetSize / 99D) % alphabetSize;
                int digi11B = digits11B == 0 ? alphabetSize : digits11B;
                int digits11C = (int) Math.ceil(z12val / 99D) % alphabetSize;
                int digi11C = digits11C == 0 ? alphabetSize : digits11C;
                return "" + letterAlphabet[digi11B - 1] + letterAlphabet[digi11C - 1] + String.format("%02d", z12val - (digi11B - 1) * alphabetSize * 99 - (digi11C - 1) * 99);
            }
            case 12: { // format: DDDDD
                // The offset runs from 1 to 99999 and is zero-padded, so offset 1 gives "00001".
                int case12val = serialNumberVal - 167220;
                return String.format("%05d", case12val);
            }
            case 13: { // format: DDDDL
                // Same decoding as layout 2, applied past 267219. Here 20 − 1 equals alphabetSize
                // − 1 for this 20-letter alphabet, so offset 1 gives "0001A".
                int case13val = serialNumberVal - 267219;
                int c = case13val % alphabetSize;
                return String.format("%04d", (int) Math.ceil(case13val / (double) alphabetSize)) + letterAlphabet[c == 0 ? 20 - 1 : c - 1];
            }
            case 14: { // format: DDDLL
                // Same decoding as layout 3, with h and i first mapped into 1..20 before indexing
                // the alphabet, so offset 1 gives "001AA".
                int case14val = serialNumberVal - 467199;
                int h = case14val % alphabetSize;
                int i = (int) Math.ceil(case14val / (double) alphabetSize) % alphabetSize;
                int hhhh = h == 0 ? alphabetSize : h;
                int iiii = i == 0 ? alphabetSize : i;
                return String.format("%03d", (int) Math.ceil(case14val / (double) alphabetSize / (double) alphabetSize)) + letterAlphabet[iiii - 1] + letterAlphabet[hhhh - 1];
            }
            default:
                throw new IllegalArgumentException("Illegal type number generation: " + classifyNumber(serialNumberVal) + " with region " + getPrefix());
        }
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        // Nothing in this class adds to forbiddenWords, reservedSuffixes or reservedPrefixes, so
        // these three hooks hand the base generator empty lists.
        return forbiddenWords;
    }

    @Override
    protected List<String> getPatternNumbers() {
        return reservedSuffixes;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return reservedPrefixes;
    }

    @Override
    protected String generateLetters(int serialNumber) {
        // Always empty, because the letters are produced inside generateDigits.
        return "";
    }

    /**
     * Returns prefix as series.
     */
    @Override
    protected String generateSeries(int serialNumber) throws GameException {
        // Returns the region prefix for every index, without a range check.
        return getPrefix();
    }

    /**
     * Determines if plate is a priority plate: a single repeated digit, digits ending with
     * the reversed first two characters, listed sequences and letter pairs, or round numbers.
     */
    @Override
    protected boolean isPriorityPlate(Plate plate) {
        // Splits the mixed string into its digit characters and its letter characters, so "1234A"
        // gives "1234" and "A".
        String digits = plate.getDigits().replaceAll("\\D", "");
        String letters = plate.getDigits().replaceAll("\\d", "");
        int uniqueCharsDigits = countUniqueChars(digits);
        String reversedLetters;
        // True when all digits are the same, for example "77777" or "2222A".
        if (uniqueCharsDigits == 1 || (countUniqueChars(digits) == 1 && countUniqueChars(letters) == 1)) {
            return true;
        }
        String rest = plate.getDigits();
        // Uses the first two characters of the mixed string, mirrored. For "12321" the pair "12"
        // becomes "21", which ends the digits, so the result is true. For "A001" the pair holds a
        // letter and cannot match the digits.
        reversedLetters = reverseString(rest.substring(0, 2));
        if (digits.endsWith(reversedLetters)) {
            return true;
        } else if (forbiddenDigitSequences.contains(digits)) {
            return true;
        } else if (doubledLetterPairs.contains(letters)) {
            return true;
        } else {
            // Detects a digit from 1 to 9 times a power of ten up to 10000. parseInt drops leading
            // zeros, so "03000" reads as 3000 and "0500A" as 500, while "12300" does not qualify.
            boolean isWithoutZeros = false;
            for (int i = 1; i <= 9; i++) {
                // translate digits to number
                int number = Integer.parseInt(digits);
                if (number == i || number == i * 10 || number == i * 100 || number == i * 1000 || number == i * 10000) {
                    // a single non-zero digit followed by zeros
                    isWithoutZeros = true;
                }
            }
            return isWithoutZeros;
        }
    }

}
