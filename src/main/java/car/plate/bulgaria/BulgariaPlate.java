/*
 * Supplies the Bulgarian plate layout to PatternPlateGenerator as province, four digits, then two
 * letters from a twelve-letter alphabet. Doubled letter pairs serve as the repeated numbers, and
 * the special numbers are an empty list.
 */
package car.plate.bulgaria;

import car.plate.PatternPlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A plate is the province letters, four digits and two letters, e.g. "CA", "1234" and "AB" give
 * "CA1234AB".
 */
public class BulgariaPlate extends PatternPlateGenerator {
    /**
     * The alphabet the letter part is drawn from; its order is also the order of the pairs in
     * secondaryList.
     */
    private static char[] letters = {'A', 'B', 'E', 'K', 'M', 'H', 'O', 'P', 'C', 'T', 'Y', 'X'};
    /**
     * Never filled, so getSpecialNumbers returns an empty list.
     */
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();

    static {
        for (char c : letters) {
            // One doubled pair per letter, "AA" through "XX", twelve entries in all.
            secondaryList.add("" + c + c);
        }
    }

    public BulgariaPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String province) {
        // Joined with no separators, so the result is the province's one or two letters plus six
        // characters.
        return province + digits + letters;
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return secondaryList;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return primaryList;
    }

    @Override
    protected String findSeries(int serialNumber, String province) {
        // Only serial 0 carries the province; later serials return null.
        if (serialNumber > 0) return null;
        return province;
    }

    @Override
    protected char[] getAlphabet() {
        return letters;
    }

    @Override
    protected int getDigitCount() {
        return 4;
    }

    @Override
    protected int getLetterLength() {
        return 2;
    }
}
