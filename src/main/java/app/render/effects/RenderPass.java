package app.render.effects;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.utils.Array;

import app.scene.render.RenderNode;
import render.GameRenderContext;
import render.model.ModelRenderer;

/**
 * base render pass implementation
 */
public abstract class RenderPass implements RenderStep {

	protected GameRenderContext context;
	protected app.scene.render.RenderStageContext stageContext = new app.scene.render.RenderStageContext();

	protected boolean prepared = false;
	protected int frameSlot = -1;
	protected Array<Material> materials = new Array<>();

	/**
	 * initialize stuff before first render()
	 */
	@Override
	public void prepare(GameRenderContext ctx) {
		// initialize runs once. Later calls only refresh the context and the stage context.
		if (!prepared) {
			initialize(ctx);
			this.prepared = true;
		}

		// isSkipped and containsMaterial read this field, so prepare must precede them.
		this.context = ctx;
		this.stageContext.withState(getPassType());
	}

	/**
	 * checks if any currently loaded model contains attribute with given mask
	 */
	protected boolean containsMaterial(long mask) {

		Array<RenderNode<?,?>>  renderables = context.getRenderables();
		// The shared list is rebuilt on every call from all renderables before the mask is
		// checked.
		materials.clear();

		for (int i = 0; i < renderables.size; i++) {
			RenderNode<?, ?> item = renderables.get(i);
			if (item.getMaterials() != null) {
				materials.addAll(item.getMaterials());
			}
		}

		for (int i = 0; i < materials.size; i++) {
			if (materials.get(i).get(mask) != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * override to define stage in which this pass is executed
	 */
	public RenderStage getPassType() {
		return RenderStage.MAIN;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * override to initialize resources
	 */
	protected abstract void initialize(GameRenderContext ctx);

	/**
	 * Does nothing when no effect stack is set.
	 */
	protected void applyPostEffects(GameRenderContext ctx) {
		// attach post effects
		ModelRenderer stack = ctx.getEffectStack();
		if (stack != null) {
			stack.render(ctx);
		}
	}

	public RenderPass setFrameSlot(int i) {
		this.frameSlot = i;
		return this;
	}

	/**
	 * With renderCount N > 0 and a slot set, the pass runs only when frameId % N equals the slot.
	 * For example, with N 3 and slot 1, it runs on frames 1, 4, 7. A slot of N or more never runs.
	 */
	public boolean isSkipped() {
		int skipFrames = this.context.getRenderCount();

		if (skipFrames <= 0) {
			return false;
		}

		if (frameSlot < 0) {
			return false;
		}

		if ((context.getFrameId() % context.getRenderCount()) != frameSlot) {
			return true;
		}

		return false;
	}

}
