package plate.letters;

import car.plate.PatternPlateGenerator;
import car.plate.Plate;
import car.plate.PlateRegistry;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates plates with digits placed between two pairs of letters, e.g. "AB123CD".
 */
public class LetterPlateGenerator extends PatternPlateGenerator {
    /** Alphabet of plate characters (without I, O and U):
     * A, B, C, D, E, F, G, H, J, K, L, M, N, P, Q, R, S, T, V, W, X, Y, Z
     */
    private static char[] letterAlphabet = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'J', 'K', 'L', 'M', 'N', 'P',
            'Q', 'R', 'S', 'T', 'V', 'W', 'X',
            'Y', 'Z'
    };
    /** Special numbers */
    private static List<String> reservedPrefixes = new ArrayList<>();
    /** Repeated letter codes from the alphabet e.g CCCC, BBBB, ZZZZ, EEEE etc. */
    private static List<String> doubledLetterCodes = new ArrayList<>();
    static {
        // One code per letter of letterAlphabet, four long to match getLetterLength; entries must
        // be added or dropped when that alphabet changes.
        doubledLetterCodes.add("AAAA");
        doubledLetterCodes.add("BBBB");
        doubledLetterCodes.add("CCCC");
        doubledLetterCodes.add("DDDD");
        doubledLetterCodes.add("EEEE");
        doubledLetterCodes.add("FFFF");
        doubledLetterCodes.add("GGGG");
        doubledLetterCodes.add("HHHH");
        doubledLetterCodes.add("JJJJ");
        doubledLetterCodes.add("KKKK");
        doubledLetterCodes.add("LLLL");
        doubledLetterCodes.add("MMMM");
        doubledLetterCodes.add("NNNN");
        doubledLetterCodes.add("PPPP");
        doubledLetterCodes.add("QQQQ");
        doubledLetterCodes.add("RRRR");
        doubledLetterCodes.add("SSSS");
        doubledLetterCodes.add("TTTT");
        doubledLetterCodes.add("VVVV");
        doubledLetterCodes.add("WWWW");
        doubledLetterCodes.add("XXXX");
        doubledLetterCodes.add("YYYY");
        doubledLetterCodes.add("ZZZZ");
    }

    public LetterPlateGenerator(PlateRegistry.Region region, int limit, String prefix) {
        super(region, limit, prefix);
    }

    @Override
    protected int getDigitCount() {
        // Three digits sit between the two letter pairs.
        return 3;
    }

    /** Returns the part of the alphabet (entire) */
    @Override
    protected char[] getAlphabet() {
        return letterAlphabet;
    }

    /**
     * Builds the full plate number representation
     * @param digits serial generated digits
     * @param letters generated combination of symbols placed around the digits
     * @param prefix region prefix, not used
     * @return Full plate representation of given variables
     */
    @Override
    protected String buildFullNumber(String digits, String letters, String prefix) {
        // Letters split after two characters, e.g. "ABCD" and "123" give "AB123CD"; fewer than two
        // letters throws StringIndexOutOfBoundsException. The prefix is left out of the text.
        return letters.substring(0,2) + digits + letters.substring(2);
    }

    /**
     * Returns the region only for the first serial index
     *
     * @param serialNumber index representing the current generated number
     * @param region region letters
     * @return region letters, or null for any later index
     */
    @Override
    protected String findSeries(int serialNumber, String region) throws GameException {
        // Only serial 0 gets the region as its series; every later serial gets null.
        if (serialNumber > 0) return null;
        return region;
    }

    /** Returns just doubled codes */
    @Override
    protected List<String> getRepeatedNumbers() {
        return doubledLetterCodes;
    }

    /** Returns just reserved prefixes */
    @Override
    protected List<String> getSpecialNumbers() {
        return reservedPrefixes;
    }

    /**
     * Evaluates whether generated letters are repeated or reserved
     * @param plate plate object
     * @return boolean evaluation
     */
    @Override
    protected boolean hasRepeatedNumber(Plate plate) {
        boolean specialNumber = super.hasRepeatedNumber(plate);
        String letters = plate.getLetters();
        // Pairs are cut from the 4-letter group; a group shorter than two letters throws here.
        String prefix = letters.substring(0,2);
        String suffix = letters.substring(2);
        // Rules on top of the base check: "SS" as either pair, or "WW" as the first pair only.
        if(prefix.equals("SS") || suffix.equals("SS") ||
                prefix.equals("WW")
                )
        specialNumber = true;
        return specialNumber;
    }

    @Override
    protected int getLetterLength() {return 4;}
}
