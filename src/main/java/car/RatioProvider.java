/*
 * Gives any implementing part one float ratio for comparisons.
 */
package car;

public interface RatioProvider {
    float getRatio();
}
