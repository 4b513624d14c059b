package app.data.binding;

import app.game.logic.car.Car;

@SuppressWarnings("unused")
public interface Bindable<V> {

    String getName();

    V getValue();

    String getLabel();

    void setValue(V value);

    void applyTo(Car car);

    /**
     * Takes car.Car, not the app.game.logic.car.Car used by applyTo.
     */
    void applyRecord(car.Car carChild);

}
