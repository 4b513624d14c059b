/*
 * Defines a stat message with four optional fields (an action code, a stat type code, a float
 * value and a polarity code) and the three enums that map those codes to named constants. A Stat
 * comes from one of three places: the private reading constructor that PARSER drives, a
 * StatBuilder whose R method copies its fields and presence mask into a new object, or the shared
 * DEFAULT_INSTANCE. Both Stat and StatBuilder keep an int bit mask of which fields were set.
 * Writing (j), sizing (m), equality, hashing and merging consult that mask, so unset fields are
 * skipped and not treated as zero. The static block must finish before any descriptor or accessor
 * lookup, because getDescriptor, W and the builder's a0 and d all read the fields it assigns.
 */
package app.messages;

public final class StatsProto {
	
	/**
	 * Assigned first in the static block; getDescriptor returns it and statDescriptor is derived
	 * from it, so it must be set before either is used.
	 */
	static private c.c.c.l.h_2 descriptor;
	
	/**
	 * Element 0 of the list that k() returns on descriptor; Stat.getDescriptor and the builder's
	 * d() both return this same object.
	 */
	private static final c.c.c.l.b_2 statDescriptor;
	
	/**
	 * Pairs statDescriptor with the names Action, Type, Value and Polarity; Stat.W and
	 * StatBuilder.a0 both call d on it with the Stat and StatBuilder classes.
	 */
	private static final c.c.c.y.f_2 fieldAccessorTable;
	
	static {
		// The three assignments must stay in this order: statDescriptor reads descriptor through
		// getDescriptor, and fieldAccessorTable needs statDescriptor, so reordering would pass
		// null along.
		descriptor = c.c.c.l.h_2.q(new String[] {
	            ""
	          }, new c.c.c.l.h_2[] {});
		
		statDescriptor = (c.c.c.l.b_2) getDescriptor().k().get(0);
		
		// The names follow the same order as field numbers 1 to 4 that j writes with: action 1,
		// type 2, value 3, polarity 4.
		fieldAccessorTable = new c.c.c.y.f_2(statDescriptor, new String[] {
        	    "Action", "Type", "Value", "Polarity",
        	  });
	}
	
