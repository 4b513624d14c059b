/*
 * Settings tabs; declaration order sets the left-to-right order of the tab bar buttons.
 */
package app.ui.profile.settings;

public enum SettingsTab {
    GRAPHICS, GAME, AUDIO, OTHER
}
