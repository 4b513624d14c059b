/*
 * Config set for the standard bundle; it adds no members.
 */
package app.setup.config;

public class DefaultConfigs implements ConfigSet {
}