	    public static c.c.c.l.h_2 getDescriptor() {
	      return descriptor;
	    }
	    /**
	     * Stat type codes run from 0 to 116 with no gaps, in declaration order; Stat keeps only
	     * the int code in its type field and turns it back into a constant through valueOf.
	     */
	    public enum StatType
	        implements c.c.c.a0.b_2 {
	      /**
	       * <code>STAT_TYPE_NONE = 0;</code>
	       */
	      STAT_TYPE_NONE(0),
	      /**
	       * <code>STAT_TYPE_CHASSIS_WIDTH = 1;</code>
	       */
	      STAT_TYPE_CHASSIS_WIDTH(1),
	      /**
	       * <code>STAT_TYPE_REAR_ARC_POINT = 2;</code>
	       */
	      STAT_TYPE_REAR_ARC_POINT(2),
	      /**
	       * <code>STAT_TYPE_FRONT_ARC_POINT = 3;</code>
	       */
	      STAT_TYPE_FRONT_ARC_POINT(3),
	      /**
	       * <code>STAT_TYPE_CAR_MASS = 4;</code>
	       */
	      STAT_TYPE_CAR_MASS(4),
	      /**
	       * <code>STAT_TYPE_CAR_MASS_EASER = 5;</code>
	       */
	      STAT_TYPE_CAR_MASS_EASER(5),
	      /**
	       * <code>STAT_TYPE_CAR_MASS_DELTA = 6;</code>
	       */
	      STAT_TYPE_CAR_MASS_DELTA(6),
	      /**
	       * <code>STAT_TYPE_CAR_MASS_DELTA_EASER = 7;</code>
	       */
	      STAT_TYPE_CAR_MASS_DELTA_EASER(7),
	      /**
	       * <code>STAT_TYPE_MASS_CLIRENCE = 8;</code>
	       */
	      STAT_TYPE_MASS_CLIRENCE(8),
	      /**
	       * <code>STAT_TYPE_MASS_BALANCE = 9;</code>
	       */
	      STAT_TYPE_MASS_BALANCE(9),
	      /**
	       * <code>STAT_TYPE_CLIRENCE = 10;</code>
	       */
	      STAT_TYPE_CLIRENCE(10),
	      /**
	       * <code>STAT_TYPE_FRONT_CLIRENCE = 11;</code>
	       */
	      STAT_TYPE_FRONT_CLIRENCE(11),
	      /**
	       * <code>STAT_TYPE_CENTER_CLIRENCE = 12;</code>
	       */
	      STAT_TYPE_CENTER_CLIRENCE(12),
	      /**
	       * <code>STAT_TYPE_REAR_CLIRENCE = 13;</code>
	       */
	      STAT_TYPE_REAR_CLIRENCE(13),
	      /**
	       * <code>STAT_TYPE_BRAKE_TRACTION = 14;</code>
	       */
	      STAT_TYPE_BRAKE_TRACTION(14),
	      /**
	       * <code>STAT_TYPE_FRONT_SUSPENSION_FREQUENCY = 15;</code>
	       */
	      STAT_TYPE_FRONT_SUSPENSION_FREQUENCY(15),
	      /**
	       * <code>STAT_TYPE_FRONT_SUSPENSION_DAMPING = 16;</code>
	       */
	      STAT_TYPE_FRONT_SUSPENSION_DAMPING(16),
	      /**
	       * <code>STAT_TYPE_REAR_SUSPENSION_FREQUENCY = 17;</code>
	       */
	      STAT_TYPE_REAR_SUSPENSION_FREQUENCY(17),
	      /**
	       * <code>STAT_TYPE_REAR_SUSPENSION_DAMPING = 18;</code>
	       */
	      STAT_TYPE_REAR_SUSPENSION_DAMPING(18),
	      /**
	       * <code>STAT_TYPE_DRIVE_TRACTION = 19;</code>
	       */
	      STAT_TYPE_DRIVE_TRACTION(19),
	      /**
	       * <code>STAT_TYPE_MAIN_GEAR = 20;</code>
	       */
	      STAT_TYPE_MAIN_GEAR(20),
	      /**
	       * <code>STAT_TYPE_GEARS = 21;</code>
	       */
	      STAT_TYPE_GEARS(21),
	      /**
	       * <code>STAT_TYPE_SHIFT_SPEED = 22;</code>
	       */
	      STAT_TYPE_SHIFT_SPEED(22),
	      /**
	       * <code>STAT_TYPE_HP = 23;</code>
	       */
	      STAT_TYPE_HP(23),
	      /**
	       * <code>STAT_TYPE_MAX_HP_RPM = 24;</code>
	       */
	      STAT_TYPE_MAX_HP_RPM(24),
	      /**
	       * <code>STAT_TYPE_ENGINE_VOLUME = 25;</code>
	       */
	      STAT_TYPE_ENGINE_VOLUME(25),
	      /**
	       * <code>STAT_TYPE_CYLINDER_COUNT = 26;</code>
	       */
	      STAT_TYPE_CYLINDER_COUNT(26),
	      /**
	       * <code>STAT_TYPE_CUT_OFF_RPM = 27;</code>
	       */
	      STAT_TYPE_CUT_OFF_RPM(27),
	      /**
	       * <code>STAT_TYPE_DYNO_POINT_BONUS = 28;</code>
	       */
	      STAT_TYPE_DYNO_POINT_BONUS(28),
	      /**
	       * <code>STAT_TYPE_TURBO_INSTALLED_1 = 29;</code>
	       */
	      STAT_TYPE_TURBO_INSTALLED_1(29),
	      /**
	       * <code>STAT_TYPE_TURBO_1_PSI = 30;</code>
	       */
	      STAT_TYPE_TURBO_1_PSI(30),
	      /**
	       * <code>STAT_TYPE_TURBO_1_START_RPM = 31;</code>
	       */
	      STAT_TYPE_TURBO_1_START_RPM(31),
	      /**
	       * <code>STAT_TYPE_TURBO_1_END_RPM = 32;</code>
	       */
	      STAT_TYPE_TURBO_1_END_RPM(32),
	      /**
	       * <code>STAT_TYPE_TURBO_INSTALLED_2 = 33;</code>
	       */
	      STAT_TYPE_TURBO_INSTALLED_2(33),
	      /**
	       * <code>STAT_TYPE_TURBO_2_PSI = 34;</code>
	       */
	      STAT_TYPE_TURBO_2_PSI(34),
	      /**
	       * <code>STAT_TYPE_TURBO_2_START_RPM = 35;</code>
	       */
	      STAT_TYPE_TURBO_2_START_RPM(35),
	      /**
	       * <code>STAT_TYPE_TURBO_2_END_RPM = 36;</code>
	       */
	      STAT_TYPE_TURBO_2_END_RPM(36),
	      /**
	       * <code>STAT_TYPE_ADDITION_RPM = 37;</code>
	       */
	      STAT_TYPE_ADDITION_RPM(37),
	      /**
	       * <code>STAT_TYPE_ANTI_LAG = 38;</code>
	       */
	      STAT_TYPE_ANTI_LAG(38),
	      /**
	       * <code>STAT_TYPE_FUEL_CONFIG = 39;</code>
	       */
	      STAT_TYPE_FUEL_CONFIG(39),
	      /**
	       * <code>STAT_TYPE_IGNITION_TIMING = 40;</code>
	       */
	      STAT_TYPE_IGNITION_TIMING(40),
	      /**
	       * <code>STAT_TYPE_SOUND_TYPE = 41;</code>
	       */
	      STAT_TYPE_SOUND_TYPE(41),
	      /**
	       * <code>STAT_TYPE_GRIP_BONUS = 42;</code>
	       */
	      STAT_TYPE_GRIP_BONUS(42),
	      /**
	       * <code>STAT_TYPE_REAR_WHEEL_SIZE = 43;</code>
	       */
	      STAT_TYPE_REAR_WHEEL_SIZE(43),
	      /**
	       * <code>STAT_TYPE_REAR_DISK_WIDTH = 44;</code>
	       */
	      STAT_TYPE_REAR_DISK_WIDTH(44),
	      /**
	       * <code>STAT_TYPE_REAR_DISK_SIZE = 45;</code>
	       */
	      STAT_TYPE_REAR_DISK_SIZE(45),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_FRICTION = 46;</code>
	       */
	      STAT_TYPE_REAR_TIRES_FRICTION(46),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_FRICTION_COEFFICIENT = 47;</code>
	       */
	      STAT_TYPE_REAR_TIRES_FRICTION_COEFFICIENT(47),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_TEMPERATIRE_COEFFICIENT = 48;</code>
	       */
	      STAT_TYPE_REAR_TIRES_TEMPERATIRE_COEFFICIENT(48),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_WIDTH = 49;</code>
	       */
	      STAT_TYPE_REAR_TIRES_WIDTH(49),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_SIDE = 50;</code>
	       */
	      STAT_TYPE_REAR_TIRES_SIDE(50),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_PRESSURE = 51;</code>
	       */
	      STAT_TYPE_REAR_TIRES_PRESSURE(51),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_INSTALLED = 52;</code>
	       */
	      STAT_TYPE_REAR_TIRES_INSTALLED(52),
	      /**
	       * <code>STAT_TYPE_REAR_RIM_INSTALLED = 53;</code>
	       */
	      STAT_TYPE_REAR_RIM_INSTALLED(53),
	      /**
	       * <code>STAT_TYPE_REAR_WHEEL_RIM = 54;</code>
	       */
	      STAT_TYPE_REAR_WHEEL_RIM(54),
	      /**
	       * <code>STAT_TYPE_REAR_WHEEL_CAMBER = 55;</code>
	       */
	      STAT_TYPE_REAR_WHEEL_CAMBER(55),
	      /**
	       * <code>STAT_TYPE_FRONT_WHEEL_SIZE = 56;</code>
	       */
	      STAT_TYPE_FRONT_WHEEL_SIZE(56),
	      /**
	       * <code>STAT_TYPE_FRONT_DISK_WIDTH = 57;</code>
	       */
	      STAT_TYPE_FRONT_DISK_WIDTH(57),
	      /**
	       * <code>STAT_TYPE_FRONT_DISK_SIZE = 58;</code>
	       */
	      STAT_TYPE_FRONT_DISK_SIZE(58),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_FRICTION = 59;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_FRICTION(59),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_FRICTION_COEFFICIENT = 60;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_FRICTION_COEFFICIENT(60),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_TEMPERATIRE_COEFFICIENT = 61;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_TEMPERATIRE_COEFFICIENT(61),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_WIDTH = 62;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_WIDTH(62),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_SIDE = 63;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_SIDE(63),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_PRESSURE = 64;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_PRESSURE(64),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_INSTALLED = 65;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_INSTALLED(65),
	      /**
	       * <code>STAT_TYPE_FRONT_RIM_INSTALLED = 66;</code>
	       */
	      STAT_TYPE_FRONT_RIM_INSTALLED(66),
	      /**
	       * <code>STAT_TYPE_FRONT_WHEEL_RIM = 67;</code>
	       */
	      STAT_TYPE_FRONT_WHEEL_RIM(67),
	      /**
	       * <code>STAT_TYPE_FRONT_WHEEL_CAMBER = 68;</code>
	       */
	      STAT_TYPE_FRONT_WHEEL_CAMBER(68),
	      /**
	       * <code>STAT_TYPE_DOWNSHIFT_FACTOR = 69;</code>
	       */
	      STAT_TYPE_DOWNSHIFT_FACTOR(69),
	      /**
	       * <code>STAT_TYPE_FRONT_TIRES_SMOKE = 70;</code>
	       */
	      STAT_TYPE_FRONT_TIRES_SMOKE(70),
	      /**
	       * <code>STAT_TYPE_REAR_TIRES_SMOKE = 71;</code>
	       */
	      STAT_TYPE_REAR_TIRES_SMOKE(71),
	      /**
	       * <code>STAT_TYPE_FRONT_BREAKE_SIZE = 72;</code>
	       */
	      STAT_TYPE_FRONT_BREAKE_SIZE(72),
	      /**
	       * <code>STAT_TYPE_FRONT_TEMPERATURE_POROG = 73;</code>
	       */
	      STAT_TYPE_FRONT_TEMPERATURE_POROG(73),
	      /**
	       * <code>STAT_TYPE_FRONT_HEATING = 74;</code>
	       */
	      STAT_TYPE_FRONT_HEATING(74),
	      /**
	       * <code>STAT_TYPE_FRONT_COOLING = 75;</code>
	       */
	      STAT_TYPE_FRONT_COOLING(75),
	      /**
	       * <code>STAT_TYPE_FRONT_SUPPORT_WIDTH = 76;</code>
	       */
	      STAT_TYPE_FRONT_SUPPORT_WIDTH(76),
	      /**
	       * <code>STAT_TYPE_FRONT_SUPPORT_ALIGN = 77;</code>
	       */
	      STAT_TYPE_FRONT_SUPPORT_ALIGN(77),
	      /**
	       * <code>STAT_TYPE_FRONT_BRAKE_TYPE = 78;</code>
	       */
	      STAT_TYPE_FRONT_BRAKE_TYPE(78),
	      /**
	       * <code>STAT_TYPE_FRONT_BRAKE_COEFFICIENT = 79;</code>
	       */
	      STAT_TYPE_FRONT_BRAKE_COEFFICIENT(79),
	      /**
	       * <code>STAT_TYPE_REAR_BREAKE_SIZE = 80;</code>
	       */
	      STAT_TYPE_REAR_BREAKE_SIZE(80),
	      /**
	       * <code>STAT_TYPE_REAR_TEMPERATURE_POROG = 81;</code>
	       */
	      STAT_TYPE_REAR_TEMPERATURE_POROG(81),
	      /**
	       * <code>STAT_TYPE_REAR_HEATING = 82;</code>
	       */
	      STAT_TYPE_REAR_HEATING(82),
	      /**
	       * <code>STAT_TYPE_REAR_COOLING = 83;</code>
	       */
	      STAT_TYPE_REAR_COOLING(83),
	      /**
	       * <code>STAT_TYPE_REAR_SUPPORT_WIDTH = 84;</code>
	       */
	      STAT_TYPE_REAR_SUPPORT_WIDTH(84),
	      /**
	       * <code>STAT_TYPE_REAR_SUPPORT_ALIGN = 85;</code>
	       */
	      STAT_TYPE_REAR_SUPPORT_ALIGN(85),
	      /**
	       * <code>STAT_TYPE_REAR_BRAKE_TYPE = 86;</code>
	       */
	      STAT_TYPE_REAR_BRAKE_TYPE(86),
	      /**
	       * <code>STAT_TYPE_REAR_BRAKE_COEFFICIENT = 87;</code>
	       */
	      STAT_TYPE_REAR_BRAKE_COEFFICIENT(87),
	      /**
	       * <code>STAT_TYPE_CX = 88;</code>
	       */
	      STAT_TYPE_CX(88),
	      /**
	       * <code>STAT_TYPE_SQUARE = 89;</code>
	       */
	      STAT_TYPE_SQUARE(89),
	      /**
	       * <code>STAT_TYPE_COOLING_RATIO = 90;</code>
	       */
	      STAT_TYPE_COOLING_RATIO(90),
	      /**
	       * <code>STAT_TYPE_YELLOW_ZONE = 91;</code>
	       */
	      STAT_TYPE_YELLOW_ZONE(91),
	      /**
	       * <code>STAT_TYPE_GREEN_ZONE = 92;</code>
	       */
	      STAT_TYPE_GREEN_ZONE(92),
	      /**
	       * <code>STAT_TYPE_RED_ZONE = 93;</code>
	       */
	      STAT_TYPE_RED_ZONE(93),
	      /**
	       * <code>STAT_TYPE_LAUNCH_CONTROL = 94;</code>
	       */
	      STAT_TYPE_LAUNCH_CONTROL(94),
	      /**
	       * <code>STAT_TYPE_PNEUMO_SHIFTER = 95;</code>
	       */
	      STAT_TYPE_PNEUMO_SHIFTER(95),
	      /**
	       * <code>STAT_TYPE_PNEUMO_SHIFTER_CLUTCH = 96;</code>
	       */
	      STAT_TYPE_PNEUMO_SHIFTER_CLUTCH(96),
	      /**
	       * <code>STAT_TYPE_PNEUMO_SHIFTER_CLUTCH_CONFIG = 97;</code>
	       */
	      STAT_TYPE_PNEUMO_SHIFTER_CLUTCH_CONFIG(97),
	      /**
	       * <code>STAT_TYPE_SHIFTER_FIRST_CLUTCH = 98;</code>
	       */
	      STAT_TYPE_SHIFTER_FIRST_CLUTCH(98),
	      /**
	       * <code>STAT_TYPE_SHIFTER_SECOND_CLUTCH = 99;</code>
	       */
	      STAT_TYPE_SHIFTER_SECOND_CLUTCH(99),
	      /**
	       * <code>STAT_TYPE_VILLY_BAR = 100;</code>
	       */
	      STAT_TYPE_VILLY_BAR(100),
	      /**
	       * <code>STAT_TYPE_VILLY_BAR_MASS = 101;</code>
	       */
	      STAT_TYPE_VILLY_BAR_MASS(101),
	      /**
	       * <code>STAT_TYPE_VILLY_BAR_WIDTH = 102;</code>
	       */
	      STAT_TYPE_VILLY_BAR_WIDTH(102),
	      /**
	       * <code>STAT_TYPE_IS_STRUT = 103;</code>
	       */
	      STAT_TYPE_IS_STRUT(103),
	      /**
	       * <code>STAT_TYPE_READY_FOR_RACE = 104;</code>
	       */
	      STAT_TYPE_READY_FOR_RACE(104),
	      /**
	       * <code>STAT_TYPE_SPOILER_INSTALLED = 105;</code>
	       */
	      STAT_TYPE_SPOILER_INSTALLED(105),
	      /**
	       * <code>STAT_TYPE_SPOILER_CONFIG = 106;</code>
	       */
	      STAT_TYPE_SPOILER_CONFIG(106),
	      /**
	       * <code>STAT_TYPE_WESTGATE_INSTALLED = 107;</code>
	       */
	      STAT_TYPE_WESTGATE_INSTALLED(107),
	      /**
	       * <code>STAT_TYPE_TURBO_WESTGATE = 108;</code>
	       */
	      STAT_TYPE_TURBO_WESTGATE(108),
	      /**
	       * <code>STAT_TYPE_IS_CHARGER_INSTALLED = 109;</code>
	       */
	      STAT_TYPE_IS_CHARGER_INSTALLED(109),
	      /**
	       * <code>STAT_TYPE_IS_GEARS_INSTALLED = 110;</code>
	       */
	      STAT_TYPE_IS_GEARS_INSTALLED(110),
	      /**
	       * <code>STAT_TYPE_IS_ROTORS_INSTALLED = 111;</code>
	       */
	      STAT_TYPE_IS_ROTORS_INSTALLED(111),
	      /**
	       * <code>STAT_TYPE_CHARGER_PSI = 112;</code>
	       */
	      STAT_TYPE_CHARGER_PSI(112),
	      /**
	       * <code>STAT_TYPE_CHARGER_RPM_MIN = 113;</code>
	       */
	      STAT_TYPE_CHARGER_RPM_MIN(113),
	      /**
	       * <code>STAT_TYPE_CHARGER_RPM_MAX = 114;</code>
	       */
	      STAT_TYPE_CHARGER_RPM_MAX(114),
	      /**
	       * <code>STAT_TYPE_ENGINE_POWER_OUTPUT = 115;</code>
	       */
	      STAT_TYPE_ENGINE_POWER_OUTPUT(115),
	      /**
	       * <code>STAT_TYPE_IS_FRONT_ENGINE = 116;</code>
	       */
	      STAT_TYPE_IS_FRONT_ENGINE(116),
	      ;

	      /**
	       * Returns the code given to the constructor; Stat's builder stores this number, not the
	       * enum, in its type field.
	       */
	      @Override
	      public final int g() {
	        return number;
	      }

	      /**
	       * @deprecated Use {@link #forNumber(int)} instead.
	       */
	      @Deprecated
	      public static StatType valueOf(int value) {
	        // Stat's reading constructor and getType both call this alias, so it must keep
	        // returning null for codes it cannot map.
	        return forNumber(value);
	      }

	      /**
	       * Maps a code to its constant; anything outside 0 to 116, such as 117 or -1, reaches the
	       * default and yields null, which the parser treats as an unknown value and getType
	       * replaces with STAT_TYPE_NONE.
	       */
	      public static StatType forNumber(int value) {
	        switch (value) {
	          case 0: return STAT_TYPE_NONE;
	          case 1: return STAT_TYPE_CHASSIS_WIDTH;
	          case 2: return STAT_TYPE_REAR_ARC_POINT;
	          case 3: return STAT_TYPE_FRONT_ARC_POINT;
	          case 4: return STAT_TYPE_CAR_MASS;
	          case 5: return STAT_TYPE_CAR_MASS_EASER;
	          case 6: return STAT_TYPE_CAR_MASS_DELTA;
	          case 7: return STAT_TYPE_CAR_MASS_DELTA_EASER;
	          case 8: return STAT_TYPE_MASS_CLIRENCE;
	          case 9: return STAT_TYPE_MASS_BALANCE;
	          case 10: return STAT_TYPE_CLIRENCE;
	          case 11: return STAT_TYPE_FRONT_CLIRENCE;
	          case 12: return STAT_TYPE_CENTER_CLIRENCE;
	          case 13: return STAT_TYPE_REAR_CLIRENCE;
	          case 14: return STAT_TYPE_BRAKE_TRACTION;
	          case 15: return STAT_TYPE_FRONT_SUSPENSION_FREQUENCY;
	          case 16: return STAT_TYPE_FRONT_SUSPENSION_DAMPING;
	          case 17: return STAT_TYPE_REAR_SUSPENSION_FREQUENCY;
	          case 18: return STAT_TYPE_REAR_SUSPENSION_DAMPING;
	          case 19: return STAT_TYPE_DRIVE_TRACTION;
	          case 20: return STAT_TYPE_MAIN_GEAR;
	          case 21: return STAT_TYPE_GEARS;
	          case 22: return STAT_TYPE_SHIFT_SPEED;
	          case 23: return STAT_TYPE_HP;
	          case 24: return STAT_TYPE_MAX_HP_RPM;
	          case 25: return STAT_TYPE_ENGINE_VOLUME;
	          case 26: return STAT_TYPE_CYLINDER_COUNT;
	          case 27: return STAT_TYPE_CUT_OFF_RPM;
	          case 28: return STAT_TYPE_DYNO_POINT_BONUS;
	          case 29: return STAT_TYPE_TURBO_INSTALLED_1;
	          case 30: return STAT_TYPE_TURBO_1_PSI;
	          case 31: return STAT_TYPE_TURBO_1_START_RPM;
	          case 32: return STAT_TYPE_TURBO_1_END_RPM;
	          case 33: return STAT_TYPE_TURBO_INSTALLED_2;
	          case 34: return STAT_TYPE_TURBO_2_PSI;
	          case 35: return STAT_TYPE_TURBO_2_START_RPM;
	          case 36: return STAT_TYPE_TURBO_2_END_RPM;
	          case 37: return STAT_TYPE_ADDITION_RPM;
	          case 38: return STAT_TYPE_ANTI_LAG;
	          case 39: return STAT_TYPE_FUEL_CONFIG;
	          case 40: return STAT_TYPE_IGNITION_TIMING;
	          case 41: return STAT_TYPE_SOUND_TYPE;
	          case 42: return STAT_TYPE_GRIP_BONUS;
	          case 43: return STAT_TYPE_REAR_WHEEL_SIZE;
	          case 44: return STAT_TYPE_REAR_DISK_WIDTH;
	          case 45: return STAT_TYPE_REAR_DISK_SIZE;
	          case 46: return STAT_TYPE_REAR_TIRES_FRICTION;
	          case 47: return STAT_TYPE_REAR_TIRES_FRICTION_COEFFICIENT;
	          case 48: return STAT_TYPE_REAR_TIRES_TEMPERATIRE_COEFFICIENT;
	          case 49: return STAT_TYPE_REAR_TIRES_WIDTH;
	          case 50: return STAT_TYPE_REAR_TIRES_SIDE;
	          case 51: return STAT_TYPE_REAR_TIRES_PRESSURE;
	          case 52: return STAT_TYPE_REAR_TIRES_INSTALLED;
	          case 53: return STAT_TYPE_REAR_RIM_INSTALLED;
	          case 54: return STAT_TYPE_REAR_WHEEL_RIM;
	          case 55: return STAT_TYPE_REAR_WHEEL_CAMBER;
	          case 56: return STAT_TYPE_FRONT_WHEEL_SIZE;
	          case 57: return STAT_TYPE_FRONT_DISK_WIDTH;
	          case 58: return STAT_TYPE_FRONT_DISK_SIZE;
	          case 59: return STAT_TYPE_FRONT_TIRES_FRICTION;
	          case 60: return STAT_TYPE_FRONT_TIRES_FRICTION_COEFFICIENT;
	          case 61: return STAT_TYPE_FRONT_TIRES_TEMPERATIRE_COEFFICIENT;
	          case 62: return STAT_TYPE_FRONT_TIRES_WIDTH;
	          case 63: return STAT_TYPE_FRONT_TIRES_SIDE;
	          case 64: return STAT_TYPE_FRONT_TIRES_PRESSURE;
	          case 65: return STAT_TYPE_FRONT_TIRES_INSTALLED;
	          case 66: return STAT_TYPE_FRONT_RIM_INSTALLED;
	          case 67: return STAT_TYPE_FRONT_WHEEL_RIM;
	          case 68: return STAT_TYPE_FRONT_WHEEL_CAMBER;
	          case 69: return STAT_TYPE_DOWNSHIFT_FACTOR;
	          case 70: return STAT_TYPE_FRONT_TIRES_SMOKE;
	          case 71: return STAT_TYPE_REAR_TIRES_SMOKE;
	          case 72: return STAT_TYPE_FRONT_BREAKE_SIZE;
	          case 73: return STAT_TYPE_FRONT_TEMPERATURE_POROG;
	          case 74: return STAT_TYPE_FRONT_HEATING;
	          case 75: return STAT_TYPE_FRONT_COOLING;
	          case 76: return STAT_TYPE_FRONT_SUPPORT_WIDTH;
	          case 77: return STAT_TYPE_FRONT_SUPPORT_ALIGN;
	          case 78: return STAT_TYPE_FRONT_BRAKE_TYPE;
	          case 79: return STAT_TYPE_FRONT_BRAKE_COEFFICIENT;
	          case 80: return STAT_TYPE_REAR_BREAKE_SIZE;
	          case 81: return STAT_TYPE_REAR_TEMPERATURE_POROG;
	          case 82: return STAT_TYPE_REAR_HEATING;
	          case 83: return STAT_TYPE_REAR_COOLING;
	          case 84: return STAT_TYPE_REAR_SUPPORT_WIDTH;
	          case 85: return STAT_TYPE_REAR_SUPPORT_ALIGN;
	          case 86: return STAT_TYPE_REAR_BRAKE_TYPE;
	          case 87: return STAT_TYPE_REAR_BRAKE_COEFFICIENT;
	          case 88: return STAT_TYPE_CX;
	          case 89: return STAT_TYPE_SQUARE;
	          case 90: return STAT_TYPE_COOLING_RATIO;
	          case 91: return STAT_TYPE_YELLOW_ZONE;
	          case 92: return STAT_TYPE_GREEN_ZONE;
	          case 93: return STAT_TYPE_RED_ZONE;
	          case 94: return STAT_TYPE_LAUNCH_CONTROL;
	          case 95: return STAT_TYPE_PNEUMO_SHIFTER;
	          case 96: return STAT_TYPE_PNEUMO_SHIFTER_CLUTCH;
	          case 97: return STAT_TYPE_PNEUMO_SHIFTER_CLUTCH_CONFIG;
	          case 98: return STAT_TYPE_SHIFTER_FIRST_CLUTCH;
	          case 99: return STAT_TYPE_SHIFTER_SECOND_CLUTCH;
	          case 100: return STAT_TYPE_VILLY_BAR;
	          case 101: return STAT_TYPE_VILLY_BAR_MASS;
	          case 102: return STAT_TYPE_VILLY_BAR_WIDTH;
	          case 103: return STAT_TYPE_IS_STRUT;
	          case 104: return STAT_TYPE_READY_FOR_RACE;
	          case 105: return STAT_TYPE_SPOILER_INSTALLED;
	          case 106: return STAT_TYPE_SPOILER_CONFIG;
	          case 107: return STAT_TYPE_WESTGATE_INSTALLED;
	          case 108: return STAT_TYPE_TURBO_WESTGATE;
	          case 109: return STAT_TYPE_IS_CHARGER_INSTALLED;
	          case 110: return STAT_TYPE_IS_GEARS_INSTALLED;
	          case 111: return STAT_TYPE_IS_ROTORS_INSTALLED;
	          case 112: return STAT_TYPE_CHARGER_PSI;
	          case 113: return STAT_TYPE_CHARGER_RPM_MIN;
	          case 114: return STAT_TYPE_CHARGER_RPM_MAX;
	          case 115: return STAT_TYPE_ENGINE_POWER_OUTPUT;
	          case 116: return STAT_TYPE_IS_FRONT_ENGINE;
	          default: return null;
	        }
	      }

	      private static final c.c.c.a0.c_2<
	          StatType> internalValueMap =
	            new c.c.c.a0.c_2<StatType>() {
	            };

	      /**
	       * Filled once from values() during class initialization, in declaration order.
	       */
	      private static final StatType[] VALUES = values();

	      /**
	       * Final, so each constant's code is fixed at construction and g() always reports the
	       * same number.
	       */
	      private final int number;

	      private StatType(int value) {
	        this.number = value;
	      }
	    }

