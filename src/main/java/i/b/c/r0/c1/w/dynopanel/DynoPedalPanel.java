/*
 * A non-overlay dyno screen with a dyno widget, stat readouts and a gas-pedal button. Pressing and
 * releasing the pedal passes the current active car to the PedalListener. On every act frame,
 * updateGraph copies the EngineSnapshot's rpm and stats into the widgets. setCurve builds a power
 * curve from a car, shows it and holds it until consumeCurve takes it once. The panel subscribes
 * to the event bus when built and unsubscribes in dispose. A DynoSaveEvent clears the widget's
 * data, which stops the readout updates.
 */
package i.b.c.r0.c1.w.dynopanel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.SafeImage;
import app.ui.menu.ButtonId;
import app.ui.dyno2.DynoWidget;
import app.ui.dyno2.DynoReadouts;
import app.game.logic.car.Car;
import app.car2.PowerCurve;
import app.car2.ChartMetric;
import app.vehicle.drivetrain.EngineSnapshot;
import i.b.c.r0.c1.w.dynoevent.DynoSaveEvent;

import net.engio.mbassy.listener.Handler;

public class DynoPedalPanel extends BaseScreen implements Disposable {
    private PedalListener pedalListener;
    private Button gasButton;
    /**
     * While this is null, the widget's rpm is held at 0 and the readouts are left unchanged.
     */
    private EngineSnapshot dynoTest;

    private ChartMetric mode = ChartMetric.DYNO;
    /**
     * This holds the last curve from setCurve until consumeCurve hands it out.
     */
    private PowerCurve pendingCurve = null;

    private DynoWidget gasGraph;
    private DynoReadouts statsPanel;

    public DynoPedalPanel(HubScreen hubScreen) {
        super(hubScreen);

        // Subscribing in the constructor means dispose must run to unsubscribe this panel again.
        GameApp.getInstance().getEventBus().subscribe(this);
        gasGraph = new DynoWidget();
        statsPanel = new DynoReadouts();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        // fillParent together with addActor stretches the background behind the table's cells
        // without taking up a cell.
        Widget background = new SafeImage(new NinePatchDrawable(atlas.createPatch("dyno_graph_bg")));
        background.setFillParent(true);
        Table table = new Table();
        table.addActor(background);
        table.add(gasGraph).pad(10, 20, 10, 20).grow().row();
        table.add(statsPanel).height(460).growX();
        contentTable.add(table).growY().width(816).expandX().left();
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("control_pedal_gas_up"));
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("control_pedal_gas_down"));
        gasButton = new Button(buttonStyle);
        contentTable.addActor(gasButton);
        addPedalListeners();
    }

    private void addPedalListeners() {
        gasButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pedalListener != null) {
                    Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
                    pedalListener.onPedalPress(car);
                }
                // Returning true claims the touch, so libGDX also sends the matching touchUp to
                // this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pedalListener != null) {
                    // The active car is looked up again here, so the release can report a
                    // different car than the press.
                    Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
                    pedalListener.onPedalRelease(car);
                }
            }
        });
    }

    private void updateGraph() {
        if (dynoTest == null) {
            gasGraph.setRpm(0f);
            return;
        }
        // With no curve in the widget, for example after a save event, nothing more is updated.
        PowerCurve curve = getCurve();
        if (curve == null)
            return;
        // The graph shows rpm only while the snapshot is boosted and 0 otherwise, while the rpm
        // readout always shows the raw rpm.
        float rpm = dynoTest.isBoosted() ? dynoTest.getRpm() : 0;
        gasGraph.setRpm(rpm);
        statsPanel.setPeakHp(curve.getPeakPower());
        statsPanel.setHp(dynoTest.getHorsepower());
        statsPanel.setPeakTorque(curve.getPeakTorqueValue());
        statsPanel.setTorque(dynoTest.getMass());
        statsPanel.setPsi(dynoTest.getBoostPressure());
        statsPanel.setRpm(dynoTest.getRpm());
    }

    @Override
    public void attachToStage() {
        // This clears the shared button bar and hides the back, car-info and bank buttons while
        // the screen is shown.
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
        getStage().getButtonBar().hideScreenButton(ButtonId.CAR_INFO_HPT);
        getStage().getButtonBar().hideScreenButton(ButtonId.USER_BANK);
    }

    /**
     * The curve is handed out only once: a second call returns null until setCurve runs again.
     */
    public PowerCurve consumeCurve() {
        PowerCurve tmp = pendingCurve;
        pendingCurve = null;
        return tmp;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateGraph();
    }

    public PowerCurve getCurve() {
        return gasGraph.getData();
    }

    public void setPedalListener(PedalListener listener) {
        // The same object is registered as the screen callbacks and as the pedal listener.
        super.setCallbacks(listener);
        this.pedalListener = listener;
    }



    @Override
    public void dispose() {
        gasGraph.dispose();
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    public DynoPedalPanel setDynoTest(EngineSnapshot test) {
        dynoTest = test;
        updateGraph();
        return this;
    }

    public DynoPedalPanel setMode(ChartMetric mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

    public void setCurve(Car car) {
        // car must be non-null. The new curve is limited with withLimit(0) before it is shown and
        // held as pending.
        pendingCurve = car.getPhysics().buildPowerCurve();
        pendingCurve.withLimit(0);
        gasGraph.setData(pendingCurve);
    }

    @Override
    public void layout() {
        super.layout();
        // The pedal sits 50 px in from the right and bottom edges of the content table and is
        // placed again on every layout pass.
        gasButton.setPosition(contentTable.getWidth() - gasButton.getWidth() - 50, 50);
    }

    @Handler
    public void onDynoTestSave(DynoSaveEvent event) {
        gasGraph.setData(null);
    }

    public interface PedalListener extends ScreenCallbacks {

        void onPedalRelease(Car car);

        void onPedalPress(Car car);
    }
}
