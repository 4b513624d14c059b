/*
 * Builds a race top-time overlay: a translucent dark backdrop behind a centred 648-tall panel
 * holding a four-column grid with a header row, a time row and a stats row separated by divider
 * images. The grid cells are the nested classes of TimeResultWidget: two captioned ActorPanels, an
 * ActorPanel wrapping the best-time TimeLabel, a FlashGroup wrapping the new-time TimeLabel, and a
 * TriangleStatsGroup. Every child is hidden in the constructor, again by reset, and after the
 * fade-out in hide. setBestTime and setNewTime write into the wrapped TimeLabels by casting the
 * panel's actor.
 */
package app.race.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.race.result.TimeResultWidget.ActorPanel;
import app.race.result.TimeResultWidget.FlashGroup;
import app.race.result.TimeResultWidget.TimeLabel;
import app.race.result.TimeResultWidget.TriangleStatsGroup;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class TopTimeGridWidget extends Table {

    private Table gridTable;
    private ActorPanel rideTimeWidget;
    private ActorPanel topPlaceWidget;
    private ActorPanel bestTimeWidget;
    private FlashGroup flashTimeWidget;
    private TriangleStatsGroup triangleWidget;

    public TopTimeGridWidget() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");


        // The backdrop fills the whole widget at 40% opacity and is added first, so it draws
        // behind the content.
        SafeImage backdrop = new SafeImage(new ShaderDrawable(Color.valueOf("0F0E1C")));
        backdrop.getColor().a = 0.4f;
        backdrop.setFillParent(true);
        this.addActor(backdrop);


        Table contentTable = new Table();
        Widget bg = new SafeImage(atlas.createPatch("top_time_bg"));
        bg.setFillParent(true);
        contentTable.addActor(bg);

        // expand with center keeps the fixed-height panel centred vertically, while fillX
        // stretches it across the width.
        add(contentTable).expand().fillX().height(648).center().row();


        this.gridTable = new Table();

        AutoSizeLabel resultsLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_RESULTS"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor248,
                44);

        AutoSizeLabel bestTimeLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_BESTTIME"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor248,
                38);
        bestTimeLabel.setAlignment(Align.center);

        AutoSizeLabel newTimeLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_NEWTIME"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor248,
                38);
        newTimeLabel.setAlignment(Align.center);


        Label rideTimeResult = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_RIDE_TIME"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor249,
                44f);

        this.rideTimeWidget = new ActorPanel(rideTimeResult);

        Label leftOfTopPlace = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_PLACE"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor249,
                44f);

        this.topPlaceWidget = new ActorPanel(leftOfTopPlace);


        // setBestTime casts this panel's actor back to TimeLabel, so the panel must keep wrapping
        // a TimeLabel.
        this.bestTimeWidget = new ActorPanel(new TimeLabel(
                ColorPalette.paletteColor249,
                115
        ));

        TimeLabel newTimeFlashLabel = new TimeLabel(
                ColorPalette.paletteColor252,
                115
        );
        // setNewTime relies on the same cast of the FlashGroup's actor.
        this.flashTimeWidget = new FlashGroup(newTimeFlashLabel);


        this.triangleWidget = new TriangleStatsGroup();

        // Each child is hidden before being added to the grid, so the rows start empty.
        rideTimeWidget.hide();
        topPlaceWidget.hide();
        triangleWidget.hide();
        bestTimeWidget.hide();
        flashTimeWidget.hide();


        // The grid has four columns: a 537-wide caption column, a 3-wide vertical divider, and two
        // expanding columns for best and new time; horizontal dividers span all four.
        this.gridTable.row().height(122);
        this.gridTable.add(resultsLabel).width(537).left();
        this.gridTable.add(new SafeImage(atlas.findRegion("finish_widget_divider"))).growY().width(3);
        this.gridTable.add(bestTimeLabel).expandX().center();
        this.gridTable.add(newTimeLabel).expandX().center();
        this.gridTable.row();
        this.gridTable.add(new SafeImage(atlas.findRegion("finish_widget_divider"))).growX().height(3).colspan(4);

        this.gridTable.row().height(122);
        this.gridTable.add(this.rideTimeWidget).fill().left();
        this.gridTable.add(new SafeImage(atlas.findRegion("finish_widget_divider"))).growY().width(3);
        this.gridTable.add(bestTimeWidget);
        this.gridTable.add(flashTimeWidget).fill();
        this.gridTable.row();
        this.gridTable.add(new SafeImage(atlas.findRegion("finish_widget_divider"))).growX().height(3).colspan(4);

        this.gridTable.row().height(122);
        this.gridTable.add(this.topPlaceWidget).fill().left();
        this.gridTable.add(new SafeImage(atlas.findRegion("finish_widget_divider"))).growY().width(3);
        // The stats cell spans both time columns.
        this.gridTable.add(triangleWidget).expandX().colspan(2);


        contentTable.pad(50, 70, 50, 70);
        // The grid is inset 70 further on the left, inside the panel's own 50 and 70 padding.
        contentTable.add(gridTable).padLeft(70).expandX();

    }

    /**
     * Hides the same five children that reset hides.
     */
    private void hideAll() {
        this.rideTimeWidget.hide();
        this.topPlaceWidget.hide();
        this.bestTimeWidget.hide();
        this.flashTimeWidget.hide();
        this.triangleWidget.hide();
    }

    /**
     * Cancels running fades, makes the whole widget transparent and invisible at once, and hides
     * every grid child.
     */
    public void reset() {
        this.clearActions();

        this.getColor().a = 0f;
        this.setVisible(false);

        this.rideTimeWidget.hide();
        this.topPlaceWidget.hide();
        this.bestTimeWidget.hide();
        this.flashTimeWidget.hide();
        this.triangleWidget.hide();
    }

    public void setBestTime(float x) {
        ((TimeLabel) bestTimeWidget.getActor()).setTime(x);
    }

    /**
     * Children are hidden only after the fade and hide finish, so they stay on screen while the
     * widget fades; clearing first stops an earlier sequence from running its callback.
     */
    public void hide() {
        this.clearActions();

        this.addAction(Actions.sequence(
                Actions.alpha(0f, 0.5f, Interpolation.sine),
                Actions.hide(),
                Actions.run(() -> {
                    hideAll();
                })
        ));
    }

    public void setNewTime(float x) {
        ((TimeLabel) flashTimeWidget.getActor()).setTime(x);
    }


}
