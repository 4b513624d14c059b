/*
 * Pattern generator for two-letter, four-digit plates joined as region number, digits, then
 * series. The static block lists two-letter combinations that getRepeatedNumbers returns, while
 * the special list stays empty. findSeries allows priorities 0 and 1 only. Priority 1 swaps the
 * first letter of the series for a paired letter, giving each region a second series.
 */
package i.b.d.e0.ukraine;

import car.plate.PatternPlateGenerator;
import car.plate.PlateRegistry;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

public class UkrainePlate extends PatternPlateGenerator {
    /**
     * Twelve letters, including 'I', which the priority-1 swap in findSeries can produce.
     */
    private static char[] letters = {'A', 'B', 'C', 'E', 'H', 'I', 'K', 'M', 'O', 'P', 'T', 'X'};
    private static List<String> primaryList = new ArrayList<String>();
    private static List<String> secondaryList = new ArrayList<String>();
    static {
        secondaryList.add("AA");
        secondaryList.add("BB");
        secondaryList.add("BP");
        secondaryList.add("BC");
        secondaryList.add("KA");
        secondaryList.add("KB");
        secondaryList.add("KK");
        secondaryList.add("KT");
        secondaryList.add("II");
        secondaryList.add("KI");
        secondaryList.add("KM");
        secondaryList.add("KC");
        secondaryList.add("MM");
        secondaryList.add("TT");
        secondaryList.add("CC");
        secondaryList.add("EE");
        secondaryList.add("HH");
        secondaryList.add("PP");
    }

    public UkrainePlate(PlateRegistry.Region region, int code, String series) {
        super(region, code, series);
    }

    @Override
    protected String buildFullNumber(String number, String series, String regionNum) {
        // Plain concatenation: "AB", "1234" and "CE" join to "AB1234CE".
        return regionNum + number + series;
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
    protected String findSeries(int priority, String firstSeries) throws GameException {
        // Any priority above 1 returns null, so each region has at most two series.
        if (priority > 1)
            return null;
        String series = firstSeries;
        if (priority == 1) {
            // startsWith makes replaceFirst hit index 0, so A becomes K, B becomes H and C becomes
            // I: "AK" gives "KK", "BA" gives "HA", "CA" gives "IA". A series starting with any
            // other letter, such as "II", throws GameException with INCORRECT_REGION.
            if (firstSeries.startsWith("A"))
                series = firstSeries.replaceFirst("A", "K");
            else if (firstSeries.startsWith("B"))
                series = firstSeries.replaceFirst("B", "H");
            else if (firstSeries.startsWith("C"))
                series = firstSeries.replaceFirst("C", "I");
            else
                throw new GameException("INCORRECT_REGION", firstSeries);
        }
        return series;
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
