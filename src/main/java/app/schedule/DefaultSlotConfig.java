/*
 * Fixed default values for slots. It gives the tuning class of each of the nine slots in order,
 * with STOCK first and then STREET and MODIFY alternating. It also holds two calendar definitions
 * that differ only in their last argument (35 and 40), four prices parsed by Wallet.fromString,
 * and two rectangles.
 */
package app.schedule;

import app.util.Rect;

import app.car.tuning.TuningClass;
import app.chat.counter.Wallet;
import app.util2.MiscUtils;

public class DefaultSlotConfig {
    public static final TuningClass[] slotKinds = new TuningClass[] {
            TuningClass.STOCK,
            TuningClass.STREET,
            TuningClass.MODIFY,
            TuningClass.STREET,
            TuningClass.MODIFY,
            TuningClass.STREET,
            TuningClass.MODIFY,
            TuningClass.STREET,
            TuningClass.MODIFY
    };

    public static final MiscUtils.CalendarDefinition shiftEndA =
            new MiscUtils.CalendarDefinition(-1, -1, 6, 23, 35);

    public static final MiscUtils.CalendarDefinition shiftEndB =
            new MiscUtils.CalendarDefinition(-1, -1, 6, 23, 40);

    /**
     * The price strings are parsed once, when the class is initialized.
     */
    public static final Wallet priceA = Wallet.fromString("b5");
    public static final Wallet priceB = Wallet.fromString("m2000000");

    public static final Rect boundsA = new Rect(0, 0, 10, 20, 40, 30);
    public static final Rect boundsB = new Rect(0, 30, 50, 20);

    public static final Wallet priceC = Wallet.fromString("up36");
    public static final Wallet priceD = Wallet.fromString("m4000");
}
