/*
 * Dropdown of render resolutions. Each scalable Resolution gets a label made of its height plus
 * "p". The current preset's height selects the initial label. A change maps the index back through
 * Resolution.fromIndex and stores it as the render resolution.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;
import app.ui.profile.header.MessageHeader;
import graphics.settings.Resolution;

public class ResolutionSetting extends MessageHeader {
    private Array<String> resolutionNames;
    private DropDown dropdown;

    public ResolutionSetting() {
        resolutionNames = buildResolutionNames();

        setMessage(GameAssets.getInstance().getString("L_PROFILE_SCREEN_RESOLUTION"));

        DropDownStyle dropdownStyle = DropDownStyle.createWithIcon(486, 80);
        dropdownStyle.fontSize = 25;

        dropdown = new DropDown(dropdownStyle);
        dropdown.setItems(resolutionNames);

        add(dropdown).expandX().right();
        // A preset height of 720 is formatted as "720p" and matched by text against the items.
        dropdown.selectByText(formatResolution(GameApp.getInstance().getSettings().getCurrentPreset().getResolution().getHeight()));

        // Bound after the initial selection, so selecting the starting item cannot trigger
        // applyResolution.
        bindDropdown();
    }

    private String formatResolution(int cameraHeight) {
        return cameraHeight + "p";
    }

    private Array<String> buildResolutionNames() {
        Array<String> resolutions = new Array<>();
        for (Resolution value : Resolution.values()) {
            // Only scalable values become items, so an item's index counts scalable entries only.
            if (value.isScalable()) {
                resolutions.add(formatResolution(value.getHeight()));
            }
        }
        return resolutions;
    }

    private void applyResolution(int index) {
        int clamped = MathUtils.clamp(index, 0, resolutionNames.size);
        GameApp.getInstance().getSettings().setRenderResolution(Resolution.fromIndex(clamped));
    }

    private void bindDropdown() {
        dropdown.setChangeListener(this::applyResolution);
    }
}
