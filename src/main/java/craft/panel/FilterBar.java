/*
 * Shows a dropdown of car classes, headed by an all-classes entry, and reports the chosen CarClass
 * to a listener. The items list is filled in the same order as the dropdown labels, so the index
 * the dropdown reports maps straight to a CarClass. The initial selection is made before the
 * change listener is bound.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.car.tuning.CarClass;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;
import app.ui.widgets2.SafeImage;

import java.util.ArrayList;
import java.util.List;

public class FilterBar extends Table {

    private DropDown selector;
    private FilterListener listener;
    /**
     * Parallel to the dropdown labels: index 0 is ALL_CLASSES, then CarClass.getClasses() in
     * order.
     */
    private List<CarClass> items;

    public FilterBar() {
        super();
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        items = new ArrayList<>();
        SafeImage icon = new SafeImage(atlas.findRegion("filter_icon"));
        icon.setColor(ColorPalette.paletteColor042);

        DropDownStyle style = DropDownStyle.createWithIcon(534f, 90f);
        style.fontSize = 25f;
        selector = new DropDown(style, -20f);
        selector.setContent(icon);
        selector.setItems(buildModeLabels());
        selector.selectByText(GameAssets.getInstance().getString(CarClass.ALL_CLASSES.getNameKey()));

        padLeft(30f).padRight(30f);
        add(selector).expandX().right();
        bindSelector();
    }

    private Array<String> buildModeLabels() {
        final Array<String> labels = new Array<>();
        items.clear();
        items.add(CarClass.ALL_CLASSES);
        labels.add(GameAssets.getInstance().getString(CarClass.ALL_CLASSES.getNameKey()));

        for (CarClass item : CarClass.getClasses()) {
            items.add(item);
            // Each class label is the same format string, filled with the enum constant's name.
            labels.add(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_CLASS", item.name()));
        }

        return labels;
    }

    private void notifyModeSelected(final int index) {
        if (listener != null) {
            // With no listener set, selections are dropped; the lookup relies on labels and items
            // staying aligned by index.
            listener.onModeSelected(items.get(index));
        }
    }

    private void bindSelector() {
        selector.setChangeListener(this::notifyModeSelected);
    }

    public void setListener(final FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {

        void onModeSelected(final CarClass mode);
    }
}
