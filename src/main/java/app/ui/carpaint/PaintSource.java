/*
 * The three colour sets a PaintSourceTabs tab can select.
 */
package app.ui.carpaint;

public enum PaintSource {
    BASE_COLORS,
    CAR_COLORS,
    USER_COLORS
}
