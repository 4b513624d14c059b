/*
 * Builds and places the rim and tire models for one wheel corner. setCar reads the wheel
 * parameters from the car and starts an async load of the rim model. Each call to update first
 * positions whatever already exists, then polls the load; when the load is done it makes the rim
 * instance and builds a tire model from the same parameters. attachNode picks the node of a car
 * model that both models follow, and it is ignored while loading. dispose releases the scene
 * registry, the built tire model and the material configurator.
 */
package app.vehicle.wheel;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.asset.AssetCache;
import car.render.VehiclePart;
import car.render.MaterialConfigurator;
import car.render.PartIds;
import car.render.TireModelBuilder;
import game.car.materials.MaterialPresets;
import game.registry.CullableModelInstance;
import game.registry.ObjectRegistry;
import app.car.tuning.CarConfig;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;
import car.Car;
import car.DiskPart;
import app.registry.FrameCache;

/**
 * Builds and places the visible wheel models for one corner.
 */
public class WheelView implements Disposable {
    /**
     * Reference size; applyParams divides the inner diameter by it to get the tire scale.
     */
    private final float wheelRadius = 0.43f;
    private final float baseOffset = 0.135f;

    /**
     * Only one instance is used: readParams and currentParams change it in place and return it, so
     * callers share this object.
     */
    private WheelParams params = new WheelParams();
    private CullableModelInstance wheelModel;
    private CullableModelInstance spinModel;

    /**
     * Is true from loadModel until the update that sees the handle loaded; attachNode and
     * detachNode do nothing during that time.
     */
    private boolean loading = false;
    private AssetCache.AssetRef<Model> modelHandle;
    private Model model;

    private boolean ready = false;
    private AssetCache context;
    private Matrix4 tempTransform = new Matrix4();
    private Node wheelNode;
    /**
     * Replaced in attachNode by the attached instance's own transform object, so later moves of
     * that instance are picked up.
     */
    private Matrix4 localTransform = new Matrix4();
    private MaterialConfigurator renderer;
    private VehiclePart.Corner corner;
    private CarWrapper car;

    private ObjectRegistry scene;
    private TireModelBuilder builder;
    private PaintSettings paint;


    public WheelView(VehiclePart.Corner cornerApp) {
        this.corner = cornerApp;
        context = GameApp.getInstance().getSkinCache();
        scene = new ObjectRegistry();

        builder = new TireModelBuilder(context, scene);
        renderer = new MaterialConfigurator(null);

        // The part type comes from the corner and is null for any corner that is not listed.
        renderer.setPart(getWheelId());
    }

    private boolean isFrontWheel() {
        return switch (corner) {
            case FRONT_LEFT, FRONT_RIGHT -> true;
            default -> false;
        };
    }

    private void loadModel() {
        ready = false;
        loading = true;
        // The asset path is modelName, then modelVariant, then ".g3db". The handle is also added
        // to the scene registry, so disposeScene releases it.
        modelHandle = context.getAsync(params.modelName + params.modelVariant + ".g3db", Model.class);
        scene.add(modelHandle);
    }

    private void scaleTireParts(Node tire, float scale) {
        // Only the first part's bone map is used; without one, nothing is scaled.
        ArrayMap<Node, Matrix4> transforms = tire.parts.get(0).invBoneBindTransforms;
        if (transforms == null) return;

        for (Node child : transforms.keys()) {
            switch (child.id) {
                case "outer":
                case "back_side":
                case "front_side":
                    // The outer surface and both sides scale on X and Z only, so the width along Y
                    // stays the same.
                    child.scale.set(scale, child.scale.y, scale);
                    break;

                case "center":
                    // The center gets a softer scale, 1 + sign(s-1)·(s-1)²: s=1.2 gives 1.04 and
                    // s=0.8 gives 0.96.
                    float centerScale = 1f + Math.signum(scale - 1f) * ((scale - 1f) * (scale - 1f));
                    child.scale.set(centerScale, child.scale.y, centerScale);
                    break;
            }
        }
    }

