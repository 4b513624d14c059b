/*
 * Builds a skeleton-animated car stats panel. The constructor creates the stat rows, the
 * drive-type and gearbox rows and the swap-stage tag, attaches each to a named bone of the
 * car_info scene, and leaves the panel hidden. setCar fills the rows from an owned car and its
 * bonuses, setStockCarStats fills them from a shop car's stock config, and reset writes
 * placeholders. show and hide play the opening and closing points. act advances the skeleton only
 * while the panel is visible, passes on the needsUpdate flag, and turns visibility off after a
 * hide once point 0 reports hidden.
 */
package com.norvotia.app.ui.carinfo;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.garage.SwapStageButton;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ScaledWidget;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.registry.EngineCache;
import car.Engine;
import i.b.d.b.upgrade.SwapStage;
import com.norvotia.model.profile.Profile;
import com.esotericsoftware.spine.Bone;
import i.b.d.b.upgrade.GripBonus;

public class CarInfoPanel extends ClearableWidgetGroup {
    private final SkeletonAttachments infoWidget;
    private final ChartWidget infoRoot;

    /**
     * Set by hide and cleared by show; act reads it to decide when to end visibility.
     */
    private boolean isHiding = false;
    /**
     * Raised only by setCar and cleared after act has passed it to updateAll once, so it lasts a
     * single frame.
     */
    private boolean needsUpdate = false;

    private final SwapStageButton iconGroup;
    private final DriveTypeRow driveTypeRow;
    private final GearboxRow gearboxRow;
    private final CarStatRow hpStat;
    private final CarStatRow engineVolumeStat;
    private final CarStatRow driveStat;
    private final CarStatRow airStat;
    private final CarStatRow hpPowerStat;
    private final CarStatRow maxRpmStat;
    private final CarStatRow massStat;
    private final CarStatRow cylinderStat;
    private final CarStatRow rotorStat;

    public CarInfoPanel() {
        GameAssets am = GameAssets.getInstance();

        AutoSizeLabel carSubclassLabel = AutoSizeLabel.createWithColor(
                am.getString("CAR_INFO_SUBCLASS"),
                am.getRubikMediumFont(),
                ColorPalette.paletteColor009,
                26);

        ScaledWidget car_subclass = new ScaledWidget(carSubclassLabel);
        car_subclass.setSize(144, 33);

        iconGroup = new SwapStageButton();

        driveTypeRow = new DriveTypeRow();
        gearboxRow = new GearboxRow();
        hpStat = new CarStatRow(CarStat.HPT);
        // Every stat row gets width 570, and CarStatRow.getPrefWidth returns its width, so this is
        // also each row's preferred width.
        hpStat.setWidth(570);
        engineVolumeStat = new CarStatRow(CarStat.ENGINE_VOLUME);
        engineVolumeStat.setWidth(570);
        driveStat = new CarStatRow(CarStat.DRIVE);
        driveStat.setWidth(570);
        airStat = new CarStatRow(CarStat.AIR);
        airStat.setWidth(570);
        hpPowerStat = new CarStatRow(CarStat.HP);
        hpPowerStat.setWidth(570);
        maxRpmStat = new CarStatRow(CarStat.MAX_RPM);
        maxRpmStat.setWidth(570);
        massStat = new CarStatRow(CarStat.MASS);
        massStat.setWidth(570);
        cylinderStat = new CarStatRow(CarStat.CYLINDER_COUNT);
        cylinderStat.setWidth(570);
        rotorStat = new CarStatRow(CarStat.ROTOR_COUNT);
        rotorStat.setWidth(570);

        // The panel starts hidden, and act does nothing until show makes it visible.
        setVisible(false);

        infoWidget = new SkeletonAttachments(this, (AtlasSceneLoader) am.getAsset("carinfo/car_info#carinfo/car_info"));
        infoRoot = infoWidget.getSkeletonView();

        infoWidget.markAllDirty();

        addActor(infoRoot);

        infoWidget.attachToBone(car_subclass, "subclass_txt");

        infoWidget.attachToBoneLayer(iconGroup, "stage_tag", 8);

        // The eight characteristic bones are filled in this order: power-to-weight, power, volume,
        // cylinders, max rpm, drive split, air, mass.
        infoWidget.attachToBone(hpStat, "characteristic_1");
        infoWidget.attachToBone(hpPowerStat, "characteristic_2");
        infoWidget.attachToBone(engineVolumeStat, "characteristic_3");
        infoWidget.attachToBone(cylinderStat, "characteristic_4");
        infoWidget.attachToBone(maxRpmStat, "characteristic_5");
        infoWidget.attachToBone(driveStat, "characteristic_6");
        infoWidget.attachToBone(airStat, "characteristic_7");
        infoWidget.attachToBone(massStat, "characteristic_8");

        infoWidget.attachToBone(driveTypeRow, "drive_type");
        infoWidget.attachToBone(gearboxRow, "transmission");

        infoWidget.markAllDirty();
    }

