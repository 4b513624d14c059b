package car.plate.brazil;

import car.plate.PatternPlateGenerator;
import car.plate.PlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Mercosur layout: three letters, a digit, a letter and two digits, e.g. letters "ABCD" and digits
 * "123" give "ABC1D23". The state is shown on the plate's band, not in the text.
 */
public class BrazilPlate extends PatternPlateGenerator {
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();

    public BrazilPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String series) {
        return letters.substring(0, 3) + digits.substring(0, 1) + letters.substring(3) + digits.substring(1);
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
    protected String findSeries(int serialNumber, String state) {
        // Only serial 0 carries the state; later serials return null.
        if (serialNumber > 0) return null;
        return state;
    }

    @Override
    protected char[] getAlphabet() {
        return PlateGenerator.ALPHABET;
    }

    @Override
    protected int getDigitCount() {
        return 3;
    }

    @Override
    protected int getLetterLength() {
        return 4;
    }
}
