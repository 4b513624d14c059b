/*
 * Clears the context's current frame buffer to the context clear color, then draws the in-view,
 * shadow-casting renderables with a model batch from the UBER shader provider. After them it draws
 * the context's particle system when the PARTICLES setting is on. render records whether particles
 * were on, and update advances the particle system by the frame delta only after such a frame.
 * prepare refreshes the particle system reference from the context on every call.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.render.pipeline.FrameBufferHolder;
import app.scene.render.RenderNode;
import render.GameRenderContext;
import render.ShaderType;
import render.world.viewer.RenderFeature;

public class ParticlePass extends RenderPass {

	private ModelBatch modelBatch;
	private ParticleSystem particleSystem;
	/**
	 * render writes this and update reads it, so it follows the PARTICLES setting as of the last
	 * render that got this far.
	 */
	private boolean particlesActive = false;

	private void renderParticles(GameRenderContext ctx) {
		if (particleSystem == null) {
			return;
		}

		particlesActive = ctx.getScene().isEnabled(RenderFeature.PARTICLES);

		if (!particlesActive) {
			return;
		}
		// particles
		modelBatch.flush();
		particleSystem.begin();
		particleSystem.draw();
		particleSystem.end();
		modelBatch.render(particleSystem, ctx.getEnvironment());
	}

	@Override
	public void prepare(GameRenderContext ctx) {
		super.prepare(ctx);

		particleSystem = ctx.getParticleSystem();
	}

	@Override
	public void dispose() {
		if (modelBatch != null) {
			modelBatch.dispose();
		}

		modelBatch = null;
	}

	@Override
	public RenderStage getPassType() {
		return RenderStage.MAIN;
	}

	@Override
	protected void initialize(GameRenderContext ctx) {
		modelBatch = ModelBatchFactory.createDefaultBatch(ctx.getShaderProvider(ShaderType.UBER));
	}

	@Override
	public void render(GameRenderContext ctx) {
		if (this.isSkipped()) {
			return;
		}

		GameCamera camera = ctx.getCamera();
		if (camera == null) {
			return;
		}

		FrameBufferHolder buffer = ctx.getCurrentFrameBuffer();
		buffer.disable();

		Batch batch = ctx.getBatch();
		// Any open 2D batch is ended before the frame buffer is bound.
		if (batch.isDrawing()) {
			batch.end();
		}

		GLFrameBuffer fbo = buffer.getFrameBuffer();
		fbo.begin();

		// clear buffer
		Color c = ctx.getClearColor();
		Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		Array<RenderNode<?,?>>  renderables = ctx.getRenderables();

		// With no renderables, the buffer is still cleared and enabled, but neither the effect
		// stack nor the particles run.
		if (renderables.size != 0) {
			// attach post effects
			applyPostEffects(ctx);

			modelBatch.begin(camera);

			for (int i = 0; i < renderables.size; i++) {
				RenderNode<?, ?> item = renderables.get(i);
				if (!item.isInView(camera)) {
					continue;
				}

				if (!item.isCastingShadow()) {
					continue;
				}
				item.render(camera, modelBatch, ctx.getEnvironment(), stageContext);
			}

			// render particles, if any
			renderParticles(ctx);

			modelBatch.end();
		}
		fbo.end();
		
		buffer.setEnabled(true);
	}

	@Override
	public void update(float delta) {
		ParticleSystem system = particleSystem;
		if (system == null) {
			return;
		}

		if (particlesActive) {
			system.update(delta);
		}
	}
}
