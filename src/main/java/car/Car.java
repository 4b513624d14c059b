/*
 * Holds one catalog car: its part ids, body measurements, two aero blocks, an outline, a wallet
 * and some flags, all read from and written back to a CarMessage protobuf. readFrom copies every
 * field, rebuild turns the ids into parts through the registry caches to fill a new CarConfig,
 * CarSettings and CarBinding, and refresh then stores the serialized message. toCarMessage keeps
 * that message until readFrom or a flag setter clears it. Part lookups for drive traction, engine,
 * mass balance and safety cage throw when the id is unknown. Tires, springs, suspensions, brakes
 * and disk fall back to the first entry in their cache.
 */
package car;

import app.car.tuning.CarBinding;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.chat.counter.Wallet;
import app.data.binding.Bindable;
import app.filter.api.ClassedItem;
import app.inventory.BaseItem;
import app.kart.Side;
import app.messages.CatalogTables;
import app.messages.CatalogTables.AeroMessage;
import app.messages.CatalogTables.CarMessage;
import app.messages.CatalogTables.OutlineMessage;
import app.messages.CatalogTables.PointMessage;
import app.messages.CatalogTables.RowMessage;
import app.messages.ItemTypes;
import app.paint.scene.PaintSettings;
import app.registry.EngineCache;
import app.registry.EngineIndex;
import app.registry.FrameCache;
import app.registry.GaugeIndex;
import app.registry.GearIndex;
import app.registry.TiresCache;
import app.registry.SafetyCageCache;
import app.registry.PanelCache;
import app.registry.DriveTractionCache;
import app.registry.BrakesCache;
import app.registry.TransmissionCache;
import app.registry.SpringCache;
import app.registry.MassBalanceCache;
import app.registry.SuspensionCache;
import app.util2.Logger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import app.codec.MessageCodec;
import app.i18n.Localizer;
import app.time.Clock;

public class Car extends BaseItem<Car> implements MessageCodec<CarMessage>, ClassedItem {
    /**
     * Replaced by a new instance on every rebuild and null before the first one, so getPhysicsBody
     * rebuilds when it is null.
     */
    private CarConfig config;
    /**
     * Replaced on every rebuild along with config. getPhysicsDef rebuilds when it is null.
     */
    private CarSettings settings;
    /**
     * A CarBinding created at the end of rebuild over the settings built in that same pass.
     */
    private Bindable<CarSettings> bindable;
    /**
     * Starts true. rebuild copies it into config.tracked and toCarMessage writes it out.
     */
    private boolean locked;
    private int driveTractionId;
    /**
     * Used as the drive traction part key by getDriveTraction. driveTractionId is the key that
     * rebuild passes to TransmissionCache.
     */
    private int driveTractionIdValue;
    private int massBalanceId;
    private Outline outline;
    private int safetyCageId;
    private int diskId;
    private PaintSettings paint;
    private int tiresId;
    private int frontSuspensionId;
    private int rearSuspensionId;
    private int frontSpringId;
    private int rearSpringId;
    private int rearSpringIdValue;
    private Side driveType;
    private int engineId;
    /**
     * Used as the EngineCache key by getEngine and rebuild. engineId is a separate field.
     */
    private int engineIdValue;
    private float frontSpringK;
    private float rearSpringK;
    private String description;
    private float frontWidth;
    private float frontTrack;
    private float frontHeight;
    private float rearWidth;
    private float rearHeight;
    private float rearDamping;
    private float wheelbase;
    private Aero aeroSettings;
    private Aero frontAero;
    private Side rearDriveType;
    private int brakeId;
    private int rearBrakeId;
    private int carRoofId;
    private int rearRimId;
    private String label;
    private float driftRate;
    private boolean autoShift;
    private boolean springAssisted;
    private boolean enginePlaced;
    private int rimId;
    private Wallet wallet;
    private String className;
    /**
     * Serialized form of this car; null means the next toCarMessage builds it again. Only readFrom
     * and the five flag setters set it to null.
     */
    private CarMessage cachedMessage;
    private int count;
    /**
     * -1 means no expiry, because isAlive treats any value of zero or less as unset.
     */
    private long expiresAt;
    private boolean gearRemote;
    /**
     * -1 until readFrom, which also pushes the value into all four paint slots.
     */
    private int paintId;

    /**
     * Every int id starts at 0 and both drive sides start as BACK. These are only placeholders,
     * since a later readFrom overwrites every field.
     */
    public Car(int i) {
        super(ItemTypes.ItemType.IT_CAR, i);
        this.config = null;
        this.settings = null;
        this.bindable = null;
        this.locked = true;
        this.paint = null;
        this.frontSpringK = 0.0f;
        this.rearSpringK = 0.0f;
        this.frontWidth = 0.0f;
        this.frontTrack = 0.0f;
        this.rearHeight = 0.0f;
        this.frontHeight = 0.0f;
        this.rearWidth = 0.0f;
        this.rearDamping = 0.0f;
        this.wheelbase = 0.0f;
        this.engineIdValue = 0;
        this.gearRemote = true;
        this.driveTractionId = 0;
        this.safetyCageId = 0;
        this.massBalanceId = 0;
        this.driveTractionIdValue = 0;
        // Both aero blocks start with the Aero constructor defaults and are later filled in place
        // by readFrom instead of being replaced.
        this.frontAero = new Aero();
        this.aeroSettings = new Aero();
        this.autoShift = true;
        this.springAssisted = false;
        this.diskId = 0;
        this.tiresId = 0;
        this.frontSuspensionId = 0;
        this.frontSpringId = 0;
        this.brakeId = 0;
        this.driveType = Side.BACK;
        this.engineId = 0;
        this.rearSpringId = 0;
        this.rearBrakeId = 0;
        this.rearDriveType = Side.BACK;
        this.carRoofId = 0;
        this.enginePlaced = false;
        this.rearSuspensionId = 0;
        this.rearRimId = 0;
        this.rearSpringIdValue = 0;
        this.description = null;
        this.label = null;
        this.wallet = null;
        this.rimId = 0;
        this.className = null;
        this.count = 0;
        this.driftRate = 0.0f;
        this.expiresAt = -1L;
        this.paintId = -1;
        // description, label and className stay null, and paint is null until fromProto. Until
        // then toCarMessage cannot build.
        this.outline = new Outline();
        // Replaces the null set a few lines above, because readFrom loads into the existing wallet
        // and would fail on null.
        this.wallet = Wallet.builder().build();
    }

