package plate.germany;

import car.plate.PatternPlateGenerator;
import car.plate.Plate;
import car.plate.PlateGenerator;
import car.plate.PlateRegistry;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates German car number plates for a region.
 * <p>
 * Letters are taken from the base alphabet, digits run from 1 to 9999
 * (1 to 999 for two letters after a three-letter region code).
 */
public class GermanPlateGenerator extends PlateGenerator {

    /** ALPHABET SIZE for letter sequences */
    private static final int alphabetSize = ALPHABET.length;
    /** Number of two-letter combinations */
    private static final int blockSize = alphabetSize * alphabetSize;

    /** List of special numbers */
    private static List<String> reservedPrefixes = new ArrayList<>();
    /** List of two-letter codes treated as repeated numbers */
    private static List<String> organizationCodes = new ArrayList<>();
    /** List of pattern numbers */
    private static List<String> reservedSuffixes = new ArrayList<>();

    /** List of forbidden combinations of series and letters */
    private static List<String> offensiveWords = new ArrayList<>();
    static {
        // Matched in hasRepeatedNumber against the region code joined directly to the letter
        // group, so an entry hits only when both together spell it exactly, e.g. region "SE" with
        // letter "D".
        offensiveWords.add("ACAB");
        offensiveWords.add("SED");
        offensiveWords.add("NPD");
        offensiveWords.add("NS");
        offensiveWords.add("NSU");
        offensiveWords.add("WAFFE");
        offensiveWords.add("IZAN");
        offensiveWords.add("HEIL");
        offensiveWords.add("BULLE");
        offensiveWords.add("MORD");
        offensiveWords.add("SUFF");
        offensiveWords.add("HURE");
        offensiveWords.add("LMAA");

        // Returned by getRepeatedNumbers, unlike offensiveWords, which only this class checks;
        // "NS" sits in both lists.
        organizationCodes.add("SA");
        organizationCodes.add("SS");
        organizationCodes.add("HJ");
        organizationCodes.add("KZ");

        organizationCodes.add("NS");
        organizationCodes.add("AH");
        organizationCodes.add("HH");
        organizationCodes.add("SD");
    }

    /**
     * Constructs a new GermanPlateGenerator for a specific region.
     *
     * @param limit  limit passed to the base generator
     * @param region region identifier (e.g., "B", "M")
     */
    public GermanPlateGenerator(int limit, String region) {
        super(PlateRegistry.Region.DE, limit, region);
    }

    @Override
    protected String buildFullNumber(String series, String digits, String region) {
        // Digits come before the series argument, e.g. series "AB", digits "123" and region "M"
        // give "M_123AB".
        return region + "_" + digits + series;
    }

    @Override
    protected String generateDigits(int serialNumber) {
        // Cycles 1 to 9999 with no zero: serial 0 gives 1, 9998 gives 9999, and 9999 gives 1 again
        // for the next letter block.
        int digitsValue = serialNumber % 9999 + 1;
        // check if three-letter region code is used
        if (getPrefix().length() == 3) {
            // check if generation exceeds the 4-digit numbers with one letter
            if (serialNumber >= alphabetSize * 9999) {
                // Past the one-letter plates a three-letter region only gets 1 to 999, so the
                // count restarts at 1 and repeats every 999 serials, in step with the 999-sized
                // blocks in generateLetters.
                digitsValue = ((serialNumber - (alphabetSize * 9999)) % 999) + 1;
            }
        }
        // No zero padding, so 1 to 99 stay shorter than 3 characters, which isPriorityPlate relies
        // on.
        return "" + digitsValue;
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return organizationCodes;
    }
    @Override
    protected List<String> getPatternNumbers() {
        return reservedSuffixes;
    }
    @Override
    protected List<String> getSpecialNumbers() {
        return reservedPrefixes;
    }

    /**
     * Returns the region prefix if the serial number is in range.
     *
     * @param serialNumber index
     * @return cityPrefix
     * @throws GameException if the serial number is too large
     */
    @Override
    protected String generateSeries(int serialNumber) throws GameException {
        // validate serialNumber
        if (serialNumber >= (getPrefix().length() == 3
                ? alphabetSize * 9999 + blockSize * 999
                : alphabetSize * 9999 + blockSize * 9999)) {
            // Capacity is alphabetSize*9999 one-letter plates plus blockSize two-letter blocks of
            // 9999 each, or of 999 each for three-letter regions; any serial at or past it fails
            // here.
            throw new GameException("TOO_LARGE_NUMBER", getRegion(), getPrefix(), serialNumber);
        }
        return getPrefix();
    }

    /**
     * Generates suffix letters from the base alphabet.
     *
     * @param serialNumber index
     * @return group string: one (C) or two (CC) uppercase letters, or empty if out of range
     */
    @Override
    protected String generateLetters(int serialNumber) {
        String letters;
        int blockNumber;
        // Same first range for every region: serial / 9999 picks the letter, so serials 0 to 9998
        // share the first letter and 9999 starts the second.
        if (serialNumber < (alphabetSize * 9999)) {
            blockNumber = serialNumber / 9999;
            letters = encodeBase(ALPHABET, 1, blockNumber);
        } else if (serialNumber < ((blockSize + alphabetSize) * 9999) && getPrefix().length() < 3) {
            // Subtracting the alphabetSize one-letter blocks makes the first two-letter block 0;
            // the upper bound of this branch equals the generateSeries limit for these regions.
            blockNumber = (serialNumber / 9999 - alphabetSize) % blockSize;
            letters = encodeBase(ALPHABET, 2, blockNumber);
        }
        // check if three-letter region code is used
        else if (getPrefix().length() == 3){
            // one letter
            if (serialNumber < (alphabetSize * 9999)) {
                blockNumber = serialNumber / 9999;
                letters = encodeBase(ALPHABET, 1, blockNumber);
            }
            // two letters
            else {
                // Three-letter regions count two-letter blocks of 999 plates, in step with
                // generateDigits; there is no wrap, so the serial is bounded only by the
                // generateSeries check.
                blockNumber = (serialNumber - (alphabetSize * 9999)) / 999;
                letters = encodeBase(ALPHABET, 2, blockNumber);
            }
        } else {
            // Reached only past capacity, where generateSeries throws for the same serial.
            letters = "";
        }
        return letters;
    }
    /**
     * Determines if plate is non-standard (repeated or forbidden).
     *
     * @param plate plate object
     * @return true if forbidden pattern
     */
    @Override
    protected boolean hasRepeatedNumber(Plate plate) {
        boolean specialNumber = super.hasRepeatedNumber(plate);
        String plateText = plate.getSeries() + plate.getLetters();
        // Exact, case-sensitive match on the whole series-plus-letters text; a base check hit
        // still counts on its own.
        return specialNumber || offensiveWords.contains(plateText);
    }

    /**
     * Determines if plate is a priority beautiful plate.
     *
     * @param plate plate object
     * @return true if priority
     */
    @Override
    protected boolean isPriorityPlate(Plate plate) {
        // Digits are unpadded, so a length below 3 means 1 to 99; longer values count only if
        // listed in PatternPlateGenerator.
        return ( // less than 3 digits
                (plate.getDigits().length() < 3) ||
                        // 3 digits
                        (PatternPlateGenerator.threeDigitNumbers.contains(plate.getDigits())) ||
                        // 4 digits
                        (PatternPlateGenerator.fourDigitNumbers.contains(plate.getDigits()))
        );
    }
}
