/*
 * Renders every renderable that passes the camera's view test into the FBO_DISTANCE buffer, using
 * a model batch built from the DISTANCE shader provider. Before drawing, it clears the buffer to
 * opaque black and runs the context's effect stack. initialize must run through prepare before
 * render, because it creates the batch and looks up the buffer.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.render.pipeline.FrameBufferHolder;
import app.scene.render.RenderNode;
import render.FrameBufferType;
import render.GameRenderContext;
import render.ShaderType;

public class DistanceRenderPass extends RenderPass {

	private ModelBatch modelBatch;
	private FrameBufferHolder buffer;

	@Override
	public void dispose() {
		if (modelBatch != null) {
			modelBatch.dispose();
		}

		modelBatch = null;
	}

	@Override
	public RenderStage getPassType() {
		return RenderStage.DISTANCE;
	}

	@Override
	protected void initialize(GameRenderContext ctx) {

		modelBatch = ModelBatchFactory.createDefaultBatch(ctx.getShaderProvider(ShaderType.DISTANCE));
		this.buffer = ctx.getFrameBuffer(FrameBufferType.FBO_DISTANCE);
	}

	@Override
	public void render(GameRenderContext ctx) {
		if (buffer == null) {
			return;
		}

		// The buffer is marked disabled before any early exit, so a skipped or camera-less frame
		// leaves it disabled. It is enabled again only after fbo.end.
		this.buffer.disable();

		GameCamera camera = ctx.getCamera();
		if (camera == null) {
			return;
		}

		// isSkipped reads the context stored by prepare, so prepare must be called first.
		if (this.isSkipped()) {
			return;
		}

		GLFrameBuffer fbo = buffer.getFrameBuffer();
		fbo.begin();

		modelBatch.begin(camera);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// attach post effects
		applyPostEffects(ctx);

		Array<RenderNode<?,?>>  renderables = ctx.getRenderables();
		for (int i = 0; i < renderables.size; i++) {
			RenderNode<?, ?> item = renderables.get(i);

			if (!item.isInView(camera)) {
				continue;
			}

			item.render(camera, modelBatch, ctx.getEnvironment(), stageContext);
		}

		modelBatch.end();

		fbo.end();
		buffer.setEnabled(true);
	}

	@Override
	public void update(float delta) {

	}
}
