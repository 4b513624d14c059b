/*
 * Fills a colour grid panel with one button per special garage item of the given type whose level
 * equals the requested category. A click on a button passes that item's id to the panel's
 * listener.
 */
package app.ui.layers;

import app.garage.Garage;
import app.ui.picker.ColorGridPanel;
import app.ui.widgets2.ClickEventListener;
import app.ui.button.BaseButton;
import car.ItemStateData;

import java.util.ArrayList;
import java.util.List;

public class DecalPickerGroup extends ColorGridPanel<Integer> {
    private List<ItemStateData> findDecalsByTypeAndCategory(int type, int category) {
        List<ItemStateData> items = Garage.getInstance().getSpecialItems(type);
        List<ItemStateData> list = new ArrayList<>();
        for (ItemStateData item : items) {
            if (item.getLevel() == category) {
                list.add(item);
            }
        }
        return list;
    }

    private void notifyDecalSelected(ItemStateData item, Object object) {
        // Read once so the null check and the call see the same listener.
        ColorSelectListener<Integer> listener = this.listener;
        if (listener != null) {
            listener.onSelect(item.getItemId());
        }
    }

    /**
     * Clears the selection and relabels the template before adding buttons in the order the garage
     * returns. Each button joins the selection group, and its click handler passes the captured
     * item to notifyDecalSelected.
     */
    public void populate(int type, int category, String title) {
        resetSelection();
        template.setLabelText(title);
        List<ItemStateData> list = findDecalsByTypeAndCategory(type, category);
        for (int i = 0; i < list.size(); i++) {
            ItemStateData item = list.get(i);
            BaseButton button = new ColorEditorPanel(atlas, item);
            selectionGroup.add(button);
            button.register((ClickEventListener) o -> {
                notifyDecalSelected(item,o);
            });
            swatchRow.addActor(button);
        }
    }
}
