/*
 * Builds and draws a preview of a tuned car. loadCar resets the paint objects and queues a
 * TaskSequence that loads model assets, rebinds the four wheel views and waits for them, resolves
 * the car model with its swappable parts, merges it into one chassis node plus copied wheel nodes,
 * and then applies paint. update must run each frame to advance that sequence. When the sequence
 * finishes, markLoaded sets ready, and only then do render, getRenderable and getMaterials return
 * anything. Paint is rendered by the decal stack, handed to MaterialConfigurator and pushed into
 * the materials of both the merged instance and the source model.
 */
package app.car.preview;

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
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.glutils.FacedCubemapData;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.util.Callbacks;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetCache;
import car.render.CarView;
import car.render.MaterialConfigurator;
import car.render.ModelPart;
import car.render.PartIds;
import car.render.PartIds.PartType;
import car.render.VehiclePart;
import app.assets.loading.ModelAssetLoader;
import game.car.materials.MaterialPresets;
import game.registry.CullableModelInstance;
import game.registry.ObjectRegistry;
import app.scene.render.shadow.ShadowSource;
import game.tasks.AbstractTask;
import game.tasks.TaskSequence;
import app.scene.render.RenderStageContext;
import app.scene.render.RenderNode;
import app.vehicle.wheel.WheelView;
import app.ui.layers.DecalRenderer;
import app.ui.layers.DecalStackRenderer;
import app.render.material.attributes.ReflectionCubemapAttribute;
import app.game.core.GameUtils;
import app.data.binding.Bindable;
import app.car.tuning.CarSettings;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Preview renderer for tuned cars.
 */
public class CarPreview implements RenderNode<CarWrapper,CarWrapper>, ShadowSource {

	/**
	 * Renders the paint layer stack.
	 */
	private DecalRenderer paintSource;
	
	/**
	 * Material setup for the current paint.
	 */
	private MaterialConfigurator paintState;
	
	/**
	 * Paint scheme of the car (or <code>null</code> for non-set).
	 */
	private PaintSettings paintScheme;
	
	/**
	 * Image manager
	 */
	private AssetCache renderAssets;
	
	/**
	 * Objects loaded for the current car.
	 */
	private ObjectRegistry paintCache;
	
	/**
	 * Flag indicating the car is pickable.
	 */
	private boolean pickable;
	
	/**
	 * Flag indicating the car model is loaded 
	 */
	private boolean ready;
	
	/**
	 * Flag indicating the car is no longer needed 
	 */
	private boolean disposed;
	
	/**
	 * Flag indicating the car is in view.
	 */
	private boolean visible = true;
	
	/**
	 * Car tuning
	 */
	private CarWrapper car;
	
	/**
	 * Preloaded car model.
	 */
	private CullableModelInstance carModel;
	
	/**
	 * Instance that is rendered.
	 */
	private CullableModelInstance carInstance;
	
	/**
	 * Loader task for the car resources.
	 */
	private ModelAssetLoader paintTask;
	
	/**
	 * Environment cubemap.
	 */
	private Cubemap environmentMap;
	
	/**
	 * Tasks to load resources
	 */
	private TaskSequence taskQueue;
	
	/**
	 * Embedded wheels
	 */
	private WheelView wheelFrontRight;
	
	/**
	 * Each wheel view is bound to its corner once in the constructor; later loads only rebind the
	 * car through syncWheels.
	 */
	private WheelView wheelFrontLeft;
	
	private WheelView wheelRearRight;
	
	private WheelView wheelRearLeft;
	
	/**
	 * Copies of the wheel nodes taken from the source model; they stay separate nodes of the
	 * rendered instance, and the front-left one's global transform feeds the ride-height offset.
	 */
	private Node wheelFlNode;
	
	private Node wheelFrNode;
	
	private Node wheelRlNode;
	
	private Node wheelRrNode;
	
