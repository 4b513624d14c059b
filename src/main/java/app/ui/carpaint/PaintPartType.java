/*
 * The car parts the paint screen lets the user pick, each naming the PaintCommandType it paints,
 * an atlas icon and a label key.
 */
package app.ui.carpaint;

import app.paint.scene.PaintCommandType;
import app.ui.picker.Identifiable;

public enum PaintPartType implements Identifiable {
    FULL(PaintCommandType.FULL,            "all_items_icon",  "L_PAINT_PANEL_FULL"),
    BODY(PaintCommandType.PAINT_CHASSIS,   "body_icon",       "L_PAINT_PANEL_BODY"),
    FRONT_BUMPER(PaintCommandType.PAINT_FRONT_BUMPER,"front_bumper_icon", "L_PAINT_PANEL_FRONT_BUMPER"),
    REAR_BUMPER(PaintCommandType.PAINT_REAR_BUMPER, "rear_bumper_icon", "L_PAINT_PANEL_REAR_BUMBER"),
    CENTER_BUMPER(PaintCommandType.PAINT_CENTER_BUMPER, "sills_icon", "L_PAINT_PANEL_CENTER_BUMPER"),
    DISKS(PaintCommandType.PAINT_DISKS, "rims_icon",       "L_PAINT_PANEL_DISKS"),
    TINTING (PaintCommandType.PAINT_DISKS,    "rims_icon",       "L_PAINT_PANEL_DISKS");





    private final PaintCommandType target;
    private final String iconName;
    private final String labelKey;


    PaintPartType(PaintCommandType target, String iconName, String labelKey) {
        this.target = target;
        this.iconName = iconName;
        this.labelKey = labelKey;
    }

    /**
     * Returns the icon name, which PaintPartButton uses as the atlas region name; the label key is
     * stored but has no getter.
     */
    @Override
    public String getKey() {
        return iconName;
    }

    public PaintCommandType getTarget() {
        return target;
    }
}
