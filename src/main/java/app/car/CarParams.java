/*
 * Carries the settings used to spawn a car in a race world: ids, start position, scale, time of
 * day, paint, state flags, and either full car info or a physics config with serialized data.
 * Instances come from fromCarInfo, fromCarRef, the no-argument constructor or readFrom, and are
 * adjusted through chainable setters that return this. toProto and readFrom move most fields
 * through CarProto.CarParamsMessage. endpoint, replayData, car, wear, enabled and raceStarted are
 * not in the message and stay local.
 */
package app.car;

import com.badlogic.gdx.math.Vector3;

import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.core.tween.WorldMessageCodec;
import app.messages.CarProto;
import app.weather.TimeOfDay;
import car.drivetrain.DriveType;
import com.google.protobuf.InvalidProtocolBufferException;
import mobi.sr.lobby.Endpoint;

public class CarParams
implements WorldMessageCodec<CarProto.CarParamsMessage> {
    private int baseId;
    private long carId;
    private Car carInfo;
    /**
     * Distinct from paintPending: no setter or getter here reaches it, so only readFrom fills it
     * and toProto sends it.
     */
    private boolean pending;
    private Endpoint endpoint;
    private boolean useCamera;
    private Vector3 position;
    private int requestId;
    private CarConfig car;
    private byte[] replayData;
    /**
     * ready has a setter but no getter, and frozen has neither; both still go out in toProto and
     * come back in readFrom.
     */
    private boolean ready;
    private long raceId;
    /**
     * paint is a DriveType, converted with DriveType.toIndex and fromIndex for the message.
     */
    private DriveType paint;
    private boolean visible;
    private boolean flipped;
    private boolean braking;
    private boolean locked;
    private float wear;
    private boolean frozen;
    private boolean ghost;
    private float damage;
    private TimeOfDay timeOfDay;
    private boolean lightsOn;
    private boolean enabled;
    private boolean sirenOn;
    private float scale;
    private boolean paintPending;
    private boolean finished;
    private boolean raceStarted;

    /**
     * Takes the id, level, serialized bytes and physics config from the car and keeps the car
     * itself, so getCar and toProto can use it; a null car gives null.
     */
    public static CarParams fromCarInfo(Car car) {
        if (car == null) {
            return null;
        }
        CarParams carParams = new CarParams();
        carParams.carInfo = car;
        carParams.carId = car.getId();
        carParams.baseId = car.getLevel();
        // replayData holds the bytes returned by serialize, and getData hands back that same
        // array.
        carParams.replayData = car.serialize();
        carParams.car = car.getPhysics();
        return carParams;
    }

    /**
     * Fills only baseId, the physics body and its serialized bytes. carId stays 0 and carInfo
     * stays null, so toProto sends no car info for such params.
     */
    public static CarParams fromCarRef(car.Car car) {
        if (car == null) {
            return null;
        }
        CarParams carParams = new CarParams();
        carParams.baseId = car.getLevel();
        carParams.car = car.getPhysicsBody();
        carParams.replayData = car.getPhysicsBody().serialize();
        return carParams;
    }

    public CarParams() {
        // Explicit defaults are daytime and enabled, with everything else off or zero. Position,
        // paint, car info and endpoint start null, and scale starts at 0.
        this.timeOfDay = TimeOfDay.DAY;
        this.useCamera = false;
        this.enabled = true;
        this.finished = false;
        this.raceStarted = false;
        this.visible = false;
        this.damage = 0.0f;
        this.wear = 0.0f;
        this.sirenOn = false;
        this.ghost = false;
        this.lightsOn = false;
        this.paintPending = false;
        this.braking = false;
        this.frozen = false;
        this.flipped = false;
    }

    public float getWear() {
        return this.wear;
    }

    @Override
    public CarProto.Filter2 getKind() {
        return CarProto.Filter2.CAR;
    }

    public CarParams setLocked(boolean bl) {
        this.locked = bl;
        return this;
    }

    public CarParams setBraking(boolean bl) {
        this.braking = bl;
        return this;
    }

    public CarParams setPending(boolean bl) {
        // Sets paintPending, not pending.
        this.paintPending = bl;
        return this;
    }

    public boolean isGhost() {
        return this.ghost;
    }

    public CarParams setPosition(Vector3 vector3) {
        this.position = vector3;
        return this;
    }

    public boolean isFinished() {
        // Reports the enabled field, which is true from the constructor until setEnabled changes
        // it; the finished field that toProto sends is read through isFinishedFlag.
        return this.enabled;
    }

    public CarParams setRequestId(int n) {
        this.requestId = n;
        return this;
    }

    public CarParams setScale(float f) {
        this.scale = f;
        return this;
    }

    public boolean isSirenOn() {
        return this.sirenOn;
    }

    public CarParams setVisible(boolean bl) {
        this.visible = bl;
        return this;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isBraking() {
        return this.braking;
    }

    public byte[] getData() {
        return this.replayData;
    }

    public CarParams setTimeOfDay(TimeOfDay timeOfDay) {
        this.timeOfDay = timeOfDay;
        return this;
    }

    public boolean isPending() {
        return this.paintPending;
    }

    public CarParams setUseCamera(boolean bl) {
        this.useCamera = bl;
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isUseCamera() {
        return this.useCamera;
    }

    public CarParams setRaceStarted(boolean bl) {
        this.raceStarted = bl;
        return this;
    }

    public boolean isFinishedFlag() {
        return this.finished;
    }

    public CarParams setWear(float f) {
        this.wear = f;
        return this;
    }

    public boolean isRaceStarted() {
        return this.raceStarted;
    }

    public int getBaseId() {
        return this.baseId;
    }

    public float getDamage() {
        return this.damage;
    }

    public CarConfig getCar() {
        // Car info wins when present: its physics config is fetched on every call, and the stored
        // config is used only when no car info is set.
        Car car = this.carInfo;
        if (car != null) {
            return car.getPhysics();
        }
        return this.car;
    }

    public Endpoint getEndpoint() {
        return this.endpoint;
    }

    public DriveType getPaint() {
        return this.paint;
    }

    public Vector3 getPosition() {
        return this.position;
    }

    public long getRaceId() {
        return this.raceId;
    }

    @Override
    public void readFrom(CarProto.CarParamsMessage carParamsMessage) {
        if (carParamsMessage == null) {
            throw new IllegalArgumentException("proto is null");
        }
        // carId and most flags are overwritten unconditionally and take the message's defaults
        // when the sender never set them.
        this.carId = carParamsMessage.getCarId();
        this.baseId = carParamsMessage.getBaseId();
        this.raceId = carParamsMessage.getRaceId();
        // Position is always replaced by a new vector built from the three coordinates, even when
        // the sender's toProto skipped them because its position was null.
        this.position = new Vector3(carParamsMessage.getPositionX(), carParamsMessage.getPositionY(), carParamsMessage.getPositionZ());
        this.scale = carParamsMessage.getScale();
        this.useCamera = carParamsMessage.getUseCamera();
        this.flipped = carParamsMessage.getFlipped();
        this.ready = carParamsMessage.getReady();
        this.frozen = carParamsMessage.getFrozen();
        this.braking = carParamsMessage.getBraking();
        TimeOfDay[] timeOfDays = TimeOfDay.values();
        int timeOfDayIndex = carParamsMessage.getTimeOfDay();
        // An ordinal outside TimeOfDay's range leaves the current value, which is DAY on a fresh
        // object.
        if (timeOfDayIndex >= 0 && timeOfDayIndex < timeOfDays.length) {
            this.timeOfDay = timeOfDays[timeOfDayIndex];
        }
        this.finished = carParamsMessage.getFinished();
        this.requestId = carParamsMessage.getRequestId();
        this.ghost = carParamsMessage.getGhost();
        this.pending = carParamsMessage.getPending();
        this.visible = carParamsMessage.getVisible();
        this.lightsOn = carParamsMessage.getLightsOn();
        this.damage = carParamsMessage.getDamage();
        this.sirenOn = carParamsMessage.getSirenOn();
        this.locked = carParamsMessage.getLocked();
        this.paintPending = carParamsMessage.getPaintPending();
        // Paint and car info are replaced only when the message has them, so an absent field keeps
        // whatever this object held. enabled, wear, endpoint and raceStarted are never touched
        // here.
        if (carParamsMessage.hasPaint()) {
            this.paint = DriveType.fromIndex(carParamsMessage.getPaint());
        }
        if (carParamsMessage.hasCarInfo()) {
            this.carInfo = Car.fromNetworkState(carParamsMessage.getCarInfo());
        }
    }

    @Override
    public CarProto.CarParamsMessage toProto() {
        CarProto.CarParamsMessage.Builder builder = CarProto.CarParamsMessage.newBuilder();
        // timeOfDay.ordinal() is called unconditionally, so timeOfDay must be non-null here;
        // calling setTimeOfDay(null) and then toProto throws NullPointerException.
        builder.setCarId(this.carId).setBaseId(this.baseId).setRaceId(this.raceId).setUseCamera(this.useCamera).setFrozen(this.frozen).setReady(this.ready).setBraking(this.braking).setFlipped(this.flipped).setTimeOfDay(this.timeOfDay.ordinal()).setFinished(this.finished).setRequestId(this.requestId).setGhost(this.ghost).setPending(this.pending).setScale(this.scale).setVisible(this.visible).setDamage(this.damage).setSirenOn(this.sirenOn).setLightsOn(this.lightsOn).setLocked(this.locked).setPaintPending(this.paintPending);
        // Paint, position and car info are written only when non-null. readFrom checks presence
        // for paint and car info but not for position.
        if (this.paint != null) {
            builder.setPaint(DriveType.toIndex(this.paint));
        }
        if (this.position != null) {
            builder.setPositionX(this.position.x).setPositionY(this.position.y).setPositionZ(this.position.z);
        }
        if (this.carInfo != null) {
            builder.setCarInfo(this.carInfo.toMessage());
        }
        return builder.build();
    }

    /**
     * Unlike parse, this method lets malformed bytes surface as InvalidProtocolBufferException.
     */
    @Override
    public CarProto.CarParamsMessage parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return CarProto.CarParamsMessage.parseFrom(byArray);
    }

    public String toString() {
        // Shows identifiers, position, camera and endpoint only; flags and the car itself are left
        // out.
        return "CarParams{carId=" + this.carId + ", baseId=" + this.baseId + ", position=" + this.position + ", useCamera=" + this.useCamera + ", endpoint=" + this.endpoint + ", raceId=" + this.raceId + ", requestId=" + this.requestId + '}';
    }

    public CarParams setLightsOn(boolean bl) {
        this.lightsOn = bl;
        return this;
    }

    public CarParams setDamage(float f) {
        this.damage = f;
        return this;
    }

    /**
     * Returns null for null input, or for bytes that fail to parse after the stack trace is
     * printed. The declared InvalidProtocolBufferException is never thrown by the parse call.
     */
    @Override
    public CarProto.CarParamsMessage parse(byte[] byArray) throws InvalidProtocolBufferException {
        if (byArray == null) {
            return null;
        }
        try {
            return CarProto.CarParamsMessage.parseFrom(byArray);
        }
        catch (InvalidProtocolBufferException parseException) {
            parseException.printStackTrace();
            return null;
        }
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public CarParams setEnabled(boolean bl) {
        this.enabled = bl;
        return this;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public CarParams setReady(boolean bl) {
        this.ready = bl;
        return this;
    }

    public float getScale() {
        return this.scale;
    }

    public CarParams setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public TimeOfDay getTimeOfDay() {
        return this.timeOfDay;
    }

    public CarParams setSiren(boolean bl) {
        this.sirenOn = bl;
        return this;
    }

    public long getCarId() {
        return this.carId;
    }

    public CarParams setFlipped(boolean bl) {
        this.flipped = bl;
        return this;
    }
}
