/*
 * Supplies the Belarusian layout to the pattern generator: the alphabet, four digits and two
 * letters, and a full number built from digits, letters, a dash and the series. The static block
 * fills the repeated list with each letter doubled, while the special list stays empty.
 */
package car.plate.belarus;

import car.plate.PatternPlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A plate is four digits, two letters and the region digit, e.g. "1234", "AB" and "7" give
 * "1234AB-7".
 */
public class BelarusPlate extends PatternPlateGenerator {
    private static char[] letters = {'A', 'B', 'E', 'I', 'K', 'M', 'H', 'O', 'P', 'C', 'T', 'X'};
    /**
     * Never filled, so getSpecialNumbers yields an empty list.
     */
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();

    static {
        for (char c : letters) {
            // The leading empty string makes c + c string concatenation rather than char addition,
            // so 'A' gives "AA" and not a number.
            secondaryList.add("" + c + c);
        }
    }

    public BelarusPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String series) {
        return digits + letters + "-" + series;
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
    protected String findSeries(int serialNumber, String region) {
        // Only serial 0 carries the region digit; later serials return null.
        if (serialNumber > 0) return null;
        return region;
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