	/**
	 * Folder holding the six face images that the constructor resolves for the preview cubemap.
	 */
	private final String cubemapDir = "images/cubemap/car_preview/";
	
	/**
	 * Returned by getPosition and also passed to getTranslation by getX and getY, so it holds the
	 * last translation read.
	 */
	private Vector3 upVector = new Vector3(0, 1f, 0);
	
	/**
	 * Merges the source model's renderables while the preview nodes are built; disposed in
	 * dispose.
	 */
	private ModelCache modelCache = new ModelCache();
	
	/**
	 * Pool the ModelCache draws Renderable objects from; flushed before each merge so the list is
	 * rebuilt from scratch.
	 */
	private GameUtils.RenderablePool renderBuffer = new GameUtils.RenderablePool();
	
	private Array<Renderable> renderables = new Array<Renderable>();
	
	/**
	 * One ModelPart per part type, reused when its model changes and removed and disposed when the
	 * part resolves to no model.
	 */
	private Map<PartType, ModelPart> partModels = new HashMap<PartType, ModelPart>();
	
	/**
	 * Param indicating that the car should be moved up to reflect real ride height.
	 */
	private boolean adjustRideHeight;
	
	/**
	 * Scratch vector for reading the front-left wheel's translation without allocating.
	 */
	private final Vector3 tmpPosition = Vector3.Zero.cpy();
	
	/**
	 * Create the wrapper.
	 */
	public CarPreview () {
		renderAssets = GameApp.getInstance().getSkinCache();
		
		// Face files are passed in the constructor's fixed face order, so swapping two arguments
		// swaps two cube faces.
		FacedCubemapData cubemapData = new FacedCubemapData(
				GameApp.getInstance().resolve(cubemapDir + "left.png"),
				GameApp.getInstance().resolve(cubemapDir + "right.png"),
				GameApp.getInstance().resolve(cubemapDir + "up.png"),
				GameApp.getInstance().resolve(cubemapDir + "down.png"),
				GameApp.getInstance().resolve(cubemapDir + "front.png"),
				GameApp.getInstance().resolve(cubemapDir + "back.png")
				);
		
		paintCache = new ObjectRegistry();
		
		wheelFrontRight = new WheelView(VehiclePart.Corner.FRONT_RIGHT);
		wheelFrontLeft = new WheelView(VehiclePart.Corner.FRONT_LEFT);
		wheelRearRight = new WheelView(VehiclePart.Corner.REAR_RIGHT);
		wheelRearLeft = new WheelView(VehiclePart.Corner.REAR_LEFT);
		
		// The cubemap is owned here and released in dispose.
		environmentMap = new Cubemap(cubemapData);
		
		taskQueue = new TaskSequence();
	}
	
