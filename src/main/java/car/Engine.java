package car;

import app.car2.CurvePoint;
import app.car2.PowerCurve;
import app.codec.MessageCodec;
import app.messages.CatalogTables.EngineItem;
import app.messages.ItemTypes.ItemType;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.TunablePart;

/**
 * Engine from the catalog: its torque curve over the rev range, the figures shown in the shop, the
 * ids of the turbo, rotor and charger it comes with, and the model that sets its sound and upgrade
 * costs. The item level is the engine id.
 */
public class Engine extends TunablePart<Engine> implements MessageCodec<EngineItem> {
    private int horsepower = 0;
    private int torque = 0;
    private float volume = 0.0f;
    private float cutOffRpm = 0.0f;
    private float redlineRpm = 0.0f;
    private float airFuelRatio = 0.0f;
    private int intakeManifold = 0;
    private float minInertia = 0.0f;
    private float maxInertia = 0.0f;
    private int turboId = 0;
    private int rotorId = 0;
    private int chargerId = 0;
    private int cylinders = 0;
    private float torqueBias = 0.0f;
    private int turboCount = 0;
    private int westgateId = 0;
    private int turbo1Id = 0;
    private int turbo2Id = 0;
    private Array<String> partNames = new Array<String>();
    private Array<PartPoint> curvePoints = new Array<PartPoint>();
    private Array<String> soundNames = new Array<String>();
    private EngineModel engineModel = new EngineModel();

    public Engine(int level) {
        super(ItemType.IT_ENGINE, level);
    }

    @Override
    public Engine copy() {
        Engine copy = new Engine(getLevel());
        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(EngineItem proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        horsepower = proto.getHorsepower();
        torque = proto.getTorque();
        volume = proto.getVolume();
        cutOffRpm = proto.getCutOffRpm();
        redlineRpm = proto.getRedlineRpm();
        airFuelRatio = proto.getAirFuelRatio();
        intakeManifold = proto.getIntakeManifold();
        minInertia = proto.getMinInertia();
        maxInertia = proto.getMaxInertia();
        turboId = proto.getTurboId();
        rotorId = proto.getRotorId();
        chargerId = proto.getChargerId();
        cylinders = proto.getCylinders();
        torqueBias = proto.getTorqueBias();
        turboCount = proto.getTurboCount();
        westgateId = proto.getWestgateId();
        turbo1Id = proto.getTurbo1Id();
        turbo2Id = proto.getTurbo2Id();
        partNames.clear();
        for (String partName : proto.getPartNamesList()) {
            partNames.add(partName);
        }
        curvePoints.clear();
        for (EngineItem.Point point : proto.getPointsList()) {
            curvePoints.add(new PartPoint(point.getX(), point.getY()));
        }
        soundNames.clear();
        for (String soundName : proto.getSoundNamesList()) {
            soundNames.add(soundName);
        }
        engineModel = EngineModel.fromProto(proto.getModel());
    }

    @Override
    public EngineItem parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return EngineItem.parseFrom(buffer);
    }

    public EngineItem buildProto() {
        EngineItem.Builder builder = EngineItem.newBuilder();
        builder.setBase(super.toPartMessage());
        builder.setHorsepower(horsepower);
        builder.setTorque(torque);
        builder.setVolume(volume);
        builder.setCutOffRpm(cutOffRpm);
        builder.setRedlineRpm(redlineRpm);
        builder.setAirFuelRatio(airFuelRatio);
        builder.setIntakeManifold(intakeManifold);
        builder.setMinInertia(minInertia);
        builder.setMaxInertia(maxInertia);
        builder.setTurboId(turboId);
        builder.setRotorId(rotorId);
        builder.setChargerId(chargerId);
        builder.setCylinders(cylinders);
        builder.setTorqueBias(torqueBias);
        builder.setTurboCount(turboCount);
        builder.setWestgateId(westgateId);
        builder.setTurbo1Id(turbo1Id);
        builder.setTurbo2Id(turbo2Id);
        for (String partName : partNames) {
            builder.addPartNames(partName);
        }
        for (PartPoint point : curvePoints) {
            builder.addPoints(EngineItem.Point.newBuilder().setX(point.getX()).setY(point.getY()));
        }
        for (String soundName : soundNames) {
            builder.addSoundNames(soundName);
        }
        builder.setModel(engineModel.toProto());
        return builder.build();
    }

    public int getHorsepower() {
        return horsepower;
    }

