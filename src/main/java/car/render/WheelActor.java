/*
 * Builds, places and draws one car wheel from several meshes: a rim model, a generated tire, front
 * and rear brake rotor models, and a scaled cylinder drawn only in the velocity stage.
 * isApplicableTo reads the entity's settings to load textures and models through AssetCache,
 * FrameCache and BrakesCache, and builds the tire and cylinder. validate then creates fresh
 * instances, applies textures and configurator presets, resets transforms (layoutWheel deforms the
 * rim bones from tuning values) and merges the tire and front rotor into wheelInstance through a
 * ModelCache. Each frame, update re-validates when dirty, places every instance from the
 * transformable's transform, the node's local transform and CarState values, and refreshes
 * motion-blur data. renderWithShader draws whichever instances exist and are visible.
 */
package car.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelCache;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

import app.asset.AssetCache;
import app.render.material.attributes.MotionBlurData;
import app.render.material.attributes.MotionBlurObjectAttribute;
import app.game.core.GameUtils;
import app.registry.FrameCache;
import app.registry.BrakesCache;
import app.scene.render.RenderStageContext;
import car.render.PartIds.PartType;
import app.render.effects.RenderStage;
import app.car.tuning.CarConfig;
import app.car.tuning.CarWrapper;
import app.car.CarState;
import app.kart.ItemShape;
import app.kart.Side;
import app.paint.scene.PaintSettings;
import car.Brakes;
import car.DiskPart;
import game.registry.CullableModelInstance;
import game.registry.ObjectRegistry;
import game.car.materials.MaterialPresets;

/**
 * Class managing a single wheel of a car
 */
public class WheelActor extends VehiclePart {

    /**
     * Merged instance whose single root node "wheelNode" holds the tire and front rotor mesh parts
     * taken from modelCache; buildWheelInstance replaces it.
     */
    private CullableModelInstance wheelInstance;
    /**
     * Asset references are released before being replaced or nulled, so each reload balances the
     * previous load.
     */
    private AssetCache.AssetRef<Model> rimRef;
    private AssetCache.AssetRef<Model> frontRotorRef;
    private AssetCache.AssetRef<Model> rearRotorRef;
    /**
     * The tire builder and the model it produces are owned here and freed by disposeTire.
     */
    private TireModelBuilder tireBuilder;
    private Model tireModel;
    private Model cylinderModel;
    private AssetCache.AssetRef<Texture> rimBaseMap;
    private AssetCache.AssetRef<Texture> rimNormalMap;
    private AssetCache.AssetRef<Texture> brakeBaseMap;
    private AssetCache.AssetRef<Texture> brakeNormalMap;
    private CullableModelInstance rimInstance;
    private CullableModelInstance tireInstance;
    private CullableModelInstance frontRotorInstance;
    private CullableModelInstance rearRotorInstance;
    private CullableModelInstance cylinderInstance;
    /**
     * Set by validate from isApplicableTo; renderWithShader draws nothing while it is false.
     */
    private boolean enabled = false;
    /**
     * Merges the tire and front rotor instances into shared renderables for wheelInstance.
     */
    private ModelCache modelCache = new ModelCache();
    private Array<Renderable> renderables = new Array<>();
    private GameUtils.RenderablePool renderablePool = new GameUtils.RenderablePool();
    /**
     * Starts at -1, so the first loadRim call sees a change for any rim id other than -1.
     */
    private int lastRimId = -1;
    private int lastBrakeId = -1;

    /**
     * Reset in resetTransforms to a 90 degree turn about Z, negative for left wheels, and
     * multiplied into the rim, front rotor and cylinder transforms.
     */
    private Matrix4 baseTransform = new Matrix4(); // common modification to all parts (different only for left/right)
    /**
     * baseTransform times the rim's offset, scale and mirror rotation from layoutWheel; update
     * uses it as the rear rotor's local transform.
     */
    private Matrix4 rimTransform = new Matrix4();
    /**
     * Returned by computeWheelTransform and overwritten on every call, so callers must use it
     * before the next call.
     */
    private Matrix4 computedTransform = new Matrix4();
    private Array<Material> materialList = new Array<>();
    /**
     * Scratch matrices and vector shared by layoutWheel, computeWheelTransform, update and
     * applyBlur, so these calls must not interleave.
     */
    private Matrix4 tmpMatrix = new Matrix4();
    private Matrix4 tmpMatrix2 = new Matrix4();
    private Vector3 tmpPosition = new Vector3();

