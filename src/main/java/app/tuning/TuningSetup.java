/*
 * Holds one car's tuning, made of the car, its id and a set of upgrade flags, and converts it to
 * and from a protobuf setup message. applyUpgrades folds the torque, friction and mass flags into
 * one adjustment to the car's engine. A carId of -1 means no id has been assigned. The dirty flag
 * is cleared by reset and readFrom, and is otherwise set only through setDirty; adding or removing
 * upgrades does not change it.
 */
package app.tuning;

import app.messages.CarProto;
import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.reward.flag.FlagType;
import app.game.net.protocol.messages.TuningProto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashSet;

public class TuningSetup implements MessageCodec<TuningProto.SetupProto> {
    private int carId;
    private Car car;
    private HashSet<FlagType> upgrades;
    private boolean dirty = false;
    
    public TuningSetup(int carId, Car car) {
        this.carId = carId;
        this.car = car;
        this.upgrades = new HashSet<>();
    }    
    
    public TuningSetup(Car car) {
        this.carId = -1;
        this.car = car;
        this.upgrades = new HashSet<>();
    }
    
    /**
     * Starts from a blank setup and fills everything from the message. This includes a new Car, so
     * the result does not share a car with any other setup.
     */
    public static TuningSetup fromProto(TuningProto.SetupProto proto) {
        TuningSetup setup = new TuningSetup(-1, null);
        setup.readFrom(proto);
        return setup;
    }
    
    public void setCarId(int carId) {
        this.carId = carId;
    }
    
    /**
     * Needs a non-null car, because car.toMessage() is called directly. Upgrades are written as
     * their integer codes, in the set's iteration order.
     */
    public TuningProto.SetupProto toProto() {
        TuningProto.SetupProto.Builder builder = TuningProto.SetupProto.newBuilder();
        builder.setCarId(carId);
        builder.setCar(car.toMessage());
        for (FlagType type: upgrades) {
            builder.addUpgrades(type.getCode());
        }
        return builder.build();
    }
    
    /**
     * Adds up the multipliers of the flags present in each of three families, torque, friction and
     * mass, for levels 1 to 3. For example, holding TORQUE_FLAG_1 and TORQUE_FLAG_3 gives torque =
     * the sum of those two multipliers, and a family with no flags stays 0. Flags outside these
     * nine are ignored. The engine is then adjusted with the three totals, and the car's state is
     * refreshed.
     */
    public void applyUpgrades() {
        if (upgrades == null) {
            throw new IllegalArgumentException("upgrades is null");
        }
        float torque = 0, friction = 0, masses = 0;
        FlagType flag;
        flag = FlagType.TORQUE_FLAG_1;
        if (upgrades.contains(flag)) torque += flag.getMultiplier();
        flag = FlagType.TORQUE_FLAG_2;
        if (upgrades.contains(flag)) torque += flag.getMultiplier();
        flag = FlagType.TORQUE_FLAG_3;
        if (upgrades.contains(flag)) torque += flag.getMultiplier();
        flag = FlagType.FRICTION_FLAG_1;
        if (upgrades.contains(flag)) friction += flag.getMultiplier();
        flag = FlagType.FRICTION_FLAG_2;
        if (upgrades.contains(flag)) friction += flag.getMultiplier();
        flag = FlagType.FRICTION_FLAG_3;
        if (upgrades.contains(flag)) friction += flag.getMultiplier();
        flag = FlagType.MASS_FLAG_1;
        if (upgrades.contains(flag)) masses += flag.getMultiplier();
        flag = FlagType.MASS_FLAG_2;
        if (upgrades.contains(flag)) masses += flag.getMultiplier();
        flag = FlagType.MASS_FLAG_3;
        if (upgrades.contains(flag)) masses += flag.getMultiplier();
        car.adjustEngine(torque, friction, masses);
        car.refreshState();
    }
    
    public void addUpgrade(FlagType flagType) {
        // The set keeps a single copy, so adding a flag twice has no extra effect.
        upgrades.add(flagType);
    }
    
    @Override
    public void readFrom(TuningProto.SetupProto proto) {
        // Clears the old id, car and upgrades first, so nothing from the previous contents
        // survives.
        reset();
        carId = proto.getCarId();
        CarProto.Car carData = proto.getCar();
        // The car is built from its timestamp and model id, then filled from the rest of the car
        // message.
        car = new Car(carData.getTimestamp(), carData.getModelId());
        car.readFrom(carData);
        for (Integer u: proto.getUpgradesList()) {
            // Each stored code is mapped back to a flag with FlagType.fromCode.
            upgrades.add(FlagType.fromCode(u));
        }
        // A freshly read setup counts as unchanged.
        dirty = false;
    }

    public Car getCar() {
        return car;
    }
    
    public boolean isDirty() {
        return dirty;
    }
    
    public boolean hasUpgrade(FlagType type) {
        return upgrades.contains(type);
    }

    @Override
    public TuningProto.SetupProto parseFrom(byte[] message) throws InvalidProtocolBufferException {
        return TuningProto.SetupProto.parseFrom(message);
    }

    public void removeUpgrade(FlagType type) {
        upgrades.remove(type);
    }
    
    public void reset() {
        this.carId = -1;
        this.car = null;
        // A new set is created rather than the old one being cleared.
        this.upgrades = new HashSet<>();
        this.dirty = false;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
}