    public int getTorque() {
        return torque;
    }

    public float getVolume() {
        return volume;
    }

    public float getCutOffRpm() {
        return cutOffRpm;
    }

    public float getRedlineRpm() {
        return redlineRpm;
    }

    public float getAirFuelRatio() {
        return airFuelRatio;
    }

    public int getCylinders() {
        return cylinders;
    }

    public int getIntakeManifold() {
        return intakeManifold;
    }

    public float getMinInertia() {
        return minInertia;
    }

    public float getMaxInertia() {
        return maxInertia;
    }

    public int getTurboId() {
        return turboId;
    }

    public int getRotorId() {
        return rotorId;
    }

    public int getChargerId() {
        return chargerId;
    }

    public float getTorqueBias() {
        return torqueBias;
    }

    /**
     * How many turbos the stock engine has; with none, no stock turbo group is fitted.
     */
    public int getTurboCount() {
        return turboCount;
    }

    /**
     * Ids of the stock wastegate and turbos; a turbo id of 0 means that turbo slot stays empty.
     */
    public int getWestgateId() {
        return westgateId;
    }

    public int getTurbo1Id() {
        return turbo1Id;
    }

    public int getTurbo2Id() {
        return turbo2Id;
    }

    public Array<String> getPartNames() {
        return new Array<String>(partNames);
    }

    /**
     * A fresh copy of each point, so a car config that takes them can change them freely.
     */
    public Array<PartPoint> getCurvePoints() {
        Array<PartPoint> points = new Array<PartPoint>(curvePoints.size);
        for (PartPoint point : curvePoints) {
            points.add(point.copy());
        }
        return points;
    }

    public Array<String> getSoundNames() {
        return new Array<String>(soundNames);
    }

    public EngineModel getEngineModel() {
        return engineModel;
    }

    /**
     * Torque and power over the rev range as the shop graph draws them. Point k lies at
     * k * redline / (points - 1) rpm, as in CarConfig; power is torque * rpm / 9549 * 1.36.
     */
    public PowerCurve getCurveData() {
        PowerCurve curve = new PowerCurve(0);
        if (curvePoints.size < 2) {
            return curve;
        }
        float step = redlineRpm / (curvePoints.size - 1);
        for (PartPoint point : curvePoints) {
            int rpm = (int) (point.getX() * step);
            curve.addTorque(new CurvePoint(rpm, point.getY()));
            curve.addPower(new CurvePoint(rpm, point.getY() * rpm / 9549.0f * 1.36f));
        }
        curve.setRpmStep((int) redlineRpm);
        return curve;
    }

    /**
     * What an engine is built like: its cylinder layout, the folder of its sounds, how long its
     * start and launch take, and the factors of its upgrade costs and gains.
     */
    public static class EngineModel {
        public Layout layout = Layout.L;
        public String modelName = "";
        public float startDuration = 0.0f;
        public float launchDuration = 0.0f;
        public UpgradeParams upgradeParams = new UpgradeParams();

        public static EngineModel fromProto(EngineItem.Model proto) {
            EngineModel model = new EngineModel();
            model.layout = Layout.valueOf(proto.getLayout().name());
            model.modelName = proto.getModelName();
            model.startDuration = proto.getStartDuration();
            model.launchDuration = proto.getLaunchDuration();
            model.upgradeParams.scale = proto.getUpgradeScale();
            model.upgradeParams.multiplier = proto.getUpgradeMultiplier();
            return model;
        }

        public EngineItem.Model toProto() {
            EngineItem.Model.Builder builder = EngineItem.Model.newBuilder();
            builder.setLayout(EngineItem.Layout.valueOf(layout.name()));
            builder.setModelName(modelName);
            builder.setStartDuration(startDuration);
            builder.setLaunchDuration(launchDuration);
            builder.setUpgradeScale(upgradeParams.scale);
            builder.setUpgradeMultiplier(upgradeParams.multiplier);
            return builder.build();
        }
    }

    /**
     * Cylinder layouts: inline, boxer, V, W and rotary; count is the number of cylinder banks, each
     * fed by its own set of intake runners.
     */
    public enum Layout {
        L(1),
        B(2),
        V(2),
        W(3),
        R(1);

        public final int count;

        Layout(int count) {
            this.count = count;
        }
    }

    public static class UpgradeParams {
        public float scale = 1.0f;
        public float multiplier = 1.0f;
    }
}
