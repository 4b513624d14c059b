/*
 * Models one owned car as an inventory item, holding its catalog model, a fixed set of tuning
 * slots, paint, plate, tuning state and a few live control values, and converting all of them to
 * and from the CarProto.Car message. The derived physics are built lazily: getPhysics,
 * getPhysicsState and getStateCache call refreshState when nothing is cached yet, and refreshState
 * runs fullRebuild while holding updateLock. fullRebuild rebuilds the model, takes its config and
 * lets the tuning state, every slot, the combo and set bonuses and the engine settings adjust it
 * in a fixed order before caching the results. The static factories build a car from a catalog
 * recipe, a save entry, a network message or raw bytes. toMessage and loadState both run
 * attachSlots, so each slot re-checks its upgrade against this car whenever the car is saved or
 * loaded.
 */
package app.game.logic.car;

import app.car.tuning.CarSettings;

import app.car.tuning.CarConfig;

import app.car.tuning.TuningClass;

import app.car.tuning.CarEngine;

import app.car.tuning.EngineSettings;

import app.car.tuning.TuningState;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.util.TimedLocks;
import app.function.ThrowingLongSupplier;
import app.codec.MessageCodec;
import app.game.core.CheckedFloat;
import app.schedule.UpgradeTable;
import app.data.binding.Bindable;
import app.dyno.graph.GearMath;
import app.items.carset.CarStats;
import app.items.carset.CarSet;
import i.b.d.b.upgrade.GripBonus;
import car.Engine;
import car.PartPoint;
import car.TuningPart;
import car.ChargerPart;
import app.paint.scene.PaintItem;
import app.paint.scene.PaintSettings;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.game.logic.car.upgrade.UpgradeSet;
import app.vehicle.parts.AirFilterSlot;
import app.vehicle.parts.CamshaftSlot;
import app.vehicle.parts.CenterBumperSlot;
import app.vehicle.parts.DifferentialSlot;
import app.vehicle.parts.DiskPart;
import app.vehicle.parts.DriveTractionPart;
import app.vehicle.parts.DriveTractionSwap1Part;
import app.vehicle.parts.DriveTractionSwap2Part;
import app.vehicle.parts.DriveTractionSwap3Part;
import app.vehicle.parts.DriveTractionSwap4Part;
import app.vehicle.parts.EcuPart;
import app.vehicle.parts.EnginePart;
import app.vehicle.parts.EngineSwap1Part;
import app.vehicle.parts.EngineSwap2Part;
import app.vehicle.parts.EngineSwap3Part;
import app.vehicle.parts.EngineSwap4Part;
import app.vehicle.parts.ExhaustManifoldPart;
import app.vehicle.parts.ExhaustMufflerPart;
import app.vehicle.parts.ExhaustOutletPart;
import app.vehicle.parts.FrontBrakePadPart;
import app.vehicle.parts.FrontBrakePart;
import app.vehicle.parts.FrontBumperPart;
import app.vehicle.parts.FrontDiskPart;
import app.vehicle.parts.FrontSpringPart;
import app.vehicle.parts.FrontSuspensionPart;
import app.vehicle.parts.GearUnitSlot;
import app.vehicle.parts.HeadlightSlot;
import app.vehicle.parts.IntakeManifoldSlot;
import app.vehicle.parts.IntercoolerSlot;
import app.vehicle.parts.MassBalanceSlot;
import app.vehicle.parts.MassBalanceSwap1Part;
import app.vehicle.parts.MassBalanceSwap2Part;
import app.vehicle.parts.MassBalanceSwap3Part;
import app.vehicle.parts.MassBalanceSwap4Part;
import app.vehicle.parts.NeonDiskPart;
import app.vehicle.parts.NeonPart;
import app.vehicle.parts.OilCoolerPart;
import app.vehicle.parts.OilInjectorsPart;
import app.vehicle.parts.PipesPart;
import app.vehicle.parts.PneumaticSuspensionPart;
import app.vehicle.parts.PneumoShifterPart;
import app.vehicle.parts.RadiatorPart;
import app.vehicle.parts.RearBrakePadPart;
import app.vehicle.parts.RearBrakePart;
import app.vehicle.parts.RearBumperPart;
import app.vehicle.parts.RearSpringPart;
import app.vehicle.parts.RearSuspensionPart;
import app.vehicle.parts.RotorPart;
import app.vehicle.parts.SafetyCagePart;
import app.vehicle.parts.SafetyCageSlotFour;
import app.vehicle.parts.SafetyCageSlotThree;
import app.vehicle.parts.SafetyCageSlotTwo;
import app.vehicle.parts.SafetyCageSwapPart;
import app.vehicle.parts.SpoilerSlot;
import app.vehicle.parts.TimingGearSlot;
import app.vehicle.parts.TiresPart;
import app.vehicle.parts.TiresSlot;
import app.vehicle.parts.TransmissionPart;
import app.vehicle.parts.Turbo1Part;
import app.vehicle.parts.Turbo2Part;
import app.vehicle.parts.VillyBarPart;
import app.vehicle.parts.WestgatePart;
import app.chat.counter.Wallet;
import app.filter.api.ClassedItem;
import app.filter.api.FilterTarget;
import app.inventory.ItemFactory;
import app.inventory.ItemKey2;
import app.inventory.ItemStack;
import car.plate.Plate;
import car.plate.PlateRegistry;
import app.registry.SortedEntryIndex;
import app.registry.EngineCache;
import app.registry.ItemCache;
import app.messages.CarProto;
import app.messages.ItemTypes;
import app.messages.CatalogTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A car is never stackable: getCount reports 1, split returns this same object, and addCount and
 * setCount ignore their argument. Inventory code that splits stacks therefore hands out the
 * original car and does not get a copy.
 */
public class Car extends CarEngine implements MessageCodec<CarProto.Car>, ClassedItem, FilterTarget, ItemStack<car.Car> {
    /**
     * Built on the first getSlotArray call and reused afterwards; nothing in this class clears it.
     * The slot fields are assigned only in the constructor, so the cached array keeps pointing at
     * the live slots.
     */
    private Array<TuningSlot<?>> slotCache;
    /**
     * These three caches stay null until the first rebuild, and fullRebuild assigns them together
     * as its last step. Until then the lazy getters trigger a rebuild.
     */
    private CarConfig physicsData;
    private CarSettings physicsState;
    private Bindable<CarSettings> stateCache;
    private PaintSettings paint;
    /**
     * Holds the car's Plate. setColour copies into this object instead of replacing it, so a
     * reference taken from getColour stays current.
     */
    private Plate colour;
    private TuningState tune;
    /**
     * Stored exactly as set; values are clamped to 0..1 only when read through getClampedThrottle
     * and getClampedClutch.
     */
    private float throttle;
    private float clutch;
    /**
     * In the shown code these levels are only copied from loadState into toMessage; nothing here
     * reads them to build physics.
     */
    private float boostLevel;
    private float wasteLevel;
    private float coolantLevel;
    private float oilLevel;
    private float tankLevel;
    private FrontBumperPart frontBumper;
    private RearBumperPart rearBumper;
    private CenterBumperSlot centerBumper;
    private SpoilerSlot spoiler;
    private HeadlightSlot headlight;
    private NeonPart neon;
    private NeonDiskPart neonDisk;
    private PneumaticSuspensionPart pneumo;
    private DiskPart disk;
    private TiresPart tires;
    private FrontDiskPart frontDisk;
    private TiresSlot frontTires;
    private FrontSuspensionPart frontSuspension;
    private FrontSpringPart frontSpring;
    private FrontBrakePart frontBrake;
    private FrontBrakePadPart frontBrakePad;
    private RearSuspensionPart rearSuspension;
    private RearSpringPart rearSpring;
    private RearBrakePart rearBrake;
    private RearBrakePadPart rearBrakePad;
    private Turbo1Part turbo1;
    private Turbo2Part turbo2;
    private TransmissionPart transmission;
    private DifferentialSlot differential;
    private AirFilterSlot airFilter;
    private IntercoolerSlot intercooler;
    private PipesPart pipes;
    private IntakeManifoldSlot intakeManifold;
    private ExhaustManifoldPart exhaustManifold;
    private ExhaustOutletPart exhaustOutlet;
    private ExhaustMufflerPart exhaustMuffler;
    private WestgatePart westgate;
    private TimingGearSlot timingGear;
    private CamshaftSlot camshaft;
    private EcuPart ecu;
    private OilCoolerPart oilCooler;
    private OilInjectorsPart oilInjectors;
    private RadiatorPart radiator;
    private PneumoShifterPart pneumoShifter;
    private VillyBarPart villyBar;
    private EnginePart engine;
    /**
     * Held only by toMessage, so two threads serializing the same car do not interleave
     * attachSlots and the builder calls.
     */
    private ReentrantLock stateLock;
    /**
     * Scratch map from set id to the upgrades grouped for it. applySetBonuses clears and refills
     * it on every rebuild, so it reflects only the latest build.
     */
    private Map<Integer, UpgradeSet> updateLockMap;
    /**
     * Held by refreshStateAsync around each rebuild, which keeps two rebuilds of this car from
     * writing the shared config at the same time.
     */
    private ReentrantLock updateLock;
    private EngineSettings engineSettings;
    private SafetyCagePart safetyCage;
    private MassBalanceSlot massBalance;
    private GearUnitSlot gears;
    private RotorPart rotor;
    private DriveTractionPart driveTraction;
    private DriveTractionSwap1Part driveTractionSwap1;
    private DriveTractionSwap2Part driveTractionSwap2;
    private DriveTractionSwap3Part driveTractionSwap3;
    private DriveTractionSwap4Part driveTractionSwap4;
    private EngineSwap1Part engineSwap1;
    private EngineSwap2Part engineSwap2;
    private EngineSwap3Part engineSwap3;
    private EngineSwap4Part engineSwap4;
    private MassBalanceSwap1Part massBalanceSwap1;
    private MassBalanceSwap2Part massBalanceSwap2;
    private MassBalanceSwap3Part massBalanceSwap3;
    private MassBalanceSwap4Part massBalanceSwap4;
    private SafetyCageSwapPart safetyCageSwap;
    private SafetyCageSlotTwo safetyCageSlot2;
    private SafetyCageSlotThree safetyCageSlot3;
    private SafetyCageSlotFour safetyCageSlot4;
    private RideHeight rideHeight;
    /**
     * Created with this car and asked to apply its bonuses in the middle of fullRebuild;
     * getPaintBinding exposes the same instance.
     */
    private GripBonus gripBonus;

