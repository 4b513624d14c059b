/*
 * Numbering scheme for region PT that turns a single int into a six-character plate.
 * generateLetters yields a template with "0" placeholders, generateDigits yields the digits, and
 * buildFullNumber merges them by reading where the placeholders sit. The first range spans three
 * two-letter layouts of 9999 numbers per letter pair; the second spans four-letter plates of 99
 * numbers each. generateSeries only checks the upper bound, and hasRepeatedNumber exempts low
 * numbers after two leading letters from the inherited check.
 */
package i.b.d.e0.standard;

import car.plate.Plate;
import car.plate.PlateGenerator;
import car.plate.PlateRegistry;
import car.plate.PatternPlateGenerator;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

public class StandardPlateFormat extends PlateGenerator{

    // numbers below this value use two letters and four digits, the rest four letters and two digits
    private static final int firstRangeSize = ALPHABET.length * 3 * ALPHABET.length * 9999 ;
    /**
     * Count of two-letter pairs, used to split an offset into layout and pair.
     */
    private static final int blockSize = ALPHABET.length * ALPHABET.length;

    /**
     * Special numbers, written as "LL00LL" templates like the second-range letters.
     */
    private static List<String> pairedSuffixes = new ArrayList<String>();
    /**
     * Repeated numbers, written as "LL0000" and "0000LL" templates like the first two layouts.
     */
    private static List<String> prefixes = new ArrayList<String>();
    static {
        prefixes.add("AA0000");
        prefixes.add("BB0000");
        prefixes.add("CC0000");
        prefixes.add("DD0000");
        prefixes.add("EE0000");
        prefixes.add("FF0000");
        prefixes.add("GG0000");
        prefixes.add("HH0000");
        prefixes.add("II0000");
        prefixes.add("JJ0000");
        prefixes.add("KK0000");
        prefixes.add("LL0000");
        prefixes.add("MM0000");
        prefixes.add("NN0000");
        prefixes.add("OO0000");
        prefixes.add("PP0000");
        prefixes.add("QQ0000");
        prefixes.add("RR0000");
        prefixes.add("SS0000");
        prefixes.add("TT0000");
        prefixes.add("UU0000");
        prefixes.add("VV0000");
        prefixes.add("WW0000");
        prefixes.add("XX0000");
        prefixes.add("YY0000");
        prefixes.add("ZZ0000");
        prefixes.add("0000AA");
        prefixes.add("0000BB");
        prefixes.add("0000CC");
        prefixes.add("0000DD");
        prefixes.add("0000EE");
        prefixes.add("0000FF");
        prefixes.add("0000GG");
        prefixes.add("0000HH");
        prefixes.add("0000II");
        prefixes.add("0000JJ");
        prefixes.add("0000KK");
        prefixes.add("0000LL");
        prefixes.add("0000MM");
        prefixes.add("0000NN");
        prefixes.add("0000OO");
        prefixes.add("0000PP");
        prefixes.add("0000QQ");
        prefixes.add("0000RR");
        prefixes.add("0000SS");
        prefixes.add("0000TT");
        prefixes.add("0000UU");
        prefixes.add("0000VV");
        prefixes.add("0000WW");
        prefixes.add("0000XX");
        prefixes.add("0000YY");
        prefixes.add("0000ZZ");

        pairedSuffixes.add("AA00AA");
        pairedSuffixes.add("BB00BB");
        pairedSuffixes.add("CC00CC");
        pairedSuffixes.add("DD00DD");
        pairedSuffixes.add("EE00EE");
        pairedSuffixes.add("FF00FF");
        pairedSuffixes.add("GG00GG");
        pairedSuffixes.add("HH00HH");
        pairedSuffixes.add("II00II");
        pairedSuffixes.add("JJ00JJ");
        pairedSuffixes.add("KK00KK");
        pairedSuffixes.add("LL00LL");
        pairedSuffixes.add("MM00MM");
        pairedSuffixes.add("NN00NN");
        pairedSuffixes.add("OO00OO");
        pairedSuffixes.add("PP00PP");
        pairedSuffixes.add("QQ00QQ");
        pairedSuffixes.add("RR00RR");
        pairedSuffixes.add("SS00SS");
        pairedSuffixes.add("TT00TT");
        pairedSuffixes.add("UU00UU");
        pairedSuffixes.add("VV00VV");
        pairedSuffixes.add("WW00WW");
        pairedSuffixes.add("XX00XX");
        pairedSuffixes.add("YY00YY");
        pairedSuffixes.add("ZZ00ZZ");
    }

