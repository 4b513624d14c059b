/*
 * Gives each lamp color its tint and the atlas region names for its label background and lamp
 * icon; LampActor reads these when building its images.
 */
package app.ui.dyno.lamp;

import com.badlogic.gdx.graphics.Color;

import app.ColorPalette;

public enum LampType {

    GREEN(ColorPalette.GREEN_LAMP_COLOR, "dyno_green_lamp_label_bg", "dyno_lamp_green"),
    YELLOW(ColorPalette.YELLOW_LAMP_COLOR, "dyno_yellow_lamp_label_bg", "dyno_lamp_yellow"),
    RED(ColorPalette.RED_LAMP_COLOR, "dyno_red_lamp_label_bg", "dyno_lamp_red");

    /**
     * Tint applied to the lamp's tiled line image.
     */
    private Color color;
    private String labelRegion;
    private String lampRegion;

    LampType(Color color, String labelRegion, String lampRegion) {
        this.color = color;
        this.labelRegion = labelRegion;
        this.lampRegion = lampRegion;
    }

    public Color getColor() {
        return color;
    }

    public String getLabelRegion() {
        return labelRegion;
    }

    public String getLampRegion() {
        return lampRegion;
    }
}
