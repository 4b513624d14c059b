/*
 * Renders scene nodes into a directional light's shadow map and publishes it as the environment's
 * shadowMap. initialize sizes the light from the scene's shadow map size and creates a batch with
 * the depth shader provider. render aims the light along the sky light's direction and centres it
 * near the camera's look-at target, while dispose detaches the light from the last environment
 * seen.
 */
package app.render.effects;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.scene.render.RenderNode;
import game.light.types.ShadowCamera;
import lighting.LightingEnvironment;
import render.GameRenderContext;
import render.ShaderType;
import render.world.viewer.RenderFeature;

public class ShadowPass
		extends RenderPass
{
	private LightingEnvironment environment;
	private DirectionalShadowLight shadowLight;
	private ModelBatch modelBatch;
	/**
	 * World-space width and height of the light's orthographic view, passed for both axes.
	 */
	private final float shadowSize = 50f;
	private boolean ready = false;
	private Vector3 tmpVector = new Vector3();

	public ShadowPass()
	{
		super();
	}

	@Override
	public void dispose()
	{
		if (environment != null)
		{
			environment.remove(shadowLight);
			environment.shadowMap = null;
		}
		if (modelBatch != null)
		{
			modelBatch.dispose();
		}
		if (shadowLight != null)
		{
			shadowLight.dispose();
		}
	}

	@Override
	public RenderStage getPassType()
	{
		return RenderStage.SHADOW;
	}

	@Override
	protected void initialize(final GameRenderContext context)
	{
		// 2^8 = 256
		// 2^9 = 512
		// 2^10 = 1024
		// 2^11 = 2048
		// 2^12 = 4096
		final Vector2 shadowMapSize = context.getScene()
				.getShadowMapSize();
		shadowLight = new DirectionalShadowLight((int) shadowMapSize.x,
		                                         (int) shadowMapSize.y,
		                                         shadowSize,
		                                         shadowSize,
		                                         0.01f,
		                                         100f);
		modelBatch = ModelBatchFactory.createDefaultBatch(context.getShaderProvider(ShaderType.DEPTH));
	}

	@Override
	public void render(final GameRenderContext context)
	{
		if (!isShadowEnabled(context))
		{
			return;
		}
		if (isSkipped())
		{
			return;
		}
		final GameCamera camera = context.getCamera();
		// Kept in a field so dispose can remove the light from the last environment used.
		this.environment = context.getEnvironment();
		if (camera == null)
		{
			return;
		}
		if (environment == null)
		{
			return;
		}

		final Array<RenderNode<?, ?>> renderables = context.getRenderables();
		final ShadowCamera light = environment.getSky();
		// Without a sky light the published shadow map is cleared, while the other early returns
		// leave whatever was set before.
		if (light == null)
		{
			environment.shadowMap = null;
			return;
		}
		shadowLight.setDirection(light.getDirection());
		// Centre of the shadow view: d is the horizontal distance from camera to target and gap is
		// 25 minus d. The target is then shifted by camera.direction with y zeroed (not
		// renormalised) times gap. With d of 10 and a level unit direction, the centre lies 15
		// units past the target; once d exceeds 25 it moves back toward the camera.
		tmpVector.set(camera.getLookAtTarget())
				.sub(camera.position);
		tmpVector.y = 0f;
		final float gap = (25 - tmpVector.len());
		tmpVector.set(camera.direction);
		tmpVector.y = 0;
		tmpVector.scl(gap)
				.add(camera.getLookAtTarget());
		shadowLight.begin(tmpVector, camera.direction);
		modelBatch.begin(shadowLight.getCamera());

		// Only nodes whose isBlended returns true are drawn into the shadow map.
		for (int i = 0; i < renderables.size; i++)
		{
			RenderNode instance = renderables.get(i);

			if (instance.isBlended())
				instance.render(shadowLight.getCamera(),
				                modelBatch,
				                environment,
				                stageContext);
		}

		// The batch ends before the light so its draws land in the map, and only then is the map
		// published.
		modelBatch.end();
		shadowLight.end();
		environment.shadowMap = shadowLight;
	}

	@Override
	public void update(final float deltaTime)
	{
	}
	
	public boolean isShadowEnabled(final GameRenderContext context)
	{
		return context.getScene()
				.isEnabled(RenderFeature.DYNAMIC_SHADOWS);
	}
}