	    /**
	     * Action codes 0 to 3 for Stat's action field; Stat.getAction falls back to
	     * STAT_ACTION_INC whenever the stored number does not map to one of these.
	     */
	    public enum StatAction
	        implements c.c.c.a0.b_2 {
	      /**
	       * <code>STAT_ACTION_INC = 0;</code>
	       */
	      STAT_ACTION_INC(0),
	      /**
	       * <code>STAT_ACTION_DEC = 1;</code>
	       */
	      STAT_ACTION_DEC(1),
	      /**
	       * <code>STAT_ACTION_SET = 2;</code>
	       */
	      STAT_ACTION_SET(2),
	      /**
	       * <code>STAT_ACTION_MUL = 3;</code>
	       */
	      STAT_ACTION_MUL(3),
	      ;

	      /**
	       * Returns the constructor's code, which StatBuilder.setAction stores as the int action.
	       */
	      @Override
	      public final int g() {
	        return number;
	      }

	      /**
	       * @deprecated Use {@link #forNumber(int)} instead.
	       */
	      @Deprecated
	      public static StatAction valueOf(int value) {
	        // Called by the Stat parser and by getAction; both depend on the null result for
	        // unknown codes.
	        return forNumber(value);
	      }

	      /**
	       * For example forNumber(2) gives STAT_ACTION_SET, while forNumber(4) or forNumber(-1)
	       * falls to the default and gives null.
	       */
	      public static StatAction forNumber(int value) {
	        switch (value) {
	          case 0: return STAT_ACTION_INC;
	          case 1: return STAT_ACTION_DEC;
	          case 2: return STAT_ACTION_SET;
	          case 3: return STAT_ACTION_MUL;
	          default: return null;
	        }
	      }

	      private static final c.c.c.a0.c_2<
	          StatAction> internalValueMap =
	            new c.c.c.a0.c_2<StatAction>() {
	            };

	      private static final StatAction[] VALUES = values();

	      private final int number;

	      /**
	       * The code passed here is the one written out for field 1.
	       */
	      private StatAction(int value) {
	        this.number = value;
	      }
	    }

