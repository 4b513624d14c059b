/*
 * Holds a car engine's state and converts it to and from the CarProto.Car protobuf message. The
 * state is an identity built from a player id and level, five integer counters, four float
 * readings and one upgradeable Part for each PartType. readFrom rebuilds everything from a
 * message, and toMessage writes the same fields back. Each Part travels as a CarProto.Alert whose
 * unit is matched to a PartType by constant name. markDirty sets only changed, setDirty sets
 * changed and synced, and readFrom clears both.
 */
package app.car.tuning;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;
import app.function.ThrowingLongSupplier;
import app.core.dirty.Dirtyable;
import app.core.dirty.DirtyFlag;
import app.messages.CarProto;
import app.messages.ItemTypes;
import app.messages.Profile;
import app.inventory.ItemKey2;
import app.registry.SortedEntryIndex;
import app.schedule.UpgradeTable;
import app.chat.counter.Wallet;
import app.game.logic.car.Car;
import car.Engine.EngineModel;
import game.car.parts.SlotType;

import java.util.HashMap;
import java.util.Map;

public abstract class CarEngine implements MessageCodec<CarProto.Car>, Dirtyable {

    /**
     * Dirty of whole class
     */
    protected boolean changed = true;

    /**
     * Set by setDirty and cleared by readFrom; markDirty and addWear leave it alone, so it only
     * records changes made through setDirty.
     */
    protected boolean synced = true;

    /**
     * Carries the player id as its id and the engine level as its variant; getId, getLevel, equals
     * and hashCode all read from it.
     */
    protected ItemKey2 identity;
    private car.Car cachedModel = null;
    /**
     * Keyed by PartType; initParts gives every one of the nine PartType constants an entry, so
     * getPart never returns null after construction or resetParts.
     */
    private Map<PartType, Part> partsByType = null;
    private int mileage = 0;
    private int runHours = 0;
    private int cycleCount = 0;
    private int heatUnits = 0;
    private int loadCount = 0;
    private float oilLevel = 0;
    private float coolantTemp = 0;
    private float boostPressure = 0;
    private float torque = 0;

    public CarEngine(long playerId, int level) {
        this.identity = new ItemKey2(ItemTypes.ItemType.IT_CAR, level, playerId);
        mileage = 0;
        runHours = 0;
        cycleCount = 0;
        heatUnits = 0;
        loadCount = 0;
        oilLevel = 0;
        coolantTemp = 0;
        boostPressure = 0;
        torque = 0;
        partsByType = new HashMap<>();
        initParts();
    }

    /**
     * Each put is guarded, so calling this on a filled map keeps the existing Parts and adds only
     * the missing types; resetParts clears first to get all fresh level-0 Parts.
     */
    private void initParts() {
        if (!partsByType.containsKey(PartType.NONE)) {
            partsByType.put(PartType.NONE, new Part(PartType.NONE));
        }

        if (!partsByType.containsKey(PartType.GEARS)) {
            partsByType.put(PartType.GEARS, new Part(PartType.GEARS));
        }

        if (!partsByType.containsKey(PartType.EXHAUST)) {
            partsByType.put(PartType.EXHAUST, new Part(PartType.EXHAUST));
        }

        if (!partsByType.containsKey(PartType.CANDLE)) {
            partsByType.put(PartType.CANDLE, new Part(PartType.CANDLE));
        }
        if (!partsByType.containsKey(PartType.PISTON)) {
            partsByType.put(PartType.PISTON, new Part(PartType.PISTON));
        }
        if (!partsByType.containsKey(PartType.ROD)) {
            partsByType.put(PartType.ROD, new Part(PartType.ROD));
        }
        if (!partsByType.containsKey(PartType.CYLINDER_HEAD)) {
            partsByType.put(PartType.CYLINDER_HEAD, new Part(PartType.CYLINDER_HEAD));
        }
        if (!partsByType.containsKey(PartType.CAMSHAFT)) {
            partsByType.put(PartType.CAMSHAFT, new Part(PartType.CAMSHAFT));
        }
        if (!partsByType.containsKey(PartType.FUEL_PUMP)) {
            partsByType.put(PartType.FUEL_PUMP, new Part(PartType.FUEL_PUMP));
        }
    }

