/*
 * Maps each Region to its RegionRules and offers static entry points that use those rules to
 * validate region numbers, list series and indexes, and build plates. A plate comes from the
 * factory for a region number, which is asked for the plate at an index. createPlate instead
 * derives both values from a car id, so the same id always yields the same default plate. Which
 * regions a user may choose depends on an admin permission.
 */
package car.plate;

import app.game.logic.car.Car;
import app.kart.AdminPermission;
import app.player.UserInfo;
import car.plate.belarus.BelarusPlateGenerator;
import car.plate.brazil.BrazilPlateGenerator;
import car.plate.britain.GreatBritainPlateGenerator;
import car.plate.bulgaria.BulgariaPlateGenerator;
import plate.letters.FrancePlateGenerator;
import plate.germany.GermanRegions;
import plate.japan.JapanPlateGenerator;
import i.b.d.e0.moscow.MoscowPlateSet;
import i.b.d.e0.moscow.RussiaPlateGenerator;
import plate.poland.PolandPlateGenerator;
import i.b.d.e0.standard.StandardPlateSet;
import plate.threeletter.KazakhstanPlateGenerator;
import i.b.d.e0.ukraine.UkraineRegionSet;
import app.error.GameException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class PlateRegistry {

  /**
   * Filled once in the static block below; every Region constant has an entry.
   */
  private static Map<Region, RegionRules> generators = new HashMap<>();

  static {
    generators.put(Region.RU, new RussiaPlateGenerator());
    generators.put(Region.UA, new UkraineRegionSet());
    generators.put(Region.BY, new BelarusPlateGenerator());
    generators.put(Region.KZ, new KazakhstanPlateGenerator());
    generators.put(Region.JP, new JapanPlateGenerator());
    generators.put(Region.RU_MVD, new MoscowPlateSet());
    generators.put(Region.BR, new BrazilPlateGenerator());
    generators.put(Region.BG, new BulgariaPlateGenerator());
    generators.put(Region.PT, new StandardPlateSet());
    generators.put(Region.DE, new GermanRegions());
    generators.put(Region.FR, new FrancePlateGenerator());
    generators.put(Region.GB, new GreatBritainPlateGenerator());
    generators.put(Region.PL, new PolandPlateGenerator());
  }

  public static boolean isRegionAllowed(UserInfo user, Region region) {
    // Linear scan over the user's available regions; a null region matches none, so the result is
    // false.
    Region[] arr = getAvailableRegions(user);
    for (Region reg : arr) {
      if (reg.equals(region))
        return true;
    }
    return false;
  }

  public static boolean isValidNumber(Region region, int region_number) throws GameException {
    return getRules(region).isValidNumber(region_number);
  }

  public static Plate generatePlate(Region region, int number, int region_number) throws GameException {
    return getFactory(region, number).createPlate(region_number);
  }

  /**
   * The argument order differs from generatePlate: region_number picks the factory and index picks
   * the plate within it. The returned plate's car id is set to bounds.
   */
  public static Plate restorePlate(long bounds, Region region, int region_number, int index) throws GameException {
    Plate plate = generatePlate(region, region_number, index);
    plate.setCarId(bounds);
    return plate;
  }

  public static Plate createDefaultPlate(long carId) throws GameException {
    return createPlate(Region.RU, carId);
  }

  // Derives a plate deterministically from the car id
  public static Plate createPlate(Region region, long carId) throws GameException {
    final int LIMIT = 17262720;
    // Example: carId 17262725 reduces to 5, giving plate index 5, and with three region numbers in
    // getIndexes, 5 % 3 = 2 selects the third one. Java's remainder keeps the dividend's sign, so
    // a negative id stays negative until Math.abs; after the reduction the value fits in an int.
    carId %= LIMIT;
    int index = Math.abs((int) carId);
    RegionRules rules = getRules(region);
    index %= rules.getIndexes().length;
    // The reduced id, not the original one, is stored as the plate's car id.
    Plate plate = restorePlate(carId, region, rules.getIndexes()[index], Math.abs((int) carId));
    // Marks the plate as the derived default one, which Plate.readFrom and PlateService test
    // through isRegistered.
    plate.setRegistered(true);
    return plate;
  }

  public static PlateFactory getFactory(Region region, int number) throws GameException {
    return getRules(region).getFactory(number);
  }

  private static Region[] getAllRegions() {
    return new Region[]{Region.RU, Region.UA, Region.BY, Region.KZ, Region.JP, Region.BR,
            Region.BG, Region.PT, Region.FR, Region.GB, Region.DE, Region.PL};
  }

  public static RegionRules getRules(Region region) throws GameException {
    // A key without rules, including null, is reported as INCORRECT_COUNTRY.
    if (!generators.containsKey(region)) {
      throw new GameException("INCORRECT_COUNTRY", region);
    }

    return generators.get(region);
  }

  public static Region[] getAvailableRegions(UserInfo user) {
    Region[] arr = getAllRegions();
    Region[] regs = getSpecialRegions();

    // Users with BUY_SPECIAL_REGS get the special regions placed ahead of the ordinary ones.
    if (user.getUserType().hasPermission(AdminPermission.BUY_SPECIAL_REGS)) {

      Region[] regions = new Region[regs.length + arr.length];
      System.arraycopy(regs, 0, regions, 0, regs.length);
      System.arraycopy(arr, 0, regions, regs.length, arr.length);
      arr = regions;
    }

    return arr;
  }

  public static String getSeries(Region region, int number) throws GameException {
    return getRules(region).getSeries(number);
  }

  public static int[] getIndexes(Region region) throws GameException {
    return getRules(region).getIndexes();
  }

  private static Region[] getSpecialRegions() {
    return new Region[]{Region.RU_MVD};
  }

  public static boolean supportsRegistration(Region region) {
    // PT is the only region for which this returns false.
    return region != Region.PT;
  }

  public static void assignDefaultPlate(Car car) throws GameException {
    // The car's plate is stored through setColour and read back in PlateService through getColour.
    car.setColour(createDefaultPlate(car.getId()));
  }

  public enum Region {
    RU("flag_rf", "flag_rf_mini", "L_GAI_MENU_RU_NUMBERS"),
    UA("flag_ua", "flag_ua_mini", "L_GAI_MENU_UA_NUMBERS"),
    BY("flag_by", "flag_by_mini", "L_GAI_MENU_BY_NUMBERS"),
    KZ("flag_kz", "flag_kz_mini", "L_GAI_MENU_KZ_NUMBERS"),
    BG("flag_bg", "flag_bg_mini", "L_GAI_MENU_BG_NUMBERS"),
    BR("flag_br", "flag_br_mini", "L_GAI_MENU_BR_NUMBERS"),
    PT("flag_pt", "flag_pt_mini", "L_GAI_MENU_PT_NUMBERS"),
    FR("flag_fr", "flag_fr_mini", "L_GAI_MENU_FR_NUMBERS"),
    DE("flag_de", "flag_de_mini", "L_GAI_MENU_DE_NUMBERS"),
    GB("flag_gb", "flag_gb_mini", "L_GAI_MENU_GB_NUMBERS"),
    RU_MVD("flag_rf", "flag_rf_mini", "L_GAI_MENU_RU_MVD_NUMBERS"),
    JP("flag_jp", "flag_jp_mini", "L_GAI_MENU_JP_NUMBERS"),
    PL("flag_pl", "flag_pl_mini", "L_GAI_MENU_PL_NUMBERS");

    private final ReentrantLock lock;
    private final ReentrantLock altLock;
    private final String menuKey;
    private final String flagResource;
    private final String flagMiniResource;

    /**
     * Each constant carries its flag image, small flag image and menu text key, plus two locks of
     * its own.
     */
    Region(String flagResource, String flagMiniResource, String menuKey) {
      this.lock = new ReentrantLock();
      this.altLock = new ReentrantLock();
      this.flagResource = flagResource;
      this.flagMiniResource = flagMiniResource;
      this.menuKey = menuKey;
    }

    public String getMenuKey() {
      return this.menuKey;
    }

    public String getFlagResource() {
      return this.flagResource;
    }

    public String getFlagMiniResource() {
      return this.flagMiniResource;
    }
  }
}
