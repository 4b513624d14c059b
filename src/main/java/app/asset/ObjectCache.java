package app.asset;

import com.badlogic.gdx.utils.LongMap;

import car.render.CarView;

/**
 * Process-wide map from a car id to its CarView.
 */
public class ObjectCache {
    private static ObjectCache instance = new ObjectCache();

    private LongMap<CarView> entries = new LongMap<CarView>();

    public static ObjectCache getInstance() {
        return instance;
    }

    public boolean contains(long hash) {
        return entries.get(hash) != null;
    }

    public CarView remove(long hash) {
        return entries.remove(hash);
    }

    public void put(CarView render) {
        // A view with an existing id replaces the earlier one.
        entries.put(render.getSpec().getCarId(), render);
    }
}