    private MaterialConfigurator configurator;
    private PartType partType;

    private AssetCache assets;

    /**
     * Per-wheel registry that collects texture references and frees them all in dispose.
     */
    private ObjectRegistry registry;
    /**
     * Supplies the car's world transform; while it is null, update places nothing and
     * computeWheelTransform returns identity.
     */
    private Transformable transformable;

    /**
     * Only stores collaborators; no asset is loaded until isApplicableTo runs.
     */
    public WheelActor(AssetCache assets, Corner corner, Transformable transformable, PartType type, MaterialConfigurator configurator) {
        this.configurator = configurator;
        this.partType = type;
        this.assets = assets;

        this.corner = corner;

        registry = new ObjectRegistry();
        this.transformable = transformable;
    }

    /**
     * Perform internal transformations on all components to reach desired look
     */
    private void layoutWheel() {
        // Layout needs a rim instance, and rim id 0 or below means no rim is fitted.
        if (rimInstance == null)
            return;
        int rimId = isRear() ? getEntity().getSettings().level : getEntity().getSettings().rank;
        if (rimId <= 0)
            return;
        // The disk's material id is also the name of the rim node searched below.
        DiskPart disk = FrameCache.getFrame(rimId);
        CarConfig config = getEntity().getConfig();

        float pivot = (isRear() ? config.camber : config.shiftMode).get();
        // Converts rim inches to a ratio of the 43 cm base model: 17 * 2.54 / 43 ≈ 1.004, later
        // turned into a rotor scale.
        float tuningRimDepth = (isRear() ? config.downforce : config.chokeLevel).get() * 2.54f / 43;
        float rimSizeInches = (isRear() ? config.downforce : config.chokeLevel).get(); // rim size in inches for part
        float tuningWidth = (isRear() ? config.cornering : config.throttleLag).get();

        // adapt rim part size to tuning choice
        float wheelDiameter = getWheelDiameter();
        float wheelWidth = getWheelWidth();

        // adapt wheel rim to tuning
        float newRimDiameter = rimSizeInches * 0.012700001f * 2f * 100; // given 43cm radius base model
        // The depth tuning value is in millimetres; dividing by 1000 gives metres, e.g. 40 → 0.04.
        float newRimDepth = (isRear() ? config.pitch : config.airDensity).get(); // in mm
        newRimDepth /= 1000;
        Side side = isRear() ? config.camType : config.shiftType;
        // A FRONT side turns the rim 180 degrees about Y below; any other side leaves it unturned.
        float mirror = side == Side.FRONT ? 180 : 0;
        // If the disk's material id names no node in the rim model, layout stops and the
        // transforms keep the values just reset.
        Node rim = rimInstance.getNode(disk.getMaterial());
        if (rim == null)
            return;

        // traverse inverted bind pose transforms to calculate position for each node.
        ArrayMap<Node, Matrix4> binds = rim.parts.get(0).invBoneBindTransforms;
        if (binds != null) {
            ArrayMap.Keys<Node> boneTransforms = binds.keys();
            for (Node n : boneTransforms) {
                switch (n.id) {
                    case "back_side":
                        // Moves the back face down by diameter minus width minus depth, e.g. 0.65
                        // - 0.225 - 0.04 = 0.385 m.
                        n.translation.set(0, -(wheelDiameter - wheelWidth - newRimDepth), 0);
                        break;
                    case "front_side":
                        // Pushes the front face out by the rim depth alone, e.g. 0.04 m.
                        n.translation.set(0, (newRimDepth), 0);
                        break;
                }
            }
        }
        // The diameter ratio drives scaleNodes, which widens the bones in X and Z only.
        scaleNodes(rim, newRimDiameter / 43);

        // move nodes to their correct position for the inverse transforms to correct them
        for (Node n : rimInstance.nodes)
            n.translation.set(0, (wheelDiameter - wheelWidth / 2 - newRimDepth) / 2, 0);

        // Recomputes world transforms so the bone changes above take effect before the mesh is
        // merged or drawn.
        rimInstance.calculateTransforms();

        // Shared vertical offset of rotor and rim: (-0.04 + 0.65 - 0.225 + 0.03) / 2 = 0.2075 m.
        float dy = (-newRimDepth + wheelDiameter - wheelWidth + 0.03f) / 2;

        {
            // The rotor scale is the rim ratio times 25, clamped to 20..30 and divided by 25, so
            // it stays within 0.8..1.2.
            float tref = 25f;
            float t = tuningRimDepth * 25;
            t = MathUtils.clamp(t, 20f, 30f) / tref;
            tmpMatrix.idt();
            tmpMatrix.setToTranslation(0, dy, 0);
            // A negative Z scale mirrors the front rotor on left wheels; mirroring reverses
            // triangle winding, which is why applyMaterials culls front faces there.
            tmpMatrix.scale(t, t, isRight() ? t : -t);

            // The rotor first takes the side rotation from baseTransform, then its own offset and
            // scale.
            tmpMatrix2.set(baseTransform);
            tmpMatrix2.mul(tmpMatrix);
            if (frontRotorInstance != null)
                frontRotorInstance.transform.set(tmpMatrix2);

            // The rim uses a positive scale plus the Y mirror rotation; the result goes to
            // rimTransform, not to the rim instance.
            tmpMatrix.idt();
            tmpMatrix.setToTranslation(0, dy, 0);
            tmpMatrix.scale(t, t, t);
            tmpMatrix.rotate(Vector3.Y, mirror);
            if (rimTransform != null)
                rimTransform.set(baseTransform).mul(tmpMatrix);

        }
    }

