/*
 * Keeps scene2d actors pinned to parts of a skeleton. Each attached actor goes into a holder group
 * added to root and is tracked by an AttachedPart keyed by its Slot or Bone. updateAll combines
 * each part's bone world transform, any slot attachment offset and the global transform from
 * setTransform into the holder's position, scale and rotation, then copies the tint. Transform
 * passes run only while an animation is running or when forced, and parts marked by markAllDirty
 * pack their actors during those passes.
 */
package client.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.asset.AtlasSceneLoader;
import app.core.game.screen.ActorUtils;
import app.ui.chart.ChartWidget;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.Iterator;

public class SkeletonAttachments {
	/**
	 * typeActors is keyed by the Slot from getRenderer().findSlot(name), and keyActors by the Bone from
	 * getRenderer().findBone(name). Each key holds one actor.
	 */
	private ObjectMap<Slot, AttachedPart> typeActors;
	private ObjectMap<Bone, AttachedPart> keyActors;
	/**
	 * Global transform applied on top of each part's bone transform; identity until setTransform
	 * is called.
	 */
	private Matrix3 transform;
	private boolean updating;
	private Group root;
	private ChartWidget skeletonView;
	private boolean ready;

	public SkeletonAttachments(Group root, AtlasSceneLoader loader) {
		this.typeActors = new ObjectMap<>();
		this.keyActors = new ObjectMap<>();
		this.transform = new Matrix3();
		this.updating = false;
		this.ready = false;
		this.root = root;
		// The scene is loaded once here, and its skeleton supplies every Slot and Bone looked up
		// by name.
		this.skeletonView = SkeletonActorFactory.createSkeletonView(loader.loadScene());
		this.transform.idt();
	}

	private boolean areAnimationsIdle() {
		Array<AnimationState.TrackEntry> tracks = this.skeletonView.getChart().getTracks();

		for(int i = 0; i < tracks.size; ++i) {
			AnimationState.TrackEntry entry = tracks.get(i);
			// Any entry that loops or is not complete counts as running. No tracks at all counts as
			// idle.
			if (entry != null && (entry.getLoop() || !entry.isComplete())) {
				return false;
			}
		}

		return true;
	}

	public void update(float delta) {
		this.updateAll(delta, false);
	}

	public void updateAll(float delta, boolean forceUpdate) {
		// Transforms are recomputed only while an animation runs or when forced, but tints are
		// copied every call so fades on the root still reach idle parts.
		boolean dirty = !this.areAnimationsIdle();
		dirty |= forceUpdate;
		Iterator iter = this.typeActors.values().iterator();

		while(iter.hasNext()) {
			AttachedPart part = (AttachedPart)iter.next();
			if (dirty) {
				part.applyTransform(this.transform);
			}

			part.applyTint();
		}

		iter = this.keyActors.values().iterator();

		while(iter.hasNext()) {
			AttachedPart part = (AttachedPart)iter.next();
			if (dirty) {
				part.applyTransform(this.transform);
			}

			part.applyTint();
		}

	}

	public WidgetGroup attachToSlot(Actor actor, String slotName) {
		// Layer 1 sets none of the alignment bits, so the holder is centred on the bone.
		return this.attachToSlotLayer(actor, slotName, 1);
	}

	public WidgetGroup attachToSlotLayer(final Actor actor, String slotName, int layer) {
		// The part is keyed by the Bone from findBone and has no Slot, so its tint stays white and
		// no attachment offset applies.
		Bone slot = this.skeletonView.getRenderer().findBone(slotName);
		AttachedPart part = this.keyActors.get(slot);
		final Rectangle cullingArea = new Rectangle();
		WidgetGroup holder = new WidgetGroup() {
			@Override
			public void layout() {
				super.layout();
				this.setSize(this.getWidth(), this.getHeight());
			}

			@Override
			public void setCullingArea(Rectangle area) {
				super.setCullingArea(area);
				if (actor instanceof Group) {
					ActorUtils.setCullingArea((Group)actor, cullingArea, area);
				}

			}
		};
		// A repeat call for the same bone reuses the part: the old actor and holder are removed
		// from their parents and replaced, and the layer from the first call stays.
		if (part == null) {
			part = new AttachedPart(actor, holder, slot, layer);
			this.keyActors.put(slot, part);
		} else {
			part.actor.remove();
			part.holder.remove();
			part.actor = actor;
			part.holder = holder;
		}

		holder.addActor(actor);
		// The new holder stays at its default position until an update pass with running
		// animations or forceUpdate places it.
		this.root.addActor(holder);
		return holder;
	}

