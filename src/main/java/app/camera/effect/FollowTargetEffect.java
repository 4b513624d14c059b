/*
 * Pushes the camera out from a car target when it gets too close, leaving it alone otherwise. The
 * car's world translation is read from its view transform. The minimum distance is the car body
 * height, but never less than 4. The camera is moved along its current direction from the car, so
 * only its distance changes, not its bearing.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import app.game.core.Vec3;
import app.world.entity.CarEntity;
import car.render.CarView;
import engine.steering.Movable;

public class FollowTargetEffect extends CameraEffectBase {

	private Vec3 cameraOffset = new Vec3();

	private Vec3 targetPosition = new Vec3();

	private Vector3 targetTranslation = new Vector3();

	@Override
	public void update(float deltaTime, Camera camera, Movable targetModel) {

		// Only CarEntity targets expose a view with a transform and body height; every other
		// target is ignored.
		if (!(targetModel instanceof CarEntity)) {
			return;
		}

		CarView controller = ((CarEntity) targetModel).getController();
		if (controller == null) {
			return;
		}

		Matrix4 targetTransform = controller.getTransform();

		if (targetTransform == null) {
			return;
		}

		// Writes into the reused targetTranslation field, which avoids allocating a vector each
		// frame.
		Vector3 targetTranslation = targetTransform.getTranslation(this.targetTranslation);
		float targetHeight = controller.getBodyHeight();

		//Keep at least a minimum distance to the target
		float cameraHeight = Math.max(targetHeight, 4);
		this.targetPosition.set(targetTranslation.x, targetTranslation.y, targetTranslation.z);
		this.cameraOffset.set(camera.position.x, camera.position.y, camera.position.z);
		this.cameraOffset.subtract(this.targetPosition);
		double distance = cameraOffset.length();

		// Only translate camera in on height when too close
		if (distance < cameraHeight) {
			cameraOffset.normalize();
			cameraOffset.scale(cameraHeight);
			double x = this.targetPosition.x + cameraOffset.x;
			double y = this.targetPosition.y + cameraOffset.y;
			double z = this.targetPosition.z + cameraOffset.z;
			camera.position.set((float) x, (float) y, (float) z);
			// Recomputes the camera matrices right away, since the position changed after any
			// earlier effect's update.
			camera.update();
		}

	}

	@Override
	public int getPriority() {
		// Same priority as ChaseCamera, so the comparator does not order the two relative to each
		// other.
		return 15;
	}

	@Override
	protected void onApply(Camera camera, Movable targetModel) {
	}
}