    /**
     * Needs loadTextures to have run first, since the texture references are read without null
     * checks; only the first material of each instance is textured.
     */
    private void applyMaterials() {
        if (rimInstance != null) {
            Material rimMaterial = rimInstance.materials.get(0);
            MaterialPresets.setTexture(rimMaterial, TextureAttribute.Diffuse, rimBaseMap.getAsset());
            MaterialPresets.setTexture(rimMaterial, TextureAttribute.Normal, rimNormalMap.getAsset());
        }
        Material brakeMaterial;
        if (frontRotorInstance != null) {
            brakeMaterial = frontRotorInstance.materials.get(0);
            MaterialPresets.setTexture(brakeMaterial, TextureAttribute.Diffuse, brakeBaseMap.getAsset());
            MaterialPresets.setTexture(brakeMaterial, TextureAttribute.Normal, brakeNormalMap.getAsset());

            // Left rotors are mirrored by a negative scale in layoutWheel, so the culled face is
            // flipped to match the reversed winding.
            if (isRight()) {
                brakeMaterial.set(IntAttribute.createCullFace(GL20.GL_BACK));
            } else {
                brakeMaterial.set(IntAttribute.createCullFace(GL20.GL_FRONT));
            }
        }

        // The rear rotor gets the same textures but keeps its cull setting.
        if (rearRotorInstance != null) {
            brakeMaterial = rearRotorInstance.materials.get(0);
            MaterialPresets.setTexture(brakeMaterial, TextureAttribute.Diffuse, brakeBaseMap.getAsset());
            MaterialPresets.setTexture(brakeMaterial, TextureAttribute.Normal, brakeNormalMap.getAsset());
        }
    }

    /**
     * Reset internal transforms to default, then rebuild to new config.
     */
    private void resetTransforms() {
        // The tire is turned 90 degrees about Y from identity each time, so repeated validate
        // calls never add up rotations.
        float mirror = 90;
        if (tireInstance != null) {
            tireInstance.transform.idt();
            tireInstance.transform.rotate(Vector3.Y, mirror);
        }

        // Reset before layoutWheel, which builds the rotor and rim transforms on top of
        // baseTransform.
        baseTransform.idt();
        baseTransform.rotate(Vector3.Z, isRight() ? 90 : -90);

        layoutWheel();

    }

