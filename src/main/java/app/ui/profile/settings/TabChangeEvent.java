/*
 * Carries the tab that SettingsTabBar has just selected to listeners on the app event bus.
 */
package app.ui.profile.settings;

public class TabChangeEvent {
    final SettingsTab tab;

    public TabChangeEvent(SettingsTab tab) {
        this.tab = tab;
    }

    public SettingsTab getTab() {
        return tab;
    }
}
