/*
 * Base for the quality dropdowns. It maps each Quality value to a localized label, fills the
 * dropdown with one label per enum value in declaration order, and places it right-aligned in the
 * header. Each subclass then attaches its own change listener.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.GameAssets;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;
import app.ui.profile.header.MessageHeader;
import graphics.settings.Quality;

public abstract class QualitySettingBase extends MessageHeader {
    protected final ObjectMap<Quality, String> qualityLabels = new ObjectMap<>();
    protected DropDown selector;

    QualitySettingBase() {
        initLabels();

        DropDownStyle dropDownStyle = DropDownStyle.createWithIcon(486, 80);
        dropDownStyle.fontSize = 25;

        selector = new DropDown(dropDownStyle);
        selector.setItems(buildItems());

        add(selector).expandX().right();

        // Called last in the constructor, when selector already exists; subclass fields are still
        // unassigned here, so an override should only register a listener.
        bindSelection();
    }

    private void initLabels() {
        qualityLabels.clear();
        qualityLabels.put(Quality.HIGH, GameAssets.getInstance().getString("L_QUALITY_HIGH"));
        qualityLabels.put(Quality.MEDIUM, GameAssets.getInstance().getString("L_QUALITY_MID"));
        qualityLabels.put(Quality.LOW, GameAssets.getInstance().getString("L_QUALITY_LOW"));
    }

    private Array<String> buildItems() {
        Array<String> items = new Array<>();
        // Items follow the order of Quality.values(), so a dropdown index matches each value's
        // position in the enum.
        for (Quality quality : Quality.values()) {
            items.add(qualityLabels.get(quality));
        }
        return items;
    }

    protected abstract void bindSelection();
}
