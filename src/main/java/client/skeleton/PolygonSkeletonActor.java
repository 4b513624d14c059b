/*
 * SkeletonActor variant that draws through a separate PolygonSpriteBatch, which Spine's
 * SkeletonRenderer needs for mesh attachments.
 */
package client.skeleton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import app.asset.AtlasSceneLoader;
import com.esotericsoftware.spine.SkeletonRenderer;

public class PolygonSkeletonActor extends SkeletonActor {
	private final PolygonSpriteBatch polygonBatch;

	public PolygonSkeletonActor(PolygonSpriteBatch batch, AtlasSceneLoader.LoadedScene source, SkeletonRenderer renderer) {
		super(source, renderer);
		this.polygonBatch = batch;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		this.skeleton.setPosition(this.getX(), this.getY());
		this.skeleton.getColor().a = parentAlpha;
		this.animationState.apply(this.skeleton);
		this.skeleton.updateWorldTransform();
		// Draw through the polygon batch while the stage batch is paused
		batch.end();
		this.polygonBatch.begin();
		// Blend functions are read after begin and restored after drawing, because the renderer
		// changes them per slot.
		int blendDst = this.polygonBatch.getBlendDstFunc();
		int blendSrc = this.polygonBatch.getBlendSrcFunc();
		// Copying both matrices draws the skeleton in the same space as the paused stage batch.
		this.polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
		this.polygonBatch.setTransformMatrix(batch.getTransformMatrix());
		this.renderer.draw(this.polygonBatch, this.skeleton);
		this.polygonBatch.setBlendFunction(blendSrc, blendDst);
		this.polygonBatch.end();
		// Restart the stage batch so later actors draw as normal.
		batch.begin();
	}
}
