/*
 * Configures the pattern-based base generator for plates written as three digits, three letters
 * and then the region prefix, drawn from the shared base alphabet. It supplies a list of
 * three-letter combinations as the repeated-number list and an empty list as the special numbers,
 * through the overridden hooks that PatternPlateGenerator calls. findSeries gives the region only
 * for index 0.
 */
package plate.threeletter;

import car.plate.PatternPlateGenerator;
import car.plate.PlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates car number plates made of 3 digits, 3 uppercase letters
 * and the region prefix, in that order.
 */
public class ThreeLetterPlateGenerator extends PatternPlateGenerator {
    /**
     * Nothing in this class adds to this list, so getSpecialNumbers returns an empty list.
     */
    private static List<String> reservedPrefixes = new ArrayList<>();
    /** List of explicitly offensive or forbidden letter combinations */
    private static List<String> forbiddenWords = new ArrayList<>();
    static {
        // Every entry has three letters, matching getLetterLength. Besides the listed words, the
        // list includes triple letters such as "AAA" and near-repeats such as "AAB" and "XXC".
        // getRepeatedNumbers hands the list to the base class.
        forbiddenWords.add("ADM");
        forbiddenWords.add("AST");
        forbiddenWords.add("GEI");
        forbiddenWords.add("GEY");
        forbiddenWords.add("GAY");
        forbiddenWords.add("JID");
        forbiddenWords.add("GON");
        forbiddenWords.add("GAD");
        forbiddenWords.add("CON");
        forbiddenWords.add("QUM");
        forbiddenWords.add("GOD");
        forbiddenWords.add("EBI");
        forbiddenWords.add("EPT");
        forbiddenWords.add("IIM");
        forbiddenWords.add("ISK");
        forbiddenWords.add("GOS");
        forbiddenWords.add("QYS");
        forbiddenWords.add("JUN");
        forbiddenWords.add("BOQ");
        forbiddenWords.add("SIK");
        forbiddenWords.add("SYK");
        forbiddenWords.add("QOR");
        forbiddenWords.add("QAS");
        forbiddenWords.add("QOI");
        forbiddenWords.add("JOI");
        forbiddenWords.add("JYN");
        forbiddenWords.add("HUI");
        forbiddenWords.add("XUI");
        forbiddenWords.add("HUY");
        forbiddenWords.add("HYI");
        forbiddenWords.add("XUY");
        forbiddenWords.add("XER");
        forbiddenWords.add("QUL");
        forbiddenWords.add("QAN");
        forbiddenWords.add("JUT");
        forbiddenWords.add("QYQ");
        forbiddenWords.add("TYQ");
        forbiddenWords.add("JMI");
        forbiddenWords.add("GAI");
        forbiddenWords.add("VOR");
        forbiddenWords.add("FUK");
        forbiddenWords.add("FAK");
        forbiddenWords.add("FUC");
        forbiddenWords.add("FAC");
        forbiddenWords.add("LOH");
        forbiddenWords.add("LOX");
        forbiddenWords.add("IOX");
        forbiddenWords.add("IOH");
        forbiddenWords.add("COX");
        forbiddenWords.add("KOX");
        forbiddenWords.add("IBU");
        forbiddenWords.add("EBU");
        forbiddenWords.add("AAA");
        forbiddenWords.add("BBB");
        forbiddenWords.add("CCC");
        forbiddenWords.add("EEE");
        forbiddenWords.add("HHH");
        forbiddenWords.add("KKK");
        forbiddenWords.add("MMM");
        forbiddenWords.add("OOO");
        forbiddenWords.add("PPP");
        forbiddenWords.add("TTT");
        forbiddenWords.add("XXX");
        forbiddenWords.add("YYY");
        forbiddenWords.add("AMP");
        forbiddenWords.add("EKX");
        forbiddenWords.add("XKX");
        forbiddenWords.add("KKX");
        forbiddenWords.add("KOO");
        forbiddenWords.add("AOO");
        forbiddenWords.add("BOO");
        forbiddenWords.add("MOO");
        forbiddenWords.add("COO");
        forbiddenWords.add("PMP");
        forbiddenWords.add("HAA");
        forbiddenWords.add("TAA");
        forbiddenWords.add("CAA");
        forbiddenWords.add("XAA");
        forbiddenWords.add("BOP");
        forbiddenWords.add("XEP");
        forbiddenWords.add("XAM");
        forbiddenWords.add("HAX");
        forbiddenWords.add("KEK");
        forbiddenWords.add("AAB");
        forbiddenWords.add("AAC");
        forbiddenWords.add("XXA");
        forbiddenWords.add("XXB");
        forbiddenWords.add("XXC");
    }
    public ThreeLetterPlateGenerator(PlateRegistry.Region region, int limit, String prefix) {
        // Region, limit and prefix go to the base class unchanged; this class keeps no state of
        // its own.
        super(region, limit, prefix);
    }

    /**
     * Builds the full plate number representation
     * @param digits serial generated digits
     * @param letters generated letters
     * @param prefix region prefix
     * @return Full plate representation of given variables
     */
    @Override
    protected String buildFullNumber(String digits, String letters, String prefix) {
        // Parts are joined with no separators, so digits "123", letters "ABC" and prefix "77" give
        // "123ABC77".
        return digits + letters + prefix;
    }
    /** Returns just forbidden words combinations of a plate e.g. AAB, CCC */
    @Override
    protected List<String> getRepeatedNumbers() {
        return forbiddenWords;
    }

    /** Returns just reserved prefixes */
    @Override
    protected List<String> getSpecialNumbers() {
        return reservedPrefixes;
    }
    /** Returns the base alphabet */
    @Override
    protected char[] getAlphabet() {
        // The base alphabet is used unfiltered, unlike generators that supply a reduced letter
        // set.
        return PlateGenerator.ALPHABET;
    }

    /**
     * Three digit positions per plate.
     */
    @Override
    protected int getDigitCount() { return 3; }
    @Override
    protected String findSeries(int serialNumber, String region) {
        // Only index 0, or any negative index, returns the region; every positive index returns
        // null.
        if (serialNumber > 0) return null;
        return region;
    }
    /**
     * Three letters per plate, the same length as each entry in forbiddenWords, which allows a
     * whole-string comparison against that list.
     */
    @Override
    protected int getLetterLength() {return 3;}
}