    public StandardPlateFormat() {
        // Fixed region PT, code 1 and an empty prefix; StandardPlateSet builds it with no
        // arguments.
        super(PlateRegistry.Region.PT, 1, "");
    }

    @Override
    protected String buildFullNumber(String digits, String letters, String region) {
        String result;
        // Layout "LL0000": "AB0000" with "1234" gives "AB1234".
        if (letters.substring(2).equals("0000"))
            result = letters.substring(0, 2) + digits;
        else if (letters.startsWith("0000"))
            result = digits + letters.substring(4);
        else if(letters.replaceAll("\\d", "").length() == 2){
            // The "00LL00" layout is the only one with exactly two letters and a digit first.
            // "00AB00" with "1234" gives "12AB34".
            result = digits.substring(0, 2) + letters.substring(2, 4) + digits.substring(2);
        } else
            result = letters.substring(0, 2) + digits + letters.substring(4);

        return result;
    }

    @Override
    protected String generateDigits(int value) {
        // The value cycles through 1 to 9999 within each letter block, so it never yields 0000.
        // For 20000, 20000 % 9999 + 1 = 3, giving "0003".
        if(value < firstRangeSize)
            return padNumber(value % 9999 + 1, 4);
        // Second-range values are rebased to zero and cycle through 01 to 99.
        return padNumber((value - firstRangeSize) % 99 + 1, 2);
    }

    @Override
    protected List<String> getRepeatedNumbers() {
        return prefixes;
    }

    @Override
    protected List<String> getPatternNumbers() {
        return PatternPlateGenerator.fourDigitNumbers;
    }

    @Override
    protected List<String> getSpecialNumbers() {
        return pairedSuffixes;
    }

    @Override
    protected String generateSeries(int value) throws GameException {
        // This only validates the value: anything at or above max throws, and otherwise the series is
        // always empty.
        int max = (int)(firstRangeSize + 99 * Math.pow(ALPHABET.length, 4));
        if (value >= max)
            throw new GameException("TOO_LARGE_NUMBER", getRegion(), getPrefix(), value);
        return "";
    }

    @Override
    protected String generateLetters(int value) {
        String letters;

        if(value < firstRangeSize) {
            // Every 9999 values move to the next letter pair. third then picks the layout: 0, 1 or
            // 2, since values stay below firstRangeSize.
            int offset = value / 9999;
            int third = offset / blockSize;
            offset = offset  % blockSize;
            letters = encodeBase(ALPHABET, 2, offset);
            if(third == 0) letters += "0000";
            if(third == 1) letters = "0000" + letters;
            if(third == 2) letters = "00" + letters + "00";
        } else {
            int offset = (value - firstRangeSize) / 99;
            // The rebased offset is spread over four letters, and "00" goes between the pairs to
            // make the "LL00LL" template.
            letters = encodeBase(ALPHABET, 4, offset);
            letters = letters.substring(0, 2) + "00" + letters.substring(2, 4);
        }
        return letters;
    }

    @Override
    protected boolean hasRepeatedNumber(Plate plate) {
        // The inherited result is computed first and returned unless the exemption below applies.
        boolean rpred = super.hasRepeatedNumber(plate);
        String fullNumber = plate.getFullNumber();

        // Applies when everything after the first two characters is digits, as in "AB0999" (999,
        // exempt). "AB1234" (1234) and "12AB34" keep the inherited result.
        if(fullNumber.substring(2).replaceAll("\\d","").equals("") && Integer.parseInt(fullNumber.substring(2)) <= 1000 )
            return false;
        return rpred;
    }
}
