/*
 * Adapts a BrickEntity to the BaseEntity transition steps: attachBrick must come first, since
 * finish, dispose, isActive2 and update all use the brick. finish copies the brick's current pose
 * into the owned EntitySnapshot, update advances the brick and dispose destroys its body.
 */
package game.entity.physics;

import app.core.tween.Box2DWorldWorker;
import app.core.tween.Transition;

public class BrickEntityWrapper extends BaseEntity implements Transition.Steps {
	private BrickEntity brick;
	private EntityState state;
	private EntityView renderer;
	private Box2DWorldWorker world2;

	public BrickEntityWrapper(long id, Box2DWorldWorker world) {
		super();
		this.world2 = world;
		this.id = id;
	}

	public void attachBrick(BrickEntity b) {
		this.brick = b;
		this.state = new EntitySnapshot();
		this.renderer = new EntityView() {

		};
		// Fills the snapshot at once so getDefinition has the brick's initial pose.
		b.writeState(state);
	}

	@Override
	public void begin(float delta) {

	}

	@Override
	public void step(float delta) {

	}

	@Override
	public EntityView getBody() {
		return this.renderer;
	}

	@Override
	public EntityState getDefinition() {
		return this.state;
	}

	@Override
	public void dispose() {
		super.dispose();
		this.brick.destroy();
	}

	@Override
	public void finish(float delta) {
		this.brick.writeState(state);
	}

	@Override
	public boolean isActive2() {
		return !this.brick.isDestroyed();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		this.brick.update(dt);
	}

}
