/*
 * A dyno panel whose whole area is a DynoGraph. Four legend labels and a bottom bar are children
 * of that graph, not of this table. The bottom bar holds a hint, an info icon and a launch-control
 * toggle. Because none of them go into table cells, layout() sets every bound by hand on each
 * pass. Toggle changes go to a LaunchListener. The data setters pass straight through to the
 * graph. update() also enables the toggle and shows the hint only when the active car's ECU car is
 * enabled. As a HelpProvider, the panel gives help only for the info icon.
 */
package app.ui.dyno3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car2.PowerCurve;
import com.norvotia.app.ui.toggle.ToggleButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;

public class DynoControlPanel extends Table implements Disposable, HelpProvider {

    /**
     * This offset is subtracted from the labels' y positions in layout(); at 0 it leaves them
     * unchanged.
     */
    private final float originX = 0;

    private final float padding = 20;
    /**
     * This is the y of the rpm label: 144 px, just above the 132-px bottom bar.
     */
    private final float sideHeight = 24 * 6;
    private GraphLegend hpLabel;
    private GraphLegend rpmLabel;
    private GraphLegend torqueLabel;
    private GraphLegend powerLabel;
    private SafeImage launchIcon;
    private ToggleButton launchToggle;
    private Table hintTable;
    private LaunchListener listener;
    private Table bottomBar;
    private SafeImage infoIcon;
    private DynoGraph graph;
    private final float margin = 20;

    public DynoControlPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        hpLabel = GraphLegend.shopTorqueLegend(GameAssets.getInstance().getString("L_TQ_HP_LABEL_Y"));
        rpmLabel = GraphLegend.shopRpmLegend(GameAssets.getInstance().getString("L_RPM_LABEL_X"));
        torqueLabel = GraphLegend.engineHpLegend();
        powerLabel = GraphLegend.engineTorqueLegend();
        hintTable = buildHintTable();
        graph = DynoGraph.createDefault();
        launchIcon = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor167));
        ToggleButton.ToggleIcons toggleIcons = new ToggleButton.ToggleIcons();
        toggleIcons.upIcon = new TextureRegionDrawable(atlas.findRegion("dyno_launch_control_off"));
        toggleIcons.checkedIcon = new TextureRegionDrawable(atlas.findRegion("dyno_launch_control_on"));
        launchToggle = ToggleButton.create(toggleIcons);
        Label launchLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LAUNCH_CONTROL"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007,  23);
        launchLabel.setAlignment(Align.center);
        infoIcon = new SafeImage(atlas.findRegion("dyno_info_widget"));
        Table togglePair = new Table();
        togglePair.add(launchLabel).width(200).right();
        togglePair.add(launchToggle);
        // The graph is added with addActor rather than add, so Table layout never sizes it;
        // layout() gives it its bounds.
        addActor(graph);
        graph.addActor(hpLabel);
        graph.addActor(rpmLabel);
        graph.addActor(torqueLabel);
        graph.addActor(powerLabel);
        bottomBar = new Table();
        // The first row is a 3-px strip spanning all four columns. The second row holds the hint,
        // an expanding empty cell that pushes the info icon and toggle to the right edge, the info
        // icon, and the toggle pair.
        bottomBar.add(launchIcon).colspan(4).growX().height(3).row();
        bottomBar.add(hintTable).width(700).growY().padLeft(23);
        bottomBar.add().expand();
        bottomBar.add(infoIcon);
        bottomBar.add(togglePair).padRight(23);
        graph.addActor(bottomBar);
        bindLaunchToggle();
    }

    private Table buildHintTable() {
        Label hint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DYNO_HINT_LAMPS"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor101, 23);
        hint.setWrap(true);
        hint.setAlignment(Align.left);
        Table table = new Table();
        table.add(hint).grow().left();
        return table;
    }

    private void notifyLaunch(boolean state) {
        // Toggle changes with no listener set are dropped.
        if (listener != null)
            listener.onLaunchChanged(state);
    }

    private void bindLaunchToggle() {
        launchToggle.setToggleListener(selected -> {
            notifyLaunch(selected);
        });
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        // This is an identity check: only the info icon gets a help config, and every other actor
        // gets null.
        if (actor == infoIcon) {
            HelpConfig config = HelpConfig.ofResource(actor, "LAUNCH_CONTROL");
            config.setDelay(0);
            return config;
        }
        return null;
    }

    @Override
    public void dispose() {
        graph.dispose();
    }

    public void setTestData(Car car) {
        graph.setCurrentTest(car);
    }

    public void setTorqueTest(PowerCurve curve) {
        graph.setTorqueTest(curve);
    }

    public void setLaunchChecked(boolean checked) {
        launchToggle.setChecked(checked);
    }

    public DynoControlPanel setListener(LaunchListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // The graph overhangs the panel by 3 px on the left, right and bottom and by 1 px on top.
        // For example, a 1200×600 panel gives a 1206×604 graph at (-3, -3).
        graph.setSize(width+6, height+4);
        graph.setPosition(-3, -3);
        hpLabel.pack();
        // The labels and the bar are children of the graph, so these coordinates are relative to
        // the graph's origin, not the panel's.
        hpLabel.setPosition(originX + padding, height - 54 - originX);
        rpmLabel.pack();
        rpmLabel.setPosition(width - rpmLabel.getWidth() - padding, (sideHeight));
        torqueLabel.pack();
        torqueLabel.setPosition(width - torqueLabel.getWidth() - padding, height - torqueLabel.getHeight() - padding - originX);
        powerLabel.pack();
        // The power label is placed one padding to the left of the torque label, so the torque
        // label must be packed and positioned first.
        powerLabel.setPosition(torqueLabel.getX() - padding - powerLabel.getWidth(), height - powerLabel.getHeight() - padding - originX);
        bottomBar.setSize(width, 132);
        bottomBar.setPosition(0, 0);
    }

    public void setComparisonTest(PowerCurve test) {
        graph.setComparisonTest(test);
    }

    public void update() {
        graph.update();
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
        // The hint and the toggle need an active car whose ECU returns a non-null car that is
        // enabled. Otherwise the hint is hidden and the toggle disabled.
        boolean hasCursors = car != null && car.getEcu().getCar() != null && car.getEcu().getCar().isEnabled();
        hintTable.setVisible(hasCursors);
        launchToggle.setDisabled(!hasCursors);
    }

    public interface LaunchListener {
        void onLaunchChanged(boolean launch);
    }
}
