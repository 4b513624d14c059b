/*
 * Marker type for a bundle's configuration; it declares no methods.
 */
package app.setup.config;

public interface ConfigSet {
}