    /**
     * Creates every slot with this car's id, so each one exists even when empty and no getter
     * returns null. The factories that decode messages pass -1 for both arguments and then
     * overwrite the state through loadState.
     */
    public Car(final long id, final int modelId) {
        super(id, modelId);
        this.physicsData = null;
        this.physicsState = null;
        this.stateCache = null;
        this.paint = null;
        this.colour = null;
        this.tune = null;
        this.throttle = 0.0f;
        this.clutch = 0.0f;
        this.boostLevel = 0.0f;
        this.wasteLevel = 0.0f;
        this.coolantLevel = 0.0f;
        this.oilLevel = 0.0f;
        this.tankLevel = 0.0f;
        this.frontBumper = null;
        this.rearBumper = null;
        this.centerBumper = null;
        this.spoiler = null;
        this.headlight = null;
        this.neon = null;
        this.neonDisk = null;
        this.pneumo = null;
        this.disk = null;
        this.tires = null;
        this.frontDisk = null;
        this.frontTires = null;
        this.frontSuspension = null;
        this.frontSpring = null;
        this.frontBrake = null;
        this.frontBrakePad = null;
        this.rearSuspension = null;
        this.rearSpring = null;
        this.rearBrake = null;
        this.rearBrakePad = null;
        this.turbo1 = null;
        this.turbo2 = null;
        this.transmission = null;
        this.differential = null;
        this.airFilter = null;
        this.intercooler = null;
        this.pipes = null;
        this.intakeManifold = null;
        this.exhaustManifold = null;
        this.exhaustOutlet = null;
        this.exhaustMuffler = null;
        this.westgate = null;
        this.timingGear = null;
        this.camshaft = null;
        this.ecu = null;
        this.oilCooler = null;
        this.oilInjectors = null;
        this.radiator = null;
        this.pneumoShifter = null;
        this.villyBar = null;
        this.engine = null;
        // The locks and the set map are created here because toMessage, refreshStateAsync and
        // applySetBonuses use them without null checks.
        this.stateLock = new ReentrantLock();
        this.updateLockMap = new HashMap<Integer, UpgradeSet>();
        this.updateLock = new ReentrantLock();
        this.paint = new PaintSettings();
        try {
            // Plate creation can fail; the car then falls back to a bare Plate for the same id and
            // logs the trace, so construction itself does not throw for this.
            this.colour = PlateRegistry.createDefaultPlate(id);
        }
        catch (final GameException ex) {
            this.colour = new Plate(id);
            ex.printStackTrace();
        }
        // The tuning state is seeded from the catalog entry for modelId; loadState later replaces
        // its contents from the message.
        this.tune = new TuningState(SortedEntryIndex.findEntry(modelId));
        this.engineSettings = new EngineSettings();
        this.frontBumper = new FrontBumperPart(id);
        this.rearBumper = new RearBumperPart(id);
        this.centerBumper = new CenterBumperSlot(id);
        this.spoiler = new SpoilerSlot(id);
        this.headlight = new HeadlightSlot(id);
        this.neon = new NeonPart(id);
        this.neonDisk = new NeonDiskPart(id);
        this.pneumo = new PneumaticSuspensionPart(id);
        this.disk = new DiskPart(id);
        this.tires = new TiresPart(id);
        this.frontDisk = new FrontDiskPart(id);
        this.frontTires = new TiresSlot(id);
        this.frontSuspension = new FrontSuspensionPart(id);
        this.frontSpring = new FrontSpringPart(id);
        this.frontBrake = new FrontBrakePart(id);
        this.frontBrakePad = new FrontBrakePadPart(id);
        this.rearSuspension = new RearSuspensionPart(id);
        this.rearSpring = new RearSpringPart(id);
        this.rearBrake = new RearBrakePart(id);
        this.rearBrakePad = new RearBrakePadPart(id);
        this.turbo1 = new Turbo1Part(id);
        this.turbo2 = new Turbo2Part(id);
        this.transmission = new TransmissionPart(id);
        this.differential = new DifferentialSlot(id);
        this.engine = new EnginePart(id);
        this.airFilter = new AirFilterSlot(id);
        this.intercooler = new IntercoolerSlot(id);
        this.pipes = new PipesPart(id);
        this.intakeManifold = new IntakeManifoldSlot(id);
        this.exhaustManifold = new ExhaustManifoldPart(id);
        this.exhaustOutlet = new ExhaustOutletPart(id);
        this.exhaustMuffler = new ExhaustMufflerPart(id);
        this.westgate = new WestgatePart(id);
        this.timingGear = new TimingGearSlot(id);
        this.camshaft = new CamshaftSlot(id);
        this.ecu = new EcuPart(id);
        this.oilCooler = new OilCoolerPart(id);
        this.oilInjectors = new OilInjectorsPart(id);
        this.radiator = new RadiatorPart(id);
        this.pneumoShifter = new PneumoShifterPart(id);
        this.villyBar = new VillyBarPart(id);
        this.safetyCage = new SafetyCagePart(id);
        this.massBalance = new MassBalanceSlot(id);
        this.gears = new GearUnitSlot(id);
        this.rotor = new RotorPart(id);
        this.driveTraction = new DriveTractionPart(id);
        this.driveTractionSwap1 = new DriveTractionSwap1Part(id);
        this.driveTractionSwap2 = new DriveTractionSwap2Part(id);
        this.driveTractionSwap3 = new DriveTractionSwap3Part(id);
        this.driveTractionSwap4 = new DriveTractionSwap4Part(id);
        this.engineSwap1 = new EngineSwap1Part(id);
        this.engineSwap2 = new EngineSwap2Part(id);
        this.engineSwap3 = new EngineSwap3Part(id);
        this.engineSwap4 = new EngineSwap4Part(id);
        this.massBalanceSwap1 = new MassBalanceSwap1Part(id);
        this.massBalanceSwap2 = new MassBalanceSwap2Part(id);
        this.massBalanceSwap3 = new MassBalanceSwap3Part(id);
        this.massBalanceSwap4 = new MassBalanceSwap4Part(id);
        this.safetyCageSwap = new SafetyCageSwapPart(id);
        this.safetyCageSlot2 = new SafetyCageSlotTwo(id);
        this.safetyCageSlot3 = new SafetyCageSlotThree(id);
        this.safetyCageSlot4 = new SafetyCageSlotFour(id);
        this.rideHeight = new RideHeight();
        // GripBonus receives this car while the constructor is still running, so it must not call
        // back into rebuild-dependent getters at this point.
        this.gripBonus = new GripBonus(this);
    }

    /**
     * Feeds the reshaped curve points and the redline into the engine block. fullRebuild calls
     * this after loadAirflowSlots, so the block sees the points after ride height and the peak
     * weighting are applied.
     */
    private void applyAirflow(final CarConfig cfg) {
        cfg.engineBlock.load(cfg.curvePoints, cfg.redlineRpm.get());
    }

    /**
     * The steps run in a strict order: the charger flags are reset and then set by loadSubSettings
     * and applyWestgate, slots write their values, combo and grip bonuses are added, the engine
     * curve and torque scale are built, and set bonuses and scaleGears come last. Moving a step
     * earlier can break later ones, for example applyComboBonuses and applySetBonuses read
     * wipersOn.
     */
    private void fullRebuild(final boolean applyDynamics) {
        this.getModel().rebuild();
        final CarConfig config = this.getModel().getPhysicsBody();
        final CarSettings physicsScalar = this.getModel().getPhysicsDef();
        final Bindable<CarSettings> levelsHolder = this.getModel().getOutlineShape();
        // Reset part of the config to known defaults each rebuild, so flags and losses from an
        // earlier build do not survive into this one.
        config.carId = (int) this.getId();
        config.partNames = this.getPartNames();
        config.soundNames = this.getSoundNames();
        // headlightsOn, wipersOn and engineOn are reused here as charger flags: loadSubSettings
        // sets headlightsOn when a westgate charger part exists, wipersOn for kind WG_CHARGER and
        // engineOn for kind WG_TURBO.
        config.turboEnabled = false;
        config.turbo2Enabled = false;
        config.pumpingLoss.set(0.0f);
        config.accessoryLoss.set(0.0f);
        config.wipersOn = false;
        config.headlightsOn = false;
        config.engineOn = true;
        // Ride height must be in the config before loadAirflowSlots, which reads cfg.rideHeight
        // for each curve point.
        config.rideHeight.set(this.getRideHeight());
        // Unset tire sizes are filled from the model before applyToCar hands the sets to the disks.
        this.tune.initFromCar(this.getModel(), config);
        // When applyDynamics is false, the tuning state is not pushed into the car's parts; every
        // other step still runs.
        if (applyDynamics) {
            this.tune.applyToCar(this);
        }
        this.tune.applyAngles(physicsScalar);
        this.tune.applyRpmLimits(config);
        // hasEcu decides whether the tune may apply its turbo settings, so fitting or removing an
        // ECU changes the result of this step.
        this.tune.applyTurbo(this.hasEcu(), config);
        this.loadSubSettings(config);
        this.applyWestgate(config);
        this.applySlots(config, physicsScalar);
        this.loadAirflowSlots(config);
        this.prepareExtras();
        // Must follow applySlots and precede applyAirflow: the power-to-weight bonus scales the
        // engine block, and the charger bonus needs dampingMode as the slots left it.
        this.applyComboBonuses(config);
        this.gripBonus.applyBonuses(config);
        this.applyAirflow(config);
        this.applyTuningModifiers(config);
        // wheelRate is floored at zero after all slot and tuning adjustments; for example -3
        // becomes 0 while 12 is kept. Set bonuses applied below can still add to it.
        float value = config.wheelRate.get();
        if (value < 0.0f) {
            value = 0.0f;
        }
        config.wheelRate.set(value);
        config.ready = true;
        config.active = true;
        // Launch delay takes the tune's depth and shift delay its offset.
        config.launchDelay.set(this.tune.getDepth());
        config.shiftDelay.set(this.tune.getOffset());
        // Set bonuses add to fuelLevel, so they must run before scaleGears, which turns fuelLevel
        // into a percentage increase of lowRpmLimit.
        this.applySetBonuses(config);
        this.scaleGears(config);
        // shiftCount is recomputed here after set bonuses and scaleGears, overriding the value
        // applyTuningModifiers stored earlier.
        config.shiftCount = config.peakTorque();
        // The settings are pushed into the binding and applied to this car before the caches are
        // replaced. Until the three assignments below, the getters still return the previous
        // build.
        levelsHolder.setValue(physicsScalar);
        levelsHolder.applyTo(this);
        this.physicsData = config;
        this.physicsState = physicsScalar;
        this.stateCache = levelsHolder;
    }

    /**
     * Null when the engine slot is empty or holds no catalog engine; applySlots stores this in
     * cfg.engineModel, which applyTuningModifiers and buildBonusTotals then pass on.
     */
    private Engine.EngineModel getEngineSpecs() {
        final Engine model = this.engine.getCar();
        if (this.engine.isEmpty()) {
            return null;
        }
        if (model == null) {
            return null;
        }
        return model.getEngineModel();
    }

    /**
     * The fitted cage's ratio wins; without a cage, or when its catalog part is missing, the
     * rating the config already holds is kept.
     */
    private float getCageRating(final CarConfig cfg) {
        if (!this.getSafetyCage().isEmpty()) {
            final car.SafetyCagePart cage = this.getSafetyCage().getCar();
            if (cage != null) {
                return cage.getRatio();
            }
        }
        return cfg.cageRating.get();
    }

    /**
     * Zero without a fitted catalog engine, so a car without an engine gets no torque bias from
     * this source.
     */
    private float getTorqueBias() {
        final Engine model = this.engine.getCar();
        if (this.engine.isEmpty()) {
            return 0.0f;
        }
        if (model == null) {
            return 0.0f;
        }
        return model.getTorqueBias();
    }

    private void rebuild(final boolean applyDynamics) {
        this.fullRebuild(applyDynamics);
    }

