/*
 * Builds a translucent overlay holding a fixed-height panel with a four-column results grid. The
 * grid has a top value row, a title row, and a row with the ride time, challenge time and delta
 * boxes, with divider images between rows and columns. All four boxes start hidden. setRideTime
 * writes a time into the delta label and colours it against bestTime. hide fades the whole widget
 * out, while resetResults clears it at once, and both paths leave every box hidden again.
 */
package app.race.result;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class TopTimeWidget extends Table {

    /**
     * Threshold setRideTime compares against to pick the delta colour; it starts at 0.
     */
    private float bestTime = 0f;
    private float rideTime = 0f;

    private Table resultsTable;
    /**
     * deltaBox must wrap a TimeLabel, because setRideTime casts its actor to one.
     */
    private TimeResultWidget.ActorPanel rideTimeBox;
    private TimeResultWidget.ActorPanel challengeTimeBox;
    private TimeResultWidget.FlashGroup deltaBox;
    private TimeResultWidget.FlashGroup timeValueBox;
    private AutoSizeLabel timeValueLabel;

    public TopTimeWidget() {
        // The Race atlas supplies the nine-patch panel back and every divider region used below.
        final TextureAtlas raceAtlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        // background
        SafeImage bg = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor281));
        // The background covers the whole widget at 40 percent alpha, behind the panel.
        bg.getColor().a = 0.4f;
        bg.setFillParent(true);
        addActor(bg);

        // container
        Table container = new Table();
        {
            SafeImage back = new SafeImage(raceAtlas.createPatch("top_time_bg"));
            back.setFillParent(true);
            container.addActor(back);

            // The panel is this table's only cell: it expands both ways, fills horizontally and
            // stays 648 units tall.
            add(container).expand().fillX().height(648f).center().row();
        }

        // table
        resultsTable = new Table();
        {
            String title = GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_RESULTS");
            AutoSizeLabel resultsTitle = AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor248, 48f);
            Label challengeTimeTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_CHALLENGE_TRACK_TIME"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor248, 48f);
            challengeTimeTitle.setAlignment(Align.center);
            Label newLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_NEWTIME"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor248, 48f);
            newLabel.setAlignment(Align.center);

            Label rideTimeTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_RIDE_TIME"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor249, 76f);
            rideTimeTitle.setAlignment(Align.center);
            // rideTimeBox holds the static ride-time caption, while challengeTimeBox and deltaBox
            // wrap TimeLabels. deltaBox starts in paletteColor252, the colour setRideTime uses for
            // a time at or under bestTime.
            rideTimeBox = new TimeResultWidget.ActorPanel(rideTimeTitle);
            challengeTimeBox = new TimeResultWidget.ActorPanel(new TimeResultWidget.TimeLabel(ColorPalette.paletteColor249, 130f));
            deltaBox = new TimeResultWidget.FlashGroup(new TimeResultWidget.TimeLabel(ColorPalette.paletteColor252, 130f));

            timeValueLabel = AutoSizeLabel.createWithColor("--", GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor249, 124f);
            timeValueLabel.setAlignment(Align.center);
            timeValueBox = new TimeResultWidget.FlashGroup(timeValueLabel);

            // The boxes start hidden, so at first the grid shows only titles and dividers.
            rideTimeBox.hide();
            challengeTimeBox.hide();
            deltaBox.hide();
            timeValueBox.hide();

            // build
            resultsTable.row().height(122f);
            {
                resultsTable.add(timeValueBox).fill().center().height(100f).padBottom(50f).colspan(4).row();
                resultsTable.add(new SafeImage(raceAtlas.findRegion("finish_widget_divider"))).growX().height(3f).colspan(4);
            }
            resultsTable.row().height(122f);
            {
                // The 537-unit title cell sets the first column's width, which the ride-time box
                // below shares.
                resultsTable.add(resultsTitle).width(537f).left();
                resultsTable.add(new SafeImage(raceAtlas.findRegion("finish_widget_divider"))).growY().width(3f);
                resultsTable.add(challengeTimeTitle).expandX().center();
                resultsTable.add(newLabel).expandX().center();
            }
            resultsTable.row();
            resultsTable.add(new SafeImage(raceAtlas.findRegion("finish_widget_divider"))).growX().height(3f).colspan(4); // divider

            resultsTable.row().height(122f);
            {
                resultsTable.add(rideTimeBox).fill().center().left();
                resultsTable.add(new SafeImage(raceAtlas.findRegion("finish_widget_divider"))).growY().width(3f); // divider
                resultsTable.add(challengeTimeBox);
                resultsTable.add(deltaBox).fill();
            }

            resultsTable.row();
            resultsTable.add(new SafeImage(raceAtlas.findRegion("finish_widget_divider"))).growX().height(3f).colspan(4); // divider

        }

        // The grid sits inside padding of 50 above and below and 70 left and right, with 70 more
        // on its left, and grows to the remaining width.
        container.pad(50f, 70f, 50f, 70f);
        container.add(resultsTable).padLeft(70f).growX();
    }

    /**
     * Hides the four boxes without touching the widget's own alpha, visibility or actions; hide
     * runs this after its fade.
     */
    private void resetBoxes() {
        rideTimeBox.hide();
        challengeTimeBox.hide();
        deltaBox.hide();
        timeValueBox.hide();
    }

    /**
     * Snaps the widget to its starting state at once: pending actions such as a running fade are
     * dropped, alpha goes to 0 and the widget becomes invisible.
     */
    public void resetResults() {
        clearActions();
        getColor().a = 0f;
        setVisible(false);

        rideTimeBox.hide();
        challengeTimeBox.hide();
        deltaBox.hide();
        timeValueBox.hide();
    }

    /**
     * Writes the time into the TimeLabel inside deltaBox, records it in rideTime and colours the
     * label; the cast holds because the constructor builds deltaBox around a TimeLabel.
     */
    public void setRideTime(float time) {
        ((TimeResultWidget.TimeLabel) deltaBox.getActor()).setTime(time);
        rideTime = time;

        // A time at or under bestTime uses paletteColor252 and a slower one uses paletteColor251;
        // with bestTime at its starting 0, a time of 0 takes 252 and 12.5 takes 251.
        if (time <= bestTime) {
            deltaBox.getActor().setColor(ColorPalette.paletteColor252);
        } else {
            deltaBox.getActor().setColor(ColorPalette.paletteColor251);
        }
    }

    public void hide() {
        // Clearing actions first stops an earlier fade or sequence from running alongside this
        // one.
        clearActions();
        // The widget fades to 0 alpha over 0.5 seconds on a sine curve and is then made invisible,
        // so the boxes are reset only once it can no longer be seen.
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.5f, Interpolation.sine),
                Actions.hide(),
                Actions.run(() -> {
                    resetBoxes();
                })
        ));
    }
}
