package car.plate.britain;

import car.plate.PatternPlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A plate is the two-letter area code, the two-digit age identifier and three letters, e.g. "LA",
 * "12" and "ABC" give "LA12ABC". I, Q and Z are not used in the last three letters.
 */
public class GreatBritainPlate extends PatternPlateGenerator {
    private static char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y'};
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();
    private static List<String> patternList = new ArrayList<String>();

    static {
        for (char c : letters) {
            secondaryList.add("" + c + c + c);
        }
        for (int i = 1; i <= 9; i++) {
            patternList.add("0" + i);
            patternList.add("" + i + i);
        }
    }

    public GreatBritainPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String area) {
        return area + digits + letters;
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return secondaryList;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return primaryList;
    }

    /**
     * The shared pattern lists hold only three- and four-digit numbers, so the two-digit age
     * identifier has its own.
     */
    @Override
    protected List<String> getPatternNumbers() {
        return patternList;
    }

    @Override
    protected String findSeries(int serialNumber, String area) {
        // Only serial 0 carries the area code; later serials return null.
        if (serialNumber > 0) return null;
        return area;
    }

    @Override
    protected char[] getAlphabet() {
        return letters;
    }

    @Override
    protected int getDigitCount() {
        return 2;
    }

    @Override
    protected int getLetterLength() {
        return 3;
    }
}