	/**
	 * Set car parts.
	 */
	private void applyCarParts(final Bindable<CarSettings> modelSpec) {
		final CarSettings model = modelSpec.getValue();
		final String dir = modelSpec.getName();
		
		// Only the three bumpers pass "carpaint" as the paint node; every other part goes through
		// applyPart, which passes null.
		applyPartModel(PartType.BUMPER_FRONT, model.label, PartIds.partIds.get(PartType.BUMPER_FRONT), dir, "carpaint");
		applyPartModel(PartType.BUMPER_MIDDLE, model.tag, PartIds.partIds.get(PartType.BUMPER_MIDDLE), dir, "carpaint");
		applyPartModel(PartType.BUMPER_REAR, model.code, PartIds.partIds.get(PartType.BUMPER_REAR), dir, "carpaint");
		
		// Headlights and exhaust use the settings value and fall back to the part id when that
		// value is null or empty.
		applyPart(PartType.HEADLIGHTS, model.colour, PartIds.partIds.get(PartType.HEADLIGHTS), dir);
		applyPart(PartType.EXHAUST, model.exhaust, PartIds.partIds.get(PartType.EXHAUST), dir);
		
		// Falls back to "", so with no spoiler model set an attached spoiler is detached.
		applyPart(PartType.SPOILER, model.model, "", dir);
		
		// Here the part id itself is the model name, with "" as the fallback, so these parts load
		// the id's file and are detached only when the id is null or empty.
		applyPart(PartType.DOOR_FL, PartIds.partIds.get(PartType.DOOR_FL), "", dir);
		applyPart(PartType.DOOR_FR, PartIds.partIds.get(PartType.DOOR_FR), "", dir);
		applyPart(PartType.DOOR_RL, PartIds.partIds.get(PartType.DOOR_RL), "", dir);
		applyPart(PartType.DOOR_RR, PartIds.partIds.get(PartType.DOOR_RR), "", dir);
		
		applyPart(PartType.FENDER_FL, PartIds.partIds.get(PartType.FENDER_FL), "", dir);
		applyPart(PartType.FENDER_FR, PartIds.partIds.get(PartType.FENDER_FR), "", dir);
		
		applyPart(PartType.HOOD, PartIds.partIds.get(PartType.HOOD), "", dir);
		applyPart(PartType.SEAT_FL, PartIds.partIds.get(PartType.SEAT_FL), "", dir);
		applyPart(PartType.SEAT_FR, PartIds.partIds.get(PartType.SEAT_FR), "", dir);
		applyPart(PartType.SEATBACK, PartIds.partIds.get(PartType.SEATBACK), "", dir);
		applyPart(PartType.STW, PartIds.partIds.get(PartType.STW), "", dir);
		applyPart(PartType.TRUNK, PartIds.partIds.get(PartType.TRUNK), "", dir);
	}
	
	/**
	 * Merge the car model into a single chassis node plus the wheel nodes.
	 */
	private void buildPreviewNodes() {
		
		// Copied so the wheels survive as their own nodes after the instance's node list is
		// cleared below.
		wheelFlNode = carModel.getNode(PartType.WHEEL_FL.getLabel()).copy();
		wheelFrNode = carModel.getNode(PartType.WHEEL_FR.getLabel()).copy();
		wheelRlNode = carModel.getNode(PartType.WHEEL_RL.getLabel()).copy();
		wheelRrNode = carModel.getNode(PartType.WHEEL_RR.getLabel()).copy();
		
		// Everything in the source instance, parts attached by applyCarParts included, goes into
		// the cache in one begin/end pass.
		modelCache.begin();
		modelCache.add(carModel);
		modelCache.end();
		
		renderables.clear();
		renderBuffer.flush();
		modelCache.getRenderables(renderables, renderBuffer);
		
		// The instance's own nodes and materials are dropped; the new chassis node gets one
		// NodePart per cached renderable, sharing that renderable's mesh part and material.
		carInstance.nodes.clear();
		carInstance.materials.clear();
		
		Node chassis = new Node();
		chassis.id = "chassis";
		for(int i = 0; i < renderables.size; i ++) {
			final Renderable r = renderables.get(i);
			
			final NodePart part = new NodePart(r.meshPart, r.material);
			
			chassis.parts.add(part);
		}
		carInstance.nodes.add(chassis);
		
		carInstance.nodes.add(wheelFlNode);
		carInstance.nodes.add(wheelFrNode);
		carInstance.nodes.add(wheelRlNode);
		carInstance.nodes.add(wheelRrNode);
		// Recomputes global transforms for the new node list; the ride-height step reads
		// wheelFlNode's global translation right after this.
		carInstance.calculateTransforms();
		
		carInstance = new CullableModelInstance(carInstance);
		
		GameUtils.updateMeshes(carInstance);
	}
	
	private void loadCarModel(final GameAssets assets, final Bindable<CarSettings> entity) {
		// The asset key is the binding name followed by its label; the model must already be in
		// GameAssets when this stage runs.
		final Model model = assets.get(entity.getName() + entity.getLabel(), Model.class);
		carModel = new CullableModelInstance(model);
	}
	