	public WidgetGroup attachToBone(Actor actor, String typeName) {
		return this.attachToBoneLayer(actor, typeName, 1);
	}

	public WidgetGroup attachToBoneLayer(final Actor actor, String typeName, int layer) {
		// Keyed by the Slot from findSlot; the part follows that slot's bone and also takes the
		// slot colour and any RegionAttachment offset.
		Slot type = this.skeletonView.getRenderer().findSlot(typeName);
		AttachedPart part = this.typeActors.get(type);
		final Rectangle cullingArea = new Rectangle();
		WidgetGroup holder = new WidgetGroup() {
			@Override
			public void layout() {
				super.layout();
				this.setSize(this.getWidth(), this.getHeight());
			}

			@Override
			public void setCullingArea(Rectangle area) {
				super.setCullingArea(area);
				if (actor instanceof Group) {
					ActorUtils.setCullingArea((Group)actor, cullingArea, area);
				}

			}
		};
		// Same replacement rule as attachToSlotLayer.
		if (part == null) {
			part = new AttachedPart(actor, holder, type, layer);
			this.typeActors.put(type, part);
		} else {
			part.actor.remove();
			part.holder.remove();
			part.actor = actor;
			part.holder = holder;
		}

		holder.addActor(actor);
		this.root.addActor(holder);
		return holder;
	}

	public ChartWidget getSkeletonView() {
		return this.skeletonView;
	}

	/**
	 * Marked parts pack Layout actors on their next transform pass, which runs only when updateAll
	 * sees running animations or forceUpdate.
	 */
	public void markAllDirty() {
		Iterator iter = this.typeActors.values().iterator();

		while(iter.hasNext()) {
			AttachedPart part = (AttachedPart)iter.next();
			part.markDirty();
		}

		iter = this.keyActors.values().iterator();

		while(iter.hasNext()) {
			AttachedPart part = (AttachedPart)iter.next();
			part.markDirty();
		}

	}

	public void setTransform(float x, float y, float rotate, float scaleX, float scaleY) {
		this.transform.idt();
		// The result is rotation times translation times scale, so the translation turns with the
		// rotation: rotate 90 with x 10, y 0 moves a bone at the origin to (0, 10).
		this.transform.setToRotation(rotate);
		this.transform.translate(x, y);
		this.transform.scale(scaleX, scaleY);
	}

	/**
	 * Per-actor record: the holder the actor sits in, the bone it follows, an optional Slot for
	 * tint and offset, and scratch matrices and vectors reused on each pass.
	 */
	private static class AttachedPart {
		private Actor actor;
		private Bone slot;
		private WidgetGroup holder;
		private Slot attachment;
		private Matrix3 localMatrix;
		private Matrix3 worldMatrix;
		private Vector2 position;
		private Vector2 scale;
		private Vector2 offset;
		private Color tint;
		private boolean dirty;
		private int layer;

		public AttachedPart(Actor actor, WidgetGroup holder, Bone slot, int layer) {
			this(actor, holder, null, slot, layer);
		}

		public AttachedPart(Actor actor, WidgetGroup holder, Slot attachment, int layer) {
			// attachment is dereferenced here, so it must not be null; the part's slot is taken
			// from getBone().
			this(actor, holder, attachment, attachment.getBone(), layer);
		}

		private AttachedPart(Actor actor, WidgetGroup holder, Slot attachment, Bone slot, int layer) {
			this.dirty = false;
			this.localMatrix = new Matrix3();
			this.worldMatrix = new Matrix3();
			this.position = new Vector2();
			this.scale = new Vector2();
			this.offset = new Vector2();
			this.tint = new Color(1F, 1F, 1F, 1F);
			this.actor = actor;
			this.holder = holder;
			this.attachment = attachment;
			this.slot = slot;
			this.layer = layer;
		}

