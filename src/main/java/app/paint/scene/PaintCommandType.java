/*
 * Lists every kind of paint-editor command that a car's paint history can hold, with two
 * predicates that sort the constants into decal actions and paint actions.
 */
package app.paint.scene;

public enum PaintCommandType {
    NONE,
    PAINTS_SELECT,
    FULL,
    PAINT_CHASSIS,
    PAINT_FRONT_BUMPER,
    PAINT_CENTER_BUMPER,
    PAINT_REAR_BUMPER,
    INSTALL_TINT,
    PAINT_DISKS,
    PAINT_DISK,
    ADD_DECAL,
    REMOVE_DECAL,
    PAINT_DECAL,
    UPDATE_DECAL,
    PAINT_DISK_FRONT,
    CHANGE_DECAL_LAYER,
    FLIP_DECAL_LAYER,
    PAINT_MIRROR_MODE,
    DECAL_MIRROR_MODE,
    FULL_PAINT_TYPE,
    CHASSIS_PAINT_TYPE,
    REAR_BUMPER_PAINT_TYPE,
    FRONT_BUMPER_PAINT_TYPE,
    CENTER_BUMPER_PAINT_TYPE,
    DISKS_PAINT_TYPE,
    REAR_DISK_PAINT_TYPE,
    FRONT_DISK_PAINT_TYPE,
    FULL_GLOSSINESS,
    CHASSIS_GLOSSINESS,
    FRONT_BUMPER_GLOSSINESS,
    REAR_BUMPER_GLOSSINESS,
    CENTER_BUMPER_GLOSSINESS,
    DISKS_GLOSSINESS,
    REAR_DISK_GLOSSINESS,
    FRONT_DISK_GLOSSINESS;


    /**
     * True for exactly seven constants: the add, remove, paint, update, layer-change and
     * layer-flip decal commands, plus DECAL_MIRROR_MODE. Every other constant, including NONE,
     * returns false.
     */
    public boolean isDecalAction() {
        switch (this) {
            case ADD_DECAL:
            case REMOVE_DECAL:
            case PAINT_DECAL:
            case UPDATE_DECAL:
            case CHANGE_DECAL_LAYER:
            case FLIP_DECAL_LAYER:
            case DECAL_MIRROR_MODE:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for ten constants: FULL, INSTALL_TINT, the chassis, bumper and disk paint commands, and
     * PAINT_DECAL. PAINT_DECAL is therefore both a decal action and a paint action. NONE,
     * PAINTS_SELECT, PAINT_MIRROR_MODE and every *_PAINT_TYPE and *_GLOSSINESS constant fall
     * through and return false.
     */
    public boolean isPaintAction() {
        switch (this){
            case PAINT_CHASSIS:
            case PAINT_DISKS:
            case PAINT_DISK:
            case PAINT_DISK_FRONT:
            case PAINT_FRONT_BUMPER:
            case PAINT_CENTER_BUMPER:
            case PAINT_REAR_BUMPER:
            case PAINT_DECAL:
            case INSTALL_TINT:
            case FULL:
                return true;
        }
        return false;
    }

}
