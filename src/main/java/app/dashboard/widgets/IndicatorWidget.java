/*
 * Shows one dashboard warning lamp as an image region from the race atlas. The image fills the
 * group and starts hidden, setIndicatorVisible switches it, and the preferred size is taken from
 * the image.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class IndicatorWidget extends ClearableWidgetGroup {
    private IndicatorType indicatorType;
    private SafeImage indicator;

    /**
     * A null type is rejected early because its region name is needed to look up the texture.
     */
    public IndicatorWidget(IndicatorType type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }

        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        indicatorType = type;
        indicator = new SafeImage();
        // Filling the parent lets the image take whatever size the layout gives the group.
        indicator.setFillParent(true);
        indicator.setVisible(false);
        indicator.setTextureRegion(atlas.findRegion(type.region));

        addActor(indicator);
    }

    public static IndicatorWidget create(IndicatorType type) {
        return new IndicatorWidget(type);
    }

    @Override
    public float getPrefHeight() {
        return indicator.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return indicator.getPrefWidth();
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisible(visible);
    }

    /**
     * Each constant carries the name of its atlas region, read once in the constructor.
     */
    public enum IndicatorType {
        ABS("control_panel_indicator_abs"),
        BATTERY("control_panel_indicator_battery"),
        ENGINE("control_panel_indicator_engine"),
        ESP("control_panel_indicator_esp"),
        FUEL("control_panel_indicator_fuel"),
        LIGHT("control_panel_indicator_light"),
        OIL("control_panel_indicator_oil"),
        PARKING_BRAKE("control_panel_indicator_parking_brake"),
        TEMPERATURE("control_panel_indicator_temperature");

        public final String region;

        IndicatorType(String region) {
            this.region = region;
        }
    }
}