    private void setCylinderCount(int cylinderCount) {
        // setCar passes config.maxGear here and reset passes 0, so after a reset the gearbox row
        // reads 0.
        gearboxRow.setGearCount(cylinderCount);
    }

    // 0 is front wheel drive, 100 rear wheel drive, anything in between all wheel drive
    private void setDriveType(float driveTypeValue) {
        // The checks are exact float comparisons, so 0 gives FWD, 100 gives RWD and any other
        // value, such as 99.5, gives AWD. A negative value passes null, which clears only the icon
        // and keeps the previous label text.
        if (driveTypeValue >= 0) {
            if (driveTypeValue == 0) {
                driveTypeRow.setDriveType(DriveTypeRow.DriveType.FWD);
            } else if (driveTypeValue == 100) {
                driveTypeRow.setDriveType(DriveTypeRow.DriveType.RWD);
            } else {
                driveTypeRow.setDriveType(DriveTypeRow.DriveType.AWD);
            }
        } else {
            driveTypeRow.setDriveType(null);
        }
    }

    @Override
    public void act(float delta) {
        // While invisible even super.act is skipped, so child actions and the skeleton stay frozen
        // until show.
        if (!isVisible()) {
            return;
        }

        super.act(delta);

        infoWidget.updateAll(delta, needsUpdate);

        needsUpdate = false;
        // Visibility is turned off only when isPointHidden(0) is true, not when hide is called; a
        // show in the meantime clears isHiding and keeps the panel visible.
        if (isHiding && infoRoot.isPointHidden(0)) {
            setVisible(false);
        }
    }

    /**
     * Plays the closing point and marks the panel as hiding; visibility is left to act().
     */
    public void hide() {
        isHiding = true;
        infoRoot.findPoint(0, "car_info_closing", false);
    }

    // moves the adapt_up node up by top and the adapt_down node down by bottom
    public void adaptLayout(float offset, float top, float bottom) {
        // bottom is used twice: as the second setTransform argument here and, negated, as the y of
        // adapt_down below.
        infoWidget.setTransform(offset, bottom, 0f, 1f, 1f);
        Bone upNode = infoRoot.getNodes().get("adapt_up");
        // setPosition replaces the bone's y and keeps its x, so calling adaptLayout again with the
        // same values leaves the layout unchanged.
        upNode.setPosition(upNode.getX(), top);
        Bone downNode = infoRoot.getNodes().get("adapt_down");
        downNode.setPosition(downNode.getX(), -bottom);
    }

    public void reset() {
        // reset writes "--" to seven rows; it leaves cylinderStat, the turbo indicators and the
        // stage tag as they were, and setDriveType(0) shows FWD rather than a blank.
        hpStat.setText("--");
        engineVolumeStat.setText("--");
        driveStat.setText("--");
        airStat.setText("--");
        hpPowerStat.setText("--");
        maxRpmStat.setText("--");
        massStat.setText("--");
        setDriveType(0);
        setCylinderCount(0);
    }

    public void show() {
        // isHiding is cleared before the opening point plays, so a hide still pending cannot turn
        // visibility off in the next act.
        isHiding = false;
        setVisible(true);
        infoRoot.findPoint(0, "car_info_opening", false);
    }

    /**
     * A null car clears the panel through reset(). The drive, power and mass values are coloured
     * by the bonus of the matching swap set (drive traction, engine, safety cage).
     */
    public void setCar(Car car) {
        if (car == null) {
            reset();
            return;
        }
        CarConfig config = car.getPhysics();
        GripBonus bonuses = car.getPaintBinding();
        setDriveType(config.wheelbase.get());
        setCylinderCount(config.maxGear);
        iconGroup.setLevel(bonuses.computeSwapStage());
        Profile profile = GameApp.getInstance().getProfile();
        // highlight is false when there is no profile; colorValue uses it to choose the colour for
        // rows whose bonus sum is not positive.
        boolean highlight = profile != null && profile.isStatsHighlighted();
        hpStat.setIntValue(Math.round(car.getPowerToWeight()));
        setEngine(car.getEngine().getCar());
        // config.wheelbase is the rear share of the drive (0 front, 100 rear); pumpingLoss holds
        // the drive traction set bonus, added to both axles: front 40, rear 60 and bonus 5 give
        // "45 : 65".
        float tractionBonus = config.pumpingLoss.get();
        driveStat.setText(String.format("%s : %d",
                Integer.valueOf(Math.round(100f - config.wheelbase.get() + tractionBonus)),
                Integer.valueOf(Math.round(config.wheelbase.get() + tractionBonus))));
        // Each coloured row has its own pair of bonuses: drive uses front wheel bonus plus grip,
        // power uses rear set bonus plus grip, and mass uses rear wheel bonus plus grip. A
        // positive sum paints the value in the bonus colour.
        driveStat.colorValue(bonuses.getFrontWheelBonus() + bonuses.getFrontWheelGrip(), highlight);
        airStat.setText(GameUtils.formatFourDigits(config.bodyDrag.get()));
        hpPowerStat.setIntValue(Math.round(car.getPower()));
        hpPowerStat.colorValue(bonuses.getRearSetBonus() + bonuses.getRearSetGrip(), highlight);
        maxRpmStat.setIntValue(Math.round(car.getMaxRpm()));
        // Mass is followed by the frontalArea split: mass 1234.6 and frontalArea 52.4 give "1235
        // (52% : 48%)", since 100 - 52.4 = 47.6 rounds to 48.
        massStat.setText(String.format("%s (%d%% : %d%%)", Integer.valueOf(Math.round(car.getMass())),
                Integer.valueOf(Math.round(config.frontalArea.get())),
                Integer.valueOf(Math.round(100f - config.frontalArea.get()))));
        massStat.colorValue(bonuses.getRearWheelBonus() + bonuses.getRearWheelGrip(), highlight);
        needsUpdate = true;
    }