	/**
	 * Render a wheel and its spinner.
	 * 
	 * @param wheel
	 */
	private void renderWheel(WheelView wheel, Camera camera, ModelBatch modelBatch, Environment environment, Shader shader) {
		ModelInstance wheelInstance = wheel.getModelInstance();
		ModelInstance spinnerInstance = wheel.getSpinInstance();
		
		modelBatch.render(wheelInstance, environment, shader);
		modelBatch.render(spinnerInstance, environment, shader);
	}
	
	private void markLoaded(final Callbacks.Action2 callback) {
		if(callback != null) {
			// The callback runs before ready is set, so inside it getRenderable and getMaterials
			// still return null.
			callback.run();
		}
		
		this.invalidate();
		
		this.ready = true;
	}
	
	/**
	 * Starting to load car resources.
	 */
	private void startLoading(final Callbacks.Action2 callback) {
		final GameAssets assets = GameAssets.getInstance();
		
		ready = false;
		
		// Reset before the stages are queued; the stages below are added in the order they are
		// meant to run.
		taskQueue.reset();
		
		taskQueue.addTask(paintTask);
		
		taskQueue.addTask(new AbstractTask() {
			@Override
			public boolean update(float delta) {
				syncWheels();
				return true;
			}
		});
		
		taskQueue.addTask(new AbstractTask() {
			@Override
			public boolean update(float delta) {
				boolean done = true;
				// Uses &= instead of && so every wheel is updated on each tick even after one
				// reports false; the stage finishes only when all four return true.
				done &= wheelFrontRight.update();
				done &= wheelFrontLeft.update();
				done &= wheelRearRight.update();
				done &= wheelRearLeft.update();
				
				return done;
			}
		});
		
		taskQueue.addTask(new AbstractTask() {
			@Override
			public boolean update(float delta) {
				final Bindable<CarSettings> settings = getModelSpec();
				
				// Parts are attached to the source model before the instance is created from it,
				// so the merged chassis includes them.
				loadCarModel(assets, settings);
				applyCarParts(settings);
				carInstance = new CullableModelInstance(carModel);
				
				buildPreviewNodes();
				
				// Example: if throttleLag yields 18, the lift is 18 × 0.0254 × 0.5 = 0.2286 minus
				// the front-left wheel node's height; with the node at 0.1 the car is raised
				// 0.1286.
				if(adjustRideHeight) {
					// 0.0254 converts inches to meters, half the diameter gives the radius
					carInstance.transform.setTranslation(0f, car.getConfig().throttleLag.get() * 0.0254f * 0.5f - wheelFlNode.globalTransform.getTranslation(tmpPosition).y, 0f);
				}
				
				// Wheels attach after the rebuild because the wheel nodes are new objects, then
				// update once to pick up those nodes.
				wheelFrontRight.attachNode(carInstance, PartType.WHEEL_FR.getLabel());
				wheelFrontLeft.attachNode(carInstance, PartType.WHEEL_FL.getLabel());
				wheelRearRight.attachNode(carInstance, PartType.WHEEL_RR.getLabel());
				wheelRearLeft.attachNode(carInstance, PartType.WHEEL_RL.getLabel());
				
				wheelFrontRight.update();
				wheelFrontLeft.update();
				wheelRearRight.update();
				wheelRearLeft.update();
				
				return true;
			}
		});
		
		taskQueue.addTask(new AbstractTask() {
			@Override
			public boolean update(float delta) {
				// applyPaint stores the scheme; reapplyPaint then resets the materials to presets
				// and clears the stored scheme, so the same paint passes the equality check and is
				// applied again.
				applyPaint(car.getPaint());
				reapplyPaint();
				return true;
			}
		});
		
		// markLoaded, with its callback, runs through this listener once the sequence finishes.
		taskQueue.setListener(() -> markLoaded(callback));
		
		taskQueue.prepare();
	}
	
