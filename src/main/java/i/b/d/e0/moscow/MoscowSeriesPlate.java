/*
 * Pattern generator for plates of one letter and four digits, joined as series, then number, then
 * region number. Both lookup lists stay empty, and the repeated and priority checks return false,
 * so neither shapes the result here. findSeries gives a series only for priority 0.
 */
package i.b.d.e0.moscow;

import car.plate.PatternPlateGenerator;
import car.plate.Plate;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

public class MoscowSeriesPlate extends PatternPlateGenerator {
    private static char[] letters = {'A', 'B', 'C', 'E', 'H', 'K', 'M', 'O', 'P', 'T', 'X', 'Y'};
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();

    public MoscowSeriesPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String number, String series, String regionNum) {
        return series + number + regionNum;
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
    protected char[] getAlphabet() {
        return letters;
    }

    @Override
    protected boolean hasRepeatedNumber(Plate plate) {
        return false;
    }

    @Override
    protected boolean isPriorityPlate(Plate plate) {
            return false;
    }

    @Override
    protected String findSeries(int priority, String firstSeries) {
        // A null result for any priority above 0 leaves the first series as the only one.
        if (priority > 0)
            return null;
        return firstSeries;
    }

    @Override
    protected int getDigitCount() {
        return 4;
    }

    @Override
    protected int getLetterLength() {
        return 1;
    }
}
