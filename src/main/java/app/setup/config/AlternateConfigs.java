/*
 * Config set for the alternate bundle; it adds no members.
 */
package app.setup.config;

public class AlternateConfigs implements ConfigSet {
}