	/**
	 * Apply model to part node
	 * 
	 * @param part
	 * @param modelName
	 * @param alt
	 * @param folder
	 */
	private void applyPart(final PartType part, final String modelName, final String alt, final String folder) {
		applyPartModel(part, modelName, alt, folder, null);
	}

	private void applyPartModel(final PartType part, final String modelName, final String alt, final String folder, final String paintNode) {
		// Empty parts
		//
		if(part.getLabel().isEmpty()) {
			return;
		}
		
		// Car model has no such part
		//
		if(carModel.getNode(part.getLabel()) == null) {
			return;
		}
		
		// Example: modelName null and alt "door_fl" resolve to "door_fl"; both null or empty
		// resolve to a value that the checks below treat as no model.
		final String modelFile = modelName == null || modelName.isEmpty() ? alt : modelName;
		
		ModelPart p = partModels.get(part);

		// With no model to show, an existing part is detached, disposed and forgotten; if none
		// existed, nothing happens.
		if(p != null && (modelFile == null || modelFile.isEmpty())) {
			// Detach the part
			//
			p.detach();
			p.dispose();
			partModels.remove(part);
			return;
		}
		
		// Apply new part
		//
		if(modelFile != null && !modelFile.isEmpty()) {
			final GameAssets assets = GameAssets.getInstance();
			// The file path is folder + name + ".g3db", for example "cars/x/" and "hood" give
			// "cars/x/hood.g3db".
			final Model model = assets.get(folder + modelFile + ".g3db", Model.class);
			
			// Always reuse part instance
			//
			if(p == null) {
				p = new ModelPart(model, part, paintNode);
			} else {
				p.setModel(model);
			}
			
			partModels.put(part, p);
			// Attaches to the source model's node named by the part label, which is why this must
			// run before the instance is copied.
			p.attachTo(carModel, part.getLabel());
		}
	}

	/**
	 * Update wheel views from the car data.
	 */
	private void syncWheels() {
		// Without a car the wheel views keep their current scenes.
		if(car == null) {
			return;
		}
		
		// Each wheel's old scene is disposed before the car is rebound.
		wheelFrontRight.disposeScene();
		wheelFrontLeft.disposeScene();
		wheelRearRight.disposeScene();
		wheelRearLeft.disposeScene();

		wheelFrontRight.setCar(car);
		wheelFrontLeft.setCar(car);
		wheelRearRight.setCar(car);
		wheelRearLeft.setCar(car);
	}

	@Override
	public Array<Material> getMaterials() {
		// Null until loading has finished, as with getRenderable.
		if(!ready) {
			return null;
		}
		
		return carInstance.materials;
	}

	@Override
	public void render(Camera camera, ModelBatch modelBatch, Environment environment, RenderStageContext context) {
		renderWithShader(camera, modelBatch, environment, context, null);
	}

	/**
	 * Environment cubemap used for reflections.
	 */
	public Cubemap getEnvironmentMap() {
		return environmentMap;
	}

	@Override
	public float getRotation() {
		return carInstance == null ? 0f : carInstance.getDimensionX();
	}
	
	@Override
	public float getAlpha() {
		return carInstance == null ? 0f : carInstance.getDimensionZ();
	}

	@Override
	public void rebuild() {
	}

	/**
	 * Clean-up.
	 */
	@Override
	public void dispose() {
		// The flag is set first, then each owned resource is released and its field cleared; the
		// part models are disposed before the map is emptied.
		disposed = true;
		if(environmentMap != null) {
			environmentMap.dispose();
		}
		environmentMap = null;
		
		if(taskQueue != null) {
			taskQueue.dispose();
		}
		taskQueue = null;
		paintCache.disposeAll();
		
		if(modelCache != null) {
			modelCache.dispose();
		}
		modelCache = null;
		
		if(paintSource != null) {
			paintSource.dispose();
			paintSource = null;
		}
		
		if(paintState != null) {
			paintState.dispose();
		}
		paintState = null;
		
		wheelFrontRight.dispose();
		wheelFrontLeft.dispose();
		wheelRearRight.dispose();
		wheelRearLeft.dispose();
		
		for(ModelPart part : partModels.values()) {
			part.dispose();
		}
		partModels.clear();
	}