    private void buildWheelInstance() {
        // Created once, from the rim model when one is loaded and otherwise from an empty Model;
        // its nodes are replaced below.
        if (wheelInstance == null)
            wheelInstance = new CullableModelInstance(rimRef != null ? rimRef.getAsset() : new Model());

        // ModelCache merges parts using their current world transforms, so every node transform is
        // recomputed first.
        if (rimInstance != null)
            rimInstance.calculateTransforms();
        if (tireInstance != null)
            tireInstance.calculateTransforms();
        if (frontRotorInstance != null)
            frontRotorInstance.calculateTransforms();
        if (rearRotorInstance != null)
            rearRotorInstance.calculateTransforms();

        // Only the tire and front rotor are merged; the rim and rear rotor are drawn as separate
        // instances.
        modelCache.begin();
        if (tireInstance != null)
            modelCache.add(tireInstance);
        if (frontRotorInstance != null)
            modelCache.add(frontRotorInstance);
        modelCache.end();

        // Clearing the list and flushing the pool drops renderables from the previous build before
        // new ones are fetched.
        renderables.clear();
        renderablePool.flush();
        modelCache.getRenderables(renderables, renderablePool);

        // The old nodes are replaced by one root whose parts point at the cached meshes and
        // materials.
        wheelInstance.nodes.clear();
        Node root = new Node();
        root.id = "wheelNode";

        for (int i = 0; i < renderables.size; i++) {
            Renderable r = renderables.get(i);
            NodePart part = new NodePart(r.meshPart, r.material);
            root.parts.add(part);
        }

        wheelInstance.nodes.add(root);
        wheelInstance.calculateTransforms();

        // Ends with a fresh CullableModelInstance built from the assembled instance.
        wheelInstance = new CullableModelInstance(wheelInstance);
        GameUtils.updateMeshes(wheelInstance);
    }

    private void disposeCylinder() {
        if (cylinderModel != null)
            cylinderModel.dispose();
        cylinderModel = null;
    }

    /**
     * Rear wheels blur by boost level, front wheels by steer assist.
     */
    private float getBlurDistance() {
        CarState userData = getUserData();

        if (isRear()) {
            return userData.getBoostLevel();
        } else {
            return userData.getSteerAssist();
        }
    }

    /**
     * Returns identity when there is no transformable or node; otherwise it combines the car
     * transform, node offset, steering and body lift.
     */
    private Matrix4 computeWheelTransform() {
        computedTransform.idt();

        if (transformable == null)
            return computedTransform;

        Node n = node;
        if (n == null)
            return computedTransform;

        CarState carState = getUserData();

        // Lift is turned into degrees and negated: 0.1 → about -5.73 degrees about X.
        float lift = isRear() ? carState.getVolume() : carState.getRearLoad();
        float rotation = isRear() ? carState.getSnapshot().getRearEngine().getCamber() : carState.getSnapshot().getEngine().getCamber();
        float offset = isRear() ? carState.getSnapshot().getRearEngine().getOffset() : carState.getSnapshot().getEngine().getOffset();
        // The engine offset is in millimetres, e.g. 20 → 0.02 m, applied along X and negated for
        // right wheels.
        offset *= 1e-3f;
        float rx = (float) (lift * -57.29577951308232);
        Vector2 offsetPos = isRear() ? carState.getExitPoint() : carState.getBodyOffset();

        tmpMatrix.idt();
        // Only the translation is kept from car × node × offset; tmpMatrix is then reset to hold
        // rotation alone.
        tmpMatrix.set(transformable.getTransform()).mul(n.localTransform); // start off correctly positioned
        tmpMatrix.translate(isRight() ? -offset :offset, 0, 0);
        tmpMatrix.getTranslation(tmpPosition);
        tmpMatrix.idt();

        // Steering turns about Z and is negated on the right side, so both wheels turn the same
        // way in the world.
        tmpMatrix.rotate(Vector3.Z, isRight() ? -rotation : rotation); // steering rotation

        tmpMatrix2.idt();
        tmpMatrix2.rotate(Vector3.X, rx); // body rotation-lift
        // Steering is applied first, then the lift rotation about X.
        tmpMatrix.mul(tmpMatrix2);

        // Orientation comes from car × node, while the position uses the offset X and Z and takes
        // Y from offsetPos.y instead of the node height.
        computedTransform.set(transformable.getTransform()).mul(n.localTransform);
        computedTransform.setTranslation(tmpPosition.x, offsetPos.y, tmpPosition.z);
        computedTransform.mul(tmpMatrix);
        return computedTransform;
    }

