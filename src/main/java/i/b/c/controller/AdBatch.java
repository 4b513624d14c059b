/*
 * Stores a plate region, a level and an array of ids, and builds a Plate on demand for one id by
 * passing all three to PlateRegistry.generatePlate.
 */
package i.b.c.controller;

import app.error.GameException;
import car.plate.Plate;
import car.plate.PlateRegistry;

public class AdBatch {

    private int level;
    private int[] ids;
    private PlateRegistry.Region source;

    public AdBatch(PlateRegistry.Region source, int resourceLevel, int[] descriptors) {
        this.level = resourceLevel;
        this.ids = descriptors;
        this.source = source;
    }

    /**
     * An index outside the ids array throws ArrayIndexOutOfBoundsException before the registry is
     * reached. The array is the one the constructor received, so changes made by the caller show
     * up here.
     */
    public Plate getAd(int index) throws GameException {
        return PlateRegistry.generatePlate(this.source, this.level, this.ids[index]);
    }

    public int[] getIds() {
        return this.ids;
    }

    public int getLevel() {
        return this.level;
    }

}
