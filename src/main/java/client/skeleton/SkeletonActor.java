/*
 * Actor that advances and draws a Spine skeleton, with its animation state, taken from a loaded
 * scene, and that finds animations by name. act advances the AnimationState only while the actor
 * is visible. draw applies that state to the skeleton at the actor's position with the parent
 * alpha and renders it. playAnimation queues an animation after the track's current one, while
 * queueAnimation replaces the track's animation at once.
 */
package client.skeleton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.asset.AtlasSceneLoader;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Iterator;

public class SkeletonActor extends Actor {
	private final SkeletonData skeletonData;
	public final Skeleton skeleton;
	protected final AnimationState animationState;
	protected final SkeletonRenderer renderer;
	/**
	 * Maps animation name to Animation; filled once in the constructor from the skeleton data.
	 */
	private final ObjectMap<String, Animation> attachmentsByName;
	private final AtlasSceneLoader.LoadedScene source;
	private final Vector2 scratch;

	public SkeletonActor(AtlasSceneLoader.LoadedScene source, SkeletonRenderer renderer) {
		this.scratch = new Vector2();
		this.source = source;
		this.renderer = renderer;
		this.skeleton = source.getNodes();
		this.skeletonData = source.getModel();
		this.animationState = source.getAnimations();
		// Size is 1x1; the skeleton is placed by the actor's x and y, not by its size.
		this.setSize(1F, 1F);
		Array<Animation> attachments = this.skeletonData.getAnimations();
		this.attachmentsByName = new ObjectMap<>(attachments.size);
		Iterator iterator = attachments.iterator();

		// Keyed by getName(). A later entry with the same key replaces an earlier one.
		while(iterator.hasNext()) {
			Animation attachment = (Animation)iterator.next();
			this.attachmentsByName.put(attachment.getName(), attachment);
		}

	}

	@Override
	public void act(float delta) {
		// Hidden actors neither run actions nor advance animations, so an animation resumes where
		// it stopped.
		if (this.isVisible()) {
			super.act(delta);
			this.animationState.update(delta);
		}

	}

	@Override
	public void clear() {
		// Replaces Actor.clear without calling it, so actions and listeners stay; only the tracks
		// are emptied and the pose reset.
		this.animationState.clearTracks();
		this.skeleton.setToSetupPose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Blend functions are saved because the renderer may change them, and they are restored
		// before the batch is used again.
		int blendDst = batch.getBlendDstFunc();
		int blendSrc = batch.getBlendSrcFunc();
		this.skeleton.setPosition(this.getX(), this.getY());
		this.skeleton.getColor().a = parentAlpha;
		this.animationState.apply(this.skeleton);
		this.skeleton.updateWorldTransform();
		this.renderer.draw(batch, this.skeleton);
		batch.setBlendFunction(blendSrc, blendDst);
		super.draw(batch, parentAlpha);
	}

	public AnimationState.TrackEntry playAnimation(int track, String name, boolean loop, float mixDuration) {
		// An unknown name gives null, which is passed on to AnimationState unchanged.
		Animation attachment = this.attachmentsByName.get(name);
		return this.animationState.addAnimation(track, attachment, loop, mixDuration);
	}

	public Animation findAttachment(String name) {
		return this.attachmentsByName.get(name);
	}

	public AnimationState getAnimationState() {
		return this.animationState;
	}

	public Skeleton getSkeleton() {
		return this.skeleton;
	}

	public boolean isTrackComplete(int trackIndex) {
		AnimationState.TrackEntry track = this.animationState.getCurrent(trackIndex);
		// An empty track counts as complete.
		return track == null || track.isComplete();
	}

	public AnimationState.TrackEntry queueAnimation(int track, String name, boolean loop) {
		Animation attachment = this.attachmentsByName.get(name);
		return this.animationState.setAnimation(track, attachment, loop);
	}

	public void setAnimationListener(AnimationState.AnimationStateListener listener) {
		this.animationState.addListener(listener);
	}
}