    private void updateTransforms() {
        // Nothing is placed until a node has been attached.
        if (wheelNode == null) return;
        wheelNode.calculateWorldTransform();

        if (wheelModel != null) {
            // applyParams runs again every frame, so the node translations are set again from
            // params each time.
            applyParams(params);

            tempTransform.idt().rotate(0, 0, 1, corner.getAngle());
            wheelModel.transform.idt().set(tempTransform);
            // The result is the attached instance's transform, times the node's global transform,
            // times the per-corner rotation about Z.
            wheelModel.transform.set(tempTransform.set(localTransform).mul(wheelNode.globalTransform).mul(wheelModel.transform));

            MaterialPresets.applyToNodes(wheelModel, renderer.getMaterials());
            wheelModel.calculateTransforms();
        }

        if (spinModel != null) {
            // The tire is rotated about Y instead of Z, then composed in the same order.
            tempTransform.idt().rotate(0, 1, 0, corner.getAngle());
            spinModel.transform.idt().set(tempTransform);
            spinModel.transform.set(tempTransform.set(localTransform).mul(wheelNode.globalTransform).mul(spinModel.transform));
        }
    }

    private PartIds.PartType getWheelId() {
        switch (corner) {
            case FRONT_LEFT: return PartIds.PartType.WHEEL_FL;
            case REAR_RIGHT: return PartIds.PartType.WHEEL_RR;
            case FRONT_RIGHT: return PartIds.PartType.WHEEL_FR;
            case REAR_LEFT: return PartIds.PartType.WHEEL_RL;
            default: return null;
        }
    }

    private WheelParams readParams(Car vehicle) {
        DiskPart part = getPartInfo(vehicle);
        CarConfig config = vehicle.getPhysicsBody();

        WheelParams newParams = params;
        newParams.modelName = part.getLabel();
        newParams.modelVariant = part.getMaterial();
        // Front wheels read throttleLag, chokeLevel and spoilerAngle, and rear wheels read
        // cornering, downforce and tireGrip. 0.0254 converts inches to meters, so 17 becomes
        // 0.4318.
        newParams.outerDiameter = (isFrontWheel() ? config.throttleLag : config.cornering).get();
        newParams.outerDiameter *= 0.0254f;
        newParams.innerDiameter = (isFrontWheel() ? config.chokeLevel : config.downforce).get();
        newParams.innerDiameter *= 0.0254f;
        newParams.width = (isFrontWheel() ? config.spoilerAngle : config.tireGrip).get();
        // The width is scaled by 0.001, so 205 becomes 0.205.
        newParams.width *= 0.001f;

        return newParams;
    }


    private CullableModelInstance buildTireModel() {
        WheelParams params = this.params;

        float rimRadius = params.innerDiameter;
        // rimRadius holds the inner diameter and is halved only when it is passed to the builder.
        // For example, outer 0.6 and inner 0.43 give a sidewall of 0.085 and a tread depth of
        // 0.010625.
        float sidewall = (params.outerDiameter - rimRadius) * 0.5f;

        float tireWidth = params.width * 1.007f;
        float treadDepth = sidewall * 0.125f;

        // Each build frees the textures of the previous builder and starts a new one.
        if (builder != null) builder.releaseTextures();
        builder = new TireModelBuilder(context, scene);
        builder.setWidth(tireWidth - treadDepth * 2f);
        builder.setHeight(params.width + 0);
        builder.setOffset(sidewall);
        builder.setRimRadius(rimRadius * 0.5f);
        builder.setSegments(24);
        builder.setTreadDepth(treadDepth);

        // The previous tire model is disposed before it is replaced, so any instance made from it
        // must not be used afterwards.
        if (model != null) model.dispose();
        model = builder.buildModel();

        return new CullableModelInstance(model);
    }


    private DiskPart getPartInfo(Car vehicle) {
        return FrameCache.getFrame(vehicle.getDiskId());
    }

    public void setCar(CarWrapper car) {
        this.car = car;
        // The parameters must be read before loadModel, because the asset path is built from them.
        this.params = currentParams();

        setPaint(car.getPaint());
        loadModel();
    }