    /**
     * Builds the asset path by joining the two ids with ".g3db", e.g. "a/" and "b" → "a/b.g3db",
     * and loads it synchronously.
     */
    private AssetCache.AssetRef<Model> loadModel(String materialId, String columnId) {
        String path = columnId + materialId + ".g3db";
        return assets.getSync(path, Model.class);
    }

    /**
     * The previous rotor is always released, so every call reloads; it returns false only for a
     * brake id of 0 or below, and true even when no brake entry exists.
     */
    private boolean loadFrontRotor() {
        releaseRef(frontRotorRef);
        frontRotorRef = null;
        int brakeId = isRear() ? getEntity().getSettings().count : getEntity().getSettings().tier;
        if (brakeId <= 0)
            return false;
        Brakes frame = BrakesCache.find(brakeId);
        if (frame == null)
            return true;

        String columnId = frame.getCaliper();
        String materialId = frame.getFrontRotor();

        frontRotorRef = loadModel(materialId, columnId);
        return true;
    }

    /**
     * Loads a rear rotor only for DISK brakes; any other brake type, a missing entry or a
     * non-positive id leaves it null.
     */
    private void loadRearRotor() {
        releaseRef(rearRotorRef);
        rearRotorRef = null;

        int brakeId = isRear() ? getEntity().getSettings().count : getEntity().getSettings().tier;
        if (brakeId <= 0) return;

        Brakes frame = BrakesCache.find(brakeId);
        if (frame == null) return;

        if (frame.getBrakeType() == ItemShape.DISK) {
            String caliper = frame.getCaliper();
            String rotor = frame.getRearRotor();
            String columnId = caliper;
            String materialId = rotor;
            rearRotorRef = loadModel(materialId, columnId);
        }
    }

    /**
     * Reloads only when the rim id changes; an unchanged id keeps the current reference even after
     * validate.
     */
    private void loadRim() {
        int newRimId = isRear() ? getEntity().getSettings().level : getEntity().getSettings().rank;
        if (lastRimId != newRimId) {
            lastRimId = newRimId;

            releaseRef(rimRef);
            rimRef = null;
            if (lastRimId <= 0) return;

            DiskPart frame = FrameCache.getFrame(lastRimId);
            if (frame == null) return;

            String columnId = frame.getLabel();
            String materialId = frame.getMaterial();
            rimRef = loadModel(materialId, columnId);
        }
    }

    /**
     * Initialize textures, etc. must be run on opengl thread
     */
    private void loadTextures() {
        // Each texture is fetched only while its reference is null, so repeated calls reuse the
        // same ones.
        if (rimBaseMap == null)
            rimBaseMap = assets.getSync("models/wheels/rims_basemap.png", Texture.class);
        if (rimNormalMap == null)
            rimNormalMap = assets.getSync("models/wheels/rims_normal.png", Texture.class);
        if (brakeBaseMap == null)
            brakeBaseMap = assets.getSync("models/suspension/brakes_Base_Color.png", Texture.class);
        if (brakeNormalMap == null)
            brakeNormalMap = assets.getSync("models/suspension/brakes_Normal_OpenGL.png", Texture.class);
        registry.add(rimBaseMap);
        registry.add(rimNormalMap);
        registry.add(brakeBaseMap);
        registry.add(brakeNormalMap);
    }

    /**
     * The previous tire is disposed before the id check, so an id of 0 or below leaves no tire.
     */
    private void buildTire() {
        int newTireId = isRear() ? getEntity().getSettings().cost : getEntity().getSettings().wear;

        disposeTire();
        if (newTireId <= 0) return;

        CarConfig config = getEntity().getConfig();
        float tireHeightMM = (isRear() ? config.tireGrip : config.spoilerAngle).get();
        // Height goes from millimetres to metres, e.g. 650 → 0.65, and the width is 1.07 times
        // that, ≈ 0.6955.
        tireHeightMM *= 1e-3f; // convert to metric
        float tireWidthMM = 1.07f * tireHeightMM;

        float rimSizeInches = (isRear() ? config.downforce : config.chokeLevel).get(); // rim size in inches
        float tuningWidth = (isRear() ? config.cornering : config.throttleLag).get();

        // Half an inch in metres per rim inch gives a radius: 17 → 0.2159 m.
        float rimRadius = rimSizeInches * 0.012700001f;
        // E.g. a width value of 26: 26 * 0.0127 - 0.2159 = 0.1143 m, with a wall thickness of one
        // eighth ≈ 0.0143.
        float tireSectionWidth = tuningWidth * 0.012700001f - rimRadius;

        float tireWallThickness = 0.125f * tireSectionWidth;

        tireBuilder = new TireModelBuilder(assets, registry);
        // Both walls are subtracted: 0.6955 - 2 * 0.0143 ≈ 0.6669.
        tireBuilder.setWidth(tireWidthMM - 2f * tireWallThickness);
        tireBuilder.setHeight(tireHeightMM + 0f);
        tireBuilder.setOffset(tireSectionWidth);
        tireBuilder.setRimRadius(rimRadius);
        tireBuilder.setSegments(24);
        tireBuilder.setTreadDepth(tireWallThickness);

        tireModel = tireBuilder.buildModel();

    }

