/*
 * Declares an empty public class with no fields or methods.
 */
package tuning.panel.signal;

public class Signal {

}
