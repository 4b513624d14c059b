/*
 * Predicate that TuningMenu polls in act to decide whether a button is disabled.
 */
package app.dyno.transmission;

public interface DisabledCheck {

	boolean isDisabled();

}