    /**
     * The cylinder is one unit high, so update scales Y to 1.05 times the wheel diameter; it has
     * opacity 0 and is drawn only in the velocity stage.
     */
    private void buildCylinder() {
        disposeCylinder();
        Material frameMaterial = new Material();
        MaterialPresets.setDiffuse(frameMaterial, .5f, .5f, .5f, 1);
        MaterialPresets.setOpacity(frameMaterial, 0);
        MaterialPresets.setCullingEnabled(frameMaterial, true);

        ModelBuilder mb = new ModelBuilder();
        long attributes = Usage.Position | Usage.Normal | Usage.BiNormal;
        cylinderModel = mb.createCylinder(0.43f, 1f, 0.43f, 32, frameMaterial, attributes);

        // A new instance is made on every build, replacing the one that used the disposed model.
        cylinderInstance = new CullableModelInstance(cylinderModel);
    }

    private void releaseRef(AssetCache.AssetRef ref) {
        if (ref != null)
            ref.release();
    }

    private void disposeTire() {
        if (tireModel != null) {
            tireModel.dispose();
            tireModel = null;
        }

        if (tireBuilder != null)
            tireBuilder.releaseTextures();

    }

    /**
     * scale model by traversing inverse bind pose transforms
     *
     * @param rim Rim node
     */
    private void scaleNodes(Node rim, float scl) {
        // The center bone gets a softer curve: scl 1.2 → mg 0.04 → scale 1.04, and scl 0.8 → mg
        // -0.04 → 0.96.
        ArrayMap<Node, Matrix4> binds = rim.parts.get(0).invBoneBindTransforms;
        if (binds != null) {
            ArrayMap.Keys<Node> boneTransforms = binds.keys();
            for (Node n : boneTransforms) {
                switch (n.id) {
                    case "center":
                        float mg = scl - 1;
                        mg = mg * mg * Math.signum(mg); // keep sign and add more deformation on large tuning
                        n.scale.set(1 + mg, n.scale.y, 1 + mg);
                        break;
                    case "front_side": // fall through
                    case "outer":
                    case "back_side":
                        // The side and outer bones take the full ratio in X and Z while their Y
                        // scale is kept.
                        n.scale.set(scl, n.scale.y, scl);
                        break;
                }
            }

        }
    }


    /**
     * Only the rim and cylinder carry motion-blur data; other instances are left untouched.
     */
    private void updateBlur() {
        applyBlur(rimInstance);
        applyBlur(cylinderInstance);
    }

    /**
     * Does nothing unless the first material holds a MotionBlurObjectAttribute.
     */
    private void applyBlur(ModelInstance instance) {
        if (instance == null) return;
        MotionBlurObjectAttribute attribute = (MotionBlurObjectAttribute) instance.materials.get(0).get(MotionBlurObjectAttribute.TYPE);
        if (attribute == null)
            return;

        MotionBlurData data = attribute.getSettings();

        CarState userData = getUserData();
        data.setEnabled(true);
        // Reads transformable and node without checks; update calls this only after checking both
        // are non-null.
        tmpMatrix.set(transformable.getTransform()).mul(node.localTransform);
        tmpMatrix2.setToRotation(Vector3.Z, corner.getAngle());

        float rotation = isRear() ? getUserData().getSnapshot().getRearEngine().getCamber() : getUserData().getSnapshot().getEngine().getCamber();

        tmpMatrix2.rotate(Vector3.Z, rotation);

        tmpMatrix.mul(tmpMatrix2);

        tmpMatrix.getTranslation(tmpPosition);

        data.setPosition(tmpPosition);
        // The blur direction is the Z axis, +1 for rear and -1 for front, turned by the corner
        // angle and steering but not by the car transform.
        tmpPosition.set(0, 0, isRear() ? 1 : -1);
        tmpPosition.mul(tmpMatrix2);

        data.setDirection(tmpPosition);
        data.setDistance(getBlurDistance());
    }

