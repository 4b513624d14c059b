/*
 * Maps a plate number to a German district code, and the code to its federal state. The static
 * block fills an ordered code list and a code-to-state map through addState, then numbers the list
 * from 1. The instance methods only read these shared tables.
 */
package plate.germany;

import car.plate.PlateFactory;
import car.plate.RegionRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * German district codes. num is a 1-based index into the codes in the order they are added below,
 * so 1 gives "S". The code is the plate's series and picks its federal state.
 */
public class GermanRegions implements RegionRules {
    /**
     * Declared before the static block, so both exist when it runs, since static initialisers run
     * in textual order.
     */
    private static final List<String> codes = new ArrayList<>();
    private static final Map<String, String> states = new HashMap<>();
    private static int[] indexes;

    static {
        // The order here fixes each number: this state's 20 codes are 1 to 20, so 21 is "M", and
        // Berlin's "B" follows Bayern's 21 codes as 43.
        addState("Baden-W\u00fcrttemberg", "S", "KA", "MA", "HD", "FR", "UL", "HN", "PF", "RT", "ES", "LB", "BB",
                "KN", "OG", "RV", "WN", "GP", "AA", "SHA", "BAD");
        addState("Bayern", "M", "N", "A", "R", "IN", "ER", "BA", "BT", "LA", "PA", "RO", "KE", "AB", "SW", "HO",
                "CO", "AN", "FS", "DAH", "STA", "GAP");
        addState("Berlin", "B");
        addState("Brandenburg", "P", "CB", "FF", "BRB", "OHV", "LOS", "BAR", "TF", "PM", "MOL");
        addState("Bremen", "HB");
        addState("Hamburg", "HH");
        addState("Hessen", "F", "WI", "KS", "DA", "OF", "GI", "MR", "FD", "HU", "HG", "MTK", "LDK", "GG");
        addState("Mecklenburg-Vorpommern", "HRO", "SN", "HGW", "HST", "NB", "LUP", "VG", "MSE", "LRO", "NWM");
        addState("Niedersachsen", "H", "BS", "OL", "OS", "WOB", "SZ", "HI", "LG", "CE", "EL", "WHV", "DEL", "GF",
                "STD");
        addState("Nordrhein-Westfalen", "K", "D", "DO", "E", "DU", "BO", "W", "BI", "BN", "MS", "GE", "MG", "AC",
                "KR", "OB", "HA", "HAM", "MH", "LEV", "SG", "PB", "RE", "SI", "GT", "NE");
        addState("Rheinland-Pfalz", "MZ", "LU", "KO", "TR", "KL", "WO", "NR", "SP", "LD", "PS", "BIT", "AK", "AZ",
                "NW");
        addState("Saarland", "SB", "NK", "SLS", "HOM", "MZG", "WND");
        addState("Sachsen", "DD", "L", "C", "Z", "PL", "BZ", "GR", "MEI", "FG", "ERZ", "PIR", "TG", "DL");
        addState("Sachsen-Anhalt", "MD", "HAL", "DE", "SDL", "WB", "BK", "HZ", "SK", "BLK", "ABI", "SLK", "MSH");
        addState("Schleswig-Holstein", "KI", "HL", "FL", "NMS", "SE", "PI", "RD", "OD", "NF", "HEI", "OH", "RZ",
                "IZ", "SL");
        addState("Th\u00fcringen", "EF", "J", "G", "WE", "GTH", "SM", "NDH", "SHL", "EA", "IK", "SOK", "SLF", "UH",
                "KYF", "WAK");
        // Built after every addState call, so it has one entry per code, with indexes[0] equal to
        // 1.
        indexes = new int[codes.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
    }

    private static void addState(String state, String... stateCodes) {
        for (String code : stateCodes) {
            codes.add(code);
            // A code given twice would appear twice in the list, and the map would keep the later
            // state.
            states.put(code, state);
        }
    }

    /**
     * The federal state a district code belongs to, or an empty string for an unknown code.
     */
    public static String resolveRegion(String code) {
        return states.getOrDefault(code, "");
    }

    @Override
    public String getSeries(int num) {
        // num must pass isValidNumber; 0, or one past the last code, makes get throw.
        return codes.get(num - 1);
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= codes.size();
    }

    @Override
    public int[] getIndexes() {
        // The same array on every call, shared by all instances.
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        // Passes as series the same code that getSeries returns for num.
        return new GermanPlateGenerator(num, codes.get(num - 1));
    }
}