    @Override
    public void readFrom(CarProto.Car message) {
        // Parts are reset before reading, so a type absent from the message falls back to a fresh
        // level-0 Part instead of keeping its old level.
        resetParts();
        this.identity = new ItemKey2(ItemTypes.ItemType.IT_CAR, message.getColumnCount(), message.getTimestamp());
        // The level may have changed, so getModel must build the model again for the new level.
        this.cachedModel = null;
        this.mileage = message.getRowCount();
        this.runHours = message.getOpacityCount();
        this.cycleCount = message.getItemCount();
        this.heatUnits = message.getSpacingCount();
        this.loadCount = message.getIntG();
        this.oilLevel = message.getWidthValue();
        this.coolantTemp = message.getScaleValue();
        this.boostPressure = message.getHeightValue();
        this.torque = message.getGamma();
        // A unit name with no matching PartType makes valueOf throw IllegalArgumentException; if a
        // unit appears twice, the later entry's level wins.
        for (CarProto.Alert part : message.getListUList()) {
            Part model = getPart(PartType.valueOf(part.getUnit().toString()));
            if (model != null) {
                model.readFrom(part);
            }
        }
        // A freshly loaded engine starts with both flags false.
        this.changed = false;
        this.synced = false;
    }

    public car.Car getModel() {
        // Built lazily from the registry entry of the current level
        if (cachedModel == null) {
            // Built once per load; readFrom clears the cached model so a loaded level gets its
            // own model.
            cachedModel = SortedEntryIndex.findEntry(getLevel()).copy();
            cachedModel.rebuild();
        }
        return cachedModel;
    }

    public Part getPart(PartType type) {
        return getParts().get(type);
    }

    public Map<PartType, Part> getParts() {
        return partsByType;
    }

    public int getMileage() {
        return mileage;
    }