	    /**
	     * Polarity codes 0 to 2; unlike the other two enums, the lookup is forNumber and the
	     * deprecated alias is fromNumber, and the Stat parser and getPolarity both go through
	     * fromNumber.
	     */
	    public enum Polarity implements c.c.c.a0.b_2 {
	    	MINUS(0),
	    	PLUS(1),
	    	NEUTRAL(2);
	    	
	    	/**
	    	 * Code for field 4, read back by g().
	    	 */
	    	private final int number;
	    	
	    	private Polarity(int num) {
	    		number = num;
	    	}
	    	
	    	/**
	    	 * Returns null for any number other than 0, 1 or 2, for example 3, which the parser
	    	 * then files under unknown field 4.
	    	 */
	    	public static Polarity forNumber(int num) {
		          switch (num) {
		          case 0: return MINUS;
		          case 1: return PLUS;
		          case 2: return NEUTRAL;
		          default: return null;
		          }
		    }
	    	
	    	@Deprecated
	    	public static Polarity fromNumber(int num) {
		          // Same result as forNumber, including null for unknown codes.
		          return forNumber(num);
		       }
	    	
	    	/**
	    	 * StatBuilder.setPolarity stores this number, not the enum itself.
	    	 */
	    	@Override
	    	public final int g() {
	    		return number;
	    	}