    /**
     * Keyed by driveTractionIdValue, not driveTractionId. An unknown id is logged with the car's
     * level and then thrown as a NullPointerException, so getFrontMass and rebuild stop at that
     * point.
     */
    private DriveTractionPart getDriveTraction() {
        int before = getDriveTractionIdValue();
        DriveTractionPart after = DriveTractionCache.getPart(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": drive traction with id " + before + " not found");
            throw new NullPointerException("BaseDriveTraction (id = " + before + ", baseCarId = " + getLevel() + ") is null");
        } else {
            return after;
        }
    }

    // Falls back to the first known tires when the id is unknown.
    private Tires getTires() {
        int before = getTiresId();
        Tires after = TiresCache.find(before);
        if (after == null) {
            // The fallback takes the first element the cache iterates, so at least one tires entry
            // must exist. On an empty cache next() has no element to return.
            after = TiresCache.findAll().iterator().next();
            Logger.error2("BaseCar", "Car " + getLevel() + ": tires with id " + before + " not found, used " + after.getLevel());
        }

        return after;
    }

    /**
     * Keyed by engineIdValue. It is used by getEngineInertia, getEngineDrag and applyEngineParts,
     * and a missing engine throws after logging.
     */
    private Engine getEngine() {
        int before = getEngineIdValue();
        Engine after = EngineCache.getEngine(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": engine with id " + before + " not found");
            throw new NullPointerException("BaseEngine (id = " + before + ", baseCarId = " + getLevel() + ") is null");
        } else {
            return after;
        }
    }

    /**
     * Feeds getRearMass. An unknown massBalanceId is logged and thrown, with no fallback.
     */
    private MassBalancePart getMassBalance() {
        int before = getMassBalanceId();
        MassBalancePart after = MassBalanceCache.findMassBalance(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": mass balance with id " + before + " not found");
            throw new NullPointerException("BaseMassBalance (id = " + before + ", baseCarId = " + getLevel() + ") is null");
        } else {
            return after;
        }
    }

    /**
     * Used by getMaxPower and getRearSpringMass, so an unknown safetyCageId makes both throw, and
     * so does rebuild.
     */
    private SafetyCagePart getSafetyCage() {
        int before = getSafetyCageId();
        SafetyCagePart after = SafetyCageCache.getSafetyCage(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": safety cage with id " + before + " not found");
            throw new NullPointerException("BaseSafetyCage (id = " + before + ", baseCarId = " + getLevel() + ") is null");
        } else {
            return after;
        }
    }

    /**
     * Unlike getTires and getDisk, the error is logged before the fallback is picked, so the log
     * names only the missing id and not the substitute.
     */
    private Brakes getRearBrake() {
        int before = getRearBrakeId();
        Brakes after = BrakesCache.find(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Rear brake with id " + before + " not found");
            after = BrakesCache.findAll().iterator().next();
        }
        return after;
    }

    /**
     * Front and rear springs share SpringCache. They differ only in the id read, frontSpringId
     * here and rearSpringId below.
     */
    private SpringPart getFrontSpring() {
        int before = getFrontSpringId();
        SpringPart after = SpringCache.getSpring(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Front spring with id " + before + " not found");
            after = SpringCache.getSprings().iterator().next();
        }

        return after;
    }

    private SpringPart getRearSpring() {
        int before = getRearSpringId();
        SpringPart after = SpringCache.getSpring(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Rear spring with id " + before + " not found");
            after = SpringCache.getSprings().iterator().next();
        }

        return after;
    }

    private Suspension getFrontSuspension() {
        int before = getFrontSuspensionId();
        Suspension after = SuspensionCache.find(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Front suspension with id " + before + " not found");
            after = SuspensionCache.findAll().iterator().next();
        }

        return after;
    }

    /**
     * The disk is looked up in FrameCache. A miss falls back to the first frame, and the log shows
     * that frame's level.
     */
    private DiskPart getDisk() {
        int before = getDiskId();
        DiskPart frame = FrameCache.getFrame(before);
        if (frame == null) {
            frame = FrameCache.getFrames().iterator().next();
            Logger.error2("BaseCar", "Car " + getLevel() + ": disk with id " + before + " not found, used " + frame.getLevel());
        }

        return frame;
    }

    private Suspension getRearSuspension() {
        int before = getEngineId();
        Suspension after = SuspensionCache.find(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Rear suspension with id " + before + " not found");
            after = SuspensionCache.findAll().iterator().next();
        }
        return after;
    }

    /**
     * Keyed by brakeId. rebuild calls this three times, so a missing id logs three times and falls
     * back on each call.
     */
    private Brakes getFrontBrake() {
        int before = getBrakeId();
        Brakes after = BrakesCache.find(before);
        if (after == null) {
            Logger.error2("BaseCar", "Car " + getLevel() + ": Front brake with id " + before + " not found");
            after = BrakesCache.findAll().iterator().next();
        }

        return after;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public void readFrom(CarMessage carMessage) {
        // Runs first because paint is null after construction and the four paint setters below
        // dereference it.
        resetPhysics();
        load(carMessage.getBase());
        this.frontSpringK = carMessage.getFrontSpringK();
        this.rearSpringK = carMessage.getRearSpringK();
        this.frontWidth = carMessage.getFrontWidth();
        this.frontTrack = carMessage.getFrontTrack();
        this.rearHeight = carMessage.getRearHeight();
        this.frontHeight = carMessage.getFrontHeight();
        this.rearWidth = carMessage.getRearWidth();
        this.rearDamping = carMessage.getRearDamping();
        this.wheelbase = carMessage.getWheelbase();
        this.engineIdValue = carMessage.getEngineIdValue();
        this.driveTractionId = carMessage.getDriveTractionId();
        this.safetyCageId = carMessage.getSafetyCageId();
        this.massBalanceId = carMessage.getMassBalanceId();
        this.driveTractionIdValue = carMessage.getDriveTractionIdValue();
        this.aeroSettings.readFrom(carMessage.getAeroSettings());
        this.frontAero.readFrom(carMessage.getFrontAero());
        this.diskId = carMessage.getDiskId();
        this.tiresId = carMessage.getTiresId();
        this.frontSuspensionId = carMessage.getFrontSuspensionId();
        this.frontSpringId = carMessage.getFrontSpringId();
        this.brakeId = carMessage.getBrakeId();
        // Converts between enums by constant name. A message side whose name has no matching Side
        // constant makes valueOf throw IllegalArgumentException.
        this.driveType = Side.valueOf(carMessage.getDriveType().toString());
        this.engineId = carMessage.getEngineId();
        this.rearSpringId = carMessage.getRearSpringId();
        this.rearBrakeId = carMessage.getRearBrakeId();
        this.rearDriveType = Side.valueOf(carMessage.getRearDriveType().toString());
        // Interning keeps one shared String instance for equal descriptions, labels and class
        // names across many loaded cars.
        this.description = carMessage.getDescription().intern();
        this.label = carMessage.getLabel().intern();
        this.carRoofId = carMessage.getCarRoofId();
        this.rearSuspensionId = carMessage.getRearSuspensionId();
        this.rearRimId = carMessage.getRearRimId();
        this.rearSpringIdValue = carMessage.getRearSpringIdValue();
        this.wallet.readFrom(carMessage.getWallet());
        this.rimId = carMessage.getRimId();
        this.className = carMessage.getClassName().intern();
        this.count = carMessage.getCount();
        this.paintId = carMessage.getPaintId();
        // The single paintId is applied to chassis, front bumper, center bumper and rear bumper
        // color alike.
        this.paint.setChassis(carMessage.getPaintId());
        this.paint.setFrontBumper(carMessage.getPaintId());
        this.paint.setCenterBumper(carMessage.getPaintId());
        this.paint.setRearBumperColor(carMessage.getPaintId());
        this.driftRate = carMessage.getDriftRate();
        this.expiresAt = carMessage.getExpiresAt();
        // These setters also clear cachedMessage. Here that is redundant, since the cache is
        // cleared again after rebuild.
        setLocked(carMessage.getLocked());
        setGearRemote(carMessage.getGearRemote());
        setAutoShift(carMessage.getAutoShift());
        setSpringAssisted(carMessage.getSpringAssisted());
        setEnginePlaced(carMessage.getEnginePlaced());
        this.outline.readFrom(carMessage.getOutline());
        // Must come after every field above is set, because rebuild reads the ids, measurements,
        // aero blocks and outline.
        rebuild();
        this.cachedMessage = null;
        // rebuild can add empty rows to the outline, so building the message after it includes
        // those rows.
        refresh();
    }

    public PaintSettings getPhysics() {
        return this.paint;
    }

    public Side getDriveType() {
        return this.driveType;
    }

    public Outline getOutline() {
        return this.outline;
    }

    public int getTiresId() {
        return this.tiresId;
    }

    public int getRearRimId() {
        return this.rearRimId;
    }

    public float getRearWidth() {
        return this.rearWidth;
    }

    public float getRearDamping() {
        return this.rearDamping;
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "CAR_" + getLevel();
    }

    public int getDriveTractionId() {
        return this.driveTractionId;
    }

    // Sum of the cage and gauge values, raised by the engine drag in percent.
    public float getMaxPower() {
        SafetyCagePart safetyCage = getSafetyCage();
        // Each of the four gauge ids may have no gauge. A missing one adds 0 to the sum instead of
        // failing.
        Spoiler rearRim = GaugeIndex.findGauge(this.rearRimId);
        Spoiler rearSuspension = GaugeIndex.findGauge(this.rearSuspensionId);
        Spoiler carRoof = GaugeIndex.findGauge(this.carRoofId);
        Spoiler rearSpring = GaugeIndex.findGauge(this.rearSpringIdValue);
        float max = safetyCage.getThreshold() + (rearRim == null ? 0.0f : rearRim.getDownforce())
                + (rearSuspension == null ? 0.0f : rearSuspension.getDownforce())
                + (carRoof == null ? 0.0f : carRoof.getDownforce())
                + (rearSpring != null ? rearSpring.getDownforce() : 0.0f);
        // Example: cage threshold 100 plus gauge downforce 20 gives max 120. An engine drag of 15
        // then gives 120 + 15 * 0.01 * 120 = 138.
        return max + getEngineDrag() * 0.01f * max;
    }


    public int getRearBrakeId() {
        return this.rearBrakeId;
    }

    public float getEngineInertia() {
        // Throws through getEngine when engineIdValue is unknown. The result is the inertia span,
        // for example 5 - 2 = 3.
        Engine engine = getEngine();
        return engine.getMaxInertia() - engine.getMinInertia();
    }

    public CarSettings getPhysicsDef() {
        // Lazy: the first caller triggers a full rebuild, which also replaces config and bindable.
        if (this.settings == null) {
            rebuild();
        }
        return this.settings;
    }

    public Side getRearDriveType() {
        return this.rearDriveType;
    }

    public int getFrontSpringId() {
        return this.frontSpringId;
    }

    public int getCarRoofId() {
        return this.carRoofId;
    }

    @Override
    public Wallet getValues() {
        return this.wallet;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    public float getRearSpringK() {
        return this.rearSpringK;
    }

    public int getRearSpringId() {
        return this.rearSpringId;
    }

    public float getFrontHeight() {
        return this.frontHeight;
    }

    public Bindable<CarSettings> getOutlineShape() {
        // Same lazy rebuild as getPhysicsDef. A rebuild here replaces all three derived objects,
        // not just the binding.
        if (this.bindable == null) {
            rebuild();
        }
        return this.bindable;
    }

    /**
     * Sums the power bonus of the engine's turbo, rotor and charger, each found by an id stored on
     * the engine. Missing parts add nothing. For example, turbo 10, no rotor and charger 5 give
     * 15.
     */
    public float getEngineDrag() {
        float sum = 0.0f;
        Engine engine = getEngine();
        TurboPart turbo = EngineIndex.findEngine(engine.getTurboId());
        if (turbo != null) {
            // Plain assignment, since sum is still 0 at this point.
            sum = 0.0f + turbo.getPowerBonus();
        }
        RotorPart rotor = GearIndex.findGear(engine.getRotorId());
        if (rotor != null) {
            sum += rotor.getPowerBonus();
        }
        ChargerPart charger = PanelCache.find(engine.getChargerId());
        if (charger != null) {
            sum += charger.getPowerBonus();
        }
        return sum;
    }

    public boolean isSpringAssisted() {
        return this.springAssisted;
    }

    public int getRearSuspensionId() {
        return this.rearSuspensionId;
    }

    @Override
    public boolean hasCount() {
        return this.count > 0;
    }

    public int getFrontSuspensionId() {
        return this.frontSuspensionId;
    }

    public float getRearHeight() {
        return this.rearHeight;
    }

    public float getFrontSpringK() {
        return this.frontSpringK;
    }

    public Aero getAeroSettings() {
        return this.aeroSettings;
    }

    public boolean isEnginePlaced() {
        return this.enginePlaced;
    }

    public CarConfig getPhysicsBody() {
        // When called before any readFrom, the rebuild runs on constructor placeholder ids, so the
        // throwing lookups decide whether it succeeds.
        if (this.config == null) {
            rebuild();
        }
        return this.config;
    }

    public boolean isAutoShift() {
        return this.autoShift;
    }

    @Override
    public Wallet getValue() {
        return getValues();
    }

    public int getPhysicsId() {
        // Reads the transmission gear count stored by rebuild. Unlike getPhysicsBody it does not
        // rebuild on demand, so config must already exist, as it does after readFrom.
        return this.config.maxGear;
    }

    public float getWheelBase() {
        return this.wheelbase;
    }

    /**
     * Uses the same four gauges as getMaxPower but adds their lift to the cage ratio, with no
     * engine drag scaling. For example, ratio 0.5 plus lifts 0.1 and 0.2 gives 0.8.
     */
    public float getRearSpringMass() {
        SafetyCagePart safetyCage = getSafetyCage();
        Spoiler rearRim = GaugeIndex.findGauge(this.rearRimId);
        Spoiler rearSuspension = GaugeIndex.findGauge(this.rearSuspensionId);
        Spoiler carRoof = GaugeIndex.findGauge(this.carRoofId);
        Spoiler rearSpring = GaugeIndex.findGauge(this.rearSpringIdValue);
        return safetyCage.getRatio() + (rearRim == null ? 0.0f : rearRim.getLift())
                + (rearSuspension == null ? 0.0f : rearSuspension.getLift())
                + (carRoof == null ? 0.0f : carRoof.getLift())
                + (rearSpring != null ? rearSpring.getLift() : 0.0f);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getRimId() {
        return this.rimId;
    }

    public int getDiskId() {
        return this.diskId;
    }

    public boolean isGearRemote() {
        return this.gearRemote;
    }

    public float getFrontMass() {
        // Bias of the drive traction part. Throws when driveTractionIdValue has no entry.
        return getDriveTraction().getBias();
    }

    public float getRearMass() {
        return getMassBalance().getBalance();
    }

    public int getDriveTractionIdValue() {
        return this.driveTractionIdValue;
    }

    public int getMassBalanceId() {
        return this.massBalanceId;
    }

    // True when no expiry is set or the expiry time has been reached.
    public boolean isAlive() {
        // The -1 default and any value of zero or less all mean no expiry.
        if (this.expiresAt <= 0) {
            return true;
        }
        return Clock.now() >= this.expiresAt;
    }

    @Override
    public CarMessage parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return CarMessage.parseFrom(bytes);
    }

    @Override
    public Car copy() {
        Car car = new Car(getLevel());
        car.readFrom(toCarMessage());
        return car;
    }

    public int getEngineId() {
        return this.engineId;
    }

    public int getEngineIdValue() {
        return this.engineIdValue;
    }

    public float getFrontWidth() {
        return this.frontWidth;
    }

    public void resetPhysics() {
        // Discards any paint values set by readFrom. The message cache is not cleared, because
        // only paintId is serialized.
        this.paint = new PaintSettings();
    }

    @Override
    public String getClassName() {
        return this.className;
    }

    /**
     * Because toCarMessage caches, this builds only when no message exists yet.
     */
    public void refresh() {
        toCarMessage();
    }

    public float getFrontGrip() {
        // Returns the redline rpm that rebuild copied from the engine. Like getPhysicsId, it needs
        // config to exist already.
        return this.config.redlineRpm.get();
    }

    public Aero getFrontAero() {
        return this.frontAero;
    }

    public void setSpringAssisted(boolean springAssisted) {
        // Each flag setter clears only the message cache. config.tracked and settings.valid keep
        // their old values until the next rebuild.
        this.springAssisted = springAssisted;
        this.cachedMessage = null;
    }

    public void setEnginePlaced(boolean enginePlaced) {
        this.enginePlaced = enginePlaced;
        this.cachedMessage = null;
    }

    public String getDescription() {
        return this.description;
    }

    public void setAutoShift(boolean autoShift) {
        this.autoShift = autoShift;
        this.cachedMessage = null;
    }

    public float getRearGrip() {
        // Returns the engine air-fuel ratio stored by rebuild, with no lazy rebuild.
        return this.config.airFuelRatio.get();
    }

    public int getSafetyCageId() {
        return this.safetyCageId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        this.cachedMessage = null;
    }

    public Wallet buildReducedWallet() {
        // Only money and gold are set: half the money and a third of the gold, for example 100 and
        // 30 become 50 and 10. Other wallet fields keep the builder's defaults.
        Wallet.Builder builder = Wallet.builder();
        builder.setMoney(getValues().getMoney() / 2);
        builder.setGold(getValues().getGold() / 3);
        return builder.build();
    }

    public void setGearRemote(boolean gearRemote) {
        this.gearRemote = gearRemote;
        this.cachedMessage = null;
    }

    public int getRearSpringIdValue() {
        return this.rearSpringIdValue;
    }

    // Cached until a load or a flag setter clears it.
    public CarMessage toCarMessage() {
        // Changes made through getters such as getOutline, getAeroSettings or getValues do not
        // clear this cache, so the stale message is returned until readFrom or a flag setter runs.
        if (this.cachedMessage != null) {
            return this.cachedMessage;
        }
        CarMessage.Builder builder = CarMessage.newBuilder();
        builder.setBase(toProto());
        builder.setGearRemote(isGearRemote());
        builder.setLocked(isLocked());
        builder.setAutoShift(isAutoShift());
        builder.setSpringAssisted(isSpringAssisted());
        builder.setEnginePlaced(isEnginePlaced());
        builder.setFrontSpringK(this.frontSpringK);
        builder.setRearSpringK(this.rearSpringK);
        builder.setFrontWidth(this.frontWidth);
        builder.setFrontTrack(this.frontTrack);
        builder.setRearHeight(this.rearHeight);
        builder.setFrontHeight(this.frontHeight);
        builder.setRearWidth(this.rearWidth);
        builder.setRearDamping(this.rearDamping);
        builder.setWheelbase(this.wheelbase);
        builder.setEngineIdValue(this.engineIdValue);
        builder.setDriveTractionId(this.driveTractionId);
        builder.setAeroSettings(this.aeroSettings.toProto());
        builder.setFrontAero(this.frontAero.toProto());
        builder.setDiskId(this.diskId);
        builder.setTiresId(this.tiresId);
        builder.setFrontSuspensionId(this.frontSuspensionId);
        builder.setFrontSpringId(this.frontSpringId);
        builder.setBrakeId(this.brakeId);
        // Mirrors the name-based enum conversion in readFrom, so both enums must keep matching
        // constant names.
        builder.setDriveType(CatalogTables.BrakeMessage.Side.valueOf(this.driveType.toString()));
        builder.setEngineId(this.engineId);
        builder.setRearSpringId(this.rearSpringId);
        builder.setRearBrakeId(this.rearBrakeId);
        builder.setRearDriveType(CatalogTables.BrakeMessage.Side.valueOf(this.rearDriveType.toString()));
        builder.setDescription(this.description);
        builder.setLabel(this.label);
        builder.setCarRoofId(this.carRoofId);
        builder.setRearSuspensionId(this.rearSuspensionId);
        builder.setRearRimId(this.rearRimId);
        builder.setRearSpringIdValue(this.rearSpringIdValue);
        builder.setWallet(this.wallet.toProto());
        builder.setRimId(this.rimId);
        builder.setClassName(this.className);
        builder.setCount(this.count);
        builder.setPaintId(this.paintId);
        builder.setDriftRate(this.driftRate);
        builder.setExpiresAt(this.expiresAt);
        builder.setOutline(this.outline.toProto());
        builder.setSafetyCageId(this.safetyCageId);
        builder.setMassBalanceId(this.massBalanceId);
        builder.setDriveTractionIdValue(this.driveTractionIdValue);
        // Every caller receives this same built message instance until the cache is cleared.
        this.cachedMessage = builder.build();
        return this.cachedMessage;
    }

    public float getDriftRate() {
        return this.driftRate;
    }

    public void rebuild() {
        // gearIndex carries over from the previous config. It defaults to 1 only on the first build.
        short prev = 1;
        if (this.config != null) {
            prev = this.config.gearIndex;
        }

        // The new config is assigned before any lookups run. If a later lookup throws, this.config
        // stays half filled while settings and bindable keep their previous objects.
        this.config = new CarConfig();
        this.config.gearIndex = prev;
        this.config.tracked = isLocked();
        // Body measurements are copied straight from fields, with no lookup involved.
        this.config.idleRpm.set(getFrontSpringK());
        this.config.axleLoads.set(this.outline.getLeft());
        this.config.tireForces.set(this.outline.getRight());
        this.config.idleStartRpm.set(getRearSpringK());
        this.config.dragCoefficient.set(getFrontWidth());
        this.config.turboBoost.set(getRearHeight());
        this.config.rollResistance.set(getFrontHeight());
        this.config.brakeForce.set(getRearWidth());
        this.config.clutchSlip.set(0.0f);
        this.config.steeringAngle.set(0.0f);
        this.config.throttlePosition.set(0.0f);
        this.config.vehicleWeight.set(getRearDamping());
        // Springs and suspensions use fallback lookups, so unknown ids here log but never stop the
        // rebuild.
        this.config.frontSpringRate.set(getFrontSpring().getSpringLevel());
        this.config.frontDamping.set(getFrontSuspension().getStiffness());
        this.config.rearSpringRate.set(getRearSpring().getSpringLevel());
        this.config.rearDamping.set(getRearSuspension().getStiffness());
        // These four values go through the throwing lookups for safety cage, drive traction and
        // mass balance, so an unknown id aborts the rebuild here.
        this.config.lowRpmLimit.set(getMaxPower());
        this.config.understeerRate.set(getRearSpringMass());
        this.config.wheelbase.set(getFrontMass());
        this.config.frontalArea.set(getRearMass());
        // The schedule for the drive traction id is looked up four times without a null check, so
        // it must exist. Each gear ratio is copied so the config does not share the schedule's
        // objects. As in TransmissionPart, the shift speed value is the main gear and the
        // tier-adjusted final drive ratio the shift time.
        this.config.axleRatio.set(TransmissionCache.findTransmission(getDriveTractionId()).getShiftSpeed());
        this.config.maxGear = TransmissionCache.findTransmission(getDriveTractionId()).getGearCount();
        this.config.gearSteps.clear();
        for (Transmission.GearRatio g : TransmissionCache.findTransmission(getDriveTractionId()).getGearRatios()) {
            this.config.gearSteps.add(new Transmission.GearRatio(g.gear, g.ratio));
        }
        this.config.clutchEngagement.set(TransmissionCache.findTransmission(getDriveTractionId()).getFinalDriveRatio());
        // Fetched without a null check, so an unknown engineIdValue fails here as well as in
        // applyEngineParts.
        Engine engine = EngineCache.getEngine(getEngineIdValue()).copy();
        this.config.curvePoints = engine.getCurvePoints();
        this.config.engineBlock.load(engine.getCurvePoints(), engine.getRedlineRpm());
        this.config.redlineRpm.set(engine.getRedlineRpm());
        this.config.airFuelRatio.set(engine.getAirFuelRatio());
        this.config.intakeManifold.setValue(engine.getIntakeManifold());
        this.config.engineModel = engine.getEngineModel();
        this.config.shiftCount = this.config.peakTorque();
        this.config.gearboxInertia.set(getWheelBase());
        // The fifteen frontAero fields are mapped one by one onto config slots. boostTarget below
        // is fixed at 2.0 instead of coming from the block.
        this.config.downforce.set(this.frontAero.cd);
        this.config.accelTime.set(this.frontAero.lift);
        this.config.cornering.set(this.frontAero.downforce);
        this.config.tireGrip.set(this.frontAero.frontalArea);
        this.config.slipAngle.set(this.frontAero.sideDrag);
        this.config.maxSteer.set(this.frontAero.rearDrag);
        this.config.camber.set(this.frontAero.sideLift);
        this.config.toe.set(this.frontAero.rearLift);
        this.config.caster.set(this.frontAero.frontDownforce);
        this.config.pitch.set(this.frontAero.frontSideForce);
        this.config.roll.set(this.frontAero.rearSideForce);
        this.config.yaw.set(this.frontAero.bodyFlow);
        this.config.ignitionDelay.set(this.frontAero.rearDownforce);
        this.config.wheelSlip.set(this.frontAero.wingAngle);
        this.config.launchRpm.set(this.frontAero.spoilerAngle);
        this.config.boostTarget.set(2.0f);
        // The same fifteen fields of aeroSettings are mapped onto a second set of slots. The order
        // starts with lift, and centerOfMass is fixed at 2.0.
        this.config.launchControl.set(this.aeroSettings.lift);
        this.config.chokeLevel.set(this.aeroSettings.cd);
        this.config.throttleLag.set(this.aeroSettings.downforce);
        this.config.spoilerAngle.set(this.aeroSettings.frontalArea);
        this.config.gripLoss.set(this.aeroSettings.sideDrag);
        this.config.steerLock.set(this.aeroSettings.rearDrag);
        this.config.shiftMode.set(this.aeroSettings.sideLift);
        this.config.brakeKind.set(this.aeroSettings.rearLift);
        this.config.nitrousShot.set(this.aeroSettings.frontDownforce);
        this.config.airDensity.set(this.aeroSettings.frontSideForce);
        this.config.humidity.set(this.aeroSettings.rearSideForce);
        this.config.altitude.set(this.aeroSettings.bodyFlow);
        this.config.ramAir.set(this.aeroSettings.rearDownforce);
        this.config.fuelOctane.set(this.aeroSettings.wingAngle);
        this.config.camMode.set(this.aeroSettings.spoilerAngle);
        this.config.centerOfMass.set(2.0f);
        // The tire compound fills both nextGear and lastShift. Each getTires call repeats the
        // lookup, so a missing tire id is logged once per call.
        this.config.nextGear = getTires().getCompound();
        this.config.lastShift = getTires().getCompound();
        this.config.throttleResponse.set(getFrontBrake().getFrontForce());
        this.config.steerRate.set(getFrontBrake().getRearForce());
        this.config.shiftType = getDriveType();
        this.config.brakeType = getFrontBrake().getBrakeType();
        // The rear brake is resolved three times like the front one, each time with its own
        // fallback.
        this.config.airDensityRate.set(getRearBrake().getFrontForce());
        this.config.octaneRate.set(getRearBrake().getRearForce());
        this.config.camType = getRearDriveType();
        this.config.discKind = getRearBrake().getBrakeType();
        this.config.driftRate.set(getDriftRate());
        this.config.massCenter.set(this.outline.center);
        this.config.soundNames = EngineCache.getEngine(getEngineIdValue()).getSoundNames();
        // Each outline point is copied into a new Vector2, so changes to config.leftCurve do not
        // move the outline's points.
        for (Vector2 v : this.getOutline().points) {
            this.config.leftCurve.add(new Vector2(v));
        }
        // getRow stores an empty row for an id that has none. For example, rearRimId 12 with no
        // row creates row 12, which toProto later writes out. These rows add the outline's own
        // Vector2 objects, not copies.
        this.config.rightCurve.addAll(this.outline.getRow(getRearRimId()));
        this.config.frontCurve.addAll(this.outline.getRow(getRearSuspensionId()));
        this.config.rearCurve.addAll(this.outline.getRow(getCarRoofId()));

        // Runs after the engine data is in place. Its charger branch depends on config.engineOn,
        // which rebuild does not set.
        applyEngineParts(this.config);

        this.settings = new CarSettings();
        this.settings.valid = isGearRemote();
        this.settings.name = getDescription();
        Spoiler carRoof = GaugeIndex.findGauge(this.carRoofId);
        // A missing gauge gives an empty string and false for its name and flag pair.
        this.settings.code = carRoof == null ? "" : carRoof.getModel();
        this.settings.flagD = carRoof == null ? false : carRoof.isLocked();
        Spoiler rearSuspension = GaugeIndex.findGauge(this.rearSuspensionId);
        this.settings.tag = rearSuspension == null ? "" : rearSuspension.getModel();
        this.settings.flagF = rearSuspension == null ? false : rearSuspension.isLocked();
        Spoiler rearRim = GaugeIndex.findGauge(this.rearRimId);
        this.settings.label = rearRim == null ? "" : rearRim.getModel();
        this.settings.flagB = rearRim == null ? false : rearRim.isLocked();
        Spoiler rearSpring = GaugeIndex.findGauge(this.rearSpringIdValue);
        this.settings.model = rearSpring == null ? "" : rearSpring.getModel();
        this.settings.flagH = rearSpring == null ? false : rearSpring.isLocked();
        this.settings.spoiler = "hub";
        // The disk level fills both level and rank, and the tire level fills both cost and wear.
        // tier and count below get the raw brake ids, not levels.
        this.settings.level = getDisk().getLevel();
        this.settings.rank = getDisk().getLevel();
        this.settings.cost = getTires().getLevel();
        this.settings.wear = getTires().getLevel();
        this.settings.tier = getBrakeId();
        this.settings.count = getRearBrakeId();
        this.settings.brand = "hood_id1";

        // Created last, so the binding is built over the fully filled settings. It is labelled
        // with the car label and the description.
        this.bindable = new CarBinding(getLabel(), this.settings.name, this.settings);
        this.bindable.applyRecord(this);
    }

    public int getBrakeId() {
        return this.brakeId;
    }

    // Copies turbo and rotor stats into the config and, when the engine is on, applies the charger on top.
    public void applyEngineParts(CarConfig config) {
        // Throws through getEngine on an unknown engine. Turbo, rotor and charger may each be
        // absent.
        Engine engine = getEngine();
        TurboPart turbo = EngineIndex.findEngine(engine.getTurboId());
        RotorPart rotor = GearIndex.findGear(engine.getRotorId());
        ChargerPart charger = PanelCache.find(engine.getChargerId());
        boolean isTurbo = turbo != null;
        boolean isRotor = rotor != null;
        config.turboEnabled = isTurbo;
        config.turbo2Enabled = isRotor;
        // Without a turbo these three config slots are left untouched, so they keep whatever the
        // passed config already held.
        if (isTurbo) {
            config.bodyDrag.set(turbo.getBoostLimit());
            config.tireResistance.set(turbo.getSpoolRate());
            config.airResistance.set(turbo.getPressure());
        }
        if (isRotor) {
            config.rollingLoss.set(rotor.getTorque());
            config.gearFriction.set(rotor.getSpeed());
            config.bearingLoss.set(rotor.getTemperature());
        }
        float boost = charger == null ? 0.0f : charger.getGain();
        // Charger values overwrite what the turbo and rotor set above. For example, gain 40 with
        // both fitted puts 20 into bodyDrag and rollingLoss and the limit into tireResistance and
        // gearFriction. With neither part fitted the charger has no effect.
        if (charger != null && config.engineOn) {
            // The gain is split when both parts are fitted.
            if (isTurbo && isRotor) {
                boost *= 0.50f;
            }
            if (isTurbo) {
                config.bodyDrag.set(boost);
                config.tireResistance.set(charger.getLimit());
            }
            if (isRotor) {
                config.rollingLoss.set(boost);
                config.gearFriction.set(charger.getLimit());
            }
        }
    }

    /**
     * Fifteen aero values, six ints and nine floats, stored as one message block. rebuild reads
     * the private fields directly, so only four of them have getters.
     */
    public static class Aero implements MessageCodec<AeroMessage> {
        private int cd;
        private int downforce;
        private int frontalArea;
        private int lift;
        private int rearDrag;
        private int sideDrag;
        private float frontDownforce;
        private float frontSideForce;
        private float wingAngle;
        private float spoilerAngle;
        private float sideLift;
        private float rearLift;
        private float rearDownforce;
        private float rearSideForce;
        private float bodyFlow;

        /**
         * Defaults used until readFrom replaces every field. They are also what a freshly
         * constructed car feeds into rebuild.
         */
        public Aero() {
            this.cd = 15;
            this.lift = 25;
            this.downforce = 18;
            this.frontalArea = 185;
            this.sideDrag = 150;
            this.rearDrag = 350;
            this.sideLift = 0.0f;
            this.rearLift = 0.0f;
            this.frontDownforce = 5.0f;
            this.rearDownforce = 0.0f;
            this.wingAngle = 0.0f;
            this.spoilerAngle = 100.0f;
            this.frontSideForce = 0.0f;
            this.rearSideForce = 0.0f;
            this.bodyFlow = 100.0f;
        }

        @Override
        public void readFrom(AeroMessage aeroMessage) {
            this.cd = aeroMessage.getCd();
            this.lift = aeroMessage.getLift();
            this.downforce = aeroMessage.getDownforce();
            this.frontalArea = aeroMessage.getFrontalArea();
            this.sideDrag = aeroMessage.getSideDrag();
            this.rearDrag = aeroMessage.getRearDrag();
            this.sideLift = aeroMessage.getSideLift();
            this.rearLift = aeroMessage.getRearLift();
            this.frontDownforce = aeroMessage.getFrontDownforce();
            this.frontSideForce = aeroMessage.getFrontSideForce();
            this.rearSideForce = aeroMessage.getRearSideForce();
            this.bodyFlow = aeroMessage.getBodyFlow();
            this.rearDownforce = aeroMessage.getRearDownforce();
            this.wingAngle = aeroMessage.getWingAngle();
            this.spoilerAngle = aeroMessage.getSpoilerAngle();
        }

        public int getCd() {
            return this.cd;
        }

        public int getFrontalArea() {
            return this.frontalArea;
        }

        public int getDownforce() {
            return this.downforce;
        }

        public int getLift() {
            return this.lift;
        }

        @Override
        public AeroMessage parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
            return AeroMessage.parseFrom(bArr);
        }

        /**
         * Writes the same fifteen fields that readFrom reads, so a round trip keeps every value.
         */
        public AeroMessage toProto() {
            AeroMessage.Builder builder = AeroMessage.newBuilder();
            builder.setCd(this.cd);
            builder.setLift(this.lift);
            builder.setDownforce(this.downforce);
            builder.setFrontalArea(this.frontalArea);
            builder.setSideDrag(this.sideDrag);
            builder.setRearDrag(this.rearDrag);
            builder.setSideLift(this.sideLift);
            builder.setRearLift(this.rearLift);
            builder.setFrontDownforce(this.frontDownforce);
            builder.setFrontSideForce(this.frontSideForce);
            builder.setRearSideForce(this.rearSideForce);
            builder.setBodyFlow(this.bodyFlow);
            builder.setRearDownforce(this.rearDownforce);
            builder.setWingAngle(this.wingAngle);
            builder.setSpoilerAngle(this.spoilerAngle);
            return builder.build();
        }
    }

    /**
     * The car's shape: a fixed center vector, left and right points, an ordered point list and
     * point rows keyed by int id. The center vector is final and only changed in place.
     */
    public static class Outline implements MessageCodec<OutlineMessage> {
        private final Vector2 center;
        private Vector2 left;
        private Vector2 right;
        private Array<Vector2> points;
        private IntMap<Array<Vector2>> rows;

        public Outline() {
            this.center = new Vector2();
            this.left = new Vector2();
            this.right = new Vector2();
            this.points = new Array<>();
            this.rows = new IntMap<>();
        }

        public void addPoint(float x, float y) {
            this.points.add(new Vector2(x, y));
        }

        @Override
        public void readFrom(OutlineMessage outlineMessage) {
            OutlineMessage outline = outlineMessage;
            clearAll();
            PointMessage centerPoint = outline.getCenter();
            PointMessage leftPoint = outline.getLeft();
            PointMessage rightPoint = outline.getRight();
            this.center.set(centerPoint.getX(), centerPoint.getY());
            this.left.set(leftPoint.getX(), leftPoint.getY());
            this.right.set(rightPoint.getX(), rightPoint.getY());
            for (int i = 0; i < outline.getPointsCount(); i++) {
                PointMessage pointMessage = outline.getPoints(i);
                addPoint(pointMessage.getX(), pointMessage.getY());
            }
            for (int i = 0; i < outline.getRowsCount(); i++) {
                Array<Vector2> outlineRow = new Array<>();
                RowMessage row = outline.getRows(i);
                for (int j = 0; j < row.getPointsCount(); j++) {
                    PointMessage point = row.getPoints(j);
                    outlineRow.add(new Vector2(point.getX(), point.getY()));
                }
                // Keyed by the row's id. If two rows in the message share an id, the later one
                // replaces the earlier.
                this.rows.put(row.getId(), outlineRow);
            }
        }

        // Creates and stores an empty row when none exists for the id.
        public Array<Vector2> getRow(int i) {
            Array<Vector2> row = this.rows.get(i);
            if (row == null) {
                row = new Array<>();
                this.rows.put(i, row);
            }
            return row;
        }

        public Vector2 getLeft() {
            return this.left;
        }

        public Vector2 getRight() {
            return this.right;
        }

        @Override
        public OutlineMessage parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
            return OutlineMessage.parseFrom(bArr);
        }

        /**
         * Resets the vectors in place rather than replacing them, so anyone already holding
         * getLeft or getRight sees the zeros.
         */
        public void clearAll() {
            this.center.set(0.0f, 0.0f);
            this.left.set(0.0f, 0.0f);
            this.right.set(0.0f, 0.0f);
            this.points.clear();
            this.rows.clear();
        }

        public OutlineMessage toProto() {
            OutlineMessage.Builder builder = OutlineMessage.newBuilder();
            // One point builder is reused for every point. This works because each set or add call
            // on a protobuf builder stores a built copy of the builder's current value.
            PointMessage.Builder builderPoint = PointMessage.newBuilder();
            builderPoint.setX(this.center.x).setY(this.center.y);
            builder.setCenter(builderPoint);
            builderPoint.setX(this.left.x).setY(this.left.y);
            builder.setLeft(builderPoint);
            builderPoint.setX(this.right.x).setY(this.right.y);
            builder.setRight(builderPoint);
            for (Vector2 point : this.points) {
                builderPoint.setX(point.x).setY(point.y);
                builder.addPoints(builderPoint);
            }
            RowMessage.Builder rowBuilder = RowMessage.newBuilder();
            // Rows are written in IntMap iteration order. rowBuilder.clear() resets the builder so
            // points from one row do not carry into the next.
            for (IntMap.Entry<Array<Vector2>> outlineRow : this.rows.entries()) {
                rowBuilder.clear();
                rowBuilder.setId(outlineRow.key);
                Array<Vector2> value = outlineRow.value;
                for (int i = 0; i < value.size; i++) {
                    Vector2 point = value.get(i);
                    builderPoint.setX(point.x).setY(point.y);
                    rowBuilder.addPoints(builderPoint);
                }
                builder.addRows(rowBuilder);
            }
            return builder.build();
        }
    }
}
