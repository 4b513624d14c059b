package app.settings;

import app.util.Callbacks;
import app.weather.TimeOfDay;

import net.engio.mbassy.bus.MBassador;

/**
 * Holds flags and the time of day for a view. Setters return this so calls chain, e.g. new
 * Settings().setEnabled(true).setPeriod(TimeOfDay.DAY).
 */
public class Settings {

    private MBassador bus; // messaging / eventing
    /**
     * Public and with no setter here, so callers assign it directly.
     */
    public Callbacks.Action2 state;

   /*
     * Boolean based states. 
     * Enabled is false by default, haptic feedback and animated are true by default.
     * Overridden in chained instance methods.
     */
    private boolean enabled = false, hapticFeedback = true, animated = true;

    /*
     * True by default. Overridden in chained instance methods.
     */
    private boolean visible = true;

    /*
     * True by default: the view takes drags, turns on its own and draws weather and shadows.
     */
    private boolean interactive = true, autoRotate = true, weatherEnabled = true, shadowsEnabled = true;

    /*
     * Period of the day.
     * Day by default.
     */

    private TimeOfDay period = TimeOfDay.DAY;


    public Settings() {}

    public MBassador getBus () {
        return bus;
    }

    public Callbacks.Action2 getState(){
        return state;
    }

    public TimeOfDay getPeriod() {
        return period;
    }

    public boolean getVisible () {
        return visible;
    }

    public boolean getEnabled () {
        return enabled;
    }

    public boolean isInteractive () {
        return interactive;
    }

    public boolean isAutoRotate () {
        return autoRotate;
    }

    public boolean isShadowsEnabled () {
        return shadowsEnabled;
    }

    public Settings setInteractive (boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public Settings setAutoRotate (boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public Settings setWeatherEnabled (boolean weatherEnabled) {
        this.weatherEnabled = weatherEnabled;
        return this;
    }

    public Settings setShadowsEnabled (boolean shadowsEnabled) {
        this.shadowsEnabled = shadowsEnabled;
        return this;
    }

    public Settings setAnimated (boolean animated) {
        this.animated = animated;
        return this;
    }

    public Settings setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public Settings setEnabled (boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Settings setHapticFeedback (boolean feedbackEnabled) {
        this.hapticFeedback = feedbackEnabled;
        return this;
    }

    /**
     * Stores the value as given, so a null period is kept and does not fall back to DAY.
     */
    public Settings setPeriod (TimeOfDay time) {
        this.period = time;
        return this;
    }


}