    /**
     * Applies the given paint to the wheel materials.
     */
    public void setPaint(PaintSettings paintSettings) {
        // The check compares references, so a new object with the same settings still reapplies
        // the materials.
        if (this.paint == paintSettings) return;
        this.paint = paintSettings;
        renderer.setSource(paint);
        if (wheelModel != null) {
            MaterialPresets.applyToNodes(wheelModel, renderer.getMaterials());
        }
    }

    /**
     * Updates the transforms and finishes loading the models.
     *
     * @return True if the model is ready to render.
     */
    public boolean update() {
        updateTransforms();

        if (!loading) return true;

        // modelHandle is set here because only loadModel sets loading to true, and it assigns the
        // handle.
        if (modelHandle.isLoaded()) {
            ready = true;
            loading = false;

            wheelModel = new CullableModelInstance(modelHandle.getAsset());
            spinModel = buildTireModel();
        }

        return ready;
    }

    public void applyParams(WheelParams update) {
        if (wheelModel == null) return;
        // The rim node is looked up by its modelVariant id; if it is missing, nothing is adjusted.
        Node wheel = wheelModel.getNode(update.modelVariant);
        if (wheel == null) return;
        float targetInnerDiameterMeters = update.innerDiameter;
        float targetWidthMeters = update.width;

        ArrayMap<Node, Matrix4> transforms = wheel.parts.get(0).invBoneBindTransforms;
        if (transforms != null) {
            for (Node child : transforms.keys()) {
                switch (child.id) {
                    case "back_side":
                        // The back side moves along -Y by the width minus baseOffset: a width of
                        // 0.2 gives -0.065.
                        child.translation.set(0f, -(targetWidthMeters - baseOffset - 0f), 0f);
                        break;
                    case "front_side":
                        child.translation.set(0f, 0f, 0f);
                        break;
                }
            }
        }

        // For example, 0.4318 / 0.43 gives a scale of about 1.004.
        float tireDiamScale = targetInnerDiameterMeters / wheelRadius;
        scaleTireParts(wheel, tireDiamScale);

        for (Node child : wheelModel.nodes) {
            // Each node moves along Y by half of (width - 0.0675): a width of 0.2 gives 0.06625.
            float localZMeters = (targetWidthMeters - 0.135f * 0.5f - 0f) * 0.5f;
            child.translation.set(0f, localZMeters, 0f);
        }

        wheelModel.calculateTransforms();
    }

    @Override
    public void dispose() {
        disposeScene();

        if (model != null) {
            model.dispose();
            model = null;
        }

        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }


    public void attachNode(ModelInstance instance, String name) {
        if (loading) return;
        if (name == null || name.isEmpty()) return;
        Node node = instance.getNode(name);
        if (node == null) return;
        // Attaching the same node again does nothing; otherwise the old node is dropped first.
        if (wheelNode == node) return;

        detachNode();

        this.wheelNode = node;
        localTransform = instance.transform;
    }

    public void detachNode() {
        if (loading) return;
        this.wheelNode = null;
    }

    /**
     * Disposes everything registered in the scene registry.
     *
     * @see #buildTireModel()
     */
    public void disposeScene() {
        scene.disposeAll();
    }


    /** Retrieve the wheel model instance. */
    public ModelInstance getModelInstance() {
        return wheelModel;
    }

    public ModelInstance getSpinInstance() {
        return spinModel;
    }

    /** Retrieve the wheel parameters of the current car, or the defaults. */
    public WheelParams currentParams() {
        if (car != null) { // read the values from the car

            Car car =this.car.getVehicle();
            return readParams(car);
        }

        // no car: return the defaults
        params.reset();
        return params;
    }

    public static class WheelParams {
        public String modelName = "";
        public String modelVariant = "";

        public float outerDiameter = 22.0f;
        public float innerDiameter = 15.0f;
        public float width = 155.0f;

        public void reset() {
            modelName = "";
            modelVariant = "";

            outerDiameter = 22.0f;
            innerDiameter = 15.0f;
            width = 155.0f;
        }
    }

}