	        private static final c.c.c.a0.c_2<Polarity> internalValueMap = new c.c.c.a0.c_2<Polarity>() {
	            };		
	        
	        /**
	         * Filled once from values() in declaration order: MINUS, PLUS, NEUTRAL.
	         */
	        private static final Polarity[] VALUES = values();
	        

	        	    }

	    /**
	     * One stat entry carrying four optional fields whose presence is tracked in bitField0;
	     * getters return a default when a field is unset, and has-methods tell unset from a stored
	     * zero.
	     */
	    public static final class Stat extends
	        c.c.c.y implements
	        c.c.c.p0 {
	      // Use Stat.newBuilder() to construct.
	      private Stat(c.c.c.y.b_2<?> builder) {
	        // The field values and the mask are not set here; StatBuilder.R writes them straight
	        // into the new object after this returns.
	        super(builder);
	      }
	      /**
	       * Zero codes make an empty Stat read as STAT_ACTION_INC, STAT_TYPE_NONE and MINUS, while
	       * value keeps Java's 0.0f and bitField0 stays 0, so every has-method returns false.
	       */
	      private Stat() {
	        action = 0;
	        type = 0;
	        polarity = 0;
	      }

	      /**
	       * Returns q_2, the unrecognised data gathered at parse time, which j, m, equals and
	       * hashCode all include.
	       */
	      @Override
	      public final c.c.c.e1
	      n() {
	        return this.q_2;
	      }
	      /**
	       * Reads tags one by one until tag 0 ends the input or j0 returns false, storing each
	       * recognised field and setting its presence bit.
	       */
	      private Stat(
	          c.c.c.h_2 input,
	          c.c.c.s extensionRegistry)
	          throws c.c.c.b0 {
	        this();
	        // The registry is checked before any input is read, so a null registry fails without
	        // consuming anything.
	        if (extensionRegistry == null) {
	          throw new NullPointerException();
	        }
	        // Collects enum codes this file cannot map and any tags it does not handle, so they
	        // are kept with the message.
	        c.c.c.e1.b_2 unknownFields =
	            c.c.c.e1.z();
	        try {
	          boolean done = false;
	          while (!done) {
	            int tag = input.C();
	            // Tags pair with the field numbers j writes with: 8 with field 1, 16 with 2, 29
	            // with 3 and 32 with 4, each being the field number times eight plus a wire-type
	            // code, 5 for the 32-bit float and 0 for the others.
	            switch (tag) {
	              case 0:
	                done = true;
	                break;
	              case 8: {
	                int rawValue = input.m();
	                // An action code outside 0 to 3, say 7, is not stored: bit 0x1 stays clear and
	                // 7 is kept as unknown field 1, so hasAction reports false.
	                if (StatAction.valueOf(rawValue) != null) {
	                	bitField0 |= 0x00000001;
	                    this.action = rawValue;
	                } else {
	                	unknownFields.M(1, rawValue);
	                }
	                break;
	              }
	              case 16: {
	                int rawValue = input.m();
	                // A type code outside 0 to 116 likewise leaves bit 0x2 clear and is kept as
	                // unknown field 2 in place of the type.
	                if (StatType.valueOf(rawValue) != null) {
	                	bitField0 |= 0x00000002;
      	                this.type = rawValue;
	                } else {
	                	unknownFields.M(2, rawValue);
	                }
	                break;
	              }
	              case 29: {
	            	  // The float is stored as read with no range check, and a repeated tag simply
	            	  // overwrites the earlier value.
	            	  bitField0 |= 0x00000004;
	                  this.value = input.p();
	                  break;
	              }
	              case 32: {
	                  int rawValue = input.m();
	                  // The test is written the other way round from the two cases above but has
	                  // the same outcome: codes other than 0, 1 or 2 go to unknown field 4 and bit
	                  // 0x8 stays clear.
	                  if (Polarity.fromNumber(rawValue) == null) {
	                  	unknownFields.M(4, rawValue);
	                  } else {
	                	  bitField0 |= 0x00000008;
	                      this.polarity = rawValue;
	                  }
	                  break;
	              }
	              default: {
	                // Every other tag goes to j0 together with unknownFields; a false return ends
	                // the loop.
	                if (!j0(
	                    input, unknownFields, extensionRegistry, tag)) {
	                  done = true;
	                }
	                break;
	              }
	            }
	          }
	        } catch (c.c.c.b0 e) {
	          // Parse errors are rethrown after calling i with this partly filled message, so
	          // fields read before the failure travel with the exception.
	          throw e.i(this);
	        } catch (java.io.IOException e) {
	          // Plain I/O failures are wrapped in the same exception type, so callers of the
	          // parser handle only that one kind.
	          throw new c.c.c.b0(
	              e).i(this);
	        } finally {
	          // Done in finally, so the unknown fields gathered so far are recorded even when
	          // parsing stops partway.
	          this.q_2 =
	              unknownFields.a();
	          Z();
	        }
	      }
	      /**
	       * Returns the same object as the builder's d(), the one taken from descriptor in the
	       * static block.
	       */
	      public static final c.c.c.l.b_2
	          getDescriptor() {
	        return StatsProto.statDescriptor;
	      }

	      /**
	       * Makes the same call as the builder's a0, keyed on the Stat and StatBuilder classes.
	       */
	      @Override
	      protected c.c.c.y.f_2
	          W() {
	        return fieldAccessorTable.d(
	            StatsProto.Stat.class, StatsProto.Stat.StatBuilder.class);
	      }

	      /**
	       * Presence bits: 0x1 action, 0x2 type, 0x4 value, 0x8 polarity; the bits follow field
	       * numbers 1 to 4, not the order of the field declarations below.
	       */
	      private int bitField0;
	      /**
	       * Holds the raw action code; getAction turns it back into a constant.
	       */
	      private int action;
	      /**
	       * @return Whether the action field is set.
	       */
	      public boolean hasAction() {
	        // Reports only bit 0x1, so an explicitly set STAT_ACTION_INC and an unset action, both
	        // code 0, are told apart here.
	        return ((bitField0 & 0x00000001) != 0);
	      }
	      /**
	       * @return The action.
	       */
	      public StatsProto.StatAction getAction() {
	        // Falls back to STAT_ACTION_INC when valueOf returns null; an unset action reads the
	        // stored 0, which also gives STAT_ACTION_INC.
	        StatsProto.StatAction result = StatsProto.StatAction.valueOf(action);
	        return result == null ? StatsProto.StatAction.STAT_ACTION_INC : result;
	      }

	      /**
	       * Raw type code; getType maps it back to a constant.
	       */
	      private int type;
	      /**
	       * @return Whether the type field is set.
	       */
	      public boolean hasType() {
	        return ((bitField0 & 0x00000002) != 0);
	      }
	      /**
	       * @return The type.
	       */
	      public StatsProto.StatType getType() {
	        // Unmapped codes read as STAT_TYPE_NONE, the same constant an unset type gives.
	        StatsProto.StatType result = StatsProto.StatType.valueOf(type);
	        return result == null ? StatsProto.StatType.STAT_TYPE_NONE : result;
	      }

	      private int polarity;
	      /**
	       * @return Whether the polarity field is set.
	       */
	      public boolean hasPolarity() {
	        // Tests 0x8, the fourth bit, even though polarity is declared before value.
	        return ((bitField0 & 0x00000008) != 0);
	      }
	      /**
	       * @return The polarity.
	       */
	      public StatsProto.Polarity getPolarity() {
	          // Unmapped codes read as MINUS, which is also what an unset polarity gives.
	          StatsProto.Polarity result = StatsProto.Polarity.fromNumber(polarity);
	          return result == null ? StatsProto.Polarity.MINUS : result;
	      }


	      private float value;
	      /**
	       * @return Whether the value field is set.
	       */
	      public boolean hasValue() {
	        // Tests 0x4, matching field number 3.
	        return ((bitField0 & 0x00000004) != 0);
	      }
	      /**
	       * @return The value.
	       */
	      public float getValue() {
	        // Returns 0.0f when unset, so call hasValue to tell a missing value from a real zero.
	        return value;
	      }

	      /**
	       * -1 means not yet checked, 1 means checked and initialized, 0 means checked and not.
	       */
	      private byte memoizedIsInitialized = -1;
	      @Override
	      public final boolean s() {
	        byte isInitialized = memoizedIsInitialized;
	        if (isInitialized == 1) return true;
	        if (isInitialized == 0) return false;

	        memoizedIsInitialized = 1;
	        return true;
	      }

	      @Override
	      public void j(c.c.c.i_2 output)
	                          throws java.io.IOException {
	        // Writes only fields whose presence bit is set, in field order 1 to 4, then appends
	        // q_2 so unrecognised data goes out with the rest.
	        if (((bitField0 & 0x00000001) != 0)) {
	          output.h0(1, action);
	        }
	        if (((bitField0 & 0x00000002) != 0)) {
	          output.h0(2, type);
	        }
	        if (((bitField0 & 0x00000004) != 0)) {
	          output.n0(3, value);
	        }
	        if (((bitField0 & 0x00000008) != 0)) {
	            output.h0(4, polarity);
	        }
	      q_2.j(output);
	      }

	      @Override
	      public int m() {
	        // f caches the size, with -1 meaning not yet computed; the sum uses the same bit tests
	        // and field numbers as j, so the two methods must change together.
	        int size = f;
	        if (size != -1) return size;

	        size = 0;
	        if (((bitField0 & 0x00000001) != 0)) {
	          size += c.c.c.i_2
	            .k(1, action);
	        }
	        if (((bitField0 & 0x00000002) != 0)) {
	          size += c.c.c.i_2
	            .k(2, type);
	        }
	        if (((bitField0 & 0x00000004) != 0)) {
	          size += c.c.c.i_2
	            .q(3, value);
	        }
	        if (((bitField0 & 0x00000008) != 0)) {
	            size += c.c.c.i_2
	              .k(4, polarity);
	        }
	        // Adds the unknown fields that j also writes, then caches the total in f.
	        size += q_2.m();
	        f = size;
	        return size;
	      }

	      @Override
	      public boolean equals(final Object obj) {
	        // Same object needs no field comparison.
	        if (obj == this) {
	         return true;
	        }
	        if (!(obj instanceof StatsProto.Stat)) {
	          // Objects that are not a Stat go to the superclass comparison instead of returning
	          // false here.
	          return super.equals(obj);
	        }
	        StatsProto.Stat other = (StatsProto.Stat) obj;

	        // Presence must match before values are compared, so an unset action and a set
	        // STAT_ACTION_INC (both code 0) are not equal.
	        if (hasAction() != other.hasAction()) return false;
	        if (hasAction()) {
	          if (action != other.action) return false;
	        }
	        if (hasType() != other.hasType()) return false;
	        if (hasType()) {
	          if (type != other.type) return false;
	        }
	        if (hasValue() != other.hasValue()) return false;
	        if (hasValue()) {
	          // Compares floats by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
	          // which keeps equals consistent with hashCode.
	          if (Float.floatToIntBits(getValue())
	              != Float.floatToIntBits(other.getValue())) return false;
	        }
	        if (hasPolarity() != other.hasPolarity()) return false;
	        if (hasPolarity()) {
	          if (polarity != other.polarity) return false;
	        }
	        // Unknown fields take part too, so two messages that differ only in unrecognised data
	        // are unequal.
	        if (!q_2.equals(other.q_2)) return false;
	        return true;
	      }

	      @Override
	      public int hashCode() {
	        // c_4 caches the hash, with 0 meaning not yet computed, so a hash that really comes
	        // out as 0 is recomputed on every call.
	        if (c_4 != 0) {
	          return c_4;
	        }
	        // Each present field mixes in 37 times the running hash plus its field number, then 53
	        // times that plus its value; with only action set to 2, h becomes 53*(37*h+1)+2 after
	        // the descriptor step.
	        int hash = 41;
	        hash = (19 * hash) + getDescriptor().hashCode();
	        if (hasAction()) {
	          hash = (37 * hash) + 1;
	          hash = (53 * hash) + action;
	        }
	        if (hasType()) {
	          hash = (37 * hash) + 2;
	          hash = (53 * hash) + type;
	        }
	        if (hasValue()) {
	          hash = (37 * hash) + 3;
	          // Uses the same bit pattern as equals, so messages that are equal get the same hash.
	          hash = (53 * hash) + Float.floatToIntBits(
	              getValue());
	        }
	        if (hasPolarity()) {
	            hash = (37 * hash) + 4;
	            hash = (53 * hash) + polarity;
	        }
			// Unknown fields are mixed in last, as in equals.
			hash = (29 * hash) + q_2.hashCode();
	        c_4 = hash;
	        return hash;
	      }

	  	  /**
	  	   * Hands the whole array to PARSER's a method; PARSER's own e method is what builds a
	  	   * Stat through the reading constructor.
	  	   */
	  	  public static StatsProto.Stat parseFrom(final byte[] data) throws
	      c.c.c.b0 {
	  	  	return PARSER.a(data);
	  	  }


	      /**
	       * Mutable staging copy of the four fields and their presence mask; each setter sets its
	       * bit and calls g0, and R copies everything into a new Stat.
	       */
	      public static final class StatBuilder extends
	          c.c.c.y.b_2<StatBuilder> implements
	          c.c.c.p0 {

	        /**
	         * Same lookup as Stat.W, so the message and its builder share one accessor table.
	         */
	        @Override
	        protected c.c.c.y.f_2
	            a0() {
	          return StatsProto.fieldAccessorTable
	              .d(StatsProto.Stat.class, StatsProto.Stat.StatBuilder.class);
	        }

	        // Construct using StatsProto.Stat.newBuilder()
	        private StatBuilder() {
	          super();
	          // Called from both constructors, so the parent-taking form runs the same set-up.
	          maybeForceBuilderInitialization();
	        }

	        private StatBuilder(
	            c.c.c.y.c_2 parent) {
	          super(parent);
	          maybeForceBuilderInitialization();
	        }

	        private void maybeForceBuilderInitialization() {
	          if (c.c.c.y.p_2) {
	            // this message has no nested field builders to initialize
	          }
	        }

	        @Override
	        public c.c.c.l.b_2
	            d() {
	          // Same object that Stat.getDescriptor returns.
	          return StatsProto.statDescriptor;
	        }

	        @Override
	        public StatsProto.Stat e() {
	          // Returns the shared empty Stat, the one mergeFrom tests for by identity.
	          return StatsProto.Stat.getDefaultInstance();
	        }

	        @Override
	        public StatsProto.Stat a() {
	          // Builds through R and then checks s(); since Stat's s() always returns true, P is
	          // never reached for this message.
	          StatsProto.Stat result = R();
	          if (!result.s()) {
	            throw c.c.c.a.a_2.P(result);
	          }
	          return result;
	        }

	        @Override
	        public StatsProto.Stat R() {
	          // The builder is passed to the constructor first, and the fields are then written
	          // directly into the new object.
	          StatsProto.Stat result = new StatsProto.Stat(this);
	          int from_bitField0 = bitField0;
	          int to_bitField0_ = 0;
	          if (((from_bitField0 & 0x00000001) != 0)) {
	            to_bitField0_ |= 0x00000001;
	          }
	          // action is copied whether or not its bit is set; with the bit clear it is the
	          // builder's 0, and the result's mask still marks it unset.
	          result.action = action;
	          if (((from_bitField0 & 0x00000002) != 0)) {
	            to_bitField0_ |= 0x00000002;
	          }
	          // type follows the same rule as action: copied always, marked set only through bit
	          // 0x2.
	          result.type = type;
	          if (((from_bitField0 & 0x00000004) != 0)) {
	            // value is copied only when bit 0x4 is set; otherwise the result keeps Java's
	            // 0.0f.
	            result.value = value;
	            to_bitField0_ |= 0x00000004;
	          }
	          if (((from_bitField0 & 0x00000008) != 0)) {
	              to_bitField0_ |= 0x00000008;
	          }
	          // polarity is copied always, like action and type, with bit 0x8 deciding whether it
	          // counts as set.
	          result.polarity = polarity;
	          // The mask is rebuilt bit by bit, so only the four known bits reach the new Stat.
	          result.bitField0 = to_bitField0_;
	          f0();
	          return result;
	        }

	        @Override
	        public StatBuilder clone() {
	          return super.clone();
	        }
	        @Override
	        public StatBuilder f(
	            c.c.c.l.g_2 field,
	            Object value) {
	          return super.f(field, value);
	        }
	        @Override
	        public StatBuilder c(
	            c.c.c.l.g_2 field,
	            Object value) {
	          return super.c(field, value);
	        }
	        /**
	         * A Stat argument takes the typed mergeFrom path below; any other message goes to the
	         * superclass merge.
	         */
	        @Override
	        public StatBuilder K(c.c.c.m0 other) {
	          if (other instanceof StatsProto.Stat) {
	            return mergeFrom((StatsProto.Stat)other);
	          } else {
	            super.K(other);
	            return this;
	          }
	        }

	        /**
	         * Copies only the fields set on other, overwriting this builder's values; fields unset
	         * there leave this builder as it was.
	         */
	        public StatBuilder mergeFrom(StatsProto.Stat other) {
	          // The shared empty instance has nothing set, so there is nothing to merge.
	          if (other == StatsProto.Stat.getDefaultInstance()) return this;
	          if (other.hasAction()) {
	            // Going through the setters sets the presence bits and calls g0; getAction never
	            // returns null, so setAction's null check cannot fail here.
	            setAction(other.getAction());
	          }
	          if (other.hasType()) {
	            setType(other.getType());
	          }
	          if (other.hasValue()) {
	            setValue(other.getValue());
	          }
	          if (other.hasPolarity()) {
	              setPolarity(other.getPolarity());
	          }
	          // Passes other's unknown fields to O so unrecognised data is kept with the builder.
	          O(other.q_2);
	          g0();
	          return this;
	        }

	        @Override
	        public StatBuilder C(
	            c.c.c.h_2 input,
	            c.c.c.s extensionRegistry)
	            throws java.io.IOException {
	          StatsProto.Stat parsedMessage = null;
	          try {
	            // Parses a whole Stat through PARSER and then merges it into this builder in the
	            // finally block.
	            parsedMessage = StatsProto.Stat.PARSER.e(input, extensionRegistry);
	          } catch (c.c.c.b0 e) {
	            // keep whatever was parsed before the failure
	            parsedMessage = (StatsProto.Stat) e.a();
	            // If e.a() yielded a message, the finally block merges those fields into this
	            // builder before the rethrown exception leaves.
	            throw e.k();
	          } finally {
	            if (parsedMessage != null) {
	              mergeFrom(parsedMessage);
	            }
	          }
	          return this;
	        }

	        @Override
	        public c.c.c.n0.a J(
	            c.c.c.h_2 input,
	            c.c.c.s extensionRegistry)
	            throws java.io.IOException {
	          // Forwards to C, so both entry points parse and merge the same way.
	          return C(input, extensionRegistry);
	        }
	        /**
	         * Presence mask using the same bit layout as Stat.bitField0.
	         */
	        private int bitField0;

	        private int action = 0;
	        /**
	         * @param value The action to set.
	         * @return This builder for chaining.
	         */
	        public StatBuilder setAction(StatsProto.StatAction value) {
	          // Null is rejected before the bit is set, so a failed call leaves the builder
	          // unchanged.
	          if (value == null) { throw new NullPointerException(); }
	          bitField0 |= 0x00000001;
	          // Stores the numeric code, matching the int action field that R copies into Stat.
	          action = value.g();
	          g0();
	          return this;
	        }

	        private int type = 0;

	        public StatBuilder setType(StatsProto.StatType value) {
	          if (value == null) {
	            throw new NullPointerException();
	          }
	          bitField0 |= 0x00000002;
	          // Stores the code from g(), for example 23 for STAT_TYPE_HP.
	          type = value.g();
	          g0();
	          return this;
	        }

			private int polarity = 0;

			public StatBuilder setPolarity(StatsProto.Polarity value) {
				if (value == null) {
					throw new NullPointerException();
				}
				// Bit 0x8, the same bit Stat.hasPolarity tests.
				bitField0 |= 0x00000008;
				polarity = value.g();
				g0();
				return this;
			}

	        private float value ;
	        /**
	         * @param value The value to set.
	         * @return This builder for chaining.
	         */
	        public StatBuilder setValue(float value) {

	          // Any float is accepted, and even 0.0f counts as set because bit 0x4 is raised.
	          this.value = value;
	          bitField0 |= 0x00000004;
	          g0();
	          return this;
	        }

	        @Override
	        public final StatBuilder r0(
	            final c.c.c.e1 unknownFields) {
	          return super.r0(unknownFields);
	        }

	        @Override
	        public final StatBuilder O(
	            final c.c.c.e1 unknownFields) {
	          return super.O(unknownFields);
	        }
	    }

	    @Override
	    public Stat e() {
	      // Returns the same shared instance as getDefaultInstance.
	      return DEFAULT_INSTANCE;
	    }

	    /**
	     * Created in the static block below with every field unset; g and mergeFrom compare
	     * against it by identity.
	     */
	    private static final StatsProto.Stat DEFAULT_INSTANCE;
	    static {

	      DEFAULT_INSTANCE = new StatsProto.Stat();
	    }

	    public static StatsProto.Stat getDefaultInstance() {
	      return DEFAULT_INSTANCE;
	    }

	    /**
	     * Its e method builds a Stat through the reading constructor; parseFrom, t and the
	     * builder's C all reach parsing through it.
	     */
	    @Deprecated
	    public static final c.c.c.s0<Stat>
	        PARSER = new c.c.c.c_2<Stat>() {
	      @Override
	      public Stat e(
	          c.c.c.h_2 input,
	          c.c.c.s extensionRegistry)
	          throws c.c.c.b0 {
	        return new Stat(input, extensionRegistry);
	      }
	    };

	    @Override
	    public c.c.c.s0<Stat> t() {
	      return PARSER;
	    }

	    @Override
	    public StatsProto.Stat.StatBuilder g() {
	      // For the default instance this returns a fresh empty builder; for any other Stat the
	      // builder is pre-filled with that message's set fields through mergeFrom.
	      return this == DEFAULT_INSTANCE
	          ? new StatsProto.Stat.StatBuilder() : new StatsProto.Stat.StatBuilder().mergeFrom(this);
	    }

	    @Override
	    protected StatsProto.Stat.StatBuilder e0(
	        c.c.c.y.c_2 parent) {
	      // The parent is handed to the builder's parent-taking constructor.
	      return new StatsProto.Stat.StatBuilder(parent);
	    }
	    @Override
	    public StatsProto.Stat.StatBuilder q() {
	        // Same as the static newBuilder, so the result starts empty whatever this message
	        // holds.
	        return newBuilder();
	    }

	    public static StatsProto.Stat.StatBuilder newBuilder() {
	        // Always starts empty because DEFAULT_INSTANCE takes the first branch of g.
	        return DEFAULT_INSTANCE.g();
	    }
	    public static StatsProto.Stat.StatBuilder newBuilder(StatsProto.Stat prototype) {
	        // Starts from an empty builder, then copies only the fields set on prototype.
	        return DEFAULT_INSTANCE.g().mergeFrom(prototype);
	    }
	}

	  }