	/**
	 * The car becomes pickable once it has been rendered.
	 */
	@Override
	public boolean isPickable() {
		// Set by renderWithShader after the first draw and cleared by loadCar.
		return pickable;
	}

	/**
	 * Part of the render node operation.
	 */
	@Override
	public RenderableProvider getRenderable() {
		if(!ready) {
			return null;
		}
		
		return carInstance;
	}

	@Override
	public boolean isBlended() {
		return false;
	}

	/**
	 * Cast shadow.
	 */
	@Override
	public boolean isCastingShadow() {
		return true;
	}

	/**
	 * Node is not selectable.
	 */
	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void invalidate() {
	}

	/**
	 * Part of the render node operation.
	 */
	@Override
	public boolean isStatic() {
		return false;
	}

	/**
	 * Set car tuning.
	 */
	@Override
	public void setUserData(CarWrapper tuning) {
		this.car = tuning;
	}

	/**
	 * Ignored; the preview uses its own cubemap.
	 */
	@Override
	public void setEnvironmentCubemap(Cubemap environmentMap) {
		
	}

	@Override
	public void updateParticles(ParticleSystem particleSystem) {
		
	}

	/**
	 * Get link to the tuning.
	 */
	@Override
	public CarWrapper getEntity() {
		return car;
	}

	/**
	 * Is the car in view.
	 */
	@Override
	public boolean isInView(Camera camera) {
		return isVisible();
	}
	
	/**
	 * Get car model.
	 */
	public Bindable<CarSettings> getModelSpec() {
		return car.getBinding();
	}
	
	/**
	 * Check if the preview has been disposed.
	 */
	@Override
	public boolean isDisposed() {
		return this.disposed;
	}
	
	/**
	 * Check if node is currently visible.
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Load the car and start loading its resources.
	 * 
	 * @param car
	 */
	public void loadCar(final CarWrapper car, final Callbacks.Action2 callback) {
		// Cleared first so the render methods return nothing while the new car loads.
		ready = false;
		pickable = false;
		
		// The previous car's registered objects are released before the new loader fills the same
		// registry.
		paintCache.disposeAll();
		
		if(paintSource != null) {
			paintSource.dispose();
		}
		if(paintState != null) {
			paintState.dispose();
		}
		
		// The loader becomes the first stage of the sequence that startLoading queues.
		paintTask = new ModelAssetLoader(paintCache, car, renderAssets, CarView.resolveModelFiles(car.getBinding(), new CarView.CarSettings()));
		paintSource = new DecalStackRenderer(renderAssets);
		paintState = new MaterialConfigurator(car.getPaint());
		
		// Stored before loading starts because the queued stages read this field.
		this.car = car;
		
		startLoading(callback);
	}

	@Override
	public float getX() {
		if(carInstance == null) {
			return 0f;
		}
		
		// The translation is read into upVector; the X component is returned.
		return carInstance.transform.getTranslation(upVector).x;
	}

	@Override
	public float getY() {
		if(carInstance == null) {
			return 0f;
		}
		
		// Returns the Z component, so X and Y here are ground-plane coordinates.
		return carInstance.transform.getTranslation(upVector).z;
	}

	@Override
	public float getHeight() {
		// Fixed value that does not depend on the loaded model.
		return 90;
	}
	
	/**
	 * Set flag indicating real ride height is needed.
	 * 
	 * @param value
	 */
	public void setAdjustRideHeight(final boolean value) {
		this.adjustRideHeight = value;
	}
	
	public void setPaint(final PaintSettings tuning) {
		applyPaint(tuning);
	}
	
