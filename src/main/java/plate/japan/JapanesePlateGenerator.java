package plate.japan;

import car.plate.PatternPlateGenerator;
import car.plate.Plate;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates Japanese car number plates in the format:
 * GR NNNK DD-DD
 * Where:
 *   GR     - Region prefix
 *   NNNK   - number starting at 500 followed by a kana letter
 *   DD-DD  - 4 digits, every "0" in them replaced by a "·" mark
 */
public class JapanesePlateGenerator extends PatternPlateGenerator {
    /** Array containing the Japanese kana letters used on plates */
    private static char[] kanaAlphabet = new char[]{
            'さ','す','せ','そ','た',
            'ち','つ','て','と','な',
            'に','ぬ','ね','の','は',
            'ひ','ふ','ほ','ま',
            'み','む','め','も','や',
            'ゆ','よ','ら','り','る',
            'ろ',
    };
    /** Special numbers */
    private static List<String> reservedPrefixes = new ArrayList<>();
    /** Repeated numbers */
    private static List<String> reservedSuffixes = new ArrayList<>();

    public JapanesePlateGenerator(PlateRegistry.Region region, int limit, String prefix) {
        super(region, limit, prefix);
    }

    /**
     * The same mark is turned back into "0" in isPriorityPlate, so formatting and checking must
     * both use this one field.
     */
    public static String separator = "·";

    /** Number of kana letters times 100 */
    public static final int kanaBlockSize = kanaAlphabet.length * 100;

    @Override
    protected int getDigitCount() {return 4;}
    @Override
    protected char[] getAlphabet() {
        return kanaAlphabet;
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String prefix) {
        // Expects exactly four digits; zeros become the mark in each half, e.g. "0100" renders
        // "·1-··".
        return prefix + letters +
                digits.substring(0,2).replace("0", separator) + "-" +
                digits.substring(2,4).replace("0", separator);
    }

    @Override
    protected String generateDigits(int serialNumber) {
        // 10^4 = 10000, so the digit part runs 0 to 9999 and repeats for every letter block;
        // serial 0 gives 0.
        int digitAlphabetLength = (int)Math.pow(10, getDigitCount());
        int n = serialNumber % digitAlphabetLength;
        return padNumber(n, getDigitCount());
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return reservedSuffixes;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return reservedPrefixes;
    }

    /**
     * Generates letters based on serial number index.
     *
     * @param serialNumber index representing the current generated number
     * @return number from 500 upwards followed by a kana letter
     */
    @Override
    protected String generateLetters(int serialNumber) {
        // Each kana covers 10000 serials and the number rises by one after all 30 kana are used,
        // e.g. serial 10000 gives "500す" and 300000 gives "501さ".
        int block = serialNumber / 10000;
        int index = block % kanaAlphabet.length;
        int thousands = block / kanaAlphabet.length + 500;
        return "" + thousands + kanaAlphabet[index];
    }

    /** Uses the base check for repeated numbers */
    @Override
    protected boolean hasRepeatedNumber(Plate plate) {
        return super.hasRepeatedNumber(plate);
    }
    /** Special plates need a repeated number and a priority number */
    @Override
    protected boolean isSpecialPlate(Plate plate) {
        // A plate counts as special only when it is both repeated and priority.
        return hasRepeatedNumber(plate) && isPriorityPlate(plate);
    }
    @Override
    protected boolean isPriorityPlate(Plate plate) {
        // Maps the mark back so parseInt and the character checks see plain digits; the input must
        // be four characters. Matches below 100, mirrored "1221", paired "1122", zero at both ends
        // "0120", zeros in the middle "1003", or a listed four-digit value.
        String digits = plate.getDigits().replace(separator, "0");
        if (Integer.parseInt(digits) < 100 ||
                (digits.charAt(0) == digits.charAt(3) && digits.charAt(1) == digits.charAt(2)) ||
                (digits.charAt(0) == digits.charAt(1) && digits.charAt(2) == digits.charAt(3)) ||
                (digits.charAt(0) == '0' && digits.charAt(3) == '0') || (digits.charAt(1) == '0' && digits.charAt(2) == '0') ||
                 PatternPlateGenerator.fourDigitNumbers.contains(digits)) {
            return true;
        }
        return false;
    }
    @Override
    protected int getMaxDigitValue() {return super.getMaxDigitValue() + 1;}
    /**
     * 30 kana times 100 gives 3000.
     */
    @Override
    protected int getLetterCount() {return kanaBlockSize;}
    @Override
    protected String findSeries(int serialNumber, String region) {
        if (serialNumber > 0) return null;
        return region;
    }
    @Override
    protected int getLetterLength() {return 4;}
}
