/*
 * Renders per-object motion into the context's FBO_VELOCITY_MAP frame buffer with the velocity
 * shader, drawing through a private copy of the game camera. The target is disabled at the start
 * of every render call and re-enabled only after a full draw, so it reads as enabled only in
 * frames where it was written.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.render.material.attributes.MotionBlurObjectAttribute;
import app.render.pipeline.FrameBufferHolder;
import app.scene.render.RenderNode;
import graphics.settings.RenderSettings;
import render.FrameBufferType;
import render.GameRenderContext;
import render.ShaderType;
import render.world.viewer.RenderFeature;

public class VelocityPass
	extends RenderPass
{
	/**
	 * Private copy refreshed from the context camera each frame; snapshotCombined is called only
	 * on this copy.
	 */
	private GameCamera camera = new GameCamera();
	private ModelBatch modelBatch;
	private FrameBufferHolder velocityTarget;

	public VelocityPass()
	{
		super();
	}

	@Override
	public void dispose()
	{
		if (modelBatch != null)
		{
			modelBatch.dispose();
		}
		modelBatch = null;
	}

	@Override
	public RenderStage getPassType()
	{
		return RenderStage.VELOCITY;
	}

	@Override
	protected void initialize(final GameRenderContext context)
	{
		modelBatch = ModelBatchFactory.createDefaultBatch(context.getShaderProvider(ShaderType.VELOCITY));
		// Looked up once, so if the buffer is not registered before initialize, render returns
		// immediately every frame.
		velocityTarget = context.getFrameBuffer(FrameBufferType.FBO_VELOCITY_MAP);
	}

	@Override
	public void render(final GameRenderContext context)
	{
		if (velocityTarget == null)
		{
			return;
		}
		velocityTarget.disable();

		if (isSkipped())
		{
			return;
		}
		if (!isVelocityEnabled(context))
		{
			return;
		}
		final GameCamera camera = context.getCamera();
		if (camera == null)
		{
			return;
		}

		this.camera.copyFrom(camera);
		this.camera.update();

		// Returns with the target still disabled when containsMaterial reports no motion blur
		// attribute.
		if (!containsMaterial(MotionBlurObjectAttribute.TYPE))
		{
			return;
		}

		final GLFrameBuffer buffer = velocityTarget.getFrameBuffer();
		buffer.begin();

		// Pixels that no drawn object covers keep this clear value.
		Gdx.gl.glClearColor(0.5f,
				0.5f,
				0.5f,
				1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		final Array<RenderNode<?, ?>> renderables = context.getRenderables();

		if (renderables.size != 0)
		{
			modelBatch.begin(this.camera);

			for (int i = 0; i < renderables.size; i++)
			{
				final RenderNode instance = renderables.get(i);

				// A node is drawn only if it is in view of the copied camera and isCastingShadow
				// returns true.
				if (!instance.isInView(this.camera))
				{
					continue;
				}
				if (instance.isCastingShadow())
				{
					instance.render(this.camera,
							modelBatch,
							context.getEnvironment(),
							stageContext);
				}
			}

			modelBatch.end();
		}
		buffer.end();
		velocityTarget.setEnabled(true);
		// Taken after drawing, so it records the combined matrix this frame used.
		this.camera.snapshotCombined();
	}

	@Override
	public void update(final float deltaTime)
	{
	}

	/**
	 * Both MOTION_BLUR and POST_EFFECTS must be enabled.
	 */
	public boolean isVelocityEnabled(final GameRenderContext context)
	{
		final RenderSettings scene = context.getScene();
		final boolean isPE = scene.isEnabled(RenderFeature.POST_EFFECTS);
		return scene.isEnabled(RenderFeature.MOTION_BLUR) && isPE;
	}
}
