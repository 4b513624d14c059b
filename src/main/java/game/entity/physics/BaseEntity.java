/*
 * Abstract base for entities driven by the tween Transition, holding an id and the WorldManager
 * set by attachTo; it reports inactive and counts as finished once attached.
 */
package game.entity.physics;

import app.core.tween.Transition;
import app.core.tween.WorldManager;

public abstract class BaseEntity extends Transition<EntityState, EntityView> {

	protected long id;
	protected WorldManager world;

	public BaseEntity() {
		// Subclasses overwrite this -1 default directly.
		this.id = -1L;
	}

	@Override
	public void resetTicks() {
		super.resetTicks();
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public BaseEntity attachTo(WorldManager world) {
		this.world = world;
		return this;
	}

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isFinished() {
		return this.world != null;
	}

	@Override
	public void setDefinition(EntityState state) {

	}

}
