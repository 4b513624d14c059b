/*
 * Rear drive wheel whose motor torque cap follows vehicle speed. computeTorques() derives three
 * caps from getWheelTemperature() times the rear axle multiplier. configure() builds the joint at
 * the chassis anchor using rear spring and damping values. update() swaps caps when speed changes
 * tier, and preSolve() then resets contact friction once.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;

import app.car.Vehicle2;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import events.CarEvent;
import app.messages.CarProto;
import app.car.tuning.CarConfig;

import net.engio.mbassy.bus.MBassador;

/**
 * Rear wheel. It mirrors FrontWheel but reads getRearAxle(), applies rear damage, and anchors its
 * joint at the suspension anchor rather than the origin.
 */
public class RearWheel
	extends AbstractWheel {
	private float speed = 0;
	private float torque = 0;
	private float lowSpeedTorque = 0;
	private float midSpeedTorque = 0;
	private float highSpeedTorque = 0;
	/**
	 * The cap last pushed to the joint, compared in update() to avoid repeating
	 * setMaxMotorTorque() calls.
	 */
	private float appliedTorque = 0;
	/**
	 * The friction value from the last preSolve(); update() zeroes it after a cap change so the
	 * next contact gets resetFriction(), unless getFullFriction() returns 0.
	 */
	private float frictionState = 0;

	public RearWheel(GameObject world, Vehicle2 parent, MBassador<WorldEvent> bus) {
		super(world, parent, bus, Position.REAR);
	}

	@Override
	public void computeTorques() {
		// Three torque tiers: 1.0x, 1.2x and 1.6x of the base torque
		this.lowSpeedTorque = this.getParent().getWheelTemperature() * 1.f * this.getParent().getRearAxle().getTorqueMultiplier();
		this.midSpeedTorque = this.getParent().getWheelTemperature() * 1.2f * this.getParent().getRearAxle().getTorqueMultiplier();
		this.highSpeedTorque = this.getParent().getWheelTemperature() * 1.6f * this.getParent().getRearAxle().getTorqueMultiplier();
		final WheelJoint joint = this.joint;
		// Base 50 with multiplier 1.5 gives caps of 75, 90 and 120; the joint, if present, starts
		// at 75.
		if (joint != null) {
			joint.setMaxMotorTorque(this.lowSpeedTorque);
			this.appliedTorque = this.lowSpeedTorque;
		}
	}

	@Override
	public void updateDrive(float delta) {
		// Drive updates pass through when the motor is off or the parent is moving, and are
		// dropped otherwise.
		if (!this.motorEnabled || this.getParent().isMoving()) {
			super.updateDrive(delta);
		}
	}

	@Override
	public void applyDrive(float steps) {
		if (!this.motorEnabled || this.getParent().isMoving()) {
			super.applyDrive(steps);
		}
	}

	@Override
	public void preSolve(Contact contact, Fixture other, Manifold oldManifold) {
		if (this.frictionState != this.getFullFriction()) {
			this.frictionState = this.getFullFriction();
			contact.resetFriction();
		}
	}

	@Override
	protected boolean isBrakeApplied() {
		return this.getParent().getRearAxle().isBraking();
	}

	@Override
	protected void onWheelBreak() {
		// This requires an angular limit of 1 or more on an undriven, enabled wheel. It queues ten
		// rear smoke puffs, rebuilds the fixture, then posts REAR_WHEEL_BROKE and BROKEN
		// asynchronously on the bus.
		if (this.getAngularLimit() >= 1f && !this.isDriven() && !this.isDisabled()) {
			for (int i = 0; i < 10; ++i) {
				this.getParent().getEffectsManager().addSmokeRear(this, 1.f);
			}
			this.rebuildFixture();
			this.getEventBus().post(new CarEvent(CarProto.PartMessage.EventType.REAR_WHEEL_BROKE, this.getParent().getId())).asynchronously();
			this.getEventBus().post(new CarEvent(CarProto.PartMessage.EventType.BROKEN, this.getParent().getId())).asynchronously();
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (this.isAttached()) {
			final WheelJoint joint = this.joint;
			if (joint != null && this.motorEnabled) {
				this.speed = (float)this.getParent().getSpeedKmh();
				// Higher speed selects a smaller multiplier: over 200 km/h uses 1.0x, over 90 km/h
				// uses 1.2x, and anything else uses 1.6x, so exactly 90 km/h falls to the 1.6x
				// cap.
				if (this.speed > 200) {
					this.torque = this.lowSpeedTorque;
				}
				else if (this.speed > 90) {
					this.torque = this.midSpeedTorque;
				}
				else {
					this.torque = this.highSpeedTorque;
				}
				if (this.torque != this.appliedTorque) {
					joint.setMaxMotorTorque(this.torque);
					this.appliedTorque = this.torque;
					this.frictionState = 0;
				}
			}
		}
	}

	@Override
	public void configure(CarConfig environment) {
		super.configure(environment);
		// The anchor is copied into a new vector, so createJoint() does not receive the chassis's
		// own instance.
		super.createJoint(new Vector2(this.getParent().getChassis().getAnchor()),
			environment.rearSpringRate.get(),
			environment.rearDamping.get()
		);
		// Unlike FrontWheel, the motor is turned off whenever a joint exists, regardless of
		// isActive(). The cap is the raw getWheelTemperature().
		if (this.joint != null) {
			this.joint.enableMotor(false);
			this.motorEnabled = false;
			this.joint.setMotorSpeed(0);
			this.joint.setMaxMotorTorque(this.getParent().getWheelTemperature());
		}
	}

	@Override
	public boolean isPowered() {
		return true;
	}

}
