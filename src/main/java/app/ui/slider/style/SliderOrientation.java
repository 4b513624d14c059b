/*
 * Direction choices; NONE is the default in every style class that holds one.
 */
package app.ui.slider.style;

public enum SliderOrientation {
    NONE,VERTICAL,HORIZONTAL
}