    @Override
    public void validate() {
        // isApplicableTo reloads assets first, so the instances below are always rebuilt from the
        // newest references.
        super.validate();
        enabled = isApplicableTo(getEntity());
        rimInstance = rimRef != null ? new CullableModelInstance(rimRef.getAsset()) : null;
        tireInstance = tireModel != null ? new CullableModelInstance(tireModel) : null;

        frontRotorInstance = frontRotorRef != null ? new CullableModelInstance(frontRotorRef.getAsset()) : null;
        rearRotorInstance = rearRotorRef != null ? new CullableModelInstance(rearRotorRef.getAsset()) : null;

        // Textures are set before the configurator's presets are applied to the rim nodes.
        applyMaterials();

        if (configurator != null) {
            configurator.setPart(partType);
            MaterialPresets.applyToNodes(rimInstance, configurator.getMaterials());
        }

        // Transforms are reset and laid out before buildWheelInstance merges the tire and front
        // rotor with those transforms.
        resetTransforms();

        buildWheelInstance();

    }

    @Override
    public Array<Material> getMaterials() {
        // The same list is cleared and refilled on every call, so callers must not keep it across
        // calls.
        materialList.clear();
        if (cylinderInstance != null)
            materialList.addAll(cylinderInstance.materials);
        if (rimInstance != null)
            materialList.addAll(rimInstance.materials);
        if (rearRotorInstance != null)
            materialList.addAll(rearRotorInstance.materials);
        if (wheelInstance != null)
            materialList.addAll(wheelInstance.materials);
        return materialList;
    }

    @Override
    public float getWheelDiameter() {
        // Tire height in millimetres converted to metres, e.g. 650 → 0.65.
        CarConfig config = getEntity().getConfig();
        float diameter = (isRear() ? config.tireGrip : config.spoilerAngle).get();
        diameter *= 1e-3f; // convert to metric
        return diameter;
    }

    @Override
    public boolean isApplicableTo(CarWrapper wrapper) {
        // setEntity must come first because every loader below reads the entity's settings and
        // config; the method then returns true.
        setEntity(wrapper);
        loadTextures();
        loadRim();
        buildTire();
        loadFrontRotor();
        loadRearRotor();
        buildCylinder();
        return true;
    }

    @Override
    public void applyState(PaintSettings paintSettings) {
        // Re-applies the configurator presets to every rim material; nothing happens when no rim
        // is loaded.
        if (rimInstance == null) return;
        configurator.setPart(partType);
        for (int i = 0; i < rimInstance.materials.size; i++)
            MaterialPresets.applyPresets(rimInstance.materials.get(i), configurator.getMaterials()); // apply new material

    }

    @Override
    public boolean isInView(Camera activeCamera) {
        // Both the instance's camera test and the part's own visibility flag must pass.
        if (wheelInstance == null)
            return false;
        if (!wheelInstance.isVisible(activeCamera))
            return false;
        return isVisible();
    }

    public float getWheelWidth() {
        // Width in millimetres converted to metres, e.g. 225 → 0.225.
        CarConfig config = getEntity().getConfig();
        float width = (isRear() ? config.slipAngle : config.gripLoss).get();
        width *= 1e-3f; // convert to metric
        return width;
    }

