package app.physics;

/**
 * What a physics body is, as told by the listener kept as its user data.
 */
public enum ObjectType {
    GROUND,
    GROUND_SURFACE,
    WHEEL,
    CHASSIS,
    AERO_SENSOR,
    VILLY_BAR,
    DYNO_ROLLER,
    TRAILER,
    ROPE,
    BRICK
}
