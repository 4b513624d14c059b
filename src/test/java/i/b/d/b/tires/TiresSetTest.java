/*
 * Fills a car model's two aero messages with distinct numbers, starts the tire sets from that
 * model, and checks that the front axle reads the first message and the rear axle the second.
 */
package i.b.d.b.tires;

import app.car.tuning.CarConfig;
import app.messages.CatalogTables.AeroMessage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A car's tire sets start from its model's wheels, each axle from its own spec (as car.Car.rebuild reads them). */
public class TiresSetTest {

    @Test
    public void eachAxleStartsFromItsOwnWheelAndDisk() {
        car.Car model = new car.Car(1);
        model.getAeroSettings().readFrom(AeroMessage.newBuilder().setCd(15).setDownforce(18).setFrontalArea(185).build());
        model.getFrontAero().readFrom(AeroMessage.newBuilder().setCd(17).setDownforce(20).setFrontalArea(225).build());

        TiresSetCollection tires = new TiresSetCollection();
        tires.initAllFromCar(model, new CarConfig());
        TiresSet set = tires.getActive();

        // Each field lands in one dimension: cd 15 becomes the front disk diameter, downforce 18
        // the front wheel diameter, and frontal area 185 the front disk width. Because every value
        // differs, any mix-up of fields or axles fails these exact (zero-delta) checks.
        assertEquals(15f, set.getFrontDiskDiameter(), 0f);
        assertEquals(18f, set.getFrontWheelDiameter(), 0f);
        assertEquals(185f, set.getFrontDiskWidth(), 0f);
        assertEquals(17f, set.getRearDiskDiameter(), 0f);
        assertEquals(20f, set.getRearWheelDiameter(), 0f);
        assertEquals(225f, set.getRearDiskWidth(), 0f);
    }
}