    @Override
    public void dispose() {
        // Releases asset references, disposes owned models and registry textures, then drops the
        // model cache.
        super.dispose();
        releaseRef(rimRef);
        releaseRef(frontRotorRef);
        releaseRef(rearRotorRef);
        disposeTire();
        disposeCylinder();
        registry.disposeAll();

        if (modelCache != null)
            modelCache.dispose();
        modelCache = null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnvironmentCubemap(Cubemap cubemap) {

    }

    @Override
    public void renderWithShader(Camera activeCamera, ModelBatch modelBatch, Environment environment, RenderStageContext context, Shader shader) {
        // Drawing needs a built wheel, an enabled part and a visible wheel.
        if (wheelInstance == null)
            return;

        if (!enabled)
            return;

        if (!isInView(activeCamera))
            return;

        // The cylinder is drawn only in the VELOCITY stage, never in ordinary passes.
        if (context.getState() == RenderStage.VELOCITY) {
            if (cylinderInstance != null && cylinderInstance.isVisible(activeCamera))
                modelBatch.render(cylinderInstance, environment, shader);
        }
        // The tire and front rotor have no separate draw call; they come through wheelInstance.
        if (rimInstance != null && rimInstance.isVisible(activeCamera))
            modelBatch.render(rimInstance, environment, shader);
        if (rearRotorInstance != null && rearRotorInstance.isVisible(activeCamera))
            modelBatch.render(rearRotorInstance, environment, shader);
        if (wheelInstance != null && wheelInstance.isVisible(activeCamera))
            modelBatch.render(wheelInstance, environment, shader);
    }

    @Override
    public void updateParticles(ParticleSystem system) {
    }

    @Override
    public void rebuild() {

    }

    @Override
    public void update(float delta) {
        // A dirty flag triggers a full validate, which reloads assets before placement.
        if (dirty)
            validate();
        Matrix4 carTransform;
        // Without a transformable or node the instances keep their previous transforms.
        if (transformable != null && node != null) {
            carTransform = transformable.getTransform();

            Matrix4 nodeTransform = computeWheelTransform();
            if (wheelInstance != null) {
                tmpMatrix.idt();
                wheelInstance.transform.set(nodeTransform);
            }

            if (rimInstance != null) {
                tmpMatrix.idt();
                // The rim adds the side rotation from baseTransform to the wheel transform.
                rimInstance.transform.set(nodeTransform).mul(baseTransform);
            }

            // The rear rotor copies steering and position like computeWheelTransform, but without
            // the lift rotation, and applies the offset after the position is replaced, then adds
            // rimTransform.
            if (rearRotorInstance != null) {
                float rotation = isRear() ? getUserData().getSnapshot().getRearEngine().getCamber() : getUserData().getSnapshot().getEngine().getCamber();
                Vector2 offsetPos = isRear() ? getUserData().getExitPoint() : getUserData().getBodyOffset();
                float offset = isRear() ? getUserData().getSnapshot().getRearEngine().getOffset() : getUserData().getSnapshot().getEngine().getOffset();
                offset *= 1e-3f;

                tmpMatrix.idt();
                tmpMatrix.set(transformable.getTransform()).mul(node.localTransform);
                tmpMatrix.getTranslation(tmpPosition);
                tmpMatrix.idt();
                tmpMatrix.rotate(Vector3.Z, isRight() ? -rotation : rotation);

                tmpMatrix2.idt();
                tmpMatrix2.set(transformable.getTransform()).mul(node.localTransform);
                tmpMatrix2.setTranslation(tmpPosition.x, offsetPos.y, tmpPosition.z);
                tmpMatrix2.translate(isRight() ? -offset : offset, 0, 0);
                tmpMatrix2.mul(tmpMatrix);
                rearRotorInstance.transform.set(tmpMatrix2).mul(rimTransform);
            }

            // compute cylinder transform from the rim transform and the wheel diameter
            if (cylinderInstance != null) {
                // Uses the same transform as the rim, nodeTransform times baseTransform. Example: a
                // 0.65 m diameter gives a height of 0.6825.
                float factor = 1.05f;
                float diameter = getWheelDiameter();
                tmpMatrix.setToScaling(1, diameter * factor, 1);
                cylinderInstance.transform.set(nodeTransform).mul(baseTransform);
                cylinderInstance.transform.mul(tmpMatrix);
            }

            // apply to all blurs
            updateBlur();

        }
    }

    @Override
    public Vector3 getPosition() {
        // Copies the wheel's translation into the inherited position; if no wheel is built, the
        // last stored value is returned.
        if (wheelInstance != null)
            wheelInstance.transform.getTranslation(position);
        return position;
    }
}
