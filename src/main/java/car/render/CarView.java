/*
 * Builds and drives the 3D view of one car: part models are listed, loaded through a task
 * sequence, merged into a single chassis node beside four separate wheel nodes, then painted.
 * Before any rendering, the caller must run startLoading and then call update or updateTasks each
 * frame; update keeps pumping those tasks until the sequence listener sets needsUpdate, which is
 * what isEnabled reports. After that, each update rebuilds the instance transform from heading,
 * pitch, world position, a steering sway and an optional roll vibration. The wheel parts and child
 * renderers follow the car through user data, invalidation, particles, rendering and disposal.
 */
package car.render;

import static car.render.PartIds.partIds;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelCache;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.AppContext;
import app.GameAssets;
import app.asset.AssetCache;
import app.assets.loading.ModelAssetLoader;
import app.car.CarState;
import app.car.tuning.CarConfig;
import app.car.tuning.CarWrapper;
import app.data.binding.Bindable;
import game.core.client.effects.vehicle.VehicleSmokeEffects;
import app.game.core.GameUtils;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;
import app.render.group.ModelRenderable;
import app.render.group.RenderableGroup;
import app.render.material.attributes.ReflectionCubemapAttribute;
import app.scene.render.AbstractRenderNode;
import app.scene.render.Checkable;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import app.scene.render.shadow.ShadowSource;
import app.ui.layers.DecalRenderer;
import app.ui.layers.DecalStackRenderer;
import app.util.SettingsBase;
import app.util.StringUtils;
import app.world.entity.CarEntity;
import car.Engine;
import game.car.materials.MaterialPresets;
import game.registry.CullableModelInstance;
import game.registry.ObjectRegistry;
import game.tasks.AbstractTask;
import game.tasks.TaskSequence;
import lighting.LightingEnvironment;
import material.MaterialStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A render node keyed by a CarEntity and driven by CarState user data. The instance actually drawn
 * is carInstance, which stays null until the chassis loading task has run, so most getters fall
 * back to 0, false or null before then.
 */
public class CarView extends AbstractRenderNode<CarEntity, CarState> implements Checkable, Transformable, ShadowSource {
    /**
     * Flag-backed options, read once by the constructor and by resolveModelFiles; each setter
     * returns this so calls can be chained.
     */
    public static class CarSettings extends SettingsBase {
        public boolean isFullResources() {
            return getFlag("fullResources");
        }
        public boolean isPitchAndYawVibration() {
            // The getter and setter share this exact key string, so a change to either must be
            // matched in the other.
            return getFlag("pithAndYawVibration");
        }
        public boolean isShowDriver() {
            return getFlag("showDriver");
        }

        public CarSettings setFullResources(boolean enabled) {
            setFlag("fullResources", enabled);
            return this;
        }

        public CarSettings setPitchAndYawVibration(boolean enabled) {
            setFlag("pithAndYawVibration", enabled);
            return this;
        }

        public CarSettings setShowDriver(boolean enabled) {
            setFlag("showDriver", enabled);
            return this;
        }
    }
    /**
     * Each of these is a WheelActor created in the constructor, one per corner, and all four share
     * suspensionState.
     */
    private VehiclePart frontRightWheel, frontLeftWheel, rearRightWheel, rearLeftWheel;

    /**
     * Instance of the base body model; body part models are attached to its nodes by label, and
     * rebuildChassis reads it to build carInstance.
     */
    private CullableModelInstance chassisModel;

    /**
     * Per-view cubemap, while environmentCubemap is static and so is shared by every CarView;
     * getActiveCubemap chooses between them using isChecked.
     */
    private com.badlogic.gdx.graphics.Cubemap reflectionCubemap ;
    private static com.badlogic.gdx.graphics.Cubemap environmentCubemap;
    /**
     * enabled2 backs isChecked and setEnabled only; needsUpdate is what isEnabled returns, and it
     * gates update, rendering and getPosition.
     */
    private boolean enabled2 = true, needsUpdate = false;
    /**
     * Added to the world x and y in update.
     */
    private Vector3 offset = new Vector3(0, 0, 0);
    /**
     * Degrees, passed to setToRotation about Y at the start of each transform rebuild.
     */
    private float baseHeading = 0f;
    private boolean active = true;
    private VehicleSmokeEffects carEffects;

    /**
     * Holds at most one ModelPart per part type, namely the one currently attached to
     * chassisModel; applyPaintedPart adds, swaps or removes entries, and dispose detaches all of
     * them.
     */
    private Map<PartIds.PartType, ModelPart> partModels = new HashMap<>();

    /**
     * The merged instance that is drawn: it is created from chassisModel in the loading task and
     * then replaced by rebuildChassis.
     */
    private CullableModelInstance carInstance;

    private AssetCache carConfig;
    private Array<Material> materials = new Array<>();
    private MaterialStore materialStore = new MaterialStore();
    private ObjectRegistry modelCache;

    private DecalRenderer renderFactory;

    private PaintSettings carSettings;
    private CarWrapper carSpec;

    private MaterialConfigurator suspensionState;
    private TaskSequence taskQueue;
    private ModelAssetLoader assetLoader;
    private boolean showDriver;

    private boolean pitchYawVibration;

    /**
     * The cache, the pool and the renderables list are reused across calls to rebuildChassis,
     * which clears the list and flushes the pool before each fill.
     */
    private ModelCache modelCacheBatch = new ModelCache();
    private GameUtils.RenderablePool renderablePool = new GameUtils.RenderablePool();
    private Array<Renderable> renderables = new Array<>();
    private final Array<RenderNode<CarEntity, CarState>> childRenderers =new Array<>();

    private Vector3 tmpVector = new Vector3();
    private WheelRenderList wheelGroup;


