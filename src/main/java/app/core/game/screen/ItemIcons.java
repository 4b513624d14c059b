/*
 * Fixed lookup from item type to an icon name string. The map is filled once in the static block
 * when the class loads and is only read afterwards, through iconNameFor.
 */
package app.core.game.screen;

import java.util.HashMap;

import app.messages.ItemTypes;

public final class ItemIcons
{
	/**
	 * Keyed by enum constant and written only in the static initializer below.
	 */
	private static final HashMap<ItemTypes.ItemType, String> iconNames;
	static
	{
		iconNames = new HashMap<>();

		// IT_NONE has its own entry, so its lookup returns a string rather than null.
		iconNames.put(ItemTypes.ItemType.IT_NONE, "");
		iconNames.put(ItemTypes.ItemType.IT_PNEUMATIC_SUSPENSION, "pneumo_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_TURBO1, "turbo_1_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_TURBO2, "turbo_1_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_DIFFERENTIAL, "differential_empty_icon");
		// The names do not share one pattern (here "icon" comes before "empty"), so each name is
		// stored exactly as written rather than built from the type.
		iconNames.put(ItemTypes.ItemType.IT_TRANSMISSION, "transmission_icon_empty");
		iconNames.put(ItemTypes.ItemType.IT_CENTER_BUMPER, "center_bumper_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_FRONT_BUMPER, "front_bumper_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_HEADLIGHT, "headlight_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_NEON_DISK, "neon_disk_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_NEON, "neon_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_REAR_BUMPER, "rear_bumper_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_SPOILER, "spoiler_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_BRAKE_PAD, "brake_pad_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_DISK, "disk_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_TIRES, "tires_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_SPRING, "spring_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_SUSPENSION, "suspension_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_BRAKE, "brake_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_EXHAUST_MUFFLER, "muffler_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_EXHAUST_OUTLET, "exhaust_outlet_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_EXHAUST_MAINFOLD, "exhaust_mainfold_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_AIR_FILTER, "air_filter_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_INTERCOOLER, "intercooler_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_PIPES, "pipes_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_INTAKE_MAINFOLD, "intake_mainfold_icon_empty");
		iconNames.put(ItemTypes.ItemType.IT_WESTGATE, "westgate_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_CAMSHAFTS, "camshafts_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_ECU, "ecu_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_TIMING_GEAR, "timing_gear_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_RADIATOR, "radiator_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_OIL_INJECTORS, "oil_injectors_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_OIL_COOLER, "oil_cooler_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_VILLY_BAR, "villy_bar_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_PNEUMO_SHIFTER, "pneumo_shifter_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_SAFETY_CAGE, "safety_cage_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_ENGINE, "engine_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_MASS_BALANCE, "mass_balance_empty_icon");
		// The names do not follow the constant names either: IT_GEAR_UNIT maps to a plural, and
		// IT_ROTOR maps to "compressor".
		iconNames.put(ItemTypes.ItemType.IT_GEAR_UNIT, "gear_units_empty_icon");
		iconNames.put(ItemTypes.ItemType.IT_ROTOR, "compressor_empty_icon");
	}
	
	public static String iconNameFor(ItemTypes.ItemType type)
	{
		// Returns null both for a null type and for any type without an entry, because HashMap.get
		// gives null for a missing key.
		if (type != null)
		{
			return iconNames.get(type);
		}
		else
		{
			return null;
		}
	}
}
