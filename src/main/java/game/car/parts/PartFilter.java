/*
 * Groups item types into named filters. Each constant either lists item types directly or merges
 * the lists of other filters, and accepts tests membership. levelFor gives the four swap types the
 * values 1 to 4 and other types their own getNumber value. swapFilters returns the four swap
 * filters in a fixed order.
 */
package game.car.parts;

import app.messages.ItemTypes.ItemType;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PartFilter {
    FILTER_SUSPENSION(ItemType.IT_DISK, ItemType.IT_TIRES, ItemType.IT_SPRING, ItemType.IT_SUSPENSION, ItemType.IT_PNEUMATIC_SUSPENSION, ItemType.IT_BRAKE, ItemType.IT_BRAKE_PAD),
    FILTER_HOOD(ItemType.IT_FRONT_BUMPER, ItemType.IT_CENTER_BUMPER, ItemType.IT_REAR_BUMPER, ItemType.IT_SPOILER),
    FILTER_EXHAUST(ItemType.IT_EXHAUST_MAINFOLD, ItemType.IT_EXHAUST_OUTLET, ItemType.IT_EXHAUST_MUFFLER),
    FILTER_TURBO(ItemType.IT_AIR_FILTER, ItemType.IT_WESTGATE, ItemType.IT_GEAR_UNIT, ItemType.IT_ROTOR, ItemType.IT_TURBO1, ItemType.IT_TURBO2, ItemType.IT_PIPES, ItemType.IT_INTERCOOLER, ItemType.IT_INTAKE_MAINFOLD),
    FILTER_ENGINE(ItemType.IT_TRANSMISSION, ItemType.IT_DIFFERENTIAL, ItemType.IT_ECU, ItemType.IT_RADIATOR, ItemType.IT_OIL_INJECTORS, ItemType.IT_OIL_COOLER, ItemType.IT_CAMSHAFTS),
    FILTER_SWAP_ENGINE(ItemType.IT_ENGINE_SWAP),
    FILTER_SWAP_DRIVE_TRACTION(ItemType.IT_DRIVE_TRACTION_SWAP),
    FILTER_SWAP_MASS_BALANCE(ItemType.IT_MASS_BALANCE_SWAP),
    FILTER_SWAP_CAGE(ItemType.IT_SAFETY_CAGE_SWAP),
    /**
     * A combined constant can only merge constants declared above it, since enum constants are
     * created in declaration order.
     */
    FILTER_ALL(FILTER_SUSPENSION, FILTER_HOOD, FILTER_EXHAUST, FILTER_TURBO, FILTER_ENGINE),
    FILTER_ALL_SWAP(FILTER_SWAP_ENGINE, FILTER_SWAP_CAGE, FILTER_SWAP_MASS_BALANCE, FILTER_SWAP_DRIVE_TRACTION);

    private List<ItemType> parts;

    private PartFilter(ItemType... parts) {
        // Arrays.asList gives a fixed-size list backed by the arguments, so these lists are never
        // grown.
        this.parts = Arrays.asList(parts);
    }

    // Combines the item types of the given filters
    private PartFilter(PartFilter... filter) {
        // A growable list is needed because addAll extends it once per merged filter; a type
        // shared by two merged filters would appear twice.
        this.parts = new ArrayList();

        for(PartFilter part : filter) {
            this.parts.addAll(part.parts);
        }

    }

    public boolean accepts(ItemType part) {
        // Linear search; a type in none of the lists, or null, gives false.
        return this.parts.contains(part);
    }

    // Swap item types have fixed values; all others report their own
    public static int levelFor(ItemType part) {
        switch(part) {
            case IT_ENGINE_SWAP:
                return 1;
            case IT_MASS_BALANCE_SWAP:
                return 2;
            case IT_DRIVE_TRACTION_SWAP:
                return 3;
            case IT_SAFETY_CAGE_SWAP:
                return 4;
            default:
                // For example, IT_SAFETY_CAGE_SWAP gives 4, while a non-swap type returns its own
                // number.
                return part.getNumber();
        }
    }

    public static Array<PartFilter> swapFilters() {
        // A new Array is built on each call. Its order (engine, mass balance, drive traction,
        // cage) differs from FILTER_ALL_SWAP's order.
        Array<PartFilter> filters = new Array();
        filters.add(FILTER_SWAP_ENGINE);
        filters.add(FILTER_SWAP_MASS_BALANCE);
        filters.add(FILTER_SWAP_DRIVE_TRACTION);
        filters.add(FILTER_SWAP_CAGE);
        return filters;
    }
}
