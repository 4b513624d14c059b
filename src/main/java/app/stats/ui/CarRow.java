/*
 * Shows one car as a single-label table row and keeps the car so callers can read it back, along
 * with its level as the id. The two factories differ only in where the bought count and the active
 * flag come from: a shop record supplies both, and a bare car supplies neither. build formats the
 * text and colour, and the constructor wraps the packed label in a growing cell.
 */
package app.stats.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.registry.SortedEntryIndex;
import app.shop.CarBankItem;
import app.ui.widgets2.AutoSizeLabel;
import car.Car;

public class CarRow extends Table {
    private final Car car;

    private CarRow(AutoSizeLabel label, Car car) {
        this.car = car;
        add(label).grow();
        pack();
    }

    public static CarRow fromRecord(CarBankItem record) {
        // Looks up the record's car id in SortedEntryIndex. build then reads that entry's level
        // and name.
        Car car = SortedEntryIndex.findEntry(record.getCarId());
        return build(car, record.getBoughtCount(), record.isActive());
    }

    public static CarRow forCar(Car car) {
        return build(car, 0L, false);
    }

    /**
     * Both factories end here. forCar passes count 0 and inactive, so its row always shows just
     * id and name in white.
     */
    private static CarRow build(Car car, long boughtCount, boolean active) {
        String text;
        Color textColor;
        // A count of 3 appends " купл:3" to the id and name, while zero leaves the id and name
        // alone.
        if (boughtCount > 0L) {
            text = String.format("id:%d %s купл:%d",
                             car.getLevel(),
                             GameApp.getInstance().getCarName(car.getLevel()),
                             boughtCount);
        } else {
            text = String.format("id:%d %s",
                             car.getLevel(),
                             GameApp.getInstance().getCarName(car.getLevel()));
        }
        // Active rows use paletteColor018 instead of white.
        textColor = active ? ColorPalette.paletteColor018 : Color.WHITE;
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text,
                                                            GameAssets.getInstance().getUbuntuCondensedFont(),
                                                            textColor,
                                                            26.0f);
        label.pack();
        return new CarRow(label, car);
    }

    public Car getCar() {
        return car;
    }

    /**
     * This is the same level number the label shows after "id:".
     */
    public int getCarId() {
        return car.getLevel();
    }
}
