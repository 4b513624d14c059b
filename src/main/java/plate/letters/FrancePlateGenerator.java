/*
 * Maps a 1-based department number to its code, looks up the region for a code, and builds
 * letter-plate factories. The static block fills indexes with 1 to 101 and files every department
 * code under its region before any method runs. getSeries and getFactory both read departmentCodes
 * at num - 1. They do not check the range, so callers should test isValidNumber first.
 */
package plate.letters;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

import java.util.HashMap;
import java.util.Map;

/**
 * French departments. num is a 1-based index into departmentCodes, so 1 gives "01", 20 gives "2A"
 * and 97 gives "971". The department code is the plate's series and picks its region.
 */
public class FrancePlateGenerator implements RegionRules {
    /**
     * The array order fixes each number. With no "20", "2A" takes slot 20 and "2B" slot 21, which
     * shifts "21" to 22. Inserting or reordering entries renumbers every later department.
     */
    private static final String[] departmentCodes = {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "2A",
            "2B", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39",
            "40", "41", "42", "43", "44", "45", "46", "47", "48", "49",
            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59",
            "60", "61", "62", "63", "64", "65", "66", "67", "68", "69",
            "70", "71", "72", "73", "74", "75", "76", "77", "78", "79",
            "80", "81", "82", "83", "84", "85", "86", "87", "88", "89",
            "90", "91", "92", "93", "94", "95", "971", "972", "973", "974",
            "976"
    };
    /**
     * getIndexes returns this same instance, so a caller that writes into it changes the numbers
     * every other caller sees.
     */
    private static final int[] indexes = new int[departmentCodes.length];
    /**
     * Keyed by department code. Only the static block below fills it.
     */
    private static final Map<String, String> regions = new HashMap<>();

    static {
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
        // Region names use Unicode escapes, so the source stays ASCII.
        addRegion("Auvergne-Rh\u00f4ne-Alpes", "01", "03", "07", "15", "26", "38", "42", "43", "63", "69", "73", "74");
        addRegion("Bourgogne-Franche-Comt\u00e9", "21", "25", "39", "58", "70", "71", "89", "90");
        addRegion("Bretagne", "22", "29", "35", "56");
        addRegion("Centre-Val de Loire", "18", "28", "36", "37", "41", "45");
        addRegion("Corsica", "2A", "2B");
        addRegion("Grand Est", "08", "10", "51", "52", "54", "55", "57", "67", "68", "88");
        addRegion("Hauts-de-France", "02", "59", "60", "62", "80");
        addRegion("\u00cele-de-France", "75", "77", "78", "91", "92", "93", "94", "95");
        addRegion("Normandy", "14", "27", "50", "61", "76");
        addRegion("Nouvelle-Aquitaine", "16", "17", "19", "23", "24", "33", "40", "47", "64", "79", "86", "87");
        addRegion("Occitanie", "09", "11", "12", "30", "31", "32", "34", "46", "48", "65", "66", "81", "82");
        addRegion("Pays de la Loire", "44", "49", "53", "72", "85");
        addRegion("Provence-Alpes-C\u00f4te d'Azur", "04", "05", "06", "13", "83", "84");
        addRegion("Guadeloupe", "971");
        addRegion("Martinique", "972");
        addRegion("French Guiana", "973");
        addRegion("R\u00e9union", "974");
        addRegion("Mayotte", "976");
    }

    /**
     * put overwrites, so a code listed under two regions keeps the last one registered.
     */
    private static void addRegion(String region, String... codes) {
        for (String code : codes) {
            regions.put(code, region);
        }
    }

    /**
     * The region a department code belongs to, or an empty string for a code that names no
     * department.
     */
    public static String resolveRegion(String code) {
        return regions.getOrDefault(code, "");
    }

    @Override
    public String getSeries(int num) {
        // Throws ArrayIndexOutOfBoundsException for num below 1 or above 101.
        return departmentCodes[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        // Accepts 1 to 101. For example, 101 gives "976" and 102 is rejected.
        return num > 0 && num <= departmentCodes.length;
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        // Passes the same department code that getSeries returns as the factory's series.
        return new LetterPlateGenerator(PlateRegistry.Region.FR, num, departmentCodes[num - 1]);
    }
}
