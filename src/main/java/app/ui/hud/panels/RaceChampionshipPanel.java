/*
 * Lays out two growing round buttons, race time and championship, that post TopSelectedEvent and
 * ChampionshipSelectedEvent to the global event bus. The panel subscribes itself to that bus on
 * construction, and only dispose removes it, so each instance needs a dispose call when it leaves
 * the screen.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import lobby.net.messages.ChampionshipSelectedEvent;
import lobby.net.messages.TopSelectedEvent;
import ui.hud.controls.CircleButton;
import app.ui.menu.ButtonPanel;
import app.ui.widgets2.ClickEventListener;
import app.util.StringUtils;

public class RaceChampionshipPanel extends ButtonPanel implements Disposable {
    /**
     * Used only during construction to look up the two button labels.
     */
    private GameAssets localizer;
    private CircleButton raceTimeButton;
    private CircleButton championshipButton;

    public RaceChampionshipPanel() {
        this.localizer = GameAssets.getInstance();

        GameApp.getInstance().getEventBus().subscribe(this);

        // Only the race-time label is upper-cased; the championship text is used as stored.
        this.raceTimeButton = CircleButton.createWithLabel(StringUtils.toUpperCase(localizer.getString("L_MAP_ICON_TYPE_RACE_TIME")));
        this.championshipButton = CircleButton.createWithLabel(localizer.getString("L_RACE_MENU_CHAMPIONSHIP"));

        // Pads the inherited ButtonPanel table by 6 on every side before the buttons are added.
        this.table.pad(6);
        this.addGrowingButton(this.raceTimeButton);
        this.addGrowingButton(this.championshipButton);

        bindButtons();
    }

    private void bindButtons() {
        raceTimeButton.register((ClickEventListener) actor ->
                GameApp.getInstance().getEventBus().post(new TopSelectedEvent()).now()
        );
        championshipButton.register((ClickEventListener) actor ->
                GameApp.getInstance().getEventBus().post(new ChampionshipSelectedEvent()).now()
        );
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 772;
    }
}
