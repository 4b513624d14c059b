/*
 * Shows one status strip for a tournament card, picked from four panels built once in the
 * constructor: energy cost, completed, inappropriate car and no tries. updateStatus removes
 * whatever was shown and adds at most one of these panels. A session takes precedence over an
 * event.
 */
package app.tournament.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class TournamentStatusPanel extends ClearableWidgetGroup {

    private Table energyPanel;
    private Table completedPanel;

    private AutoSizeLabel energyCostLabel;
    private final Table inappropriateCarPanel;
    private final Table noTriesPanel;

    public TournamentStatusPanel(){
        buildEnergyPanel();
        buildCompletedPanel();

        inappropriateCarPanel = buildMessagePanel("L_TOURNAMENT_WIDGET_INAPPROPRIATE_CAR");
        noTriesPanel = buildMessagePanel("L_TOURNAMENT_WIDGET_HAS_NO_TRYES");
    }

    private void buildEnergyPanel(){
        energyPanel = new Table();
        // Fills the parent strip; the expanding cost title sits on the left, with the icon and
        // value on the right.
        energyPanel.padLeft(36f).padRight(36f);
        energyPanel.setFillParent(true);
        energyPanel.setBackground(new ShaderDrawable(ColorPalette.paletteColor039));

        AutoSizeLabel cost = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_ENERGY_COST"),
                                                           GameAssets.getInstance().getRubikMediumFont(),
                                                           ColorPalette.paletteColor007,
                                                           29f
                                                           );
        SafeImage image = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Tournament.pack").findRegion("energy_icon"));
        energyCostLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor131, 35f);

        energyPanel.add(cost).left().expand();
        energyPanel.add(image).right().padRight(13);
        energyPanel.add(energyCostLabel).right();
    }

    /**
     * Each message panel fills the strip, has a background combined from two shader drawables, and
     * centres the localised text for the given key.
     */
    private Table buildMessagePanel(String message) {
        Table t = new Table();
        t.setFillParent(true);
        t.setBackground(new MultiDrawable(
            new ShaderDrawable(ColorPalette.paletteColor040),
            new ShaderDrawable(ColorPalette.paletteColor163)
        ));

        t.add(AutoSizeLabel.createWithColor(
            GameAssets.getInstance().getString(message),
            GameAssets.getInstance().getRubikMediumFont(),
            ColorPalette.paletteColor155,
            29f
        )).expand();

        return t;
    }

    private void buildCompletedPanel(){
        completedPanel = new Table();
        completedPanel.setFillParent(true);
        completedPanel.setBackground(new ShaderDrawable(ColorPalette.paletteColor039));

        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_COMPLETED"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor024, 29f);
        completedPanel.add(label).expand();
    }

    public void updateStatus(Tournament event, TournamentSession tournament){
        // Clearing first means a call with both arguments null leaves the strip empty.
        clearChildren();

        if(tournament != null){
            boolean elegible = tournament.isEligible(GameApp.getInstance().getUser());
            // The value next to the energy icon is the config's getMaxRounds. It is set even when
            // the energy panel is not then shown.
            energyCostLabel.setText(tournament.getBase().getMaxRounds());

            // An eligible user sees the cost panel. Otherwise a full session shows the no-tries
            // panel and any other case shows the inappropriate-car panel.
            if(elegible)
                addActor(energyPanel);
            else {
                if(tournament.isFull()) {
                    addActor(noTriesPanel);
                }
                else
                    addActor(inappropriateCarPanel);
            }
        }
        else if(event != null){
            // An event with no session shows the completed panel.
            addActor(completedPanel);
        }
    }
}
