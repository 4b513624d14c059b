/*
 * Renders a mirrored view of the scene below the y = 0 plane into the FBO_FLOOR_REFLECTIONS
 * buffer. initialize builds a second camera from the context's camera and registers it as the aux
 * camera. Each frame, update places that camera under the floor and aims it at the point where the
 * main camera's line of sight meets the plane. render then draws the in-view, shadow-casting
 * renderables with it. This happens only when both reflection settings are on and some renderable
 * material carries a FloorReflectionsAttribute.
 */
package app.render.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.camera.GameCamera;
import app.render.batch.ModelBatchFactory;
import app.render.material.attributes.FloorReflectionsAttribute;
import app.render.pipeline.FrameBufferHolder;
import app.scene.render.RenderNode;
import game.geom.Plane;
import game.geom.Ray;
import graphics.settings.RenderSettings;
import render.FrameBufferType;
import render.GameRenderContext;
import render.ShaderType;
import render.world.viewer.RenderFeature;

public class FloorReflectionPass extends RenderPass {
	private GameCamera sourceCamera;
	private GameCamera mirrorCamera;
	private FrameBufferHolder buffer;
	private ModelBatch modelBatch;

	private Plane plane = new Plane(Plane.yAxis);
	private Ray ray = new Ray();
	private Vector3 mirrorPosition = new Vector3(0,0,0);

	@Override
	public void dispose() {
		if (modelBatch != null) {
			modelBatch.dispose();
		}

		modelBatch = null;
	}

	@Override
	public RenderStage getPassType() {
		return RenderStage.FLOOR_REFLECTIONS;
	}

	@Override
	protected void initialize(GameRenderContext ctx) {

		modelBatch = ModelBatchFactory.createDefaultBatch(ctx.getShaderProvider(ShaderType.SIMPLE));

		this.buffer = ctx.getFrameBuffer(FrameBufferType.FBO_FLOOR_REFLECTIONS);
		// The context camera must already be set here, because the next line reads its field of
		// view and viewport size. update keeps reading this same camera every frame.
		this.sourceCamera = ctx.getCamera();
		this.mirrorCamera = new GameCamera(sourceCamera.fieldOfView, (int) sourceCamera.viewportWidth,
				(int) sourceCamera.viewportHeight);
		
		this.mirrorCamera.near = sourceCamera.near;
		// This is only a starting value; update copies the source camera's far plane each frame.
		mirrorCamera.far = 10;
		
		ctx.setAuxCamera(mirrorCamera);
	}

	@Override
	public void render(GameRenderContext ctx) {
		if (this.isSkipped()) {
			return;
		}

		if (buffer == null) {
			return;
		}

		// The buffer is disabled before the setting and material checks, so it stays disabled for
		// any frame that returns early below.
		this.buffer.disable();
		// skip when reflections are disabled or no model has reflecting materials
		if (!hasReflections(ctx)) {
			return;
		}

		if (!containsMaterial(FloorReflectionsAttribute.TYPE)) {
			return;
		}

		GLFrameBuffer fbo = buffer.getFrameBuffer();
		fbo.begin();

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// Applies the position and target set in update before the batch takes the camera.
		mirrorCamera.update();

		// begin modelBatch after camera update, FBO begin()
		modelBatch.begin(mirrorCamera);

		// attach post effects
		applyPostEffects(ctx);

		Array<RenderNode<?,?>>  renderables = ctx.getRenderables();
		for (int i = 0; i < renderables.size; i++) {
			RenderNode<?, ?> item = renderables.get(i);

			if (!item.isInView(mirrorCamera)) {
				continue;
			}

			if (!item.isCastingShadow()) {
				continue;
			}

			item.render(mirrorCamera, modelBatch, ctx.getEnvironment(), stageContext);
		}

		modelBatch.end();

		fbo.end();
		buffer.setEnabled(true);
	}

	@Override
	public void update(float delta) {
		// Mirrors the offset camera position across y = 0. For example, a source at (2, 5, 3) with
		// zero offset gives a mirror camera at (2, -5, 3).
		mirrorPosition.set(sourceCamera.position).add(sourceCamera.cameraOffset);
		mirrorCamera.position.set(mirrorPosition);
		mirrorCamera.position.y = -mirrorPosition.y;
		mirrorCamera.fieldOfView = sourceCamera.fieldOfView;
		mirrorCamera.far = sourceCamera.far;

		// The ray starts at the unmirrored position and follows the source direction, so its hit
		// on the plane is the floor point the main camera looks toward.
		ray.setFromPoints(
			mirrorPosition.x,
			mirrorPosition.y,
			mirrorPosition.z,
			mirrorPosition.x + sourceCamera.direction.x,
			mirrorPosition.y + sourceCamera.direction.y,
			mirrorPosition.z + sourceCamera.direction.z
		);

		Vector3 target = plane.intersect(ray);

		// When intersect gives null, the mirror camera keeps its previous orientation.
		if (target != null) {
			mirrorCamera.lookAt(target);
		}

		// The up vector is copied after lookAt, so the mirror camera ends with the source camera's
		// up.
		mirrorCamera.up.set(sourceCamera.up.x, sourceCamera.up.y, sourceCamera.up.z)	;
	}

	public boolean hasReflections(GameRenderContext ctx) {
		RenderSettings flags = ctx.getScene();
		boolean reflections = flags.isEnabled(RenderFeature.REFLECTIONS);
		boolean dynamic = flags.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS);
		return reflections && dynamic;
	}
}
