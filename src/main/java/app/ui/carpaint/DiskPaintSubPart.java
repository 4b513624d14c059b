/*
 * Lists the disk paint choices the UI offers, each pairing a PaintCommandType target with a label
 * key. DISKS addresses both disks and DISK_BACK and DISK_FRONT one each, while the six finish
 * entries share just two targets, one per disk, and differ only in their label key.
 */
package app.ui.carpaint;

import app.paint.scene.PaintCommandType;

public enum DiskPaintSubPart {

    DISKS(
            PaintCommandType.PAINT_DISKS,
            "L_PAINT_PANEL_FULL"
    ),

    // ---- COLOR TARGETS ----
    DISK_BACK(
            PaintCommandType.PAINT_DISK,
            "L_PAINT_SUB_TYPE_DISK_BACK"
    ),
    DISK_FRONT(
            PaintCommandType.PAINT_DISK_FRONT,
            "L_PAINT_SUB_TYPE_DISK_FRONT"
    ),

    // ---- PAINT TYPE TARGETS ----
    REAR_DISK_PAINT_MATTE(
            PaintCommandType.REAR_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_MATTE"
    ),
    REAR_DISK_PAINT_GLOSS(
            PaintCommandType.REAR_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_GLOSS"
    ),
    REAR_DISK_PAINT_METALLIC(
            PaintCommandType.REAR_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_METALLIC"
    ),

    /**
     * Front finishes repeat the rear label keys and only the target separates them from the REAR_
     * entries, so the constant itself, not its target or label alone, identifies a choice.
     */
    FRONT_DISK_PAINT_MATTE(
            PaintCommandType.FRONT_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_MATTE"
    ),
    FRONT_DISK_PAINT_GLOSS(
            PaintCommandType.FRONT_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_GLOSS"
    ),
    FRONT_DISK_PAINT_METALLIC(
            PaintCommandType.FRONT_DISK_PAINT_TYPE,
            "L_PAINT_TYPE_METALLIC"
    );

    private final PaintCommandType target;
    private final String labelKey;

    DiskPaintSubPart(PaintCommandType target, String labelKey) {
        this.target = target;
        this.labelKey = labelKey;
    }

    public PaintCommandType getTarget() {
        return target;
    }

    public String getLabelKey() {
        return labelKey;
    }
}
