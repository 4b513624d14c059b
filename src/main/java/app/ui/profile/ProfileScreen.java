/*
 * Pairs the profile panel on the left with a tabbed settings area on the right, inside a hub
 * screen. Four settings pages are created up front and kept in a map keyed by tab. When a tab
 * change event arrives on the event bus, the handler swaps that tab's page into the scroll pane's
 * container, scrolls to the top and updates the page. init builds the layout, hooks the edit
 * listener and subscribes to the bus, and it creates the scroll pane that the tab handler uses.
 * Showing the screen fades it in and refreshes the panel and the active page.
 */
package app.ui.profile;

import app.GameApp;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import net.engio.mbassy.listener.Handler;

import app.util.Task;
import app.GameAssets;
import lobby.net.messages.LevelUpEvent;
import app.stage.HubScreen;
import app.ui.menu.BackgroundFrame;
import app.ui.menu.ButtonId;
import app.core.game.screen.menu.BaseScreen;
import app.ui.profile.settings.SettingsPage;
import app.ui.profile.settings.SettingsTab;
import app.ui.profile.settings.SettingsTabBar;
import app.ui.profile.settings.TabChangeEvent;
import app.ui.profile.settings.audio.AudioSettingsPage;
import app.ui.profile.settings.game.GameSettingsPage;
import ui.settings.profile.ProfileSettingsPanel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.TrackedScrollPane;

public class ProfileScreen extends BaseScreen implements Disposable {

    public abstract static class ProfileTab extends BaseScreen.EmptyCallbacks {

    }

    private final ProfilePanel profilePanel = new ProfilePanel();

    private final SettingsTabBar tabBar = new SettingsTabBar();
    private final ObjectMap<SettingsTab, SettingsPage> tabViews = new ObjectMap<>(SettingsTab.values().length);
    private final TabContainer tabContainer = new TabContainer();

    private TrackedScrollPane scrollPane;

    /**
     * Stays null until the first tab change event, and while it is null showAnimated skips the
     * page update.
     */
    private SettingsTab activeTab;

    private ProfileTab lastTab;

    public ProfileScreen(HubScreen hubScreen) {
        super(hubScreen, false);
        tabViews.put(SettingsTab.GRAPHICS, new ProfileSettingsPanel());
        tabViews.put(SettingsTab.AUDIO, new AudioSettingsPage());
        tabViews.put(SettingsTab.GAME, new GameSettingsPage());
        tabViews.put(SettingsTab.OTHER, new app.profile.menu.ProfileScreen());
    }

    private void setupListener() {
        profilePanel.setListener(new ProfilePanel.Listener() {
            @Override
            public void onEdit() {
                // Opens the rename dialog. The Task runs only after a rename has been sent without
                // error, and it refreshes the panel so the new name shows.
                new RenameDialogLauncher().show(getStage(), new Task() {
                    @Override
                    public void run() {
                        profilePanel.update();
                    }
                });
            }
        });
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Cancels any fade still running, so a hide that starts during a show does not fight it.
        // The fade to alpha 0 over 0.2 seconds is added after the super call.
        clearActions();
        super.hideAnimated(callback);
        addAction(Actions.alpha(0.0f, 0.2F));
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Clears the bar first, so only the back and bank buttons remain visible for this screen.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
    }

    @Override
    public void showAnimated(Callback callback) {
        clearActions();
        super.showAnimated(callback);

        // Refreshes the page of the last chosen tab, so its values are current each time the
        // screen opens.
        if (activeTab != null) {
            tabViews.get(activeTab).update();
        }

        // Starts fully transparent and fades to alpha 1 over 0.2 seconds. reset2 then refills the
        // panel from the current user.
        setVisible(true);
        setAlpha(0.0f);
        addAction(Actions.alpha(1.0f, 0.2f));
        reset2();
    }

    public void selectTab(ProfileTab tab) {
        // Installs the tab as the screen's callbacks in BaseScreen and keeps a reference to it.
        super.setCallbacks(tab);
        this.lastTab = tab;
    }

    @Override
    public void dispose() {
        super.dispose();
        profilePanel.dispose();
    }

    @Override
    public void reset2() {
        profilePanel.update();
    }

    protected void attachContent() {
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    public void init() {
        if (isClosed()) {
            return;
        }
        // Create the layout.
        scrollPane = new TrackedScrollPane(tabContainer);
        scrollPane.setOverscroll(false, false);

        Table contentTable2 = new Table();
        // The frame is inserted at child index 0, so it draws beneath the tab bar and the scroll
        // pane.
        contentTable2.addActorAt(0, new BackgroundFrame(new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_gradient_left_bottom_not_rounded"))));
        contentTable2.add(tabBar).height(80.0f).growX().row();
        contentTable2.add(scrollPane).pad(10.0f, 40.0f, 10.0f, 40.0f).grow();

        contentTable.padBottom(30.0f);
        // The panel is fixed at 510 wide and stretched to full height, while the settings area
        // takes the remaining space.
        contentTable.add(profilePanel).width(510.0f).growY();
        contentTable.add(contentTable2).grow().row();

        // Setup the listener.
        setupListener();
        // Subscribing lets the @Handler methods below receive events from the bus.
        attachContent();

        close();

        tabBar.selectTab(SettingsTab.GRAPHICS);
    }

    @Handler
    public void onNewLevelEvent(LevelUpEvent e) {
        if (!isClosed()) {
            return;
        }
        profilePanel.refreshLevel();
    }

    @Handler
    public void onProfileTabChangeEvent(TabChangeEvent e) {
        if (!isClosed()) {
            return;
        }
        activeTab = e.getTab();
        SettingsPage page = tabViews.get(activeTab);
        // The page fills the width of the content cell. The scroll is reset to the top and applied
        // at once with updateVisualScroll, so the new page does not appear at the old offset.
        tabContainer.setContent(page).growX();
        scrollPane.setScrollY(0);
        scrollPane.updateVisualScroll();
        // Refreshes the newly shown page so it reflects current settings.
        page.update();
    }

    @Handler
    public void onUpdateProfileEvent(UpdateProfileEvent e) {
        if (!isClosed()) {
            return;
        }
        profilePanel.update();
    }

    @Override
    public boolean isOverlay() {
        return false;
    }
}
