/*
 * Layers that scene content can be sorted by, each holding an integer order that rises with
 * declaration order, mostly in steps of 100; LIGHTS at 1450 falls between FRONT_GROUND (1400) and
 * EFFECTS_ON_FRONT_GROUND (1500).
 */
package app.settings;

public enum Layer {
    BACK_GROUND(0),
    HOLIDAY_EVENT_PROPS_BACK(100),
    BOTTOM_OBJECTS(200),
    BOTTOM_EFFECTS(300),
    ROPE(400),
    BACK_CAR_LIGHTS(500),
    BRICKS(600),
    TRAILER(700),
    BACK_CARS(800),
    CARS(900),
    HOLIDAY_EVENT_PROPS_MIDDLE(1000),
    FRONT_OBJECTS(1100),
    TOP_EFFECTS(1200),
    HOLIDAY_EVENT_PROPS_FRONT(1300),
    FRONT_GROUND(1400),
    LIGHTS(1450),
    EFFECTS_ON_FRONT_GROUND(1500);

    private int order;

    Layer(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
