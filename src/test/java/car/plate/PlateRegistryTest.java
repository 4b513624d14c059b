/*
 * These tests exercise the static PlateRegistry. They cover default plates derived from a car id,
 * region code validity, rebuilding plates from their stored proto, distinct numbers per region,
 * and which regions a user's role may buy. Several checks round-trip a Plate through toProto and
 * the Plate(proto) constructor, so the stored form must reproduce the region, the full number and
 * the name.
 */
package car.plate;

import app.messages.CarProto;
import app.messages.ClanInfoProto.ClanInfo;
import app.player.UserInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plate generator library. */
public class PlateRegistryTest {

    @Test
    public void aCarsDefaultPlateIsARussianPlateDerivedFromItsId() throws Exception {
        // as assignDefaultPlate gives a car its plate: region code 716 is code number 12345 % 142,
        // then index 12345 = digits 358 and letters (base 12) A..BA
        Plate plate = PlateRegistry.createDefaultPlate(12345);

        assertEquals(PlateRegistry.Region.RU, plate.getRegion());
        // The full number is letters, digits, letters and then the region code, with no
        // separators.
        assertEquals("A358BA716", plate.getFullNumber());
        assertTrue(plate.isRegistered());
        // as the car keeps it: the plate is rebuilt from the stored car id
        assertEquals("A358BA716", new Plate(plate.toProto()).getFullNumber());
    }

    @Test
    public void carIdsWrapAroundAtTheLimitAndOnlyKnownRegionCodesAreValid() throws Exception {
        // An id raised by this amount yields the same plate as 12345, so ids wrap at that value.
        assertEquals("A358BA716", PlateRegistry.createDefaultPlate(17262720L + 12345).getFullNumber());

        assertTrue(PlateRegistry.isValidNumber(PlateRegistry.Region.RU, 99));
        assertTrue(PlateRegistry.isValidNumber(PlateRegistry.Region.RU, 716));
        // 99 and 716 pass but 100 fails, so validity follows the region's list of codes rather
        // than a numeric range.
        assertFalse(PlateRegistry.isValidNumber(PlateRegistry.Region.RU, 100));
        // PT is one of the regions without registration.
        assertFalse(PlateRegistry.supportsRegistration(PlateRegistry.Region.PT));
    }

    @Test
    public void aPlateOfAnotherRegionIsRebuiltFromItsStoredCodeAndIndex() throws Exception {
        // The plate is built from code 5 and index 12345, not from a car id.
        Plate plate = PlateRegistry.generatePlate(PlateRegistry.Region.BY, 5, 12345);

        Plate stored = new Plate(plate.toProto());

        assertEquals(PlateRegistry.Region.BY, stored.getRegion());
        assertEquals(plate.getFullNumber(), stored.getFullNumber());
    }

    @Test
    public void aStoredPlateKeepsItsCommentThroughLoadAndSave() throws Exception {
        // The name is set on the stored proto only, and it must survive the constructor and a
        // second toProto.
        CarProto.Bounds stored = PlateRegistry.generatePlate(PlateRegistry.Region.BY, 5, 12345).toProto()
                .toBuilder().setName("gift").build();

        assertEquals("gift", new Plate(stored).toProto().getName());
    }

    @Test
    public void everyRegionGivesDistinctPlatesForDistinctIndexes() throws Exception {
        for (PlateRegistry.Region region : PlateRegistry.Region.values()) {
            // The first code that getIndexes lists is used for each region.
            int code = PlateRegistry.getIndexes(region)[0];
            Set<String> numbers = new HashSet<>();
            for (int index = 0; index < 2000; index++) {
                // Set.add returns false on a repeated number, and the message names the region and
                // index that collided.
                assertTrue(region + " " + index, numbers.add(PlateRegistry.generatePlate(region, code, index).getFullNumber()));
            }
        }
    }

    @Test
    public void specialRegionsAreOfferedOnlyToUsersAllowedToBuyThem() {
        // Users are built from ClanInfo protos that differ only in role.
        UserInfo player = UserInfo.fromProto(ClanInfo.newBuilder().setUserType(ClanInfo.Role.USER).build());
        UserInfo admin = UserInfo.fromProto(ClanInfo.newBuilder().setUserType(ClanInfo.Role.ADMIN).build());

        assertFalse(Arrays.asList(PlateRegistry.getAvailableRegions(player)).contains(PlateRegistry.Region.RU_MVD));
        // For an admin, RU_MVD heads the list of available regions.
        assertEquals(PlateRegistry.Region.RU_MVD, PlateRegistry.getAvailableRegions(admin)[0]);
        assertTrue(PlateRegistry.isRegionAllowed(admin, PlateRegistry.Region.RU));
    }
}
