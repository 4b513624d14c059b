package client.skeleton;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.asset.AtlasSceneLoader;
import c.a.d.a;
import c.a.d.b_2;
import c.a.d.n;
import c.a.d.o;
import c.a.d.r;

import java.util.Iterator;

/**
 * Scene2d actor that advances and draws an animated skeleton from a loaded scene.
 */
public class SkeletonActor extends Actor {
	private final o skeletonData;
	public final n skeleton;
	protected final b_2 animationState;
	protected final r renderer;
	private final ObjectMap<String, a> attachmentsByName;
	private final AtlasSceneLoader.LoadedScene source;
	private final Vector2 scratch;

	public SkeletonActor(AtlasSceneLoader.LoadedScene source, r renderer) {
		this.scratch = new Vector2();
		this.source = source;
		this.renderer = renderer;
		this.skeleton = source.getNodes();
		this.skeletonData = source.getModel();
		this.animationState = source.getAnimations();
		// Size stays 1x1; the skeleton is placed at the actor's x and y.
		this.setSize(1F, 1F);
		Array<a> attachments = this.skeletonData.h();
		this.attachmentsByName = new ObjectMap<>(attachments.size);
		Iterator iterator = attachments.iterator();

		// Keyed by b(). A later entry with the same key replaces an earlier one.
		while(iterator.hasNext()) {
			a attachment = (a)iterator.next();
			this.attachmentsByName.put(attachment.b(), attachment);
		}

	}

	@Override
	public void act(float delta) {
		// A hidden actor neither runs its actions nor advances its animations, so both resume
		// where they stopped.
		if (this.isVisible()) {
			super.act(delta);
			this.animationState.t(delta);
		}

	}

	@Override
	public void clear() {
		// super.clear() is not called, so the actor's own actions and listeners stay.
		this.animationState.j();
		this.skeleton.k();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Saved before rendering and restored after, since the renderer may change the blend
		// functions.
		int blendDst = batch.getBlendDstFunc();
		int blendSrc = batch.getBlendSrcFunc();
		this.skeleton.i(this.getX(), this.getY());
		this.skeleton.e().a = parentAlpha;
		this.animationState.d(this.skeleton);
		this.skeleton.t();
		this.renderer.b(batch, this.skeleton);
		batch.setBlendFunction(blendSrc, blendDst);
		super.draw(batch, parentAlpha);
	}

	public b_2.g_2 playAnimation(int track, String name, boolean loop, float mixDuration) {
		// A name not in the map passes null to the animation state.
		a attachment = this.attachmentsByName.get(name);
		return this.animationState.a(track, attachment, loop, mixDuration);
	}

	public a findAttachment(String name) {
		return this.attachmentsByName.get(name);
	}

	public b_2 getAnimationState() {
		return this.animationState;
	}

	public n getSkeleton() {
		return this.skeleton;
	}

	public boolean isTrackComplete(int trackIndex) {
		b_2.g_2 track = this.animationState.m(trackIndex);
		// A track with no entry counts as complete.
		return track == null || track.g();
	}

	public b_2.g_2 queueAnimation(int track, String name, boolean loop) {
		a attachment = this.attachmentsByName.get(name);
		return this.animationState.p(track, attachment, loop);
	}

	public void setAnimationListener(b_2.d_2 listener) {
		this.animationState.b(listener);
	}
}