	/**
	 * boosted and spinning are latched by computeSteerAngle and cleared in the steering reset;
	 * steerReset makes that reset block run only once per stop.
	 */
	private boolean boosted = false, spinning = false, steerReset = false;
    /**
     * Z translations of the front-left and rear-left wheel nodes, set after the chassis is built;
     * applySteering uses them as the lever arm.
     */
    private float frontWheelZ = 0f, rearWheelZ = 0f;
    private float rollAngle = 0f, rollTime = 0f;

    /**
     * rpmLow and rpmHigh map rpm onto 0..1, for example 2400 gives (2400-800)/3200 = 0.5;
     * gearCountScale is the speed at which the speed factor reaches 0; rpmOffset and rpmRange feed
     * throttleFactor in applyCarConfig.
     */
    private float torqueReference = 1500f, rpmHigh = 4000f,rpmLow = 800f, vibrationAmplitude  = 0.00533333f, vibrationFrequency = 80f, gearCountScale = 50f, rpmRange = 16f, rpmOffset = 2f, steerAngle = 0f, steerTime = 0f;
    /**
     * Picks a random sign for the steering sway; it is drawn again each time the sway resets.
     */
    private boolean steerPositive = MathUtils.randomBoolean();
    // ─── Steering ───
    private float steerFrequency = 3f, steerAmplitude = 0.025f, steerEpsilon = 0.05f;
    /**
     * randomFactor lies in [0.75, 1.0) for each instance and scales both the frequencies and the
     * amplitudes, so no two cars oscillate alike; the other three are set by applyCarConfig.
     */
    float randomFactor = MathUtils.random() * 0.25f + 0.75f, throttleFactor = 0f, speedFactor = 0f, loadFactor = 0f;
    /**
     * Both are overwritten by applyCarConfig; the gearFactor field is distinct from the local
     * gearFactor in updateSuspension.
     */
    float wheelSpeedFactor = 1f, gearFactor = 0.5f;
    /**
     * With full resources, every .g3db file found in the car's model folders is listed; otherwise
     * only the files named by the current settings and the default part ids are listed.
     */
    public static Array<String> resolveModelFiles(Bindable<app.car.tuning.CarSettings> carConfig, CarSettings settings) {
        if(settings.isFullResources()) return scanModelFiles(carConfig, settings.isShowDriver());
        return collectPartModels(carConfig, settings.isShowDriver());
    }