	/**
	 * Apply scene environment
	 * 
	 * @param environment
	 */
	public void applyEnvironment(final Environment environment) {
		// A null environment is left untouched.
		if(environment == null) {
			return;
		}
		
		final Cubemap environmentMap = getEnvironmentMap();
		
		// After dispose the cubemap is null, so the reflection attribute is removed rather than
		// left pointing at a released texture.
		if(environmentMap == null) {
			environment.remove(ReflectionCubemapAttribute.reflectionType);
		} else {
			ReflectionCubemapAttribute attribute = (ReflectionCubemapAttribute) environment.get(ReflectionCubemapAttribute.reflectionType);
			if(attribute == null) {
				attribute = new ReflectionCubemapAttribute(ReflectionCubemapAttribute.reflectionType, environmentMap);
				environment.set(attribute);
			}
			// An existing attribute is reused, and its description is reset to linear filtering
			// and edge clamping on every call.
			attribute.textureDescription.set(environmentMap, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}
	}
	
	public void reapplyPaint() {
		// Materials are reset to presets before the stored paint is cleared and reapplied.
		MaterialPresets.applyToModel(carInstance);

		final PaintSettings paint = paintScheme;
		paintScheme = null;
		
		applyPaint(paint);
	}
	
	/**
	 * Set model paint
	 * 
	 * @param paint
	 */
	public void applyPaint(final PaintSettings paint) {
		applyPaintLayer(paint, null, true);
	}
	
	public void applyPaintLayer(final PaintSettings paint, final Sticker sticker, final boolean invalidateStack) {
		// Skips work when the paint equals the stored scheme, including when both are null.
		if(Objects.equals(paintScheme, paint)) {
			return;
		}
		this.paintScheme = PaintSettings.copyOf(paint);
		
		// Paint configuration and source 
		//
		
		paintState.setSource(paint);

		// applyPaint always passes true; only callers of applyPaintLayer can skip invalidating the
		// decal stack.
		if(invalidateStack) {
			paintSource.invalidate();
		}
		
		// Configure stickers
		//
		final Texture sourceTexture = paintSource.renderStack(paint, sticker);
		paintState.setTexture(sourceTexture);
		
		// Apply model with model paint
		//
		paintState.setPart(null);
		
		// Paint goes into every material of the merged instance and into the source model's nodes.
		for(int i = 0; i < carInstance.materials.size; i ++) {
			MaterialPresets.applyPresets(carInstance.materials.get(i), paintState.getMaterials());
		}
		MaterialPresets.applyToNodes(carModel, paintState.getMaterials());
	}
	
	@Override
	public void renderWithShader(Camera camera, ModelBatch modelBatch, Environment environment, RenderStageContext context, Shader shader) {
		// Nothing is drawn, and pickable stays false, until loading has finished.
		if(!ready) {
			return;
		}
		
		if(carInstance != null) {
			// The reflection cubemap is set on the environment before each draw.
			applyEnvironment(environment);
			
			modelBatch.render(carInstance, environment, shader);
		}
		// Each wheel is drawn through its own wheel and spinner instances, separately from the
		// chassis.
		renderWheel(wheelFrontLeft, camera, modelBatch, environment, shader);
		renderWheel(wheelFrontRight, camera, modelBatch, environment, shader);
		renderWheel(wheelRearLeft, camera, modelBatch, environment, shader);
		renderWheel(wheelRearRight, camera, modelBatch, environment, shader);
		
		pickable = true;
	}

	/**
	 * Update car preview.
	 */
	@Override
	public void update(float delta) {
		// The sequence advances before the ready check so loading continues while nothing is
		// drawn.
		taskQueue.update(delta);
		
		if(!ready) {
			return;
		}
		
		if(carInstance == null) {
		}
	}

	@Override
	public Vector3 getPosition() {
		// Returns the shared vector that getX and getY overwrite.
		return upVector;
	}
}
