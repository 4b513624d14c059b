/*
 * Describes which palette a color picker should show: an indexed palette, the default palette, or
 * the skin's own colors. Instances come only from three static factories. Each factory keeps one
 * lazily created object for its kind and updates it before returning it, so repeated calls of one
 * kind hand back the same object.
 */
package app.ui.palette;

public class PaletteSelection {
    // One shared instance per selection kind; the factories update and return it.
    private static PaletteSelection indexedInstance;
    private static PaletteSelection defaultInstance;
    private static PaletteSelection skinInstance;
    private int paletteId = -1;
    private boolean defaultFlag = false;
    private boolean skinFlag = false;

    private PaletteSelection() {}

    public int getPaletteId() {
        return paletteId;
    }

    public boolean isSkin() {
        return skinFlag;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public static PaletteSelection getSkin() {
        if (skinInstance == null) {
            skinInstance = new PaletteSelection();
        }
        PaletteSelection instance = skinInstance;
        instance.skinFlag = true;
        return instance;
    }

    /**
     * Overwrites the id on the shared indexed object, so a selection returned earlier reads the
     * new index afterwards.
     */
    public static PaletteSelection getIndexed(int index) {
        if (indexedInstance == null) {
            indexedInstance = new PaletteSelection();
        }
        PaletteSelection instance = indexedInstance;
        instance.paletteId = index;
        return instance;
    }

    public static PaletteSelection getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new PaletteSelection();
        }
        PaletteSelection instance = defaultInstance;
        instance.defaultFlag = true;
        return instance;
    }
}
