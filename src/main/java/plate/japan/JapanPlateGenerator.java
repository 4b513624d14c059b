/*
 * Maps a plate number to a Japanese registration office name and builds the plate factory for it,
 * numbering the 69 offices from 1 in array order.
 */
package plate.japan;

import car.plate.PlateFactory;
import car.plate.PlateRegistry;
import car.plate.RegionRules;

/**
 * Japanese registration offices. num is a 1-based index into offices, so 1 gives "札幌". The
 * office name is the prefix written at the start of the plate.
 */
public class JapanPlateGenerator implements RegionRules {
    private static final String[] offices = {
            "札幌", "函館", "旭川", "室蘭", "釧路", "帯広", "北見", "青森", "岩手", "宮城",
            "秋田", "山形", "福島", "水戸", "宇都宮", "群馬", "大宮", "千葉", "品川", "練馬",
            "足立", "八王子", "多摩", "横浜", "川崎", "湘南", "相模", "山梨", "新潟", "長野",
            "富山", "石川", "福井", "岐阜", "静岡", "浜松", "名古屋", "豊橋", "三河", "尾張小牧",
            "三重", "滋賀", "京都", "大阪", "なにわ", "和泉", "神戸", "姫路", "奈良", "和歌山",
            "鳥取", "島根", "岡山", "広島", "福山", "山口", "徳島", "香川", "愛媛", "高知",
            "福岡", "北九州", "佐賀", "長崎", "熊本", "大分", "宮崎", "鹿児島", "沖縄"
    };
    /**
     * Sized from offices, which is initialised first, and filled by the static block with 1 to 69.
     */
    private static final int[] indexes = new int[offices.length];

    static {
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i + 1;
        }
    }

    @Override
    public String getSeries(int num) {
        // Valid numbers run from 1 to 69, and 69 gives "沖縄"; 0 or 70 throw
        // ArrayIndexOutOfBoundsException.
        return offices[num - 1];
    }

    @Override
    public boolean isValidNumber(int num) {
        return num > 0 && num <= offices.length;
    }

    @Override
    public int[] getIndexes() {
        return indexes;
    }

    @Override
    public PlateFactory getFactory(int num) {
        // Passes the JP region and the number, along with the same name that getSeries returns.
        return new JapanesePlateGenerator(PlateRegistry.Region.JP, num, offices[num - 1]);
    }
}