    /**
     * Shows a shop car's stock figures, with the turbo gain shown separately.
     */
    public void setStockCarStats(car.Car car) {
        if (car == null) {
            reset();
            return;
        }
        CarConfig config = car.getPhysicsBody();
        // Shop cars always show the STOCK tag, whatever their config holds.
        iconGroup.setLevel(SwapStage.STOCK);
        setDriveType(config.wheelbase.get());
        setCylinderCount(config.maxGear);
        // mass in tonnes, so power divided by it gives power per tonne
        float massTonnes = config.lowRpmLimit.get() * 0.001f;
        // Turbo gain is the peak power minus the sampled atmospheric peak, and basePower is what
        // remains: a peak of 300 with an atmospheric 240 gives a turbo of 60 and a base of 240.
        // With lowRpmLimit 1200, that is 1.2 tonnes, so the rows read 200 and a turbo of 50.
        float power = config.peakTorque();
        float turboPower = power - atmosphericPower(config);
        int basePower = Math.round(power - turboPower);
        // This local refers to the same row as the field, so both lines below write to hpStat.
        CarStatRow hpStat = this.hpStat;
        float basePowerValue = basePower;
        hpStat.setIntValue(Math.round(basePowerValue / massTonnes));
        this.hpStat.setTurboValue(Math.round(turboPower / massTonnes));
        setEngine(EngineCache.getEngine(car.getEngineIdValue()));
        // The drive row shows a fixed 50 here instead of the split that setCar derives from
        // wheelbase.
        driveStat.setIntValue(50);
        airStat.setText(GameUtils.formatFourDigits(config.bodyDrag.get()));
        hpPowerStat.setIntValue(Math.round(basePowerValue));
        hpPowerStat.setTurboValue(Math.round(turboPower));
        maxRpmStat.setIntValue(Math.round(config.redlineRpm.get()));
        // Mass is lowRpmLimit rounded, with the same frontalArea split that setCar shows.
        massStat.setText(String.format("%s (%d%% : %d%%)", Integer.valueOf(Math.round(config.lowRpmLimit.get())),
                Integer.valueOf(Math.round(config.frontalArea.get())),
                Integer.valueOf(Math.round(100f - config.frontalArea.get()))));
    }

    /**
     * Volume and cylinder count of the engine; rotary engines show the same count under the rotor
     * label. Without an engine both read "--".
     */
    private void setEngine(Engine engine) {
        if (engine == null) {
            engineVolumeStat.setText("--");
            cylinderStat.setText("--");
            return;
        }
        engineVolumeStat.setText(GameUtils.formatOneDigit(engine.getVolume()));
        cylinderStat.setIntValue(engine.getCylinders());
        // rotorStat receives the same count; the rotary case is handled by relabelling
        // cylinderStat below.
        rotorStat.setIntValue(engine.getCylinders());
        // Only the title changes for rotary engines; the value stays the count from getCylinders.
        if (engine.getEngineModel().layout == Engine.Layout.R) {
            cylinderStat.setTitle(CarStat.ROTOR_COUNT.getLabel());
        } else {
            cylinderStat.setTitle(CarStat.CYLINDER_COUNT.getLabel());
        }
    }

    /**
     * Peak power without boost, sampled and truncated like CarConfig.peakTorque.
     */
    private static float atmosphericPower(CarConfig config) {
        float max = 0f;
        // Power is sampled every 25 rpm from 0 up to, but not including, the redline, with 0 as
        // the second powerAt argument: a redline of 7000 gives 280 samples, from 0 to 6975.
        for (float rpm = 0f; rpm < config.redlineRpm.get(); rpm += 25f) {
            max = Math.max(max, config.powerAt(rpm, 0f));
        }
        // The (int) cast drops the fraction, so a peak of 240.9 returns 240.
        return (int) max;
    }

    @Override
    public float getWidth() {
        // The width is always 640, whatever size the group is given.
        return 640f;
    }
}
