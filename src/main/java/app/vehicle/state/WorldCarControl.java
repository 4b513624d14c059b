/*
 * Mutable car command built with chained setters and converted to and from a
 * CarProto.CommandMessage. Only carId, type, value and points travel in the message, while config,
 * position, settings and enabled stay local. The single float value also carries enums as ordinals
 * and booleans as 1 or 0, and getKind turns it back into a DriveType.
 */
package app.vehicle.state;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.car.tuning.CarConfig;
import i.b.d.i0.input.InputRecording;
import app.messages.CarProto;
import car.drivetrain.DriveType;

import app.codec.MessageCodec;

public class WorldCarControl implements MessageCodec<CarProto.CommandMessage> {

    /**
     * Fields absent from the message keep their defaults.
     */
    public static WorldCarControl fromMessage(CarProto.CommandMessage msg) {
        WorldCarControl obj = new WorldCarControl();
        obj.readFrom(msg);
        return obj;
    }

    public static WorldCarControl withType(CarProto.CommandMessage.CommandKind type) {
        return new WorldCarControl().setType(type);
    }
 
    @Override
    public CarProto.CommandMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CarProto.CommandMessage.parseFrom(bytes);
    }


    public WorldCarControl setSettings(InputRecording settings) {
        this.settings = settings;
        return this;
    }

    public WorldCarControl setCarId(long carId) {
        this.carId = carId;
        return this;
    }

    public WorldCarControl setConfig(CarConfig config) {
        this.config = config;
        return this;
    }
    public WorldCarControl setEnabled(boolean flipEnabled) {
        this.enabled = flipEnabled;
        return this;
    }

    public WorldCarControl setPoints(Array<Vector2> switchpoints) {
        this.points = switchpoints;
        return this;
    }

    public WorldCarControl setPosition(Vector3 position) {
        this.position = position;
        return this;
    }

    public WorldCarControl setType(CarProto.CommandMessage.CommandKind type) {
        this.type = type;
        return this;
    }

    public WorldCarControl setValue(float value) {
        this.value = value;
        return this;
    }

    /**
     * The ordinal is stored as a float, e.g. the third constant gives 2.0.
     */
    public WorldCarControl setValueFromEnum(Enum<?> kind) {
        this.value = kind.ordinal();
        return this;
    }

    public WorldCarControl setValueFromBoolean(boolean freeze) {
        // true gives 1, so isPositive then returns true.
        this.value = freeze ? 1 : 0;
        return this;
    }

    @Override
    public void readFrom(CarProto.CommandMessage state) {
        this.carId = state.getCarId();
        this.type = state.getType();
        this.value = state.getValue();
        this.points = new Array<>();
        // points are stored flat as x, y pairs
        for(int i = 0; i < state.getPointsCount(); i+=2) {
            // A flat list 1, 2, 3, 4 becomes (1, 2) and (3, 4).
            float x = state.getPoints(i);
            float y = state.getPoints(i+1);
            this.points.add(new Vector2(x, y));
        }
    }

    public DriveType getKind() {
        // The cast truncates, so 2.7 maps to index 2.
        return DriveType.fromIndex((int)value);
    }

    public InputRecording getSettings() {
        return settings;
    }

    /**
     * Flattens points back into x, y order, the inverse of readFrom; null or empty points add
     * nothing.
     */
    public CarProto.CommandMessage buildMessage() {
        CarProto.CommandMessage.Builder builder = CarProto.CommandMessage.newBuilder()
                .setCarId(carId)
                .setType(type)
                .setValue(value);
        if(points != null && points.size > 0) {
            for(Vector2 p : points) {
                builder.addPoints(p.x);
                builder.addPoints(p.y);
            }
        }
        return builder.build();
    }

    public CarConfig getConfig() {
        return config;
    }

    public Vector3 getPosition() {
        return position;
    }

    public CarProto.CommandMessage.CommandKind getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    /**
     * Strictly positive: zero and negatives give false.
     */
    public boolean isPositive() {
        return value > 0;
    }

    @Override
    public String toString() {
        return "WorldCarControl{" +
                "carId=" + carId +
                ", type=" + type +
                ", value=" + value +
                ", points = " + points +
                '}';
    }

    private long carId;
    /**
     * A freshly constructed command defaults to START_ENGINE until setType or readFrom replaces
     * it.
     */
    private CarProto.CommandMessage.CommandKind type = CarProto.CommandMessage.CommandKind.START_ENGINE;
    private float value;
    private CarConfig config;
    private Vector3 position;
    private Array<Vector2> points;
    private InputRecording settings;
    private boolean enabled;

    public long getCarId() {
        return carId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Array<Vector2> getPoints() {
        return points;
    }
}
