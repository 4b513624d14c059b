/*
 * Moves a GameCamera onto a sphere-like shell around its look-at target, then points it at that
 * target. Each update measures the camera-to-target vector and clamps its length to the distance
 * range. It then clamps the height component to the height range and writes the result back into
 * the camera position. Because it reads the camera's current position every frame, any earlier
 * effect that moves the camera changes the starting point here.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import app.camera.GameCamera;
import engine.steering.Movable;

/**
 * Updates a {@link GameCamera} to move in a chase scene fashion.
 */
public class ChaseCamera extends CameraEffectBase {

	private float minDistance = 1;
	private float maxDistance = 1;
	private float minHeight = 0;
	private float maxHeight = 100;
	private Vector3 offset = new Vector3(0, 0, 0);
	private Vector3 target = new Vector3(0, 0, 0);

	@Override
	public void update(float deltaTime, Camera camera, Movable targetModel) {

		// Only GameCamera exposes the look-at target and public position, up and lookAt used
		// below, so other cameras are left untouched.
		if (!(camera instanceof GameCamera)) {
			return;
		}

		GameCamera gamer = (GameCamera) camera;

		//Update target
		target.setZero();
		// With no target model, the target stays at the origin and the camera is clamped around
		// (0,0,0) instead.
		if (targetModel != null) {
			target.set(gamer.getLookAtTarget());
		}

		//Calculate distance and height, and reset camera position
		offset.set(gamer.position).sub(target);
		float distance = offset.len();
		offset.nor();
		// With the defaults (min 1, max 1), any distance becomes exactly 1. For example, a camera
		// at (0,0,10) around the origin gives offset (0,0,10), length 10, direction (0,0,1), final
		// offset (0,0,1). A zero offset stays zero after nor, so the camera then lands on the
		// target.
		offset.scl(MathUtils.clamp(distance, minDistance, maxDistance));
		// The height is clamped after scaling, so a clamped y can make the final distance differ
		// from the clamped distance.
		offset.y = MathUtils.clamp(offset.y, minHeight, maxHeight);
		gamer.position.set(target).add(offset);

		//Orient camera and point it to target
		gamer.up.set(0, 1, 0);
		gamer.lookAt(target);
	}

	public ChaseCamera setMaxDistance(float maxDistance) {
		this.maxDistance = maxDistance;
		return this;
	}

	public ChaseCamera setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
		return this;
	}

	public ChaseCamera setMinDistance(float minDistance) {
		this.minDistance = minDistance;
		return this;
	}

	public ChaseCamera setMinHeight(float minHeight) {
		this.minHeight = minHeight;
		return this;
	}

	@Override
	public int getPriority() {
		// Shares priority 15 with FollowTargetEffect, so the sort comparator treats the two as
		// equal.
		return 15;
	}

	@Override
	protected void onApply(Camera camera, Movable targetModel) {
	}
}