    /**
     * Builds a stock car from the catalog entry: stock turbo parts from the engine, four body
     * parts and one paint value for the chassis and the three bumpers. The catalog getter used for
     * each slot matches the defaults in fromSave, so a save storing 0 gets the same parts. Physics
     * are not rebuilt here; the first physics getter does it.
     */
    public static Car fromRecipe(final long id, final int modelId) {
        final car.Car recipeCar = SortedEntryIndex.findEntry(modelId);
        final Car car = new Car(id, modelId);
        // Colour A of the model's physics paint becomes the colour of the chassis and all three
        // bumpers.
        final int sheen = car.getModel().getPhysics().getColorA();
        final int rearBumperId = recipeCar.getCarRoofId();
        final int centerBumperId = recipeCar.getRearSuspensionId();
        final int frontBumperId = recipeCar.getRearRimId();
        final int spoilerId = recipeCar.getRearSpringIdValue();
        final PartUpgrade rearBumperPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_REAR_BUMPER, rearBumperId);
        final PartUpgrade centerBumperPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_CENTER_BUMPER, centerBumperId);
        final PartUpgrade frontBumperPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_FRONT_BUMPER, frontBumperId);
        final PartUpgrade spoilerPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_SPOILER, spoilerId);
        // The stock turbo parts go in before the body parts; the paint setters below change only
        // colours and leave the installed parts alone.
        addStockTurbo(car);
        car.getRearBumper().findUpgrades(rearBumperPart, car);
        car.getCenterBumper().findUpgrades(centerBumperPart, car);
        car.getFrontBumper().findUpgrades(frontBumperPart, car);
        car.getSpoiler().findUpgrades(spoilerPart, car);
        car.getPaint().setChassis(sheen);
        car.getPaint().setFrontBumper(sheen);
        car.getPaint().setCenterBumper(sheen);
        car.getPaint().setRearBumperColor(sheen);
        return car;
    }

    /**
     * Uses -1 placeholders because readFrom loads the base fields and every slot from the message;
     * refreshState then builds the physics at once, so the returned car is ready to drive.
     */
    public static Car fromNetworkState(final CarProto.Car saveNetworkState) {
        final Car car = new Car(-1L, -1);
        car.readFrom(saveNetworkState);
        car.refreshState();
        return car;
    }

    /**
     * Same as fromNetworkState, except that loadCopy passes skipRefresh to loadState, which then
     * skips syncExtras.
     */
    public static Car fromNetworkCopy(final CarProto.Car networkCar) {
        final Car car = new Car(-1L, -1);
        car.loadCopy(networkCar);
        car.refreshState();
        return car;
    }

    /**
     * Each body and wheel id comes from the save. A stored 0 falls back to the catalog default and
     * -1 leaves the slot empty. The disks have no catalog default, so 0 and -1 both leave them
     * empty. For example a mode of 0 with a catalog roof id of 12 fits rear bumper 12, while a
     * mode of -1 fits none.
     */
    public static Car fromSave(final PaintItem saveCar) throws GameException {
        final Car car = new Car(saveCar.getId(), saveCar.getCarId());
        final car.Car model = SortedEntryIndex.findEntry(saveCar.getCarId());
        int rearBumperId = saveCar.getMode();
        if (rearBumperId == 0) {
            rearBumperId = model.getCarRoofId();
        }
        int frontBumperId = saveCar.getLayer();
        if (frontBumperId == 0) {
            frontBumperId = model.getRearRimId();
        }
        int centerBumperId = saveCar.getFullType();
        if (centerBumperId == 0) {
            centerBumperId = model.getRearSuspensionId();
        }
        // Both tire slots fall back to the same catalog tires id when the save stores 0.
        int frontTiresId = saveCar.getDecalLayer();
        if (frontTiresId == 0) {
            frontTiresId = model.getTiresId();
        }
        int tiresId = saveCar.getMetallic();
        if (tiresId == 0) {
            tiresId = model.getTiresId();
        }
        int spoilerId = saveCar.getGlossiness();
        if (spoilerId == 0) {
            spoilerId = model.getRearSpringIdValue();
        }
        final int savedSpoilerId = saveCar.getGlossiness();
        final int diskId = saveCar.getColorIndex();
        final int frontDiskId = saveCar.getTint();
        if (frontBumperId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_FRONT_BUMPER, frontBumperId);
            car.getFrontBumper().findUpgrades(upgrade, car);
        }
        if (centerBumperId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_CENTER_BUMPER, centerBumperId);
            car.getCenterBumper().findUpgrades(upgrade, car);
        }
        if (rearBumperId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_REAR_BUMPER, rearBumperId);
            car.getRearBumper().findUpgrades(upgrade, car);
        }
        // This spoiler step uses only the saved value, so a stored 0 skips it; the catalog
        // fallback for the spoiler is handled by the spoilerId check further down.
        if (savedSpoilerId != 0 && savedSpoilerId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_SPOILER, savedSpoilerId);
            car.getSpoiler().findUpgrades(upgrade, car);
        }
        if (diskId != 0 && diskId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_DISK, diskId);
            car.getDisk().findUpgrades(upgrade, car);
        }
        if (frontDiskId != 0 && frontDiskId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_DISK, frontDiskId);
            car.getFrontDisk().findUpgrades(upgrade, car);
        }
        if (frontTiresId != 0 && frontTiresId != -1) {
            // Tires are made with createNew, while every other part here uses create.
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.createNew(ItemTypes.ItemType.IT_TIRES, frontTiresId);
            car.getFrontTires().findUpgrades(upgrade, car);
        }
        if (tiresId != 0 && tiresId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.createNew(ItemTypes.ItemType.IT_TIRES, tiresId);
            car.getTires().findUpgrades(upgrade, car);
        }
        if (spoilerId != 0 && spoilerId != -1) {
            final PartUpgrade upgrade = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_SPOILER, spoilerId);
            car.getSpoiler().findUpgrades(upgrade, car);
        }
        // Paint comes last; setPaint throws GameException when the save has no paint details, so
        // the whole load fails in that case.
        car.loadSave(saveCar);
        return car;
    }

    /**
     * Raises lowRpmLimit by fuelLevel percent, adds the engine settings' mass and floors the
     * result at 400. Example: 1000 with fuelLevel 10 gives 1000 + 1000 * 0.1 = 1100, plus a mass
     * of 50 gives 1150; a result of 300 would become 400. getMass reports this field, so the floor
     * keeps getPowerToWeight's divisor at 0.4 or more.
     */
    private void scaleGears(final CarConfig cfg) {
        final float intensity = cfg.fuelLevel.get() * 0.01f;
        cfg.lowRpmLimit.set(cfg.lowRpmLimit.get() + cfg.lowRpmLimit.get() * intensity);
        cfg.lowRpmLimit.add(this.engineSettings.getMass());
        if (cfg.lowRpmLimit.get() < 400.0f) {
            cfg.lowRpmLimit.set(400.0f);
        }
    }

    /**
     * Zero without a fitted catalog engine; applySlots stores this in cfg.engineLevel for the
     * upgrade cost lookups.
     */
    private int getEngineLevel() {
        final Engine model = this.engine.getCar();
        if (this.engine.isEmpty()) {
            return 0;
        }
        if (model == null) {
            return 0;
        }
        return model.getLevel();
    }

    /**
     * Adds to the engine block scale the current level cost of every CarEngine part, then the
     * engine settings' torque and the config's extra torque. It depends on applySlots having set
     * engineModel and engineLevel, because each part's cost is looked up with them.
     */
    private void applyTuningModifiers(final CarConfig cfg) {
        for (final CarEngine.Part ref : this.getParts().values()) {
            cfg.engineBlock.addScale(ref.getCurrentLevelCost(cfg.engineModel, cfg.engineLevel.getValue()));
        }
        final EngineSettings engineSettings = this.engineSettings;
        cfg.engineBlock.addScale(engineSettings.getTorque());
        cfg.engineBlock.addScale(cfg.extraTorque.get());
        cfg.shiftCount = cfg.peakTorque();
    }

    /**
     * The slot takes the car id even when empty, so a later fit carries the right owner. The
     * resolver is called only for an occupied slot, once per slot.
     */
    private void syncSlot(final TuningSlot<?> slot, final long carId, final ThrowingLongSupplier slotResolver) throws GameException {
        slot.setId(carId);
        if (slot.getUpgrade() == null) {
            return;
        }
        slot.getUpgrade().restoreState(carId, slotResolver.getAsLong());
    }

    /**
     * Applies ride height to every curve point and then, when peakPoint is above zero, weights
     * each point by its distance from the peak. Example with peakPoint 3: indices 2 and 3 are
     * multiplied by 1.2, indices 1 and 4 by 1.1, index 0 by 0.9, and index 5 onward by 0.95. With
     * peakPoint 0 or below, the heights are only adjusted for ride height.
     */
    private void loadAirflowSlots(final CarConfig cfg) {
        if (cfg == null) {
            return;
        }
        for (int i = 0; i < cfg.curvePoints.size; ++i) {
            final PartPoint point = cfg.curvePoints.get(i);
            point.applyRideHeight(cfg.rideHeight.get());
            float h = point.getY();
            final int peakPoint = cfg.peakPoint;
            if (peakPoint > 0) {
                // points around the peak get the largest boost, the rest is trimmed
                h *= ((i == peakPoint - 1 || i == peakPoint) ? 1.2f : ((i == peakPoint - 2 || i == peakPoint + 1) ? 1.1f : ((i < peakPoint) ? 0.9f : 0.95f)));
            }
            point.setValue(h);
        }
    }

    /**
     * Sets the charger flags from the westgate's part kind. A WG_CHARGER gives headlightsOn and
     * wipersOn true and engineOn false; a WG_TURBO gives headlightsOn and engineOn true; another
     * kind sets only headlightsOn; no part clears all three. airConOn follows the rotor slot and
     * heaterOn the gear unit slot.
     */
    private void loadSubSettings(final CarConfig cfg) {
        final ChargerPart turboPart = this.westgate.getCar();
        if (turboPart != null) {
            cfg.headlightsOn = true;
            final boolean supercharged = turboPart.getKind().equals(CatalogTables.Block.TurboKind.WG_CHARGER);
            final boolean turbocharged = turboPart.getKind().equals(CatalogTables.Block.TurboKind.WG_TURBO);
            cfg.wipersOn = supercharged;
            cfg.engineOn = turbocharged;
        }
        else {
            cfg.headlightsOn = false;
            cfg.wipersOn = false;
            cfg.engineOn = false;
        }
        cfg.airConOn = !this.rotor.isEmpty();
        cfg.heaterOn = !this.gears.isEmpty();
    }

    /**
     * Groups each occupied slot whose part has a set id other than -1 into an UpgradeSet per set,
     * loading the set's definition from ItemCache once per id, then adds each set's active bonus
     * into the config. Sets whose active bonus is null add nothing.
     */
    private void applySetBonuses(final CarConfig cfg) {
        // Cleared first so that sets from the previous rebuild do not add their bonus a second
        // time.
        this.updateLockMap.clear();
        for (final TuningSlot slot : this.getSlots()) {
            if (!slot.isEmpty() && slot.getCar().getSetId() != -1) {
                boolean counted = true;
                // turbo parts only count without a supercharger, rotor and gear unit only with one
                switch (slot.getType()) {
                    case IT_TURBO1:
                    case IT_TURBO2:
                        counted = !cfg.wipersOn && cfg.headlightsOn;
                        break;
                    case IT_ROTOR:
                    case IT_GEAR_UNIT:
                        counted = cfg.wipersOn && cfg.headlightsOn;
                        break;
                    default:
                        break;
                }
                if (!counted) {
                    continue;
                }
                final int setId = slot.getCar().getSetId();
                if (!this.updateLockMap.containsKey(setId)) {
                    final CarSet definition = ItemCache.find(setId);
                    this.updateLockMap.put(setId, new UpgradeSet().withDefinition(definition));
                }
                this.updateLockMap.get(setId).add(slot.getUpgrade());
            }
        }
        for (final UpgradeSet set : this.updateLockMap.values()) {
            final CarStats bonus = set.getActiveBonus();
            if (bonus == null) {
                continue;
            }
            // Mass feeds fuelLevel, which scaleGears later reads as a percentage; drag is added
            // both to discType and to overheat.
            cfg.fuelLevel.add((float) bonus.getMass());
            cfg.discType.add((float) bonus.getDrag());
            cfg.overheat.add((float) bonus.getDrag());
            cfg.cageRating.add((float) bonus.getGearing());
            // With a supercharger, weight and power go straight into dampingMode and wheelRate.
            // Otherwise half the weight and the full power go to each enabled turbo. Example:
            // weight 10 and power 4 with only turboEnabled set add 5 to bodyDrag and 4 to
            // tireResistance.
            if (cfg.wipersOn) {
                cfg.dampingMode.add((float) bonus.getWeight());
                cfg.wheelRate.add((float) bonus.getPower());
            }
            else {
                final float turboBoost = (float) (bonus.getWeight() / 2.0);
                if (cfg.turboEnabled) {
                    cfg.bodyDrag.add(turboBoost);
                    cfg.tireResistance.add((float) bonus.getPower());
                }
                if (cfg.turbo2Enabled) {
                    cfg.rollingLoss.add(turboBoost);
                    cfg.gearFriction.add((float) bonus.getPower());
                }
            }
            cfg.torqueBias.add((float) bonus.getTorque());
            // The same torque value is added to torqueBias and also handed to the gear unit, which
            // applies it scaled to the config.
            this.getGears().applyScaled(cfg, (float) bonus.getTorque());
        }
    }

    /**
     * The engine, safety cage, mass balance and drive traction slots apply first because the
     * derived values below read them. The other slots and all swap slots follow, and the method
     * ends with the nitro reduction and the engine friction.
     */
    private void applySlots(final CarConfig cfg, final CarSettings settings) {
        this.getEngine().applyToCar(cfg, settings);
        this.getSafetyCage().applyToCar(cfg, settings);
        this.getMassBalance().applyToCar(cfg, settings);
        this.getDriveTraction().applyToCar(cfg, settings);
        // These are set, not added, so their values come from the engine and cage alone at this
        // point; slots applied after this line can still add to them.
        cfg.cageRating.set(this.getCageRating(cfg));
        cfg.torqueBias.set(this.getTorqueBias());
        cfg.engineLevel.setValue(this.getEngineLevel());
        cfg.engineModel = this.getEngineSpecs();
        this.getTires().applyToCar(cfg, settings);
        this.getFrontTires().applyToCar(cfg, settings);
        this.getDisk().applyToCar(cfg, settings);
        this.getFrontDisk().applyToCar(cfg, settings);
        this.getFrontBumper().applyToCar(cfg, settings);
        this.getRearBumper().applyToCar(cfg, settings);
        this.getCenterBumper().applyToCar(cfg, settings);
        this.getSpoiler().applyToCar(cfg, settings);
        this.getHeadlight().applyToCar(cfg, settings);
        this.getNeon().applyToCar(cfg, settings);
        this.getNeonDisk().applyToCar(cfg, settings);
        this.getFrontSuspension().applyToCar(cfg, settings);
        this.getFrontSpring().applyToCar(cfg, settings);
        this.getFrontBrake().applyToCar(cfg, settings);
        this.getFrontBrakePad().applyToCar(cfg, settings);
        this.getRearSuspension().applyToCar(cfg, settings);
        this.getRearSpring().applyToCar(cfg, settings);
        this.getRearBrake().applyToCar(cfg, settings);
        this.getRearBrakePad().applyToCar(cfg, settings);
        this.getPneumo().applyToCar(cfg, settings);
        this.getTurbo1().applyToCar(cfg, settings);
        this.getTurbo2().applyToCar(cfg, settings);
        this.getGears().applyToCar(cfg, settings);
        this.getRotor().applyToCar(cfg, settings);
        this.getWestgate().applyToCar(cfg, settings);
        this.getTransmission().applyToCar(cfg, settings);
        this.getCamshaft().applyToCar(cfg, settings);
        this.getTimingGear().applyToCar(cfg, settings);
        this.getEcu().applyToCar(cfg, settings);
        this.getOilCooler().applyToCar(cfg, settings);
        this.getOilInjectors().applyToCar(cfg, settings);
        this.getRadiator().applyToCar(cfg, settings);
        this.getAirFilter().applyToCar(cfg, settings);
        this.getIntercooler().applyToCar(cfg, settings);
        this.getPipes().applyToCar(cfg, settings);
        this.getIntakeManifold().applyToCar(cfg, settings);
        this.getExhaustManifold().applyToCar(cfg, settings);
        this.getExhaustOutlet().applyToCar(cfg, settings);
        this.getExhaustMuffler().applyToCar(cfg, settings);
        this.getPneumoShifter().applyToCar(cfg, settings);
        this.getVillyBar().applyToCar(cfg, settings);
        this.getDifferential().applyToCar(cfg, settings);
        this.getEngineSwap1().applyToCar(cfg, settings);
        this.getEngineSwap2().applyToCar(cfg, settings);
        this.getEngineSwap3().applyToCar(cfg, settings);
        this.getEngineSwap4().applyToCar(cfg, settings);
        this.getSafetyCageSwap1().applyToCar(cfg, settings);
        this.getSafetyCageSwap2().applyToCar(cfg, settings);
        this.getSafetyCageSwap3().applyToCar(cfg, settings);
        this.getSafetyCageSwap4().applyToCar(cfg, settings);
        this.getMassBalanceSwap1().applyToCar(cfg, settings);
        this.getMassBalanceSwap2().applyToCar(cfg, settings);
        this.getMassBalanceSwap3().applyToCar(cfg, settings);
        this.getMassBalanceSwap4().applyToCar(cfg, settings);
        this.getDriveTractionSwap1().applyToCar(cfg, settings);
        this.getDriveTractionSwap2().applyToCar(cfg, settings);
        this.getDriveTractionSwap3().applyToCar(cfg, settings);
        this.getDriveTractionSwap4().applyToCar(cfg, settings);
        // Removes nitroBoost percent of idleStartRpm from lowRpmLimit. Example: nitroBoost 10 and
        // idleStartRpm 800 remove 80, so 1200 becomes 1120 before scaleGears runs.
        final float reduction = cfg.nitroBoost.get() * 0.01f;
        final float removed = cfg.idleStartRpm.get() * reduction;
        final CheckedFloat mass = cfg.lowRpmLimit;
        mass.set(mass.get() - removed);
        // Engine settings' friction is added to the same two fields that set bonus drag later
        // raises.
        cfg.discType.add(this.engineSettings.getFriction());
        cfg.overheat.add(this.engineSettings.getFriction());
    }

    /**
     * Adds the combo bonuses that depend only on which slots are filled. The full turbo-and-intake
     * combo adds 100 to tireResistance and gearFriction, a full exhaust adds 5 to the engine block
     * scale, and a full supercharger combo raises dampingMode by 2 percent.
     */
    private void applyComboBonuses(final CarConfig cfg) {
        final int boost = this.getBoostBonus();
        if (boost != 0) {
            final CheckedFloat turboPower = cfg.tireResistance;
            final float amount = boost;
            turboPower.add(amount);
            cfg.gearFriction.add(amount);
        }
        final int powerBonus = this.getPowerToWeightBonus();
        if (powerBonus != 0) {
            cfg.engineBlock.addScale(powerBonus);
        }
        if (this.getTransmission().isEmpty()) {
            // Only ever cleared here; with an empty transmission slot the flag is false whatever
            // the slots applied before.
            cfg.transmissionInstalled = false;
        }
        // getChargerBonus reads cfg.wipersOn, so this has to stay after loadSubSettings and
        // applyWestgate in fullRebuild.
        final float chargerBonus = this.getChargerBonus(cfg);
        if (chargerBonus != 0.0f) {
            // Example: dampingMode 50 with the 0.02 charger bonus adds 1, giving 51.
            final float extraBoost = cfg.dampingMode.get() * chargerBonus;
            cfg.dampingMode.add(extraBoost);
        }
    }

    /**
     * Runs right after loadSubSettings and sets the same flags again from the westgate part: an
     * empty slot or missing catalog part leaves them untouched, a charger keeps engineOn false.
     */
    private void applyWestgate(final CarConfig cfg) {
        if (this.westgate.isEmpty()) {
            return;
        }
        final ChargerPart turboPart = this.westgate.getCar();
        if (turboPart == null) {
            return;
        }
        cfg.headlightsOn = true;
        if (turboPart.getKind() == CatalogTables.Block.TurboKind.WG_CHARGER) {
            cfg.engineOn = false;
        }
    }

    /**
     * Returns null for null input, for bytes that do not parse as CarProto.Car, and for a decoded car
     * whose id is still -1. A caller cannot tell these cases apart. Unlike the other factories,
     * the physics are not rebuilt here.
     */
    public static Car fromBytes(final byte[] proto) {
        if (proto == null) {
            return null;
        }
        final Car car = new Car(-1L, -1);
        try {
            car.readFrom(CarProto.Car.parseFrom(proto));
        }
        catch (final InvalidProtocolBufferException ex) {
            ex.printStackTrace();
            return null;
        }
        if (car.getId() == -1L) {
            return null;
        }
        return car;
    }

    /**
     * Asks each slot to check its upgrade against this car. toMessage runs it before writing the
     * slots, and loadState runs it after reading them, so both directions see checked slots.
     */
    private void attachSlots() {
        this.getFrontBumper().validateUpgrade(this);
        this.getRearBumper().validateUpgrade(this);
        this.getCenterBumper().validateUpgrade(this);
        this.getSpoiler().validateUpgrade(this);
        this.getHeadlight().validateUpgrade(this);
        this.getNeon().validateUpgrade(this);
        this.getNeonDisk().validateUpgrade(this);
        this.getDisk().validateUpgrade(this);
        this.getTires().validateUpgrade(this);
        this.getFrontDisk().validateUpgrade(this);
        this.getFrontTires().validateUpgrade(this);
        this.getFrontSuspension().validateUpgrade(this);
        this.getFrontSpring().validateUpgrade(this);
        this.getFrontBrake().validateUpgrade(this);
        this.getFrontBrakePad().validateUpgrade(this);
        this.getRearSuspension().validateUpgrade(this);
        this.getRearSpring().validateUpgrade(this);
        this.getRearBrake().validateUpgrade(this);
        this.getRearBrakePad().validateUpgrade(this);
        this.getPneumo().validateUpgrade(this);
        this.getTurbo1().validateUpgrade(this);
        this.getTurbo2().validateUpgrade(this);
        this.getTransmission().validateUpgrade(this);
        this.getDifferential().validateUpgrade(this);
        this.getEngine().validateUpgrade(this);
        this.getAirFilter().validateUpgrade(this);
        this.getIntercooler().validateUpgrade(this);
        this.getPipes().validateUpgrade(this);
        this.getIntakeManifold().validateUpgrade(this);
        this.getExhaustManifold().validateUpgrade(this);
        this.getExhaustOutlet().validateUpgrade(this);
        this.getExhaustMuffler().validateUpgrade(this);
        this.getWestgate().validateUpgrade(this);
        this.getTimingGear().validateUpgrade(this);
        this.getCamshaft().validateUpgrade(this);
        this.getEcu().validateUpgrade(this);
        this.getOilCooler().validateUpgrade(this);
        this.getOilInjectors().validateUpgrade(this);
        this.getRadiator().validateUpgrade(this);
        this.getPneumoShifter().validateUpgrade(this);
        this.getVillyBar().validateUpgrade(this);
        this.getSafetyCage().validateUpgrade(this);
        this.getMassBalance().validateUpgrade(this);
        this.getRotor().validateUpgrade(this);
        this.getGears().validateUpgrade(this);
    }

    /**
     * Fits the stock westgate and turbo parts of the model's catalog engine. Nothing is fitted
     * when the engine is unknown or has no turbo; each turbo slot is filled only when its catalog
     * id is not 0.
     */
    private static void addStockTurbo(final Car car) {
        final Engine engineModel = EngineCache.getEngine(car.getModel().getEngineId());
        if (engineModel == null) {
            return;
        }
        if (engineModel.getTurboCount() < 1) {
            return;
        }
        final PartUpgrade westgatePart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_WESTGATE, engineModel.getWestgateId());
        car.getWestgate().findUpgrades(westgatePart, car);
        if (engineModel.getTurbo1Id() != 0) {
            final PartUpgrade turboPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_TURBO1, engineModel.getTurbo1Id());
            car.getTurbo1().findUpgrades(turboPart, car);
        }
        if (engineModel.getTurbo2Id() != 0) {
            final PartUpgrade turboPart = (PartUpgrade) ItemFactory.create(ItemTypes.ItemType.IT_TURBO2, engineModel.getTurbo2Id());
            car.getTurbo2().findUpgrades(turboPart, car);
        }
    }

    @Override
    public void readFrom(final CarProto.Car dto) {
        this.loadState(dto, false);
    }

    public EngineSwap4Part getEngineSwap4() {
        return this.engineSwap4;
    }

    public MassBalanceSlot getMassBalance() {
        return this.massBalance;
    }

    @Override
    public car.Car getItem() {
        // The catalog model is the item this stack holds, matching ItemStack<car.Car>.
        return this.getModel();
    }

    /**
     * The catalog model, or null when the factory has no entry for this car's level (as
     * PartUpgrade.getOwnerPart for a part).
     */
    public car.Car getOwner() {
        boolean exists = ItemFactory.exists(this.getType(), this.getLevel());
        return exists ? this.getModel() : null;
    }

    public MassBalanceSwap1Part getMassBalanceSwap1() {
        return this.massBalanceSwap1;
    }

    /**
     * fullRebuild passes this to the tune's turbo step, so turbo tuning depends on an ECU being
     * fitted.
     */
    public boolean hasEcu() {
        return !this.ecu.isEmpty();
    }

    public EngineSettings getEngineSettings() {
        return this.engineSettings;
    }

    /**
     * False for an empty timing gear slot; otherwise the fitted upgrade decides through hasRange.
     */
    public boolean isTimingGearEnabled() {
        if (this.timingGear.isEmpty()) {
            return false;
        }
        return this.timingGear.getUpgrade().hasRange();
    }

    public MassBalanceSwap2Part getMassBalanceSwap2() {
        return this.massBalanceSwap2;
    }

    public RearBumperPart getRearBumper() {
        return this.rearBumper;
    }

    public boolean isPainted() {
        return this.getModel().isEnginePlaced();
    }

    public CamshaftSlot getCamshaft() {
        return this.camshaft;
    }

    /**
     * Reads lowRpmLimit from the cached physics, building them first if needed; scaleGears floors
     * this value at 400.
     */
    public float getMass() {
        return this.getPhysics().lowRpmLimit.get();
    }

    public MassBalanceSwap3Part getMassBalanceSwap3() {
        return this.massBalanceSwap3;
    }

    public RearSpringPart getRearSpring() {
        return this.rearSpring;
    }

    public CenterBumperSlot getCenterBumper() {
        return this.centerBumper;
    }

    public ExhaustManifoldPart getExhaustManifold() {
        return this.exhaustManifold;
    }

    public MassBalanceSwap4Part getMassBalanceSwap4() {
        return this.massBalanceSwap4;
    }

    /**
     * May trigger a full rebuild through getPhysics when no physics are cached.
     */
    public float getMaxRpm() {
        return this.getPhysics().redlineRpm.get();
    }

    /**
     * Returns 0.02 only when the rotor, gear unit, air filter, intercooler, westgate, pipes and
     * intake manifold are all fitted and the config marks a supercharger; applyComboBonuses uses
     * it as a fraction of dampingMode.
     */
    public float getChargerBonus(final CarConfig cfg) {
        final boolean chargerFitted = !this.getRotor().isEmpty() && !this.getGears().isEmpty();
        final boolean intakeFitted = !this.getAirFilter().isEmpty() && !this.getIntercooler().isEmpty() && !this.getWestgate().isEmpty();
        final boolean pipingFitted = !(this.getPipes().isEmpty() || this.getIntakeManifold().isEmpty());
        if (chargerFitted && intakeFitted && pipingFitted && cfg.wipersOn) {
            return 0.02f;
        }
        return 0.0f;
    }

    public ExhaustMufflerPart getExhaustMuffler() {
        return this.exhaustMuffler;
    }

    public RearSuspensionPart getRearSuspension() {
        return this.rearSuspension;
    }

    public ExhaustOutletPart getExhaustOutlet() {
        return this.exhaustOutlet;
    }

    /**
     * Marks the car dirty before the change; the value is not clamped here.
     */
    public void setThrottle(final float throttle) {
        this.markDirty();
        this.throttle = throttle;
    }

    public RotorPart getRotor() {
        return this.rotor;
    }

    public void setClutch(final float c) {
        this.markDirty();
        this.clutch = c;
    }

    /**
     * Rebuilds the physics every time, even when a build is cached, so the bytes match the current
     * slots and settings.
     */
    public byte[] serialize() {
        this.refreshState();
        return this.physicsData.serialize();
    }

    /**
     * RideHeight.set clamps the value and marks the car dirty as well; the new height reaches the
     * physics at the next rebuild.
     */
    public void setRideHeight(final float scale) {
        this.markDirty();
        this.rideHeight.set(scale);
    }

    /**
     * Speed in km/h at the redline in the highest gear, as the dyno graph scales its speed axis.
     */
    public float getTopSpeed() {
        return GearMath.rpmAt(this);
    }

    /**
     * Only the muffler's tags reach the result. The list is a new array, so a caller changing it
     * does not touch the part's own tag array; with no muffler part the list is empty.
     */
    public Array<String> getSoundNames() {
        new Array<String>();
        final TuningPart manifold = this.getExhaustManifold().getCar();
        if (manifold != null) {
            manifold.getTags();
        }
        Array<String> mufflerSounds = new Array<String>();
        final TuningPart muffler = this.getExhaustMuffler().getCar();
        if (muffler != null) {
            mufflerSounds = muffler.getTags();
        }
        new Array<String>();
        final TuningPart manifoldAgain = this.getExhaustManifold().getCar();
        if (manifoldAgain != null) {
            manifoldAgain.getTags();
        }
        final Array<String> names = new Array<String>();
        names.addAll(mufflerSounds);
        return names;
    }

    public SafetyCagePart getSafetyCage() {
        return this.safetyCage;
    }

    /**
     * Replaces the tuning state without marking the car dirty or rebuilding; the next refreshState
     * uses it.
     */
    public void setTune(final TuningState tune) {
        this.tune = tune;
    }

    /**
     * Five when muffler, outlet and exhaust manifold are all fitted, otherwise zero.
     */
    public int getPowerToWeightBonus() {
        if (!this.getExhaustMuffler().isEmpty() && !this.getExhaustOutlet().isEmpty() && !this.getExhaustManifold().isEmpty()) {
            return 5;
        }
        return 0;
    }

    public SafetyCageSwapPart getSafetyCageSwap1() {
        return this.safetyCageSwap;
    }

    public NeonDiskPart getNeonDisk() {
        return this.neonDisk;
    }

    public SafetyCageSlotTwo getSafetyCageSwap2() {
        return this.safetyCageSlot2;
    }

    /**
     * The full message with its base section cleared, as a template that carries the car's setup
     * but not its identity fields.
     */
    public CarProto.Car toTemplate() {
        return this.toMessage().toBuilder().clearBase().build();
    }

    /**
     * Builds the physics on first use; once cached, later slot or setting changes are reflected
     * only after an explicit refreshState.
     */
    public CarConfig getPhysics() {
        if (this.physicsData == null) {
            this.refreshState();
        }
        return this.physicsData;
    }

    public FrontBrakePadPart getFrontBrakePad() {
        return this.frontBrakePad;
    }

    public NeonPart getNeon() {
        return this.neon;
    }

    public SafetyCageSlotThree getSafetyCageSwap3() {
        return this.safetyCageSlot3;
    }

    /**
     * Only stores the three values; scaleGears, applySlots and applyTuningModifiers read them at
     * the next rebuild.
     */
    public void adjustEngine(final float first, final float second, final float third) {
        this.engineSettings.setValues(first, second, third);
    }

    public SafetyCageSlotFour getSafetyCageSwap4() {
        return this.safetyCageSlot4;
    }

    /**
     * Rebuilds with dynamics applied, so the tuning state is pushed into the car's parts as well.
     */
    public void refreshState() {
        this.refreshStateAsync(true);
    }

    @Override
    public CarProto.Car toMessage() {
        // Held while the slots are re-checked and copied into the builder; the finally block
        // releases it only when this thread still holds it.
        this.stateLock.lock();
        try {
            this.attachSlots();
            this.syncExtras();
            // Starts from the base fields written by CarEngine and layers this class's state on
            // top.
            final CarProto.Car.Builder builder = CarProto.Car.newBuilder(super.toMessage());
            builder.setPaint(this.paint.toProto());
            builder.setPlate(this.colour.toProto());
            builder.setTune(this.tune.toProto());
            builder.setThrottle(this.throttle);
            builder.setClutch(this.clutch);
            builder.setBoostLevel(this.boostLevel);
            builder.setWasteLevel(this.wasteLevel);
            builder.setCoolantLevel(this.coolantLevel);
            builder.setOilLevel(this.oilLevel);
            builder.setTankLevel(this.tankLevel);
            builder.setEngineSettings(this.engineSettings.toProto());
            builder.setFrontBumper(this.frontBumper.toProto());
            builder.setRearBumper(this.rearBumper.toProto());
            builder.setCenterBumper(this.centerBumper.toProto());
            builder.setSpoiler(this.spoiler.toProto());
            builder.setHeadlight(this.headlight.toProto());
            builder.setNeon(this.neon.toProto());
            builder.setNeonDisk(this.neonDisk.toProto());
            builder.setPneumo(this.pneumo.toProto());
            builder.setDisk(this.disk.toProto());
            builder.setTires(this.tires.toProto());
            builder.setFrontDisk(this.frontDisk.toProto());
            builder.setFrontTires(this.frontTires.toProto());
            builder.setFrontSuspension(this.frontSuspension.toProto());
            builder.setFrontSpring(this.frontSpring.toProto());
            builder.setFrontBrake(this.frontBrake.toProto());
            builder.setFrontBrakePad(this.frontBrakePad.toProto());
            builder.setRearSuspension(this.rearSuspension.toProto());
            builder.setRearSpring(this.rearSpring.toProto());
            builder.setRearBrake(this.rearBrake.toProto());
            builder.setRearBrakePad(this.rearBrakePad.toProto());
            builder.setTurbo1(this.turbo1.toProto());
            builder.setTurbo2(this.turbo2.toProto());
            builder.setTransmission(this.transmission.toProto());
            builder.setDifferential(this.differential.toProto());
            builder.setEngine(this.engine.toProto());
            builder.setAirFilter(this.airFilter.toProto());
            builder.setIntercooler(this.intercooler.toProto());
            builder.setPipes(this.pipes.toProto());
            builder.setIntakeManifold(this.intakeManifold.toProto());
            builder.setExhaustManifold(this.exhaustManifold.toProto());
            builder.setExhaustOutlet(this.exhaustOutlet.toProto());
            builder.setExhaustMuffler(this.exhaustMuffler.toProto());
            builder.setWestgate(this.westgate.toProto());
            builder.setTimingGear(this.timingGear.toProto());
            builder.setCamshaft(this.camshaft.toProto());
            builder.setEcu(this.ecu.toProto());
            builder.setOilCooler(this.oilCooler.toProto());
            builder.setOilInjectors(this.oilInjectors.toProto());
            builder.setRadiator(this.radiator.toProto());
            builder.setPneumoShifter(this.pneumoShifter.toProto());
            builder.setVillyBar(this.villyBar.toProto());
            builder.setSafetyCage(this.safetyCage.toProto());
            builder.setMassBalance(this.massBalance.toProto());
            builder.setGears(this.gears.toProto());
            builder.setRotor(this.rotor.toProto());
            builder.setDriveTraction(this.driveTraction.toProto());
            builder.setDriveTractionSwap1(this.driveTractionSwap1.toProto());
            builder.setDriveTractionSwap2(this.driveTractionSwap2.toProto());
            builder.setDriveTractionSwap3(this.driveTractionSwap3.toProto());
            builder.setDriveTractionSwap4(this.driveTractionSwap4.toProto());
            builder.setEngineSwap1(this.engineSwap1.toProto());
            builder.setEngineSwap2(this.engineSwap2.toProto());
            builder.setEngineSwap3(this.engineSwap3.toProto());
            builder.setEngineSwap4(this.engineSwap4.toProto());
            builder.setMassBalanceSwap1(this.massBalanceSwap1.toProto());
            builder.setMassBalanceSwap2(this.massBalanceSwap2.toProto());
            builder.setMassBalanceSwap3(this.massBalanceSwap3.toProto());
            builder.setMassBalanceSwap4(this.massBalanceSwap4.toProto());
            builder.setSafetyCageSwap1(this.safetyCageSwap.toProto());
            builder.setSafetyCageSwap2(this.safetyCageSlot2.toProto());
            builder.setSafetyCageSwap3(this.safetyCageSlot3.toProto());
            builder.setSafetyCageSwap4(this.safetyCageSlot4.toProto());
            // Written through the getter, so the clamped value is sent, not the raw value given to
            // setRideHeight.
            builder.setRideHeight(this.getRideHeight());
            return builder.build();
        }
        finally {
            if (this.stateLock.isHeldByCurrentThread()) {
                this.stateLock.unlock();
            }
        }
    }

    public Plate getColour() {
        return this.colour;
    }

    /**
     * The rebuild runs inside TimedLocks.runWithLock holding updateLock. A GameException from
     * there is rethrown unchecked, so callers of getPhysics and the other lazy getters get a
     * RuntimeException.
     */
    public void refreshStateAsync(final boolean applyDynamics) {
        try {
            TimedLocks.instance.runWithLock(this.updateLock, () -> this.rebuild(applyDynamics));
            return;
        }
        catch (final GameException ex) {
            throw new RuntimeException(ex);
        }
    }

    public OilCoolerPart getOilCooler() {
        return this.oilCooler;
    }

    public FrontBrakePart getFrontBrake() {
        return this.frontBrake;
    }

    /**
     * Starts from a copy of the model's values so the model itself is not changed, then adds each
     * listed slot's bonus descriptor. Parts above level 0 also add 20 percent of their cumulative
     * upgrade cost; for example a cumulative cost of 500 adds 100. Reading the engine model and
     * level may trigger a rebuild.
     */
    public Wallet buildBonusTotals() {
        final Wallet wallet = this.getModel().getValues().copy();
        wallet.add(this.getFrontBumper().getBonusDescriptor());
        wallet.add(this.getRearBumper().getBonusDescriptor());
        wallet.add(this.getCenterBumper().getBonusDescriptor());
        wallet.add(this.getSpoiler().getBonusDescriptor());
        wallet.add(this.getHeadlight().getBonusDescriptor());
        wallet.add(this.getNeon().getBonusDescriptor());
        wallet.add(this.getNeonDisk().getBonusDescriptor());
        wallet.add(this.getDisk().getBonusDescriptor());
        wallet.add(this.getTires().getBonusDescriptor());
        wallet.add(this.getFrontDisk().getBonusDescriptor());
        wallet.add(this.getFrontTires().getBonusDescriptor());
        wallet.add(this.getFrontSuspension().getBonusDescriptor());
        wallet.add(this.getFrontSpring().getBonusDescriptor());
        wallet.add(this.getFrontBrake().getBonusDescriptor());
        wallet.add(this.getFrontBrakePad().getBonusDescriptor());
        wallet.add(this.getRearSuspension().getBonusDescriptor());
        wallet.add(this.getRearSpring().getBonusDescriptor());
        wallet.add(this.getRearBrake().getBonusDescriptor());
        wallet.add(this.getRearBrakePad().getBonusDescriptor());
        wallet.add(this.getPneumo().getBonusDescriptor());
        wallet.add(this.getTurbo1().getBonusDescriptor());
        wallet.add(this.getTurbo2().getBonusDescriptor());
        wallet.add(this.getTransmission().getBonusDescriptor());
        wallet.add(this.getDifferential().getBonusDescriptor());
        wallet.add(this.getEngine().getBonusDescriptor());
        wallet.add(this.getRotor().getBonusDescriptor());
        wallet.add(this.getGears().getBonusDescriptor());
        wallet.add(this.getAirFilter().getBonusDescriptor());
        wallet.add(this.getIntercooler().getBonusDescriptor());
        wallet.add(this.getPipes().getBonusDescriptor());
        wallet.add(this.getIntakeManifold().getBonusDescriptor());
        wallet.add(this.getExhaustManifold().getBonusDescriptor());
        wallet.add(this.getExhaustOutlet().getBonusDescriptor());
        wallet.add(this.getExhaustMuffler().getBonusDescriptor());
        wallet.add(this.getWestgate().getBonusDescriptor());
        wallet.add(this.getTimingGear().getBonusDescriptor());
        wallet.add(this.getCamshaft().getBonusDescriptor());
        wallet.add(this.getEcu().getBonusDescriptor());
        wallet.add(this.getOilCooler().getBonusDescriptor());
        wallet.add(this.getOilInjectors().getBonusDescriptor());
        wallet.add(this.getRadiator().getBonusDescriptor());
        wallet.add(this.getPneumoShifter().getBonusDescriptor());
        wallet.add(this.getVillyBar().getBonusDescriptor());
        final Wallet upgradeCost = Wallet.empty();
        for (final CarEngine.Part part : this.getParts().values()) {
            if (part.getLevel() > 0) {
                upgradeCost.add(UpgradeTable.cumulativeCost(this.getPhysics().engineModel, part.getType(), part.getLevel(), this.getPhysics().engineLevel.getValue()));
            }
        }
        wallet.add(upgradeCost.scale(0.2f));
        return wallet;
    }

    public DifferentialSlot getDifferential() {
        return this.differential;
    }

    public TuningState getTune() {
        return this.tune;
    }

    @Override
    public void restoreState(final ThrowingLongSupplier keyExtractor, final ThrowingLongSupplier slotResolver) throws GameException {
        // Base state first, so getId below returns the restored car id that every slot then takes.
        super.restoreState(keyExtractor, slotResolver);
        this.syncSlot(this.frontBumper, this.getId(), slotResolver);
        this.syncSlot(this.rearBumper, this.getId(), slotResolver);
        this.syncSlot(this.centerBumper, this.getId(), slotResolver);
        this.syncSlot(this.spoiler, this.getId(), slotResolver);
        this.syncSlot(this.headlight, this.getId(), slotResolver);
        this.syncSlot(this.neon, this.getId(), slotResolver);
        this.syncSlot(this.neonDisk, this.getId(), slotResolver);
        this.syncSlot(this.pneumo, this.getId(), slotResolver);
        this.syncSlot(this.disk, this.getId(), slotResolver);
        this.syncSlot(this.tires, this.getId(), slotResolver);
        this.syncSlot(this.frontDisk, this.getId(), slotResolver);
        this.syncSlot(this.frontTires, this.getId(), slotResolver);
        this.syncSlot(this.frontSuspension, this.getId(), slotResolver);
        this.syncSlot(this.frontSpring, this.getId(), slotResolver);
        this.syncSlot(this.frontBrake, this.getId(), slotResolver);
        this.syncSlot(this.frontBrakePad, this.getId(), slotResolver);
        this.syncSlot(this.rearSuspension, this.getId(), slotResolver);
        this.syncSlot(this.rearSpring, this.getId(), slotResolver);
        this.syncSlot(this.rearBrake, this.getId(), slotResolver);
        this.syncSlot(this.rearBrakePad, this.getId(), slotResolver);
        this.syncSlot(this.turbo1, this.getId(), slotResolver);
        this.syncSlot(this.turbo2, this.getId(), slotResolver);
        this.syncSlot(this.transmission, this.getId(), slotResolver);
        this.syncSlot(this.differential, this.getId(), slotResolver);
        this.syncSlot(this.engine, this.getId(), slotResolver);
        this.syncSlot(this.airFilter, this.getId(), slotResolver);
        this.syncSlot(this.intercooler, this.getId(), slotResolver);
        this.syncSlot(this.pipes, this.getId(), slotResolver);
        this.syncSlot(this.intakeManifold, this.getId(), slotResolver);
        this.syncSlot(this.exhaustManifold, this.getId(), slotResolver);
        this.syncSlot(this.exhaustOutlet, this.getId(), slotResolver);
        this.syncSlot(this.exhaustMuffler, this.getId(), slotResolver);
        this.syncSlot(this.westgate, this.getId(), slotResolver);
        this.syncSlot(this.timingGear, this.getId(), slotResolver);
        this.syncSlot(this.camshaft, this.getId(), slotResolver);
        this.syncSlot(this.ecu, this.getId(), slotResolver);
        this.syncSlot(this.oilCooler, this.getId(), slotResolver);
        this.syncSlot(this.oilInjectors, this.getId(), slotResolver);
        this.syncSlot(this.radiator, this.getId(), slotResolver);
        this.syncSlot(this.pneumoShifter, this.getId(), slotResolver);
        this.syncSlot(this.villyBar, this.getId(), slotResolver);
        this.syncSlot(this.safetyCage, this.getId(), slotResolver);
        this.syncSlot(this.massBalance, this.getId(), slotResolver);
        this.syncSlot(this.gears, this.getId(), slotResolver);
        this.syncSlot(this.rotor, this.getId(), slotResolver);
        this.syncSlot(this.driveTraction, this.getId(), slotResolver);
    }

    /**
     * Example: a stored 1.4 reads as 1.0 and -0.2 as 0.0.
     */
    public float getClampedThrottle() {
        return MathUtils.clamp(this.throttle, 0.0f, 1.0f);
    }

    public FrontBumperPart getFrontBumper() {
        return this.frontBumper;
    }

    public void setColour(final Plate plate) {
        this.markDirty();
        // Copies into the existing plate instead of keeping the caller's object.
        this.colour.copyFrom(plate);
    }

    public FrontDiskPart getFrontDisk() {
        return this.frontDisk;
    }

    public OilInjectorsPart getOilInjectors() {
        return this.oilInjectors;
    }

    public DiskPart getDisk() {
        return this.disk;
    }

    public FrontSpringPart getFrontSpring() {
        return this.frontSpring;
    }

    /**
     * Walks the slot types in declaration order and returns the first occupied slot whose upgrade
     * has this id, or null when none matches. NONE is skipped because getSlot returns null for it.
     */
    public TuningSlot<?> findSlotById(final long id) {
        SlotType[] values;
        for (int length = (values = SlotType.values()).length, i = 0; i < length; ++i) {
            final SlotType type = values[i];
            if (type != SlotType.NONE) {
                final TuningSlot<?> slot = this.getSlot(type);
                if (!slot.isEmpty() && slot.getUpgrade().getId() == id) {
                    return slot;
                }
            }
        }
        return null;
    }

    public DriveTractionPart getDriveTraction() {
        return this.driveTraction;
    }

    /**
     * Unlike getSlots, which builds a new list on every call, this returns the same cached array
     * each time, so callers must not change it.
     */
    public Array<TuningSlot<?>> getSlotArray() {
        if (this.slotCache == null) {
            this.slotCache = new Array<TuningSlot<?>>();
            SlotType[] values;
            for (int length = (values = SlotType.values()).length, i = 0; i < length; ++i) {
                final SlotType type = values[i];
                if (type != SlotType.NONE) {
                    this.slotCache.add(this.getSlot(type));
                }
            }
        }
        return this.slotCache;
    }

    /**
     * Null paint is rejected with GameException. The car is marked dirty before validation, so a
     * paint that fails validate still leaves the car dirty. The stored paint is a copy, so later
     * changes to the caller's object do not reach the car.
     */
    public void setPaint(final PaintSettings paint) throws GameException {
        if (paint == null) {
            throw new GameException("WRONG_PAINT");
        }
        this.markDirty();
        paint.validate();
        (this.paint = PaintSettings.copyOf(paint)).validate();
    }

    public FrontSuspensionPart getFrontSuspension() {
        return this.frontSuspension;
    }

    /**
     * Takes only the paint details from the save entry; fromSave fits the parts from the same
     * entry before calling this.
     */
    public void loadSave(final PaintItem saveCar) throws GameException {
        this.setPaint(saveCar.getDetails());
    }

    public DriveTractionSwap1Part getDriveTractionSwap1() {
        return this.driveTractionSwap1;
    }

    public SpoilerSlot getSpoiler() {
        return this.spoiler;
    }

    public DriveTractionSwap2Part getDriveTractionSwap2() {
        return this.driveTractionSwap2;
    }

    public TiresSlot getFrontTires() {
        return this.frontTires;
    }

    public PaintSettings getPaint() {
        return this.paint;
    }

    @Override
    public ItemKey2 getKey() {
        // Returns the identity key this object holds.
        return this.identity;
    }

    @Override
    public ItemTypes.ItemType getType() {
        return ItemTypes.ItemType.IT_CAR;
    }

    public DriveTractionSwap3Part getDriveTractionSwap3() {
        return this.driveTractionSwap3;
    }

    /**
     * The checks run in a fixed order and the first match wins, so a car matching both isOpen and
     * isSpecial is STOCK. A car matching none is CUSTOM.
     */
    public TuningClass getCarClass() {
        if (TuningClass.isOpen(this)) {
            return TuningClass.STOCK;
        }
        if (TuningClass.isSpecial(this)) {
            return TuningClass.STREET;
        }
        if (TuningClass.isRestricted(this)) {
            return TuningClass.SEMIPRO;
        }
        if (TuningClass.isLimited(this)) {
            return TuningClass.PRO;
        }
        if (TuningClass.isLocked(this)) {
            return TuningClass.MODIFY;
        }
        return TuningClass.CUSTOM;
    }

    public DriveTractionSwap4Part getDriveTractionSwap4() {
        return this.driveTractionSwap4;
    }

    /**
     * Rebuilds first, then compares the serialized physics with the given bytes, so the comparison
     * uses the current slots.
     */
    public boolean matchesBytes(final byte[] data) {
        this.refreshState();
        return this.physicsData.sameSerialized(data);
    }

    public float getClampedClutch() {
        return MathUtils.clamp(this.clutch, 0.0f, 1.0f);
    }

    public GearUnitSlot getGears() {
        return this.gears;
    }

    public EcuPart getEcu() {
        return this.ecu;
    }

    public HeadlightSlot getHeadlight() {
        return this.headlight;
    }

    /**
     * May trigger a rebuild through getPhysics.
     */
    public float getPower() {
        return this.getPhysics().peakTorque();
    }

    public GripBonus getPaintBinding() {
        return this.gripBonus;
    }

    public PipesPart getPipes() {
        return this.pipes;
    }

    public TimingGearSlot getTimingGear() {
        return this.timingGear;
    }

    /**
     * Resets the paint to a copy of the model's physics paint; setPaint then validates and stores
     * its own copy. Does nothing when the car has no model.
     */
    public void reloadPaint() throws GameException {
        final car.Car model = this.getModel();
        if (model != null) {
            this.setPaint(this.paint = PaintSettings.copyOf(model.getPhysics()));
        }
    }

    public TiresPart getTires() {
        return this.tires;
    }

    /**
     * Loads like readFrom but skips syncExtras.
     */
    public void loadCopy(final CarProto.Car dto) {
        this.loadState(dto, true);
    }

    public PneumoShifterPart getPneumoShifter() {
        return this.pneumoShifter;
    }

    public EnginePart getEngine() {
        return this.engine;
    }

    /**
     * Power divided by mass in thousands. Example: power 200 with mass 1200 gives 200 / 1.2, about
     * 166.7.
     */
    public float getPowerToWeight() {
        return this.getPower() / (this.getMass() * 0.001f);
    }

    /**
     * Distance between the axles in millimetres: CarPhysics sets the wheels this far apart, and the
     * dyno places its two roller pairs by it.
     */
    public float getDownforce() {
        return this.getPhysics().idleRpm.get();
    }

    public TransmissionPart getTransmission() {
        return this.transmission;
    }

    public String getName() {
        return this.getModel().getName();
    }

    @Override
    public String getClassName() {
        return this.getModel().getClassName();
    }

    /**
     * Reads the base fields, then paint, plate and tune into their existing objects, while the
     * engine settings are replaced by a new object. Every slot is read before attachSlots checks
     * them. setRideHeight marks the car dirty, but the flags are reset at the end, so a freshly
     * loaded car is neither changed nor synced.
     */
    public void loadState(final CarProto.Car dto, final boolean skipRefresh) {
        super.readFrom(dto);
        this.paint.readFrom(dto.getPaint());
        this.colour.readFrom(dto.getPlate());
        this.tune.readFrom(dto.getTune());
        this.throttle = dto.getThrottle();
        this.clutch = dto.getClutch();
        this.boostLevel = dto.getBoostLevel();
        this.wasteLevel = dto.getWasteLevel();
        this.coolantLevel = dto.getCoolantLevel();
        this.oilLevel = dto.getOilLevel();
        this.tankLevel = dto.getTankLevel();
        this.engineSettings = EngineSettings.create(dto.getEngineSettings());
        this.frontBumper.readFrom(dto.getFrontBumper());
        this.rearBumper.readFrom(dto.getRearBumper());
        this.centerBumper.readFrom(dto.getCenterBumper());
        this.spoiler.readFrom(dto.getSpoiler());
        this.headlight.readFrom(dto.getHeadlight());
        this.neon.readFrom(dto.getNeon());
        this.neonDisk.readFrom(dto.getNeonDisk());
        this.pneumo.readFrom(dto.getPneumo());
        this.disk.readFrom(dto.getDisk());
        this.tires.readFrom(dto.getTires());
        this.frontDisk.readFrom(dto.getFrontDisk());
        this.frontTires.readFrom(dto.getFrontTires());
        this.frontSuspension.readFrom(dto.getFrontSuspension());
        this.frontSpring.readFrom(dto.getFrontSpring());
        this.frontBrake.readFrom(dto.getFrontBrake());
        this.frontBrakePad.readFrom(dto.getFrontBrakePad());
        this.rearSuspension.readFrom(dto.getRearSuspension());
        this.rearSpring.readFrom(dto.getRearSpring());
        this.rearBrake.readFrom(dto.getRearBrake());
        this.rearBrakePad.readFrom(dto.getRearBrakePad());
        this.turbo1.readFrom(dto.getTurbo1());
        this.turbo2.readFrom(dto.getTurbo2());
        this.transmission.readFrom(dto.getTransmission());
        this.differential.readFrom(dto.getDifferential());
        this.engine.readFrom(dto.getEngine());
        this.airFilter.readFrom(dto.getAirFilter());
        this.intercooler.readFrom(dto.getIntercooler());
        this.pipes.readFrom(dto.getPipes());
        this.intakeManifold.readFrom(dto.getIntakeManifold());
        this.exhaustManifold.readFrom(dto.getExhaustManifold());
        this.exhaustOutlet.readFrom(dto.getExhaustOutlet());
        this.exhaustMuffler.readFrom(dto.getExhaustMuffler());
        this.westgate.readFrom(dto.getWestgate());
        this.timingGear.readFrom(dto.getTimingGear());
        this.camshaft.readFrom(dto.getCamshaft());
        this.ecu.readFrom(dto.getEcu());
        this.oilCooler.readFrom(dto.getOilCooler());
        this.oilInjectors.readFrom(dto.getOilInjectors());
        this.radiator.readFrom(dto.getRadiator());
        this.pneumoShifter.readFrom(dto.getPneumoShifter());
        this.villyBar.readFrom(dto.getVillyBar());
        this.safetyCage.readFrom(dto.getSafetyCage());
        this.massBalance.readFrom(dto.getMassBalance());
        this.gears.readFrom(dto.getGears());
        this.rotor.readFrom(dto.getRotor());
        this.driveTraction.readFrom(dto.getDriveTraction());
        this.driveTractionSwap1.readFrom(dto.getDriveTractionSwap1());
        this.driveTractionSwap2.readFrom(dto.getDriveTractionSwap2());
        this.driveTractionSwap3.readFrom(dto.getDriveTractionSwap3());
        this.driveTractionSwap4.readFrom(dto.getDriveTractionSwap4());
        this.engineSwap1.readFrom(dto.getEngineSwap1());
        this.engineSwap2.readFrom(dto.getEngineSwap2());
        this.engineSwap3.readFrom(dto.getEngineSwap3());
        this.engineSwap4.readFrom(dto.getEngineSwap4());
        this.massBalanceSwap1.readFrom(dto.getMassBalanceSwap1());
        this.massBalanceSwap2.readFrom(dto.getMassBalanceSwap2());
        this.massBalanceSwap3.readFrom(dto.getMassBalanceSwap3());
        this.massBalanceSwap4.readFrom(dto.getMassBalanceSwap4());
        this.safetyCageSwap.readFrom(dto.getSafetyCageSwap1());
        this.safetyCageSlot2.readFrom(dto.getSafetyCageSwap2());
        this.safetyCageSlot3.readFrom(dto.getSafetyCageSwap3());
        this.safetyCageSlot4.readFrom(dto.getSafetyCageSwap4());
        // Goes through the clamp, so an out-of-range height from the message is stored clamped.
        this.setRideHeight(dto.getRideHeight());
        this.attachSlots();
        if (!skipRefresh) {
            this.syncExtras();
        }
        this.changed = false;
        this.synced = false;
    }

    public Turbo1Part getTurbo1() {
        return this.turbo1;
    }

    /**
     * Empty when the catalog has no engine for the model's engine id.
     */
    public Array<String> getPartNames() {
        final Engine engineModel = EngineCache.getEngine(this.getModel().getEngineId());
        return engineModel == null ? new Array<String>() : engineModel.getPartNames();
    }

    /**
     * Same walk as findSlotById, but returns the matching upgrade instead of its slot.
     */
    public PartUpgrade findPart(final long partId) {
        SlotType[] values;
        for (int length = (values = SlotType.values()).length, i = 0; i < length; ++i) {
            final SlotType type = values[i];
            if (type != SlotType.NONE) {
                final TuningSlot<?> slot = this.getSlot(type);
                if (!slot.isEmpty() && slot.getUpgrade().getId() == partId) {
                    return slot.getUpgrade();
                }
            }
        }
        return null;
    }

    public PneumaticSuspensionPart getPneumo() {
        return this.pneumo;
    }

    public Turbo2Part getTurbo2() {
        return this.turbo2;
    }

    /**
     * 100 when both turbos, air filter, intercooler, westgate, pipes and intake manifold are all
     * fitted, otherwise 0.
     */
    public int getBoostBonus() {
        final boolean turbosFitted = !this.getTurbo1().isEmpty() && !this.getTurbo2().isEmpty();
        final boolean intakeFitted = !this.getAirFilter().isEmpty() && !this.getIntercooler().isEmpty() && !this.getWestgate().isEmpty();
        final boolean pipingFitted = !(this.getPipes().isEmpty() || this.getIntakeManifold().isEmpty());
        if (turbosFitted && intakeFitted && pipingFitted) {
            return 100;
        }
        return 0;
    }

    public IntakeManifoldSlot getIntakeManifold() {
        return this.intakeManifold;
    }

    /**
     * Maps each slot type to its field. NONE gives null, so callers such as getSlots must filter
     * it; a type without a case throws IllegalStateException.
     */
    public TuningSlot<?> getSlot(final SlotType slotType) {
        switch (slotType) {
            case FRONT_BUMPER_SLOT -> {
                return this.getFrontBumper();
            }
            case REAR_BUMPER_SLOT -> {
                return this.getRearBumper();
            }
            case CENTER_BUMPER_SLOT -> {
                return this.getCenterBumper();
            }
            case SPOILER_SLOT -> {
                return this.getSpoiler();
            }
            case HEADLIGHT_SLOT -> {
                return this.getHeadlight();
            }
            case NEON_SLOT -> {
                return this.getNeon();
            }
            case NEON_DISK_SLOT -> {
                return this.getNeonDisk();
            }
            case PNEUMO_SLOT -> {
                return this.getPneumo();
            }
            case DISK_SLOT -> {
                return this.getDisk();
            }
            case TIRES_SLOT -> {
                return this.getTires();
            }
            case FRONT_DISK_SLOT -> {
                return this.getFrontDisk();
            }
            case FRONT_TIRES_SLOT -> {
                return this.getFrontTires();
            }
            case FRONT_SUSPENSION_SLOT -> {
                return this.getFrontSuspension();
            }
            case FRONT_SPRING_SLOT -> {
                return this.getFrontSpring();
            }
            case FRONT_BRAKE_SLOT -> {
                return this.getFrontBrake();
            }
            case FRONT_BRAKE_PAD_SLOT -> {
                return this.getFrontBrakePad();
            }
            case REAR_SUSPENSION_SLOT -> {
                return this.getRearSuspension();
            }
            case REAR_SPRING_SLOT -> {
                return this.getRearSpring();
            }
            case REAR_BRAKE_SLOT -> {
                return this.getRearBrake();
            }
            case REAR_BRAKE_PAD_SLOT -> {
                return this.getRearBrakePad();
            }
            case TURBO_1_SLOT -> {
                return this.getTurbo1();
            }
            case TURBO_2_SLOT -> {
                return this.getTurbo2();
            }
            case TRANSMISSION_SLOT -> {
                return this.getTransmission();
            }
            case DIFFERENTIAL_SLOT -> {
                return this.getDifferential();
            }
            case ENGINE_SLOT -> {
                return this.getEngine();
            }
            case AIR_FILTER_SLOT -> {
                return this.getAirFilter();
            }
            case INTERCOOLER_SLOT -> {
                return this.getIntercooler();
            }
            case PIPE_SLOT -> {
                return this.getPipes();
            }
            case INTAKE_MAINFOLD_SLOT -> {
                return this.getIntakeManifold();
            }
            case EXHAUST_MAINFOLD_SLOT -> {
                return this.getExhaustManifold();
            }
            case EXHAUST_OUTLET_SLOT -> {
                return this.getExhaustOutlet();
            }
            case EXHAUST_MUFFLER_SLOT -> {
                return this.getExhaustMuffler();
            }
            case WESTGATE_SLOT -> {
                return this.getWestgate();
            }
            case TIMING_GEAR_SLOT -> {
                return this.getTimingGear();
            }
            case CAMSHAFT_SLOT -> {
                return this.getCamshaft();
            }
            case ECU_SLOT -> {
                return this.getEcu();
            }
            case OIL_COOLER_SLOT -> {
                return this.getOilCooler();
            }
            case OIL_INJECTORS_SLOT -> {
                return this.getOilInjectors();
            }
            case RADIATOR_SLOT -> {
                return this.getRadiator();
            }
            case PNEUMO_SHIFTER_SLOT -> {
                return this.getPneumoShifter();
            }
            case VILLY_BAR_SLOT -> {
                return this.getVillyBar();
            }
            case SAFETY_CAGE_SLOT -> {
                return this.getSafetyCage();
            }
            case MASS_BALANCE_SLOT -> {
                return this.getMassBalance();
            }
            case GEARS_SLOT -> {
                return this.getGears();
            }
            case ROTOR_SLOT -> {
                return this.getRotor();
            }
            case DRIVE_TRACTION_SLOT -> {
                return this.getDriveTraction();
            }
            case DRIVE_TRACTION_SWAP_SLOT_1 -> {
                return this.getDriveTractionSwap1();
            }
            case DRIVE_TRACTION_SWAP_SLOT_2 -> {
                return this.getDriveTractionSwap2();
            }
            case DRIVE_TRACTION_SWAP_SLOT_3 -> {
                return this.getDriveTractionSwap3();
            }
            case DRIVE_TRACTION_SWAP_SLOT_4 -> {
                return this.getDriveTractionSwap4();
            }
            case ENGINE_SWAP_SLOT_1 -> {
                return this.getEngineSwap1();
            }
            case ENGINE_SWAP_SLOT_2 -> {
                return this.getEngineSwap2();
            }
            case ENGINE_SWAP_SLOT_3 -> {
                return this.getEngineSwap3();
            }
            case ENGINE_SWAP_SLOT_4 -> {
                return this.getEngineSwap4();
            }
            case MASS_BALANCE_SWAP_SLOT_1 -> {
                return this.getMassBalanceSwap1();
            }
            case MASS_BALANCE_SWAP_SLOT_2 -> {
                return this.getMassBalanceSwap2();
            }
            case MASS_BALANCE_SWAP_SLOT_3 -> {
                return this.getMassBalanceSwap3();
            }
            case MASS_BALANCE_SWAP_SLOT_4 -> {
                return this.getMassBalanceSwap4();
            }
            case SAFETY_CAGE_SWAP_SLOT_1 -> {
                return this.getSafetyCageSwap1();
            }
            case SAFETY_CAGE_SWAP_SLOT_2 -> {
                return this.getSafetyCageSwap2();
            }
            case SAFETY_CAGE_SWAP_SLOT_3 -> {
                return this.getSafetyCageSwap3();
            }
            case SAFETY_CAGE_SWAP_SLOT_4 -> {
                return this.getSafetyCageSwap4();
            }
            case NONE -> {
                return null;
            }
            default -> {
                throw new IllegalStateException("Default upgrade slot case exception! Upgrade type - " + slotType);
            }
        }
    }

    public AirFilterSlot getAirFilter() {
        return this.airFilter;
    }

    public EngineSwap1Part getEngineSwap1() {
        return this.engineSwap1;
    }

    /**
     * Reads the clamped value kept by RideHeight.
     */
    public float getRideHeight() {
        return this.rideHeight.get();
    }

    public VillyBarPart getVillyBar() {
        return this.villyBar;
    }

    public RadiatorPart getRadiator() {
        return this.radiator;
    }

    /**
     * Lazily built in the same way as getPhysics.
     */
    public CarSettings getPhysicsState() {
        if (this.physicsState == null) {
            this.refreshState();
        }
        return this.physicsState;
    }

    public IntercoolerSlot getIntercooler() {
        return this.intercooler;
    }

    public RearBrakePadPart getRearBrakePad() {
        return this.rearBrakePad;
    }

    /**
     * Lazily built in the same way as getPhysics.
     */
    public Bindable<CarSettings> getStateCache() {
        if (this.stateCache == null) {
            this.refreshState();
        }
        return this.stateCache;
    }

    /**
     * A new list on each call, covering every slot type except NONE, which getSlot maps to null.
     */
    public List<TuningSlot> getSlots() {
        final SlotType[] types = SlotType.values();
        final List<TuningSlot> slots = new ArrayList<TuningSlot>(types.length);
        for (final SlotType type : types) {
            final TuningSlot<?> slot = this.getSlot(type);
            if (slot != null) {
                slots.add(slot);
            }
        }
        return slots;
    }

    public EngineSwap2Part getEngineSwap2() {
        return this.engineSwap2;
    }

    public RearBrakePart getRearBrake() {
        return this.rearBrake;
    }

    public WestgatePart getWestgate() {
        return this.westgate;
    }

    public EngineSwap3Part getEngineSwap3() {
        return this.engineSwap3;
    }

    private void prepareExtras() {
    }

    private void syncExtras() {
    }

    /**
     * The car is not stackable, so the same object is returned whatever count is asked for.
     */
    @Override
    public Car split(final int count) {
        return this;
    }

    @Override
    public void addCount(final int count) {
    }

    @Override
    public boolean isStackable() {
        return false;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void setCount(final int count) {
    }

    /**
     * Ride height kept within the table's bounds. Every write marks the car dirty.
     */
    private final class RideHeight {
        /**
         * Starts at the table's scaleA value, the upper bound used by set.
         */
        private CheckedFloat value = new CheckedFloat(UpgradeTable.scaleA.get());

        RideHeight() {
        }

        public float get() {
            return this.value.get();
        }

        /**
         * Heights above scaleA are cut to scaleA, and heights below scaleB are set to scaleA as
         * well. Example: if scaleA were 1.0 and scaleB 0.5, then 1.3 and 0.3 both become 1.0 while
         * 0.7 is kept.
         */
        public void set(float height) {
            Car.this.markDirty();
            final CheckedFloat max = UpgradeTable.scaleA;
            if (height > max.get()) {
                height = max.get();
            }
            // values below the minimum fall back to the default height
            final float clamped = height < UpgradeTable.scaleB.get() ? max.get() : height;
            this.value.set(clamped);
        }
    }
}