    @Override
    public CarProto.Car parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProto.Car.parseFrom(data);
    }

    public void resetParts() {
        partsByType.clear();
        initParts();
    }

    @Override
    public void markDirty() {
        changed = true;
    }

    public CarProto.Car toMessage() {
        CarProto.Car.Builder jsonObject = CarProto.Car.newBuilder();
        // Uses the same field pairing that readFrom reads, so toMessage followed by readFrom
        // restores id, level, counters and readings.
        jsonObject.setTimestamp(identity.getId());
        jsonObject.setColumnCount(identity.getVariant());
        jsonObject.setRowCount(mileage);
        jsonObject.setOpacityCount(runHours);
        jsonObject.setItemCount(cycleCount);
        jsonObject.setSpacingCount(heatUnits);
        jsonObject.setIntG(loadCount);
        jsonObject.setWidthValue(oilLevel);
        jsonObject.setScaleValue(coolantTemp);
        jsonObject.setHeightValue(boostPressure);
        jsonObject.setGamma(torque);
        // HashMap iteration order is unspecified, so the part order in the message can vary;
        // readFrom matches parts by unit, so the order does not matter.
        for (Part part : partsByType.values()) {
            jsonObject.addListU(part.toMessage());
        }

        return jsonObject.build();
    }

    /**
     * Takes the player id from the first supplier and keeps the current level; a failure in the
     * supplier leaves the identity unchanged.
     */
    public void restoreState(ThrowingLongSupplier type, ThrowingLongSupplier id) throws GameException {
        final long playerId = type.getAsLong();
        final int level = getLevel();
        this.identity = new ItemKey2(ItemTypes.ItemType.IT_CAR, level, playerId);
    }

    public int getLevel() {
        return identity.getVariant();
    }

    @Override
    public void setDirty() {
        changed = true;
        synced = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CarEngine that = (CarEngine) o;

        return getId() == that.getId();
    }

    public long getId() {
        return identity.getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int: for id 0x100000002, 0x100000002 ^ 0x1 = 0x100000003,
        // which casts to 3.
        return (int) (getId() ^ (getId() >>> 32));
    }

    /**
     * Adds the same amount to all five integer counters, leaving the float readings untouched;
     * sums past Integer.MAX_VALUE wrap around to negative values.
     */
    public void addWear(int value) {
        markDirty();
        mileage += value;
        runHours += value;
        cycleCount += value;
        heatUnits += value;
        loadCount += value;
    }

    public enum PartType {
        NONE,
        GEARS,
        EXHAUST,
        CANDLE,
        ROD,
        CYLINDER_HEAD,
        CAMSHAFT,
        PISTON,
        FUEL_PUMP;

        /**
         * Six types map to their own slots; NONE, PISTON and FUEL_PUMP fall through to
         * SlotType.NONE, and a null argument throws NullPointerException at the switch.
         */
        public static SlotType slotFor(PartType partType) {
            switch (partType) {
                case GEARS:
                    return SlotType.TIMING_GEAR_SLOT;
                case EXHAUST:
                    return SlotType.ECU_SLOT;
                case CANDLE:
                    return SlotType.RADIATOR_SLOT;
                case ROD:
                    return SlotType.OIL_INJECTORS_SLOT;
                case CYLINDER_HEAD:
                    return SlotType.OIL_COOLER_SLOT;
                case CAMSHAFT:
                    return SlotType.CAMSHAFT_SLOT;
            }
            return SlotType.NONE;
        }
    }

    public static class Part extends DirtyFlag implements MessageCodec<CarProto.Alert> {

        private PartType type = PartType.NONE;

        private int level = 0;



        /**
         * A new Part starts flagged dirty, so parts created by initParts count as changed until
         * readFrom loads them.
         */
        public Part(PartType type) {
            this.type = type;
            setDirty();
        }

        public void reset() {
        }

        /**
         * A part whose level is already above the table maximum also counts as maxed.
         */
        public boolean isMaxLevel() {
            return getLevel() >= UpgradeTable.maxLevelOf(getType());
        }

        @Override
        public CarProto.Alert parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return CarProto.Alert.parseFrom(data);
        }

        public void setLevel(int nextLevel) {
            setDirty();
            this.level = nextLevel;
        }

        public CarProto.Alert toMessage() {
            CarProto.Alert.Builder json = CarProto.Alert.newBuilder();
            // The PartType name must also exist in Profile.Unit, or valueOf throws
            // IllegalArgumentException.
            json.setUnit(Profile.Unit.valueOf(type.toString()));
            json.setWeight(getLevel());
            return json.build();
        }

        @Override
        public void readFrom(CarProto.Alert message) {
            // Takes both type and level from the message, then calls consumeDirty after the fields
            // are set.
            reset();
            this.type = PartType.valueOf(message.getUnit().toString());
            this.level = message.getWeight();
            consumeDirty();
        }

        public int getLevel() {
            return level;
        }

        public int getMaxLevel() {
            return UpgradeTable.maxLevelOf(getType());
        }

        /**
         * Asks UpgradeTable for the part's current level plus one, passing the caller's level as
         * the last argument; getCurrentLevelCost differs only in using the current level.
         */
        public float getNextLevelCost(EngineModel model, int level) {
            return UpgradeTable.upgradePower(model, getType(), getLevel() + 1, level);
        }

        public float getCurrentLevelCost(EngineModel model, int level) {
            return UpgradeTable.upgradePower(model, getType(), getLevel(), level);
        }



        public PartType getType() {
            return type;
        }

        /**
         * Like getNextLevelCost, uses the current level plus one and returns a copy of the Wallet
         * from UpgradeTable.upgradeCost.
         */
        public Wallet getNextLevelModifier(EngineModel model, int playerLevel) {
            return UpgradeTable.upgradeCost(model, getType(), getLevel() + 1, playerLevel).copy();
        }
    }
}
