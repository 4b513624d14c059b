/*
 * A car dashboard widget that, once given an EngineSnapshot, re-reads it every frame from act()
 * and drives two large gauge needles, two small ones, speed and rpm text, a gear letter, a shift
 * lamp and five warning lights. Children draw in the order the constructor adds them, and layout()
 * places the needles by hand against the fixed 1013 by 271.23 preferred size. An embedded
 * drivetrain control panel forwards its callbacks to a DashboardListener, and setShowControls
 * swaps that panel with the warnings row. Instances come from create(), and the constructor packs
 * the panel to its preferred size.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.race.gear.info.DrivetrainPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.vehicle.drivetrain.EngineSnapshot;
import app.game.logic.car.Car;
import car.drivetrain.DriveType;

@SuppressWarnings("unchecked")
public class DashboardPanel extends ClearableWidgetGroup {

    /**
     * No real gear equals this sentinel, so the first refresh always writes the gear label.
     */
    private int lastGear = Integer.MIN_VALUE;
    /**
     * Colour for the current gear, kept separately so that the grey locked state can revert to it
     * without recomputing.
     */
    private Color gearColor = Color.WHITE;
    private Drawable panelBackground, arrowDrawable, smallArrowDrawable, tempDrawable, turboDrawable;
    private SafeImage background;
    private AutoSizeLabel gearLabel;
    private AutoSizeLabel speedLabel;
    private AutoSizeLabel rpmLabel;
    private SafeImage rpmNeedle;
    private SafeImage speedometerNeedle; //Speed Needle
    private ClearableWidgetGroup overlay;
    private SafeImage tachometerNeedle; //RPM Needle
    private SafeImage turboNeedle;
    private DashboardListener listener;
    private Table warningsTable;
    private IndicatorWidget temperatureLight, absLight, espLight, engineLight, parkingBrakeLight;
    private SafeImage dimmer;
    private ShiftLampIndicator shiftLight;
    private boolean lightsEnabled;
    private DrivetrainPanel controls;
    private Array<Actor> entries = new Array();
    /**
     * Null until setData is called; refreshTelemetry returns early while it is null.
     */
    private EngineSnapshot data = null;


    private DashboardPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        panelBackground = new TextureRegionDrawable(atlas.findRegion("control_panel_bg3_day"));
        arrowDrawable = new TextureRegionDrawable(atlas.findRegion("control_panel_arrow_day"));
        smallArrowDrawable = new TextureRegionDrawable(atlas.findRegion("control_panel_arrow_small_day"));
        tempDrawable = new TextureRegionDrawable(atlas.findRegion("temperature2_day"));
        turboDrawable = new TextureRegionDrawable(atlas.findRegion("turbo2_day"));
        background = new SafeImage();
        background.setFillParent(true);
        addActor(background);
        background.setDrawable(panelBackground);
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = font;
        labelStyle.fontColor = Color.WHITE;
        labelStyle.baseSize = 24;
        gearLabel = AutoSizeLabel.createWithStyle("N", labelStyle);
        addActor(gearLabel);
        labelStyle.baseSize = 30;
        speedLabel = AutoSizeLabel.createWithStyle("0", labelStyle);
        speedLabel.setAlignment(Align.center);
        rpmLabel = AutoSizeLabel.createWithStyle("0", labelStyle);
        rpmLabel.setAlignment(Align.center);
        addActor(speedLabel);
        addActor(rpmLabel);
        tachometerNeedle = new SafeImage();
        tachometerNeedle.setDrawable(arrowDrawable);
        // pack() sizes each needle to its drawable, and the origin at its centre makes rotation
        // pivot there. layout() subtracts that origin so the centre lands on the gauge pivot. The
        // starting rotations of -90 and 90 are overwritten once telemetry flows.
        tachometerNeedle.pack();
        tachometerNeedle.setRotation(-90);
        tachometerNeedle.setOrigin(tachometerNeedle.getWidth() * 0.5f, tachometerNeedle.getHeight() * 0.5f);
        tachometerNeedle.setScale(0.9f);
        addActor(tachometerNeedle);
        speedometerNeedle = new SafeImage();
        speedometerNeedle.setDrawable(arrowDrawable);
        speedometerNeedle.pack();
        speedometerNeedle.setRotation(90);
        speedometerNeedle.setOrigin(speedometerNeedle.getWidth() * 0.5f, speedometerNeedle.getHeight() * 0.5f);
        speedometerNeedle.setScale(0.9f);
        addActor(speedometerNeedle);
        // The overlay sits above the big needles and below the small ones; reset2 clears its
        // children whenever data is present.
        overlay = new ClearableWidgetGroup();
        overlay.setFillParent(true);
        addActor(overlay);
        rpmNeedle = new SafeImage();
        rpmNeedle.setDrawable(smallArrowDrawable);
        rpmNeedle.pack();
        rpmNeedle.setOrigin(rpmNeedle.getWidth() * 0.5f, rpmNeedle.getHeight() * 0.5f);
        addActor(rpmNeedle);
        turboNeedle = new SafeImage();
        turboNeedle.setDrawable(smallArrowDrawable);
        turboNeedle.pack();
        turboNeedle.setOrigin(turboNeedle.getWidth() * 0.5f, turboNeedle.getHeight() * 0.5f);
        addActor(turboNeedle);
        warningsTable = new Table();
        temperatureLight = IndicatorWidget.create(IndicatorWidget.IndicatorType.TEMPERATURE);
        absLight = IndicatorWidget.create(IndicatorWidget.IndicatorType.ABS);
        espLight = IndicatorWidget.create(IndicatorWidget.IndicatorType.ESP);
        engineLight = IndicatorWidget.create(IndicatorWidget.IndicatorType.ENGINE);
        parkingBrakeLight = IndicatorWidget.create(IndicatorWidget.IndicatorType.PARKING_BRAKE);
        warningsTable.defaults();
        warningsTable.add(temperatureLight);
        warningsTable.add(absLight);
        warningsTable.add(espLight);
        warningsTable.add(engineLight);
        warningsTable.add(parkingBrakeLight);
        warningsTable.pack();
        addActor(warningsTable);
        // The dimmer and shift lamp are added after the gauges so they draw over them, and the
        // drivetrain controls are added last so they draw on top of everything.
        dimmer = new SafeImage();
        dimmer.setFillParent(true);
        addActor(dimmer);
        shiftLight = ShiftLampIndicator.create();
        lightsEnabled = true;
        addActor(shiftLight);
        controls = new DrivetrainPanel();
        addActor(controls);
        // Relays each drivetrain callback under a different name: a block change goes to
        // onAutoToggled, a drivetrain choice to onEventSelected and an auto change to
        // onLockChanged. Events are dropped while no listener is set.
        controls.setListener(new DrivetrainPanel.DrivetrainListener() {
            @Override
            public void onBlockChanged(boolean block) {
                if(listener != null)
                    listener.onAutoToggled(block);
            }

            @Override
            public void onDrivetrainSet(DriveType type) {
                if(listener != null)
                    listener.onEventSelected(type);
            }

            @Override
            public void onAutoChanged(boolean auto) {
                if(listener != null)
                    listener.onLockChanged(auto);
            }
        });
        initialize();
        pack();
    }

    private void refreshTelemetry() {
        EngineSnapshot engineSnapshot = data;
        if (engineSnapshot == null) {
            return;
        }
        float rpm = engineSnapshot.getRpm();
        // Thresholds are tested from the highest down with strict comparisons, so rpm exactly
        // equal to the redline falls through to the shift-up test. The lamp stays OFF when the
        // engine is stopped or lightsEnabled is false.
        if (engineSnapshot.isRunning() && lightsEnabled) {
            if (rpm > engineSnapshot.getRedlineRpm())
                shiftLight.setState(ShiftLampIndicator.LampState.RED);
            else if (rpm > engineSnapshot.getShiftUpRpm())
                shiftLight.setState(ShiftLampIndicator.LampState.GREEN);
            else if (rpm > engineSnapshot.getShiftDownRpm())
                shiftLight.setState(ShiftLampIndicator.LampState.YELLOW);
            else
                shiftLight.setState(ShiftLampIndicator.LampState.OFF);
        } else {
            shiftLight.setState(ShiftLampIndicator.LampState.OFF);
        }
        // Each warning light mirrors one snapshot flag, re-read every frame.
        temperatureLight.setIndicatorVisible(engineSnapshot.isTemperatureWarning());
        absLight.setIndicatorVisible(engineSnapshot.isSkidding());
        espLight.setIndicatorVisible(engineSnapshot.isSliding());
        engineLight.setIndicatorVisible(engineSnapshot.isEngineWarning());
        parkingBrakeLight.setIndicatorVisible(engineSnapshot.isHandbrakeOn());
        String speedStr = Integer.toString((int) rpm);
        speedLabel.setText(speedStr);
        String rpmStr = Integer.toString(engineSnapshot.getRpm());
        rpmLabel.setText(rpmStr);
        // speedometerNeedle follows speed: 0..speedMax maps to 180..90, giving rotation 90..0.
        // Half of speedMax gives 135, rotation 45.
        float speedValue = mapClamped(180, 90, 0, engineSnapshot.getSpeedMax(), engineSnapshot.getSpeed());
        // The rpm needle covers a fixed 0 to 10000 rpm: 0 gives 180 and rotation 90, 5000 gives 90
        // and rotation 0, and 10000 or more gives rotation -90.
        float rpmValue = mapClamped(180, 0, 0, 10000, engineSnapshot.getRpm());
        float rpmValue2 = 0;
        // The turbo needle reads boost pressure when the car is turbocharged and rpm otherwise,
        // both clamped to 5..395. A boost of 200 maps to 180 - 180 * 195 / 390 = 90, which gives
        // rotation 0.
        if (engineSnapshot.isTurbo())
            rpmValue2 = mapClamped(180, 0, 5, 395, engineSnapshot.getBoostPressure());
        else
            rpmValue2 = mapClamped(180, 0, 5, 395, engineSnapshot.getRpm());
        // tachometerNeedle follows smoothed rpm: 0..maxRpm maps to 0..90, giving rotation -90..0. It
        // eases over 0.1 s, restarted every frame toward the latest value.
        float needleValue = mapClamped(0, 90, 0, engineSnapshot.getMaxRpm(), engineSnapshot.getRpm());
        // Every mapped angle is offset by -90, so a mapped value of 90 leaves a needle at rotation
        // 0.
        speedometerNeedle.setRotation(speedValue - 90);
        rpmNeedle.setRotation(rpmValue - 90);
        turboNeedle.setRotation(rpmValue2 - 90);
        tachometerNeedle.clearActions();
        tachometerNeedle.addAction(Actions.rotateTo(needleValue - 90, 0.1f, Interpolation.sine));
        // Gear text and colour change only when the gear changes: -1 shows a red R, 0 a green N,
        // and any other gear its number in white.
        if (lastGear != engineSnapshot.getGear()) {
            int newGear = engineSnapshot.getGear();
            lastGear = newGear;
            if (newGear == -1) {
                gearColor = Color.RED;
                gearLabel.setText("R");
            } else if (newGear == 0) {
                gearColor = Color.GREEN;
                gearLabel.setText("N");
            } else {
                gearColor = Color.WHITE;
                gearLabel.setText(String.valueOf(newGear));
            }
        }
        // Checked every frame, so a locked gear shows grey until the lock clears, and then
        // gearColor returns.
        if (engineSnapshot.isGearLocked()) {
            gearLabel.setColor(Color.GRAY);
        } else {
            gearLabel.setColor(gearColor);
        }
        // The embedded drivetrain panel refreshes in step with the gauges.
        controls.update();
    }

    // Maps value, clamped to [min, max], linearly onto the range [start, end].
    private static float mapClamped(float start, float end, float min, float max, float value) {
        // Example: mapClamped(180, 90, 0, 200, 50) is 50 / 200 = 0.25 of the way along and returns
        // 180 - 22.5 = 157.5. Values above max stop at end, and values below min stop at start.
        return start + (end - start) * ((MathUtils.clamp(value, min, max) - min) / (max - min));
    }

    /**
     * The only way to build the panel, since the constructor is private.
     */
    public static DashboardPanel create() {
        return new DashboardPanel();
    }

    public void initialize() {
    }

    /**
     * Hands the same snapshot to the drivetrain panel and runs reset2, so the gauges update at
     * once rather than on the next act(). Passing null takes reset2's blank branch.
     */
    public void setData(EngineSnapshot data) {
        this.data = data;
        controls.setVehicleState(data);
        reset2();
    }

    /**
     * Changes nothing but lightsEnabled, which refreshTelemetry checks before choosing any lamp
     * colour.
     */
    public void updateNightMode(Car car) {
        // The shift lamp works only with an ECU that drives it, the one whose lamp rpms the dyno
        // shows as cursors; otherwise it stays OFF.
        lightsEnabled = car.getEcu().getCar() != null && car.getEcu().getCar().isEnabled();
    }

    /**
     * After this call exactly one of the warnings row and the drivetrain controls is visible.
     */
    public void setShowControls(boolean show) {
        if (show) {
            warningsTable.setVisible(false);
            controls.setVisible(true);
        } else {
            controls.setVisible(false);
            warningsTable.setVisible(true);
        }
    }

    @Override
    public void act(float delta) {
        // Actions advance before the refresh, so the tachometer rotation queued by
        // refreshTelemetry starts moving on the next frame. A hidden panel neither animates nor
        // reads telemetry.
        if (isVisible()) {
            super.act(delta);
            refreshTelemetry();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible())
            super.draw(batch, parentAlpha);
    }

    /**
     * With data, this clears the overlay and refreshes at once. Without data, the lamp goes OFF
     * and all five warning widgets are hidden with setVisible, whereas refreshTelemetry toggles
     * them through setIndicatorVisible.
     */
    @Override
    public void reset2() {
        super.reset2();
        if (data != null) {
            overlay.clear();
            refreshTelemetry();
        } else {
            shiftLight.setState(ShiftLampIndicator.LampState.OFF);
            temperatureLight.setVisible(false);
            absLight.setVisible(false);
            espLight.setVisible(false);
            engineLight.setVisible(false);
            parkingBrakeLight.setVisible(false);
        }
    }

    @Override
    public void layout() {
        super.layout();
        // Positions are absolute coordinates within the 1013-wide panel. Each needle subtracts its
        // origin so its centre sits on its gauge pivot: (118, 20.5) for the speedometer, (895,
        // 20.5) for the tachometer.
        shiftLight.setPosition(509.5f, 199, Align.center);
        speedometerNeedle.setPosition(118 - speedometerNeedle.getOriginX(), 20.5f - speedometerNeedle.getOriginY());
        tachometerNeedle.setPosition(895 - tachometerNeedle.getOriginX(), 20.5f - tachometerNeedle.getOriginY());
        rpmNeedle.setPosition(322 - rpmNeedle.getOriginX(), 90 - rpmNeedle.getOriginY());
        turboNeedle.setPosition(696 - turboNeedle.getOriginX(), 90 - turboNeedle.getOriginY());
        gearLabel.setPosition(820, 43, Align.center);
        rpmLabel.setPosition(696 - turboNeedle.getOriginX(), 115);
        speedLabel.setPosition(320 - rpmNeedle.getOriginX(), 115);
        warningsTable.setPosition(470, 43, Align.center);
        // Centres the controls horizontally, shifts them 19 to the left and places them at height
        // 140.
        controls.setPosition((getWidth() - controls.getWidth()) * 0.5f - 19, 140);
    }

    public void setControlsDisabled(boolean disabled) {
        controls.setDisabled(disabled);
    }

    public void setListener(DashboardListener listener) {
        this.listener = listener;
    }

    public void onHidden() {
    }

    /**
     * Fixed preferred size; pack() in the constructor applies it, and the coordinates in layout()
     * assume it.
     */
    @Override
    public float getPrefHeight() {
        return 271.23f;
    }

    @Override
    public float getPrefWidth() {
        return 1013;
    }

    /**
     * Receives the drivetrain panel's events as relayed in the constructor; each method is called
     * only while a listener is set.
     */
    public static interface DashboardListener {

        public void onEventSelected(DriveType drivetrain);

        public void onAutoToggled(boolean drivetrain);

        public void onLockChanged(boolean drivetrain);

    }

}
