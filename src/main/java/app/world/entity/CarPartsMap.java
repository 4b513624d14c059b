/*
 * Builds a name-to-Movable lookup holding the car's centre and its four wheel anchors. Each wheel
 * getter is called once here, so its offset is the one current at construction.
 */
package app.world.entity;

import java.util.HashMap;
import java.util.Map;

import engine.steering.Movable;

public class CarPartsMap {
    private Map<String, Movable> parts = new HashMap<>();

    public CarPartsMap(CarEntity carEntity) {
        parts.put("car_center", carEntity);
        parts.put("wheel_fl", carEntity.getWheelFl());
        parts.put("wheel_fr", carEntity.getWheelFr());
        parts.put("wheel_rl", carEntity.getWheelRl());
        parts.put("wheel_rr", carEntity.getWheelRr());
    }

}
