/*
 * Draws a car key icon that is sized and placed relative to the widget, for either a key model or
 * a key holder. Both setters call reset2 after updating the source, while a null holder clears the
 * data instead. On each layout, the sorted entry matching the model's level is refreshed and the
 * key image is resized and repositioned.
 */
package ui.car.tooltip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.items.blueprint.CarKey;
import app.items.holder.CarKeyHolder;
import app.registry.SortedEntryIndex;

public class CarKeyWidget extends SelectorWidget<CarKeyHolder, CarKey> {
    /**
     * These are fractions of the widget's width and height that the key image takes in layout.
     */
    private static float WIDTH_RATIO = 0.56363636F;
    private static float HEIGHT_RATIO = 0.35454544F;
    private SafeImage keyImage;

    public static CarKeyWidget createForModel(CarKey item) {
        CarKeyWidget instance = new CarKeyWidget();
        instance.setFallbackSource(item);

        return instance;
    }

    public static CarKeyWidget createForData(CarKeyHolder data) {
        CarKeyWidget instance = new CarKeyWidget();
        instance.setDataSource(data);

        return instance;
    }

    private void refreshFromModel(CarKey carKey) {
        this.reset2();
    }

    private void refreshFromData(CarKeyHolder blueprintHolder) {
        this.reset2();
    }

    @Override
    public void setFallbackSource(CarKey source) {
        super.setFallbackSource(source);
        this.refreshFromModel(source);
    }

    @Override
    public void setDataSource(CarKeyHolder source) {
        // A null holder goes through clearData rather than the superclass setter, and no refresh
        // follows.
        if (source == null) {
            this.clearData();
        } else {
            super.setDataSource(source);
            this.refreshFromData(source);
        }

    }

    @Override
    public void reset2() {
        super.reset2();
        if (this.getItem() != null) {
            this.getItem().getLevel();
        }

        if (this.getDataSource() != null) {
            this.getDataSource().getLevel();
        }

    }

    @Override
    public void layout() {
        super.layout();
        float width = this.getWidth();
        float height = this.getHeight();
        // The entry is refreshed only when an item is present.
        if (this.getItem() != null) {
            SortedEntryIndex.findEntry(this.getItem().getLevel()).refresh();
        }

        // For a 110x110 widget the key becomes 62x39 and is placed at x = (110 - 62) / 2 = 24 and
        // y = 110 - 39 - 11 = 60, which leaves 11 units above it.
        this.keyImage.setSize(width * WIDTH_RATIO, height * HEIGHT_RATIO);
        this.keyImage.setPosition((width - this.keyImage.getWidth()) * 0.5F, height - this.keyImage.getHeight() - 11.0F);
    }

    @Override
    protected Actor createContent() {

        // A plain group lets layout set the key's size and position directly; the table around it
        // has no padding and grows the group to fill the cell.
        Group group = new ClearableWidgetGroup();
        keyImage = new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("car_key"));
        group.addActor(keyImage);

        Table table = new Table();
        table.pad(0);
        table.add(group).grow();

        return table;
    }
}
