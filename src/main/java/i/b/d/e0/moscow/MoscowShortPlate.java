/*
 * Pattern generator for plates of three letters and three digits. The first letter goes before the
 * digits, the other two go after them, and the region number comes last. The static block fills
 * the repeated-number list with letter triples from the same twelve-letter alphabet; the special
 * list stays empty. findSeries allows priorities 0 to 9, so each first series has at most ten
 * variants.
 */
package i.b.d.e0.moscow;

import car.plate.PatternPlateGenerator;
import car.plate.PlateRegistry;

import java.util.ArrayList;
import java.util.List;

public class MoscowShortPlate extends PatternPlateGenerator {
    private static char[] letters = {'A', 'B', 'C', 'E', 'H', 'K', 'M', 'O', 'P', 'T', 'X', 'Y'};
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();
    static {
        secondaryList.add("AAA");
        secondaryList.add("BBB");
        secondaryList.add("CCC");
        secondaryList.add("EEE");
        secondaryList.add("HHH");
        secondaryList.add("KKK");
        secondaryList.add("MMM");
        secondaryList.add("OOO");
        secondaryList.add("PPP");
        secondaryList.add("TTT");
        secondaryList.add("XXX");
        secondaryList.add("YYY");

        secondaryList.add("AMP");
        secondaryList.add("EKX");
        secondaryList.add("XKX");
        secondaryList.add("KKX");

        secondaryList.add("KOO");
        secondaryList.add("AOO");
        secondaryList.add("BOO");
        secondaryList.add("MOO");
        secondaryList.add("COO");

        secondaryList.add("PMP");
        secondaryList.add("HAA");
        secondaryList.add("TAA");
        secondaryList.add("CAA");
        secondaryList.add("XAA");

        secondaryList.add("BOP");
                secondaryList.add("XEP");

                secondaryList.add("XAM");

                secondaryList.add("HAX");

                secondaryList.add("KEK");

                secondaryList.add("AAB");
                secondaryList.add("AAC");

                secondaryList.add("XXA");
                secondaryList.add("XXB");

         secondaryList.add("XXC");
    }

    public MoscowShortPlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String number, String series, String regionNum) {
        // Splits the series around the digits. "ABC", "123" and "77" give "A123BC77". Characters
        // past index 2 are dropped, and a series shorter than three characters makes substring
        // throw StringIndexOutOfBoundsException.
        return series.substring(0, 1) + number + series.substring(1, 3) + regionNum;
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return secondaryList;
    }

    @Override
    protected String findSeries(int priority, String firstSeries) {
        // Priorities above 9 return null, so the prefix added below is always a single digit.
        if (priority > 9)
            return null;
        // Priority 0 adds nothing. Priority 3 with "77" gives "377".
        String result = priority != 0 ? (""+priority) : "";
        return result + firstSeries;
    }

    @Override
    protected char[] getAlphabet() {
        return letters;
    }

    @Override
    protected int getDigitCount() {
        return 3;
    }

    @Override
    protected int getLetterLength() {
        return 3;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return primaryList;
    }

}
