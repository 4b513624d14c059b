/*
 * Combines the filter bar with the class popup. Tapping the bar calls onOpen and shows the popup.
 * Applying in the popup calls onPrepare and then onClose, writes the chosen names onto the bar and
 * fades the bar back in. The show methods give the popup its button list with the reset-all marker
 * first, and buildQuery turns the popup's selection into an OR filter.
 */
package app.shop.carinfo.filter;

import com.badlogic.gdx.utils.Array;

import app.util.StringUtils;
import app.ui.widgets2.ClearableWidgetGroup;
import app.filter.impl.CompositeFilter;
import app.filter.impl.LogicOperator;
import app.car.tuning.CarClass;
import car.Car;

public class CarFilterPanel extends ClearableWidgetGroup {

    private CarFilterBar filterBar;
    private CarClassFilter classFilter;
    private FilterCallbacks listener;
    private Boolean flag = false;

    private final float inset = 20;

    public CarFilterPanel() {
        super();

        classFilter = new CarClassFilter();
        classFilter.setVisible(false);
        // bar that opens the class filter popup
        filterBar = CarFilterBar.create(classFilter);
        filterBar.setPosition(inset, 37);
        // add bar and then popup on top of it
        addActor(filterBar);
        addActor(classFilter);
        filterBar.setVisible(false); // being hidden by default

        wireCallbacks();
    }

    private void wireCallbacks() {
        filterBar.setListener(new CarFilterBar.FilterListener() {
            @Override
            public void onConfirm() {
                // showing filter popup
                if (listener != null) {
                    listener.onOpen();
                }
                classFilter.show();
            }
        });
        classFilter.setListener(this::applyFilter);
    }

    private void applyFilter(final Array<String> selected) {
        if (listener != null) {
            listener.onPrepare();
            listener.onClose();
        }
        // show selection in filter button
        filterBar.showSelection(selected);
        // The bar hid itself when tapped, so it is faded back in here.
        filterBar.show();
    }

    public void removeClass(String remove) {
        classFilter.disableClass(remove);
        // After the class is disabled, the bar text is rebuilt from the names that remain checked.
        filterBar.showSelection(classFilter.getSelectedNames());
    }

    public void resetFilter() {
        classFilter.reset();
        filterBar.showClass("noclassselected");
    }

    /**
     * The marker entry is put first so it becomes the "all_classes" button. Every name from
     * CarClass.getNames() is passed as enabled.
     */
    public void showClasses(final Array<String> incoming) {
        Array<String> selection = new Array<>();
        selection.add("noclassselected"); // add "no class" selector
        selection.addAll(incoming);
        Array<String> disabledClasses = CarClass.getNames();
        classFilter.setClasses(disabledClasses, selection);
        filterBar.showClass("noclassselected");
        filterBar.setVisible(true);
    }

    public void showFiltered(final Array<String> list, final Array<String> classes) {
        Array<String> selection = new Array<>();
        selection.add("noclassselected"); // add "no class" selector
        selection.addAll(classes);
        // list decides which classes stay enabled, and classes decides which buttons exist.
        classFilter.setClasses(list, selection);
        filterBar.showClass("noclassselected");
        filterBar.setVisible(true);
    }

    /**
     * Only the classes of the given cars stay enabled, while buttons are created for every name in
     * slotsNames.
     */
    public void showFor(final Array<Car> canDisplay, final Array<String> slotsNames) {
        Array<String> classNames = extractClassNames(canDisplay);
        showFiltered(classNames, slotsNames);
    }

    public void setListener(FilterCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void layout() {
        super.layout();

        // The popup is centred horizontally at height 90. For example, a 960-wide panel places the
        // popup and its adapt bones at 480.
        classFilter.setPosition(getWidth() / 2, 90);
        classFilter.adjustLayout(getWidth() / 2, 90);
    }

    public Array<String> extractClassNames(Array<Car> canDisplay) {
        Array<String> names = new Array<>();
        for (final Car c : canDisplay) {
            // Names are uppercased to match ClassButton labels, then deduplicated and sorted. For
            // example, classes "b", "A", "b" give ["A", "B"].
            String name = StringUtils.toUpperCase(c.getClassName());
            if (!names.contains(name, false)) names.add(name);
        }
        names.sort(String::compareTo);
        return names;
    }

    public CompositeFilter buildQuery() {
        // The selected class filters are combined with OR. If nothing is selected,
        // getSelectedItems first rebuilds the selection from the checked buttons.
        return new CompositeFilter(LogicOperator.OR, classFilter.getSelectedItems());
    }

    public interface FilterCallbacks {

        void onPrepare();

        void onOpen();

        void onClose();
    }
}
