package app.vehicle.drivetrain;

/**
 * Clutch operating modes. Declaration order fixes each constant's ordinal.
 */
public enum ClutchMode {
	OFF,
	STARTING,
	DRIVE,
	SEMIAUTO,
	MANUAL,
	DIFF_BLOCK
}