		private com.esotericsoftware.spine.attachments.Attachment getTransformProperty() {
			return this.attachment == null ? null : this.attachment.getAttachment();
		}

		private Bone getSlot() {
			return this.slot != null ? this.slot : this.attachment.getBone();
		}

		// Shifts the holder by half its size according to the alignment bits in layer
		private Vector2 computeOffset(WidgetGroup holder, int layer) {
			this.offset.set(0F, 0F);
			// Example with a 40x20 holder: bit 8 gives x -20, putting the holder's right edge on
			// the bone point; bit 16 gives +20 for the left edge; bit 4 gives y -10 and bit 2
			// gives y +10. Bits 8 and 4 win over 16 and 2.
			if ((layer & 8) == 8) {
				this.offset.x = -holder.getWidth() * 0.5F;
			} else if ((layer & 16) == 16) {
				this.offset.x = holder.getWidth() * 0.5F;
			}

			if ((layer & 4) == 4) {
				this.offset.y = -holder.getHeight() * 0.5F;
			} else if ((layer & 2) == 2) {
				this.offset.y = holder.getHeight() * 0.5F;
			}

			return this.offset;
		}

		private Color getTint() {
			// Parts without a Slot attachment use white, so only the parent's alpha changes their
			// tint.
			return this.attachment == null ? Color.WHITE : this.attachment.getColor();
		}

		public void markDirty() {
			this.dirty = true;
		}

		public void applyTint() {
			Group parent = this.holder.getParent();
			// Copying into the part's own Color keeps Color.WHITE and the slot colour unchanged
			// when alpha is scaled; a slot alpha of 0.5 under a root alpha of 0.4 gives 0.2.
			this.tint.set(this.getTint());
			this.tint.a *= parent == null ? 1F : parent.getColor().a;
			this.holder.setColor(this.tint);
		}

		public void applyTransform(Matrix3 transform) {
			if (this.dirty) {
				// pack runs once per markDirty, before the holder takes the actor's size.
				if (this.actor instanceof Layout) {
					((Layout)this.actor).pack();
				}

				this.dirty = false;
			}

			this.holder.setSize(this.actor.getWidth(), this.actor.getHeight());
			Group parent = this.holder.getParent();
			this.localMatrix.idt();
			this.worldMatrix.idt();
			this.position.set(0F, 0F);
			Bone slot = this.getSlot();
			com.esotericsoftware.spine.attachments.Attachment property = this.getTransformProperty();
			// Only a RegionAttachment property adds an extra rotation, translation and scale; otherwise this
			// matrix stays identity.
			if (property instanceof RegionAttachment) {
				RegionAttachment transformProperty = (RegionAttachment)property;
				this.worldMatrix.setToRotation(transformProperty.getRotation());
				this.worldMatrix.translate(transformProperty.getX(), transformProperty.getY());
				this.worldMatrix.scale(transformProperty.getScaleX(), transformProperty.getScaleY());
			}

			// Combine the slot's world transform with the attachment offset and the global transform
			slot.updateWorldTransform();
			slot.getWorldTransform(this.localMatrix);
			// local = bone world transform × attachment matrix, then world = global transform ×
			// local.
			this.localMatrix.mul(this.worldMatrix);
			this.worldMatrix.idt();
			this.worldMatrix.set(transform);
			this.worldMatrix.mul(this.localMatrix);
			this.localMatrix.set(this.worldMatrix);
			// The translation is treated as stage coordinates and moved into the parent's space.
			this.localMatrix.getTranslation(this.position);
			if (parent != null) {
				this.position.set(parent.stageToLocalCoordinates(this.position));
			}

			float rotation = this.localMatrix.getRotation();
			this.localMatrix.getScale(this.scale);
			this.holder.setOrigin(1);
			Vector2 offset = this.computeOffset(this.holder, this.layer);
			// Subtracting half the size centres the holder on the point before the alignment
			// offset is added; a point (100, 50) with a 40x20 holder and layer 1 gives position
			// (80, 40).
			this.holder.setPosition(this.position.x - this.holder.getWidth() * 0.5F + offset.x, this.position.y - this.holder.getHeight() * 0.5F + offset.y);
			this.holder.setScale(this.scale.x, this.scale.y);
			this.holder.setRotation(rotation);
		}
	}
}
