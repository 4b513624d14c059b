/*
 * Empty marker type accepted by SceneLayers.addTo for layer placement.
 */
package app.settings;

public interface Token {
}
