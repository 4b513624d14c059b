package render.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import app.AppContext;
import app.asset.AssetCache;
import app.camera.GameCamera;
import game.registry.CullableModelInstance;
import game.registry.ObjectRegistry;
import render.GameRenderContext;
import render.ShaderType;

/**  
 * Renders a single textured model instance with its own camera.
*/
public class ModelRenderer implements Disposable {
	private ModelBatch batch;
	private CullableModelInstance instance;
	private float scale = 1.0f;
	private ObjectRegistry assets = new ObjectRegistry();
	private AssetCache.AssetRef<Model> modelHandle = null;
	private AssetCache.AssetRef<Texture> textureHandle = null;
	private boolean initialized = false;
	
	
	private GameCamera camera;
	/**
	 * Both assets are requested without waiting for them. The refs go into this.assets so that
	 * dispose() releases them; the local AssetCache variable shadows that field, so the field is
	 * reached through this.
	 */
	public ModelRenderer(String modelPath, String texturePath) {
		AssetCache assets = AppContext.getInstance().getConfig();
		camera = new GameCamera();

		modelHandle = assets.getAsync(modelPath, Model.class);
		textureHandle = assets.getAsync(texturePath, Texture.class);

		this.assets.add(modelHandle);
		this.assets.add(textureHandle);
	}

	/**
	 * Does nothing until both model and texture report loaded, so it is retried on each render
	 * call. Material 0 is cleared and keeps only the diffuse texture. Scale is applied before
	 * updateBounds so the bounds include it.
	 */
	private void initialize(GameRenderContext renderContext) {
		if (!modelHandle.isLoaded() || !textureHandle.isLoaded())
			return;
		batch = new ModelBatch(renderContext.getShaderProvider(ShaderType.UBER));
		Texture texture = this.textureHandle.getAsset();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		Model model = this.modelHandle.getAsset();
		instance = new CullableModelInstance(model);
		Material material = instance.materials.get(0);
		material.clear();
		applyTexture(material, texture);
		applyScale(scale);		
		instance.updateBounds();
		initialized = true;
	}
	
	/** Copies the incoming camera's parameters into this renderer's camera,
	 *  with the far plane fitted to the model's scale.
	 * 
	 * @param camera - camera whose position, offset, direction and field of view are copied
	 */
	private void updateCamera(GameCamera camera) {
		this.camera.near = 0f;
		// Far plane grows with scale: scale 1 gives (1 + 1) * 1.5 = 3.0, and scale 0 gives 1.5.
		this.camera.far = (1.0f + this.scale) * 1.50f;
		this.camera.position.set(camera.position);
		this.camera.cameraOffset.set(camera.cameraOffset);
		this.camera.lookAt(camera.getLookAtTarget());
		this.camera.up.set(camera.up);
		this.camera.fieldOfView = camera.fieldOfView;
		this.camera.update();
		// Translation is set before scaling.
		applyPosition(this.camera.position);
		applyScale(this.scale);
	}

	
	private void applyScale(float scale) {
		if (instance != null)
			instance.transform.scl(scale);
	}
	
	/** Moves the model instance to the given position.
	 * 
	 * @param position - new position in 3D
	 */
	private void applyPosition(Vector3 position) {
		if (instance != null)
			instance.transform.setTranslation(position);
	}

	/** Render model instance using render configuration
	 * 
	 * @param renderContext - render context providing the shaders
	 * @param mainCamera - camera whose parameters are copied for rendering the model
	 */
	public void renderWithCamera(GameRenderContext renderContext, GameCamera mainCamera) {
		// The second check skips drawing while the assets are still loading.
		if(!initialized)
			initialize(renderContext);
		if(!initialized)
			return;
		this.updateCamera(mainCamera);
		this.batch.begin(camera);
		this.batch.render(instance);
		this.batch.end();
	}

	@Override
	public void dispose() {
		// Fields are nulled after release, so a second dispose() call does nothing.
		batch = null;

		
		if (assets != null) {
			assets.disposeAll();
		}
		assets = null;
	}

	public void applyTexture(Material material, Texture texture) {
		// A null texture falls back to the renderer's own loaded texture.
		if (texture == null)
			texture = textureHandle.getAsset();
		TextureAttribute attribute = (TextureAttribute)material.get(TextureAttribute.Diffuse);
		if (attribute == null)
			attribute = TextureAttribute.createDiffuse(texture);
		attribute.textureDescription.texture = texture;
		material.set(TextureAttribute.createDiffuse(texture));
	}

	/** Applies the texture to the first material of the current model instance
	 * 
	 * @param texture - replacement texture for current model
	 * @return - whether a model instance exists
	 */
	public boolean replaceTexture(Texture texture) {
		// Returns false until the first successful initialize creates the instance.
		if (instance == null)
			return false;
		Material material = instance.materials.get(0);
		applyTexture(material, texture);
		return true;
	}

	public void render(GameRenderContext renderContext) {
		this.renderWithCamera(renderContext, renderContext.getCamera());
	}
}