    /**
     * The first entry is name + label with no extension appended, the same string loadAssetModel
     * later loads; each part entry after it gains a .g3db suffix from addModelPath.
     */
    private static Array<String> collectPartModels(Bindable<app.car.tuning.CarSettings> carConfig, boolean showDriver) {
        app.car.tuning.CarSettings bindable = carConfig.getValue();
        String modelPath = carConfig.getName();
        String baseBody = carConfig.getLabel();
        Array<String> modelFiles = new Array<>();
        modelFiles.add(modelPath+baseBody);

        // For a configurable part, the setting's value wins when it is non-empty; otherwise the
        // default part id is used, so a null label still queues the front bumper's default file.
        addModelPath(modelFiles, bindable.label, partIds.get(PartIds.PartType.BUMPER_FRONT), modelPath);
        addModelPath(modelFiles, bindable.tag, partIds.get(PartIds.PartType.BUMPER_MIDDLE), modelPath);
        addModelPath(modelFiles, bindable.code, partIds.get(PartIds.PartType.BUMPER_REAR), modelPath);
        addModelPath(modelFiles, bindable.colour, partIds.get(PartIds.PartType.HEADLIGHTS), modelPath);
        addModelPath(modelFiles, bindable.exhaust, partIds.get(PartIds.PartType.EXHAUST), modelPath);
        // No default is given here, so when no model is set nothing is queued; this matches the
        // SPOILER entry in applyPartModels.
        addModelPath(modelFiles, bindable.model, "", modelPath);

        // Fixed parts pass their id as the setting name with no default, so each is queued
        // whenever its id is non-empty.
        addModelPath(modelFiles, partIds.get(PartIds.PartType.DOOR_FL), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.DOOR_FR), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.DOOR_RL), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.DOOR_RR), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.FENDER_FL), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.FENDER_FR), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.HOOD), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.SEAT_FL), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.SEAT_FR), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.SEATBACK), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.STW), "", modelPath);
        addModelPath(modelFiles, partIds.get(PartIds.PartType.TRUNK), "", modelPath);

        // The driver model comes from a shared folder, not the car's own path, and resolves to
        // models/pilot/pilot.g3db.
        if(showDriver) addModelPath(modelFiles, "pilot", "", "models/pilot/");
        return modelFiles;
    }
    /**
     * Only wires up collaborators and computes the model file list for the asset loader; no model
     * is loaded until startLoading runs its tasks.
     */
    public CarView(CarWrapper bindable, CarSettings carSettings) {
         this.carSpec = bindable;
        showDriver = carSettings.isShowDriver();
        pitchYawVibration = carSettings.isPitchAndYawVibration();
        this.carConfig = AppContext.getInstance().getConfig();
        this.taskQueue =new TaskSequence();
        this.modelCache = new ObjectRegistry();
        this.assetLoader = new ModelAssetLoader(this.modelCache, this.carSpec, this.carConfig, this.resolveModelFiles(this.carSpec.getBinding(), carSettings));
        this.renderFactory = new DecalStackRenderer(this.carConfig);
        // This starting paint is what the final loading task reapplies through reapplySettings.
        this.carSettings = this.carSpec.getPaint();
        this.suspensionState = new MaterialConfigurator(this.carSettings);
        this.frontRightWheel = new WheelActor(this.carConfig, VehiclePart.Corner.FRONT_RIGHT, this, PartIds.PartType.WHEEL_FR, suspensionState);
        this.frontLeftWheel = new WheelActor(this.carConfig, VehiclePart.Corner.FRONT_LEFT, this, PartIds.PartType.WHEEL_FL,suspensionState);
        this.rearRightWheel = new WheelActor(this.carConfig, VehiclePart.Corner.REAR_RIGHT, this, PartIds.PartType.WHEEL_RR,suspensionState);
        this.rearLeftWheel = new WheelActor(this.carConfig, VehiclePart.Corner.REAR_LEFT, this, PartIds.PartType.WHEEL_RL, suspensionState);
        this.wheelGroup = new WheelRenderList(this, frontRightWheel,frontLeftWheel,rearRightWheel,rearLeftWheel);
        // Created here, rendered in afterRender when the environment is a LightingEnvironment, and
        // disposed in dispose.
        this.environmentHelper = new RenderableGroup();
    }
    /**
     * Installed as the task sequence's completion listener; setting needsUpdate makes isEnabled
     * true, which lets update and rendering proceed.
     */
    private void markInvalidated() {
        this.invalidate();
        needsUpdate = true;
    }
    // ═══════════════════════════════════════════════════════════════════
    //  SETTING APPLICATION — swap body part models
    // ═══════════════════════════════════════════════════════════════════

    private void applyPart(PartIds.PartType partType, String modelFileName, String defaultModelName, String modelPath) {
        applyPaintedPart(partType, modelFileName, defaultModelName, modelPath, null);
    }
    /**
     * Does nothing when the part type has no label or chassisModel has no node with that label. An
     * empty name falls back to the default; if the name is still empty, any attached part is
     * detached, disposed and forgotten. Otherwise the model is loaded and either wrapped in a new
     * ModelPart or swapped into the existing one.
     */
    private void applyPaintedPart(PartIds.PartType partType, String modelFileName, String defaultModelName, String modelPath, String materialName) {
        if (partType.getLabel().isEmpty() || chassisModel.getNode(partType.getLabel()) == null) return;
        if (modelFileName == null || modelFileName.isEmpty()) {
            modelFileName = defaultModelName;
        }

        ModelPart existing = partModels.get(partType);
        if (existing != null && (modelFileName == null || modelFileName.isEmpty())) {
            existing.detach();
            existing.dispose();
            partModels.remove(partType);
            return;
        }

        if (modelFileName != null && !modelFileName.isEmpty()) {
            // The path has the same form that addModelPath queued for the asset loader: modelPath
            // + name + ".g3db".
            Model partModel = GameAssets.getInstance().loadAsset(modelPath + modelFileName + ".g3db", Model.class);

            if (existing == null) {
                existing = new ModelPart(partModel, partType, materialName);
            } else existing.setModel(partModel);

            // The part is re-put and re-attached even when only its model was swapped.
            partModels.put(partType, existing);
            existing.attachTo(chassisModel, partType.getLabel());
        }
    }
    /**
     * Must run after setTranslation, since both calls act in the car's local frame. The pivot
     * shift is x = sin(angle) × lever arm; for example, an angle of 0.02 rad with a lever arm of
     * 1.3 shifts x by about 0.026 before the turn about Y. The lever arm is the front wheel's Z
     * while boosted and the rear wheel's Z otherwise.
     */
    private void applySteering(){
        float coeff = boosted ? frontWheelZ : rearWheelZ, x = (float) Math.sin(steerAngle) * coeff;
        carInstance.transform.translate(x, 0, 0);
        carInstance.transform.rotateRad(0,1,0,steerAngle);
    }
    /**
     * The three bumpers go through applyPaintedPart with the "carpaint" material name; every other
     * part passes a null material name.
     */
    private void applyPartModels(Bindable<app.car.tuning.CarSettings> carConfig) {
        app.car.tuning.CarSettings settings = carConfig.getValue();
        String modelPath = carConfig.getName();
        applyPaintedPart(PartIds.PartType.BUMPER_FRONT, settings.label, partIds.get(PartIds.PartType.BUMPER_FRONT), modelPath, "carpaint");
        applyPaintedPart(PartIds.PartType.BUMPER_MIDDLE, settings.tag, partIds.get(PartIds.PartType.BUMPER_MIDDLE), modelPath, "carpaint");
        applyPaintedPart(PartIds.PartType.BUMPER_REAR, settings.code, partIds.get(PartIds.PartType.BUMPER_REAR), modelPath, "carpaint");

        applyPart(PartIds.PartType.HEADLIGHTS, settings.colour, partIds.get(PartIds.PartType.HEADLIGHTS), modelPath);
        applyPart(PartIds.PartType.EXHAUST, settings.exhaust, partIds.get(PartIds.PartType.EXHAUST), modelPath);
        applyPart(PartIds.PartType.SPOILER, settings.model, "", modelPath);
        applyPart(PartIds.PartType.DOOR_FL, partIds.get(PartIds.PartType.DOOR_FL), "", modelPath);
        applyPart(PartIds.PartType.DOOR_FR, partIds.get(PartIds.PartType.DOOR_FR), "", modelPath);
        applyPart(PartIds.PartType.DOOR_RL, partIds.get(PartIds.PartType.DOOR_RL), "", modelPath);
        applyPart(PartIds.PartType.DOOR_RR, partIds.get(PartIds.PartType.DOOR_RR), "", modelPath);
        applyPart(PartIds.PartType.FENDER_FL, partIds.get(PartIds.PartType.FENDER_FL), "", modelPath);
        applyPart(PartIds.PartType.FENDER_FR, partIds.get(PartIds.PartType.FENDER_FR), "", modelPath);
        applyPart(PartIds.PartType.HOOD, partIds.get(PartIds.PartType.HOOD), "", modelPath);
        applyPart(PartIds.PartType.SEAT_FL, partIds.get(PartIds.PartType.SEAT_FL), "", modelPath);
        applyPart(PartIds.PartType.SEAT_FR, partIds.get(PartIds.PartType.SEAT_FR), "", modelPath);
        applyPart(PartIds.PartType.SEATBACK, partIds.get(PartIds.PartType.SEATBACK), "", modelPath);
        applyPart(PartIds.PartType.STW, partIds.get(PartIds.PartType.STW), "", modelPath);
        applyPart(PartIds.PartType.TRUNK, partIds.get(PartIds.PartType.TRUNK), "", modelPath);
        if(showDriver) applyPart(PartIds.PartType.PILOT, "pilot", "", "models/pilot/");
    }

    /**
     * rpm 2400 gives rpmFactor 0.5, and speed 10 gives a local gearFactor of 1 - 10/50 = 0.8.
     * Either factor at 0 (rpm at or below 800, or speed of 50 or more) zeroes the roll and
     * restarts its clock.
     */
    private void updateSuspension(CarState state, float dt) {
        float rpmFactor = MathUtils.clamp((state.getRpm() - rpmLow) / (rpmHigh - rpmLow), 0f, 1f);
        float gearFactor = 1 - MathUtils.clamp(state.getSpeed() / gearCountScale, 0f, 1f);
        boolean zero = rpmFactor == 0f || gearFactor == 0f;

        // ─── Roll (jouncing) ───
        if (!zero) {
            rollTime += dt;
            // The roll is a sum of three harmonics at 1×, 3× and 5× the base frequency, with
            // amplitudes halving each time, so before scaling it peaks at 1.75 ×
            // vibrationAmplitude.
            rollAngle = (float) Math.sin(rollTime * vibrationFrequency * randomFactor) * vibrationAmplitude;
            rollAngle += (float) Math.sin(rollTime * 3f * vibrationFrequency * randomFactor) * vibrationAmplitude * 0.5f;
            rollAngle += (float) Math.sin(rollTime * 5f * vibrationFrequency * randomFactor) * vibrationAmplitude * 0.25f;
            // The layout-based field this.gearFactor is 0 for a car with no engine, which keeps
            // the roll at zero for such cars.
            rollAngle *= gearFactor * rpmFactor * throttleFactor * this.gearFactor * randomFactor;
        } else {
            rollAngle = 0;
            rollTime = 0;
        }

        // ─── Steering (drifting/rocking) ───
        if(state.isBroken() || state.isFinished() || state.getSpeed()==0 && state.getThrottle()==0f && state.getBrake()==0f){
            getEntity().setScale(steerAngle * 180f / MathUtils.PI);
            return;
        }
        // steerCond2 keeps the sway running while the angle is still above steerEpsilon × dt,
        // about 0.0008 at dt 0.016; steerCond starts it when in gear, moving below gearCountScale
        // and either boosted or spinning.
        boolean steerCond2 = (steerAngle != 0f && Math.abs(steerAngle) > steerEpsilon * dt),
                steerCond = gearFactor > 0f && rpmFactor > 0f && state.getGear() > 0 && (state.isBoosted() || state.isSpinning());
        if (steerCond || steerCond2) {
            steerReset = false;
            steerAngle = computeSteerAngle(rpmFactor, gearFactor, dt);
        } else if (!steerReset) {
            steerAngle = 0f;
            steerTime = 0f;
            boosted = false;
            spinning = false;
            steerPositive = MathUtils.randomBoolean();
            steerReset = true;
        }
        // The entity scale carries the steering angle in degrees; getHeight reads it back.
        getEntity().setScale(steerAngle * 180f / MathUtils.PI);
    }
    /**
     * The first call after a reset latches boosted and spinning from the state, and both stay
     * latched until the next reset. The result is a signed sine whose amplitude is the product of
     * the tuning factors, so any factor at 0 gives an angle of 0.
     */
    private float computeSteerAngle(float rpmFactor, float gearFactor, float dt) {
        if(!boosted && !spinning){
            boosted = getUserData().isBoosted();
            spinning = getUserData().isSpinning();
        }
        steerTime += dt;
        return (steerPositive ? 1 : -1) * (float) Math.sin(steerTime * steerFrequency * wheelSpeedFactor * randomFactor) * steerAmplitude * speedFactor * rpmFactor * gearFactor * loadFactor * randomFactor;
    }
    // ═══════════════════════════════════════════════════════════════════
    //  HELPER — resolve model file path
    // ═══════════════════════════════════════════════════════════════════
    private static void addModelPath(Array<String> list, String settingName, String defaultName, String modelPath) {
        // Use the setting's chosen model if set, otherwise fall back to the default.
        if(StringUtils.isNullOrEmpty(settingName) && StringUtils.isNullOrEmpty(defaultName)) return;
        // For example, a null setting with a default d yields modelPath + d + ".g3db"; when both
        // are empty the entry is skipped.
        list.add(new StringBuilder().append(modelPath).append(StringUtils.isNullOrEmpty(settingName) ? defaultName : settingName).append(".g3db").toString());
    }

    // ═══════════════════════════════════════════════════════════════════
    //  HELPER — rebuild the chassis instance with separate wheel nodes
    // ═══════════════════════════════════════════════════════════════════
    private void rebuildChassis() {
        // Copy wheel nodes before the chassis instance is rebuilt.
        Node wheelFL = chassisModel.getNode(PartIds.PartType.WHEEL_FL.getLabel()).copy();
        // Every wheel label must exist as a node in chassisModel; otherwise the copy call fails on
        // null.
        Node wheelFR = chassisModel.getNode(PartIds.PartType.WHEEL_FR.getLabel()).copy();
        Node wheelRL = chassisModel.getNode(PartIds.PartType.WHEEL_RL.getLabel()).copy();
        Node wheelRR = chassisModel.getNode(PartIds.PartType.WHEEL_RR.getLabel()).copy();

        // Batch all body-part nodes through a ModelCache and merge the
        // resulting renderables into one "chassis" node.
        modelCacheBatch.begin();
        // Everything in chassisModel, including attached part nodes, is batched so that it can be
        // merged into one node.
        modelCacheBatch.add(chassisModel);
        modelCacheBatch.end();

        // Clearing and flushing first means repeated rebuilds do not pile up stale renderables.
        renderables.clear();
        renderablePool.flush();
        modelCacheBatch.getRenderables(renderables, renderablePool);

        // carInstance keeps its identity only until the end of this method; its nodes and
        // materials are rebuilt from the cache output.
        carInstance.nodes.clear();
        carInstance.materials.clear();

        // Build a single "chassis" node from all the cached renderables.
        Node chassisNode = new Node();
        chassisNode.id = "chassis";
        for (int i = 0; i < renderables.size; i++) {
            Renderable r = renderables.get(i);
            NodePart np = new NodePart(r.meshPart, r.material);
            chassisNode.parts.add(np);
        }
        // The final instance holds exactly five nodes: the merged chassis followed by the four
        // wheel copies.
        carInstance.nodes.add(chassisNode);
        // Re-add the copied wheel nodes.
        carInstance.nodes.add(wheelFL);
        carInstance.nodes.add(wheelFR);
        carInstance.nodes.add(wheelRL);
        carInstance.nodes.add(wheelRR);

        carInstance.calculateTransforms();
        // After this the wheels must look their nodes up again by id in the new instance, which
        // the next lines do.
        carInstance = new CullableModelInstance(carInstance);

        // Hand the wheel nodes of the new instance to the wheel parts.
        frontLeftWheel.setNode(carInstance.getNode(wheelFL.id));
        frontRightWheel.setNode(carInstance.getNode(wheelFR.id));
        rearLeftWheel.setNode(carInstance.getNode(wheelRL.id));
        rearRightWheel.setNode(carInstance.getNode(wheelRR.id));
        GameUtils.updateMeshes(carInstance);
    }
    /**
     * The field declared here is the one set up in the constructor.
     */
    private ModelRenderable<ModelInstance> environmentHelper;

    @Override
    public void setEnvironmentCubemap(Cubemap textureCubemap) {
        // environmentCubemap is static, so this call also changes the fallback cubemap for every
        // other CarView.
        environmentCubemap = textureCubemap;
        this.reflectionCubemap = textureCubemap;
    }

    /**
     * Uses the same name + label path as the first entry of collectPartModels, so the asset should
     * already be loaded by the time this runs.
     */
    private void loadAssetModel(GameAssets assets, Bindable<app.car.tuning.CarSettings> carSettings) {
        Model baseModel = assets.loadAsset(carSettings.getName()+carSettings.getLabel(), Model.class);
        chassisModel = new CullableModelInstance(baseModel);
    }

    /**
     * A path that is not a directory adds nothing. The extension is compared without a dot, and
     * keys are bare file names, so a later call with the same name replaces an earlier entry.
     */
    private static void collectFilesByExtension(FileHandle directory, String extension, ObjectMap<String, FileHandle> result) {
        if (directory.isDirectory()) for (FileHandle file : directory.list()) {
            String name = file.name();
            if (!file.extension().equals(extension)) continue;
            result.put(name, file);
        }
    }
    /**
     * Paired with getCompletedTasks to report loading progress.
     */
    public int getTaskCount() {
        return taskQueue.getTaskCount();
    }
    /**
     * Each wheel is checked against the spec and then invalidated, so the wheel tasks that follow
     * re-resolve their models.
     */
    private void refreshWheels(CarWrapper spec) {
        frontRightWheel.isApplicableTo(spec);
        frontLeftWheel.isApplicableTo(spec);
        rearRightWheel.isApplicableTo(spec);
        rearLeftWheel.isApplicableTo(spec);
        frontRightWheel.invalidate();
        frontLeftWheel.invalidate();
        rearRightWheel.invalidate();
        rearLeftWheel.invalidate();
    }

    /**
     * The packaged folder is scanned before the local one, and a file name found in both yields a
     * single entry; the order of entries follows the map's keys. The driver model is still added
     * separately.
     */
    private static Array<String> scanModelFiles(Bindable<app.car.tuning.CarSettings> carConfig, boolean showDriver) {
        Array<String> modelFiles = new Array<>();
        String modelPath = carConfig.getName();
        ObjectMap<String, FileHandle> allModels = new ObjectMap<>();
        FileHandleResolver resolver = GameAssets.getInstance().getResolver();
        FileHandle packagedModelDir = resolver.resolve("internal_assets/"+modelPath);
        FileHandle localModelDir = resolver.resolve("local_assets/"+modelPath);
        collectFilesByExtension(packagedModelDir, "g3db", allModels);
        collectFilesByExtension(localModelDir, "g3db", allModels);
        for(String modelFile : allModels.keys()) modelFiles.add(modelPath+modelFile);
        if(showDriver) addModelPath(modelFiles, "pilot", "", "models/pilot/");
        return modelFiles;
    }
    /**
     * With a null environment only the superclass runs. Otherwise the reflection attribute is
     * removed when there is no active cubemap; when there is one, the existing attribute is reused
     * if present, and the cubemap is rebound with linear filtering and clamped edges.
     */
    @Override public void afterRender(Environment environment) {
        super.afterRender(environment);
        if(environment==null) return;
        if(environment instanceof LightingEnvironment) environmentHelper.render((LightingEnvironment) environment);
        Cubemap cubemap = getActiveCubemap();
        if(cubemap == null) environment.remove(ReflectionCubemapAttribute.reflectionType);
        else {
            long ref = ReflectionCubemapAttribute.reflectionType;
            CubemapAttribute attribute = (ReflectionCubemapAttribute) environment.get(ref);
            if(attribute==null) { environment.set(attribute = new ReflectionCubemapAttribute(ref, cubemap)); }
            attribute.textureDescription.set(cubemap, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        }
    }

    public VehiclePart getFrontLeftWheel() {
        return frontLeftWheel;
    }

    /**
     * The same array is cleared and refilled on each call, so a caller must not keep it across
     * calls.
     */
    @Override
    public Array<Material> getMaterials() {
        materials.clear();
        if(carInstance!=null) materials.addAll(carInstance.materials);
        if(frontLeftWheel!=null) materials.addAll(frontLeftWheel.getMaterials());
        if(frontRightWheel!=null) materials.addAll(frontRightWheel.getMaterials());
        if(rearLeftWheel!=null) materials.addAll(rearLeftWheel.getMaterials());
        if(rearRightWheel!=null) materials.addAll(rearRightWheel.getMaterials());
        return materials;
    }

    public VehiclePart getFrontRightWheel() {
        return frontRightWheel;
    }
    /**
     * Any other corner value returns null.
     */
    public Vector3 getWheelPosition(VehiclePart.Corner corner) {
        switch (corner) {
            case FRONT_LEFT: return frontLeftWheel.getPosition();
            case FRONT_RIGHT: return frontRightWheel.getPosition();
            case REAR_LEFT: return rearLeftWheel.getPosition();
            case REAR_RIGHT: return rearRightWheel.getPosition();
            default: return null;
        }
    }
    public VehiclePart getRearLeftWheel() {
        return rearLeftWheel;
    }

    /**
     * Reports true only once loading has finished.
     */
    @Override
    public boolean isBlended() {
        return isEnabled();
    }

    public VehiclePart getRearRightWheel() {
        return rearRightWheel;
    }

    /**
     * Always false until carInstance has been built.
     */
    @Override
    public boolean isInView(Camera camera) {
        return carInstance==null?false:carInstance.isVisible(camera);
    }

    /**
     * Queues, in order: waiting for a vehicle, the asset loader, a wheel refresh, waiting for the
     * wheels, the chassis build and the paint reapply. Setting needsUpdate false stops rendering
     * and makes update pump this sequence until the listener fires.
     */
    public void startLoading() {
        GameAssets assets = GameAssets.getInstance();
        needsUpdate = false;
        taskQueue.reset();
        taskQueue.addTask(new AbstractTask() {
            @Override
            public boolean update(float dt) {
                // Stays unfinished while the spec has no vehicle yet.
                return carSpec.getVehicle()==null?false:true;
            }
        });

        taskQueue.addTask(assetLoader);
        taskQueue.addTask(new AbstractTask() {
            @Override
            public boolean update(float dt) {
                refreshWheels(carSpec);
                return true;
            }
        });

        // ── Wait until all four wheels are loaded ────
        taskQueue.addTask(new AbstractTask() {
            @Override
            public boolean update(float dt) {
                // The wheels are ticked here because update does not reach its own wheel updates
                // while loading.
                frontRightWheel.update(dt);
                frontLeftWheel.update(dt);
                rearRightWheel.update(dt);
                rearLeftWheel.update(dt);
                if(!frontRightWheel.isEnabled()) return false;
                if(!frontLeftWheel.isEnabled()) return false;
                if(!rearRightWheel.isEnabled()) return false;
                if(!rearLeftWheel.isEnabled()) return false;
                return true;
            }
        });

        // ── Load chassis model, attach body parts, apply materials ─
        taskQueue.addTask(new AbstractTask() {
            @Override
            public boolean update(float dt) {
                // The order matters: chassisModel must exist before parts are attached by node
                // label, and materials are applied before carInstance is made and merged, so that
                // the merged chassis carries them.
                Bindable<app.car.tuning.CarSettings> carSettings = getModelSpec();
                loadAssetModel(assets, carSettings);
                applyPartModels(carSettings);
                MaterialPresets.applyToModel(chassisModel);
                for(ModelPart modelPart:  partModels.values()) {
                    if(suspensionState!=null) {
                        suspensionState.setPart(modelPart.getPart());
                        MaterialPresets.applyToNodes(modelPart.getInstance(), suspensionState.getMaterials());
                    }
                }
                carInstance = new CullableModelInstance(chassisModel);
                rebuildChassis();
                // The steering pivots read the wheel nodes of the chassis just built, so the chassis
                // must contain the WHEEL_FL and WHEEL_RL nodes.
                frontWheelZ = carInstance.getNode(PartIds.PartType.WHEEL_FL.getLabel()).translation.z;
                rearWheelZ = carInstance.getNode(PartIds.PartType.WHEEL_RL.getLabel()).translation.z;
                return true;
            }
        });
        taskQueue.addTask(new AbstractTask() {
            @Override
            public boolean update(float dt) {
                // Forces the stored paint onto the freshly built materials, since applyCarSettings
                // skips settings it considers equal.
                reapplySettings();
                return true;
            }
        });

        // ── Mark the view loaded once every task has finished ────────
        taskQueue.setListener(()->markInvalidated());
        // The sequence runs only from updateTasks, which update calls while isEnabled is false.
        taskQueue.prepare();
    }

    /**
     * In degrees; returns this so calls can be chained.
     */
    public CarView setBaseHeading(float baseHeading) {
        this.baseHeading = baseHeading;
        return this;
    }
    @Override
    public float getRotation() {
        return carInstance==null?0f:carInstance.getDimensionX();
    }

    /**
     * The child gets the current state at once, and later setUserData calls reach it through the
     * loop there.
     */
    public void addChildRenderer(RenderNode<CarEntity, CarState> renderable) {
        this.childRenderers.add(renderable);
        renderable.setUserData(getUserData());
    }

    @Override
    public void setUserData(CarState data) {
        super.setUserData(data);
        frontRightWheel.setUserData(data);
        frontLeftWheel.setUserData(data);
        rearRightWheel.setUserData(data);
        rearLeftWheel.setUserData(data);
        for(RenderNode renderNode: this.childRenderers) {
            renderNode.setUserData(data);
        }
    }

    /**
     * Derives the vibration and steering factors from the car definition. With 4 cylinders and an
     * intake value of 1, rpmCount is 4 and throttleFactor is 1 - (4-2)/14 ≈ 0.857; with no engine,
     * rpmCount is 0, which clamps to 0.1, giving 0.9. A peak torque of 750 gives speedFactor 0.5.
     */
    public AbstractRenderNode<CarEntity, CarState> applyCarConfig(CarEntity car) {
        super.setEntity(car);
        frontRightWheel.setEntity(car.getCarWrapper());
        frontLeftWheel.setEntity(car.getCarWrapper());
        rearRightWheel.setEntity(car.getCarWrapper());
        rearLeftWheel.setEntity(car.getCarWrapper());
        CarConfig config = getEntity().getDefinitionInfo();
        Engine.EngineModel engine = config.engineModel;
        // A car with no engine fitted (the configurator's bare build) has no layout: no cylinders, no roll
        float rpmCount = engine == null ? 0 : config.intakeManifold.getValue() * engine.layout.count, wheelbase = config.wheelbase.get();
        throttleFactor  = 1f -MathUtils.clamp((rpmCount - rpmOffset) / (rpmRange - rpmOffset), 0.1f, 1f);
        speedFactor = MathUtils.clamp(config.peakTorque()/torqueReference, 0f, 1f);
        loadFactor = 1f;
        // The wheelbase acts as a percentage weight between overheat and discType; for example,
        // inertia 50, wheelbase 60, overheat 40 and disc 20 give (50 + 24 + 8) × 0.01 = 0.82.
        wheelSpeedFactor = (config.gearboxInertia.get() + 0.01f * wheelbase * config.overheat.get() + 0.01f * (100f - wheelbase) * config.discType.get()) * 0.01f;
        gearFactor = 0f;
        // Any layout not listed, or a missing engine, leaves gearFactor at 0, which zeroes the
        // roll.
        if (engine != null) switch (engine.layout) {
            case B:gearFactor=0.25f;break;
            case L: gearFactor=0.5f; break;
            case R: gearFactor=0.75f; break;
            case V: case W: gearFactor=1f; break;
        }
        return this;
    }


    /**
     * Body parts are detached before they are disposed; the task queue is nulled afterwards, so
     * task queries must not follow dispose.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (ModelPart bodyPart : partModels.values()) {
            bodyPart.detach();
            bodyPart.dispose();
        }
        if(taskQueue!=null) taskQueue.dispose();
        taskQueue = null;
        modelCache.disposeAll();

        frontRightWheel.dispose();frontLeftWheel.dispose();rearRightWheel.dispose();rearLeftWheel.dispose();

        environmentHelper.dispose();

        if(carEffects != null) carEffects.disposeAll();
        carEffects = null;
        renderFactory.dispose(); suspensionState.dispose();
        if(modelCacheBatch != null) modelCacheBatch.dispose();
        for(RenderNode renderNode: childRenderers) {
            renderNode.dispose();
        }
        childRenderers.clear();
    }
    /**
     * True by default; it selects the per-view cubemap in getActiveCubemap.
     */
    @Override
    public boolean isChecked() {return enabled2;}

    public void setEnabled(boolean enabled) {
        this.enabled2 = enabled;
    }

    public void updateTasks(float dt) {
        taskQueue.update(dt);
    }

    /**
     * Null until the chassis has been built.
     */
    @Override
    public Matrix4 getTransform() {
        return carInstance==null?null:carInstance.transform;
    }
    /**
     * Nulling the field first defeats the equality early-return in applyCarSettings, so the same
     * settings are applied in full again.
     */
    public void reapplySettings() {
        PaintSettings settings = carSettings;
        carSettings = null;
        setCarSettings(settings);
    }
    @Override
    public float getX() {
        return carInstance==null?0f:carInstance.transform.getTranslation(tmpVector).x;
    }
    // ═══════════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ═══════════════════════════════════════════════════════════════════
    public void setCarSettings(PaintSettings carSettings) {
        applyCarSettings(carSettings, null, true);
    }
    /**
     * Returns early when the settings equal the stored ones, including both being null. Otherwise
     * the paint texture is rendered, after invalidating the renderer if clear is set, and the
     * materials are pushed to every carInstance material, the four wheels and chassisModel.
     * carInstance must already exist.
     */
    public void applyCarSettings(PaintSettings carSettings, Sticker sticker, boolean clear) {
        if(Objects.equals(this.carSettings, carSettings)) return;
        this.carSettings = PaintSettings.copyOf(carSettings);
        this.suspensionState.setSource(carSettings);
        if(clear) renderFactory.invalidate();
        suspensionState.setTexture(renderFactory.renderStack(carSettings, sticker));
        suspensionState.setPart(null);
        for(int i = 0; i < carInstance.materials.size; i++) MaterialPresets.applyPresets(carInstance.materials.get(i), suspensionState.getMaterials());
        frontRightWheel.applyState(carSettings);
        frontLeftWheel.applyState(carSettings);
        rearRightWheel.applyState(carSettings);
        rearLeftWheel.applyState(carSettings);
        MaterialPresets.applyToNodes(chassisModel, suspensionState.getMaterials());
    }

    /**
     * Invalidation cascades to all four wheels and every child renderer.
     */
    @Override
   public void invalidate() {
        super.invalidate();
        frontRightWheel.invalidate();frontLeftWheel.invalidate();rearRightWheel.invalidate();rearLeftWheel.invalidate();
        for(RenderNode renderNode: childRenderers) renderNode.invalidate();
    }
    public void loadModelConfig( Bindable<app.car.tuning.CarSettings> carSettings) {
       reloadModel(carSettings, true);
    }
    /**
     * True only after the loading sequence has completed.
     */
    @Override
    public boolean isEnabled() {
        return needsUpdate;
    }
    /**
     * Needs a loaded chassis: parts are re-attached to chassisModel, the merged instance is
     * rebuilt from it, and the paint is reapplied onto the new materials.
     */
    public void reloadModel( Bindable<app.car.tuning.CarSettings> carSettings, boolean reloadTextures) {
        applyPartModels(carSettings);
        rebuildChassis();
        reapplySettings();
    }
    public float getBodyHeight() {
        return carInstance==null?0f:carInstance.getRadius();
    }
    public Bindable<app.car.tuning.CarSettings> getModelSpec() {
        return carSpec.getBinding();
    }

    /**
     * Index of the current task in the sequence; compare it with getTaskCount for progress.
     */
    public int getCompletedTasks() {
        return taskQueue.getIndex();
    }

    public boolean isLoaded() {
        return taskQueue.isFinished();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public float getY() {
        return carInstance==null?0f:carInstance.transform.getTranslation(tmpVector).z;
    }
    public CarWrapper getSpec() {
        return carSpec;
    }
    /**
     * Renders from the stored settings, which are briefly null during reapplySettings.
     */
    public Texture getPaintTexture(Sticker sticker) {
        return renderFactory.renderPreview(carSettings, sticker);
    }

    /**
     * The smoke effects are created on the first call here; until then update skips them.
     */
    @Override
    public void updateParticles(ParticleSystem particleSystem) {
        if(carEffects == null) carEffects = new VehicleSmokeEffects(this);
        frontLeftWheel.updateParticles(particleSystem);
        frontRightWheel.updateParticles(particleSystem);
        rearLeftWheel.updateParticles(particleSystem);
        rearRightWheel.updateParticles(particleSystem);
        carEffects.setParticleSystem(particleSystem);
        for(RenderNode renderNode: childRenderers) {
            renderNode.updateParticles(particleSystem);
        }
    }

    /**
     * Nothing is drawn until loading finishes. afterRender runs before the chassis draw so that
     * the reflection attribute is set on the environment. The wheels are culled through wheelGroup
     * and drawn even when the chassis is out of view, and children always get the call.
     */
    @Override
    public void renderWithShader(Camera camera, ModelBatch modelBatch, Environment environment, RenderStageContext ctx, Shader shader) {
        final boolean inView = isInView(camera), visible = inView && isVisible();
        if(!isEnabled()) return;
        if(visible && carInstance!=null) {
            afterRender(environment);
            modelBatch.render(carInstance, environment, shader);
        }
        wheelGroup.update(camera);
        Array<VehiclePart> parts = wheelGroup.getVisibleParts();
        for(int i = 0; i < parts.size; i ++) {
            parts.get(i).renderWithShader(camera, modelBatch, environment, ctx, shader);
        }
        for(RenderNode child: childRenderers) {
            child.renderWithShader(camera, modelBatch, environment, ctx, shader);
        }
    }

    /**
     * Returns the steering angle in degrees that updateSuspension stores as the entity scale.
     */
    @Override
    public float getHeight() {
        CarEntity car = getEntity();
        return car==null?0f:car.getScale();
    }

    /**
     * While not enabled, this pumps the loading tasks; if they finish during this call, the
     * listener sets needsUpdate, and the same frame goes on to update the transform.
     */
    @Override
    public void update(float dt) {
        // ── Runtime guards ─────────────────────────────────────────────────
        if (isEnabled()==false) updateTasks(dt);
        if (!isEnabled()) return;
        if(carInstance==null) return;
        CarState state = getUserData();
        if(state==null) return;
        final Vector2 worldPos = state.getWorldPosition();
        // Used as a pitch angle in radians, rotated about -X.
        final float pitch = state.getDragCoefficient();
        if (pitchYawVibration) updateSuspension(state, dt);
        if (carInstance != null) {
            // setToRotation takes degrees; the sway angle is applied only by the steering pivot.
            // The order matters: heading, then pitch, then
            // translation, then the steering pivot.
            carInstance.transform.setToRotation(0, 1, 0, baseHeading);
            carInstance.transform.rotateRad(-1, 0, 0, pitch);
            carInstance.transform.setTranslation(worldPos.x + offset.x, worldPos.y + offset.y, getEntity().getCarPosition().z);
            applySteering();
            // The node transforms are computed before the wheels update, so they see this frame's
            // chassis pose.
            carInstance.calculateTransforms();
            // ── Update wheels ──
            frontRightWheel.update(dt);
            frontLeftWheel.update(dt);
            rearRightWheel.update(dt);
            rearLeftWheel.update(dt);
            // Roll is added last, after the wheels have updated for this frame.
            carInstance.transform.rotateRad(0,0,1, rollAngle);
            if (carEffects != null) carEffects.update(dt, state);
            for(RenderNode renderNode: childRenderers) {
                renderNode.update(dt);
            }
        }
        // Copies the final translation into the inherited position field.
        carInstance.transform.getTranslation(position);
    }

    @Override
    public float getAlpha() {
        return carInstance==null?0f:carInstance.getDimensionZ();
    }

    /**
     * Returns the placeholder (0, 1, 0) before loading finishes. The result is the shared
     * tmpVector, which getX and getY also overwrite.
     */
    @Override
    public Vector3 getPosition() {
        if(!isEnabled()) return tmpVector.set(0, 1, 0);
        return carInstance.transform.getTranslation(tmpVector);
    }

    /**
     * Uses the per-view cubemap while checked, and the static shared one otherwise.
     */
    public Cubemap getActiveCubemap() {
        if(isChecked()) return reflectionCubemap;
        return environmentCubemap;
    }

    @Override
    public RenderableProvider getRenderable() {
        return carInstance==null?null:carInstance;
    }

    @Override
    public void rebuild() {
    }
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isStatic() {
        return true;
    }
}
