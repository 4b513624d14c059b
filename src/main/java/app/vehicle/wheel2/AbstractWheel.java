/*
 * Simulates one vehicle wheel as a Box2D dynamic body. The body is tied to the chassis by a wheel
 * joint, and the class tracks per-wheel tuning, contact counts, heat and friction. configure tears
 * down any previous body and joint, derives the tuning from a CarConfig and builds the body with
 * three circular fixtures. createJoint then attaches the body and marks it ready; until a joint
 * exists, isDestroyed is true and update does nothing. Each update clears the per-step caches of
 * body state and applies the stored sliding force. Every thirtieth update that passes the early
 * return also refreshes contact flags, slip, heat, friction, spin factors and the forces. Contact
 * callbacks feed the counters that those steps read.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import app.registry.SettingsCache;
import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.effects2.TreadEffectController;
import app.game.core.CheckedFloat;
import app.kart.Surface;
import app.schedule.UpgradeTable;
import app.track.boundary.RoadTrack;
import i.b.c.y.b.effect.WheelBumpEvent;
import app.physics.UserDataFactory.ContactData;
import app.physics.ContactListener;
import app.physics.ObjectType;

import net.engio.mbassy.bus.MBassador;

public abstract class AbstractWheel extends PhysicsEntity implements Wheel, ContactListener {

    /**
     * Scales raw config radii into physics units in configureProperties; for example, a config
     * value of 10 becomes 10 × 0.0127 = 0.127.
     */
    private static final float PHYSICAL_WHEEL_MULTIPLIER = 0.012700001F;

    /**
     * Summed by addTorque, weakened by a third of itself in applyDrive, and cleared at the end of
     * each heavy step by updateSlipForcesInternal.
     */
    private float accumulatedTorque;
    /**
     * Counts updates since the last heavy step; resetTorque sets it back to 0, which delays the
     * next heavy step by a full interval.
     */
    private int torqueResetCounter = 0;
    // the heavier simulation steps run only once per this many updates
    private final int updateInterval = 30;
    /**
     * Stays null until createJoint runs; isDestroyed reports true while it is null, so drive calls
     * and update return early before attachment.
     */
    protected WheelJoint joint = null;
    protected boolean motor = false;
    /**
     * Written by saveTransform and read back by restoreTransform; together with savedAngle it
     * holds one snapshot of the body.
     */
    private Vector2 savedPosition = new Vector2();
    private float savedAngle = 0f;
    private float radius = 0f;
    private float mass = 0f;
    /**
     * Base friction from configureProperties, later combined with grip_pre and the heat curve in
     * updatePLUnlimited.
     */
    private CheckedFloat grip = new CheckedFloat("friction", 0f);
    /**
     * Height of the heat-to-friction curve in updatePLUnlimited; it is multiplied by the eased
     * heat value before 1 is added.
     */
    private CheckedFloat slip = new CheckedFloat("frictionCoefficient", 0f);
    /**
     * Heating rate per second of step time in updateSlip, set to 1 / (carAero × getSlip()).
     */
    private CheckedFloat slideMult = new CheckedFloat("temperatureCoefficient", 0f);
    /**
     * Gap between the tread radius and the hub radius in physics units; it feeds modB and is
     * forced to 0 for non-breakable wheels.
     */
    private float slidePosition = 0f;
    private float aeroCoeff = 0f;
    private float spinMult = 0f;
    private float dragCoeff = 0f;
    private float twistDamper = 0f;
    private float spring = 0f;
    private float springRate = 0f;
    /**
     * Tread radius in physics units: the radius of the tread fixture, the lever arm in
     * updateSlipForcesInternal and the factor in the slip test.
     */
    private float slipPosPre = 0f;
    /**
     * When false, updateSlip leaves heat unchanged.
     */
    private boolean breakable = true;
    private boolean slipping = false;
    private boolean isTouchingGround = false;
    private boolean onWelteTix = false;
    private boolean burning = false;
    private boolean touchingChassis = false;
    /**
     * Clamped between UpgradeTable.defaultMultiplier and 1 by updateSlip; setRadius writes it and
     * getRadius and getAngularLimit read it.
     */
    private CheckedFloat heat = new CheckedFloat("temperature", 0f);
    private Body body = null;
    private Fixture treadFixture = null;
    private Fixture heatFixture = null;
    private Fixture sairwaysFixture = null;
    private Attachment link = null;
    /**
     * Contact counters raised in beginContact and lowered in endContact; updateContacts turns each
     * positive count into a flag.
     */
    private int debrisCount = 0;
    private int tireOnDebris = 0;
    private int debrisCountStreet = 0;
    private TreadEffectController treadEffectController = null;
    /**
     * Last torque passed to setTorque; setPowered replays it when power is switched off.
     */
    private float spriteTime = 0f;
    /**
     * Step time accumulated since the last heavy step, so the heat and the skid timer advance by
     * the real elapsed time.
     */
    private float savedStepTime = 0f;
    /**
     * Traction factor from updateSpinFactors: 1 at low wheel spin, falling to 0 at 50 rad/s.
     */
    private float safePl = 1f;
    private float pl = 0f;
    private boolean spinning = false;
    /**
     * Skid timer in seconds, kept between 0 and 0.4 by updateBurningEffect.
     */
    private float cornerZero = 0f;
    private boolean power = false;
    private boolean braking = false;
    private boolean effectsDisabled = false;
    private boolean shifting = false;
    private boolean bodyStale = false;
    private int physEffect = 0;
    private int physEffect2 = 0;
    /**
     * Collision category bits for a tread fixture rebuilt by rebuildFixture, copied from
     * config.gearIndex.
     */
    private short halfTracks = 1;
    private float axisMod = 0f;
    /**
     * Clamped to 0.2–4; it divides the sliding force and sets grip_pre.
     */
    private CheckedFloat windMult = new CheckedFloat("pressure", 1f);
    /**
     * Sliding-force parts from the last heavy step; applySlidingForces adds the two vectors and
     * applies the sum on every update.
     */
    private double wallMagnitude = 0;
    private Vector2 wallMagnitudeV2 = new Vector2();
    private Vector2 wallMagnitudeSpin = new Vector2();
    private Vector2 aero = new Vector2();
    /**
     * Heat rounded to one decimal at the last friction update; updatePLUnlimited recomputes
     * friction only when the rounded heat differs from this.
     */
    private CheckedFloat lastHeat = new CheckedFloat(0f);
    private CheckedFloat heatBuildup = new CheckedFloat(0f);
    private CheckedFloat slipPos = new CheckedFloat(0f);
    private CheckedFloat grip_pre = new CheckedFloat(1f);
    /**
     * Surface of the first RoadTrack met; once set it is never replaced, and endContact does not
     * reset it.
     */
    private Surface surface = Surface.NONE;
    private CheckedFloat grip_full = new CheckedFloat("fullfriction", 0f);
    /**
     * Mirrors the joint motor state, so enableMotor is called only when the state changes.
     */
    protected boolean motorEnabled = false;

    // per-update caches of the body state, invalidated at the start of update()
    private Vector2 cachedPosition = new Vector2();
    private Vector2 cachedLinearVelocity = new Vector2();
    private float cachedRotation = 0f;
    private float cachedAngularVelocity = 0f;

    /**
     * True while setBraking holds the body at fixed rotation; shiftPosition reloads it from the
     * body.
     */
    private boolean constrained = false;
    /**
     * Marks which cached body value has been read during the current update; update clears all
     * four flags.
     */
    private boolean positionListenerEnabled = false;
    private boolean linearListenerEnabled = false;
    private boolean rotationListenerEnabled = false;
    private boolean spinListenerEnabled = false;

    private Wheel.Position side;

    /**
     * Reaction-force level per second above which update posts a bump event.
     */
    private float frictionForceThreshold;

    public AbstractWheel(GameObject parent, Vehicle2 vehicle, MBassador<WorldEvent> eventBus, Wheel.Position side) {
        super(parent, vehicle, eventBus);
        treadEffectController = new TreadEffectController(this, vehicle.getEffectsManager());
        this.side = side;

        // Any exception from the settings lookup falls back to 63.
        try {
            frictionForceThreshold = SettingsCache.getSetting("vibrationsTreshold").getFloatValue();
        } catch (Exception e) {
            frictionForceThreshold = 63f;
        }
    }

    /**
     * Off the ground, or without a body, both force vectors are zeroed. Otherwise the drag
     * magnitude is wheelTemperature × 9.8 × speedKmh × 0.0001 × 2 / windMult; for example,
     * temperature 1, 100 km/h and windMult 1 give 0.196. The spin force is the accumulated torque
     * divided by the tread radius. Its sign opposes the x velocity, and it is clamped to
     * ±temperature × |vx|.
     */
    private void updateSlipForcesInternal() {
        if (isTouchingGround && body != null) {
            final double uStuckPos = getParent().getWheelTemperature() * 9.8 * (getParent().getSpeedKmh() * 0.0001) * 2.0 / windMult.get();
            this.wallMagnitude = uStuckPos;

            // Within ±0.5 of zero x velocity no drag is set, so the force does not flip sign
            // around rest.
            if (cachedLinearVelocity.x > +0.5) {
                wallMagnitudeV2.set((float) -uStuckPos, 0f);
            } else if (cachedLinearVelocity.x < -0.5) {
                wallMagnitudeV2.set((float) +uStuckPos, 0f);
            } else {
                wallMagnitudeV2.set(Vector2.Zero);
            }

            float torque = this.accumulatedTorque;
            float wheelRadius = slipPosPre;
            float torqueForce = 0f;

            if (torque != 0) {
                torqueForce = Math.abs(torque / wheelRadius);
            }

            float dir;
            if (Math.abs(cachedLinearVelocity.x) > 0.1) {
                // Example: temperature 2 and vx 3 give a limit of 6, so a torque force of 10 at
                // positive vx becomes −10 and is clamped to −6.
                float maxTorque = getParent().getWheelTemperature() * Math.abs(cachedLinearVelocity.x);
                dir = Math.signum(cachedLinearVelocity.x) * -1;
                float spinMag = torqueForce * dir;
                spinMag = MathUtils.clamp(spinMag, -maxTorque, maxTorque);
                wallMagnitudeSpin.set(spinMag, 0);
            } else {
                wallMagnitudeSpin.setZero();
            }
        } else {
            wallMagnitudeSpin.setZero();
            wallMagnitudeV2.set(Vector2.Zero);
        }

        // Cleared on both branches, so torque added between heavy steps counts toward only one
        // step.
        this.accumulatedTorque = 0;
    }


    /**
     * Flags slipping when |vx + tread radius × ω| exceeds 1. For example, vx 2, radius 0.3 and ω
     * −3 give 1.1, which counts as slipping. ω here is the integer-rounded cached value.
     */
    private void updateSlipAssists() {
        Vector2 linearVelocity = getLinearVelocity();
        float angularVelocity = getAngularVelocity();
        float lates = linearVelocity.x + getSlip() * angularVelocity;

        slipping = lates < -1 || lates > 1;
    }


    /**
     * Above 200 km/h heat is frozen. Otherwise heat rises by slideMult × stepTime while the wheel
     * slips on the ground under spin or power, and falls by 0.01 per second in every other case.
     * With slideMult 0.5 and a step of 0.5 s, heat rises by 0.25 before clamping.
     */
    private void updateSlip(final float stepTime) {
        if (getParent().getSpeedKmh() > 200.0) {
            return;
        }
        if (breakable && !shifting) {
            if (slipping && isTouchingGround && (spinning || power)) {
                float heatProcess = slideMult.get() * stepTime;
                heat.set(heat.get() + heatProcess);
            } else {
                float heatProcess = stepTime * 0.01f;
                heat.set(heat.get() - heatProcess);
            }
            heat.set(MathUtils.clamp(heat.get(), UpgradeTable.defaultMultiplier, 1f));
        }
    }

    /**
     * Applies the stored force at the centre without waking the body. Because this runs on every
     * update, the same force repeats until the next heavy step recomputes it.
     */
    private void applySlidingForces() {
        if (isTouchingGround && body != null) {
            aero.set(wallMagnitudeV2)
                    .add(wallMagnitudeSpin);

            body.applyForceToCenter(aero, false);
            aero.setZero();
        }
    }

    /**
     * A REAR wheel reads one set of config fields and any other side reads the other set. Both
     * radii are scaled by PHYSICAL_WHEEL_MULTIPLIER, and mass is lowRpmLimit × 0.048.
     */
    private void configureProperties(CarConfig config) {
        spring = side == Wheel.Position.REAR ? config.camber.get() : config.shiftMode.get();
        springRate = side == Wheel.Position.REAR ? config.ignitionDelay.get() : config.ramAir.get();
        twistDamper = side == Wheel.Position.REAR ? config.pitch.get() : config.airDensity.get();
        twistDamper /= 1000f;
        dragCoeff = side == Wheel.Position.REAR ? config.slipAngle.get() : config.gripLoss.get();
        spinMult = side == Wheel.Position.REAR ? config.tireGrip.get() : config.spoilerAngle.get();
        radius = side == Wheel.Position.REAR ? config.downforce.get() : config.chokeLevel.get();
        slipPosPre = side == Wheel.Position.REAR ? config.cornering.get() : config.throttleLag.get();
        radius *= PHYSICAL_WHEEL_MULTIPLIER;
        slipPosPre *= PHYSICAL_WHEEL_MULTIPLIER;
        slidePosition = slipPosPre - radius;
        mass = config.lowRpmLimit.get() * 0.048f;

        float modA = 0;
        if (config.manualGears) {
            modA = side == Wheel.Position.FRONT ? 0.6f : 0.35f;
        }

        // Example: slidePosition 0.2 gives (0.2 − 0.0762) × 2 = 0.2476, inside the 0–0.5 clamp.
        float modB = MathUtils.clamp((slidePosition - 0.25f * 0.3048f) * 2, 0, 0.5f);

        float gripGrip = side == Wheel.Position.REAR ? config.overheat.get() : config.discType.get();

        // Example: config values 50 and 30 give 0.8; for a FRONT wheel with manualGears, 0.6 +
        // modB is added.
        this.grip.set((gripGrip + config.gearboxInertia.get()) * 0.01f + (modA + modB));

        aeroCoeff = side == Wheel.Position.REAR ? config.exhaustFlow.get() : config.drift.get();

        this.slip.set(side == Wheel.Position.REAR ? config.coolantTemp.get() : config.oversteer.get());

        float carAero = side == Wheel.Position.REAR ? config.oilPressure.get() : config.understeer.get();

        this.slideMult.set(1f / (carAero * getSlip()));

        breakable = true;
        // A wheel whose stock flag for its side is false becomes non-breakable, with fixed grip
        // 0.1 and slidePosition 0.
        if (side == Wheel.Position.REAR ? !config.stockEngine : !config.stockEngineFlag) {
            this.slidePosition = 0;
            this.grip.set(0.1f);
            breakable = false;
        }

        physEffect = side == Wheel.Position.REAR ? config.nextGear : config.lastShift;
        // The unscaled radius config value, truncated to int.
        physEffect2 = (int) (side == Wheel.Position.REAR ? config.downforce : config.chokeLevel).get();

        windMult.set(side == Wheel.Position.REAR ? config.boostTarget.get() : config.centerOfMass.get());
        windMult.set(MathUtils.clamp(windMult.get(), 0.2f, 4f));

        halfTracks = config.gearIndex;

        // Runs after the clamp, so grip_pre ranges from 0.36 at windMult 0.2 down to −0.4 at
        // windMult 4.
        grip_pre.set((2 - windMult.get()) * 0.2f);

        float camberGrip = side == Wheel.Position.FRONT ? config.throttleResponse.get() : config.airDensityRate.get();

        axisMod = camberGrip * 0.001f * 0.5f;
    }

    /**
     * pl grows as 0.04 × |ω| and reaches 1 at 25 rad/s. safePl is 3 − 0.06 × |ω|, clamped to 0–1,
     * so it stays at 1 up to about 33 rad/s and reaches 0 at 50 rad/s.
     */
    private void updateSpinFactors() {
        float angularVelocity = Math.abs(getAngularVelocity());

        this.pl = Interpolation.linear.apply(0, 1, 0.04f * angularVelocity);
        this.pl = MathUtils.clamp(pl, 0, 1);

        this.safePl = Interpolation.linear.apply(3, 0, angularVelocity * 0.02f);
        this.safePl = MathUtils.clamp(safePl, 0, 1);
    }

    /**
     * Burning requires ground contact, slipping, and either spinning or power. The skid timer
     * grows by the step time while burning and shrinks otherwise.
     */
    private void updateBurningEffect(final float stepTime) {
        if (!spinning && !power || !isTouchingGround || !slipping) {
            burning = false;
            cornerZero -= stepTime;
        } else {
            burning = true;
            cornerZero += stepTime;
        }
        cornerZero = MathUtils.clamp(cornerZero, 0.0f, 0.4f);
    }

    /**
     * Below rounded heat 0.6, slipPos = slip × exp5(heat / 0.6) + 1. From 0.6 to 1 it eases
     * linearly from slip + 1 down to 0.75 × slip + 1. Friction is (grip + grip_pre) × slipPos
     * rounded to two decimals, with a floor of 0.4. Example: heat 0.8 gives t = 0.5 and a factor
     * of 0.875; with slip 0.2, grip 1 and grip_pre 0.2, friction = 1.2 × 1.175 = 1.41.
     */
    private void updatePLUnlimited() {
        heatBuildup.set(Math.round(heat.get() * 10f) / 10f);

        // Friction is rewritten only when the rounded heat crosses a 0.1 step.
        if (heatBuildup.get() == lastHeat.get()) return;
        lastHeat.set(heatBuildup.get());

        float minFriction = 0.4f;
        float threadMin = 0.6f;

        if (heatBuildup.get() < threadMin) {
            float t = heatBuildup.get() / threadMin;
            slipPos.set(slip.get() * Interpolation.exp5.apply(0, 1, t) + 1f);
        } else {
            float t = (heatBuildup.get() - threadMin) / 0.4f;
            slipPos.set(slip.get() * Interpolation.linear.apply(1, 0.75f, t) + 1f);
        }

        float finalFriction = Math.round((grip.get() + grip_pre.get()) * slipPos.get() * 100f) / 100f;

        if (finalFriction < 0.4) finalFriction = minFriction;

        grip_full.set(finalFriction);
        // Needs treadFixture, which only configure or rebuildFixture creates.
        treadFixture.setFriction(grip_full.get());
    }

    /**
     * Runs first in the heavy step, so the slip, heat and force steps see fresh contact flags.
     */
    private void updateContacts() {
        isTouchingGround = debrisCount > 0;
        onWelteTix = tireOnDebris > 0;
        touchingChassis = debrisCountStreet > 0;
    }

    @Override
    public Wheel.Position getWheelSide() {
        return side;
    }

    public float getDrag() {
        return dragCoeff;
    }

    /**
     * Torque added here is held until the next heavy step.
     */
    public void addTorque(float torque) {
        this.accumulatedTorque += torque;
    }

    @Override
    public void applyTorque(float torque) {
        applyDrive(torque);
    }

    @Override
    public float getSlip() {
        return slipPosPre;
    }


    /**
     * Stores the value as heat and resets lastHeat to 0, so friction is recomputed at once unless
     * the new heat rounds to 0.
     */
    @Override
    public void setRadius(float radius) {
        this.heat.set(radius);
        this.lastHeat.set(0f);

        updatePLUnlimited();
    }

    @Override
    public float getRadius() {
        return heat.get();
    }

    /**
     * While this flag is true, updateDrive and applyDrive return without touching the body.
     */
    @Override
    public void setDriven(boolean value) {
        this.braking = value;
    }

    @Override
    public boolean isDriven() {
        return braking;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setListener(Attachment value) {
        this.link = value;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isSteering() {
        return burning;
    }

    /**
     * Requires the body built by configure. The joint's axis is the chassis's local Y, and
     * collideConnected lets the wheel and the chassis collide.
     */
    protected void createJoint(Vector2 anchor, float frequencyHz, float dampingRatio) {
        WheelJointDef wheelJointDef = new WheelJointDef();
        wheelJointDef.localAxisA.set(Vector2.Y);
        wheelJointDef.collideConnected = true;
        wheelJointDef.bodyA = ((CarPhysics) getParent().getChassis()).getBody();
        wheelJointDef.bodyB = body;
        wheelJointDef.localAnchorA.set(anchor);
        wheelJointDef.frequencyHz = frequencyHz;
        wheelJointDef.dampingRatio = dampingRatio;

        joint = (WheelJoint) getPhysicsWorld().createJoint(wheelJointDef);

        setReady(true);
    }

    public TreadEffectController getSkidSoundEmitter() {
        return treadEffectController;
    }

    public Body getBody() {
        return body;
    }


    public float getFriction() {
        return grip.get();
    }

    public float getFullFriction() {
        return grip_full.get();
    }

    /**
     * Destroys the joint before the body and nulls each reference, so a repeated call finds
     * nothing left to destroy.
     */
    public void destroyPhysics(World world) {
        setReady(false);

        if (joint != null) {
            world.destroyJoint(joint);
            joint = null;
        }

        if (body != null) {
            world.destroyBody(body);
            body = null;
        }

        setListener(null);

        bodyStale = false;
    }


    @Override
    public boolean isSpinning() {
        return slipping && !isDestroyed();
    }

    /**
     * Records the torque, then enables the joint motor for positive torque and disables it for
     * zero or negative torque. Motor speed and maximum torque are not changed here.
     */
    @Override
    public void setTorque(float torque) {
        if (!isAttached() || isBrakeApplied()) return;

        spriteTime = torque;

        if (joint != null) {
            if (torque <= 0) {
                if (motorEnabled) {
                    joint.enableMotor(false);
                    motorEnabled = false;
                }
            } else {
                if (!motorEnabled) {
                    joint.enableMotor(true);
                    motorEnabled = true;
                }
            }
        }
    }

    public float getMass() {
        return mass;
    }

    @Override
    public Surface getFixture() {
        return surface;
    }

    /**
     * A flipped vehicle negates the speed. The body spin is set directly and copied into the
     * cache, so reads later in the same update return this value.
     */
    @Override
    public void updateDrive(float wspeed) {
        if (isFlipped()) wspeed *= -1;
        if (!isAttached() || isDestroyed() || isBrakeApplied() || braking) return;
        body.setAngularVelocity(wspeed);
        this.cachedAngularVelocity = wspeed;
    }

    @Override
    public float getAngularLimit() {
        return isDestroyed() ? 0 : heat.get();
    }

    /**
     * Subtracts a third of the accumulated torque in the torque's own direction; if that reverses
     * the sign, nothing is applied. Example: torque 10 with 6 accumulated applies 8, but with 45
     * accumulated the result is −5 and 0 is applied. The wheel counts as spinning when the applied
     * torque is at least 5.
     */
    @Override
    public void applyDrive(float torque) {
        if (!isAttached() || isDestroyed() || isBrakeApplied() || braking) {
            spinning = false;
            return;
        }
        if (torque != 0) {
            if (isFlipped()) torque *= -1;
            float sign = Math.signum(torque);
            torque -= Math.signum(torque) * accumulatedTorque / 3f;

            float ddtorque = 0;
            if (sign == Math.signum(torque)) ddtorque = torque;

            body.applyTorque(ddtorque, true);

            spinning = Math.abs(ddtorque) >= 5;
        } else {
            spinning = false;
        }
    }

    /**
     * True until a joint exists, and permanently after rebuildFixture sets effectsDisabled.
     */
    @Override
    public boolean isDestroyed() {
        return effectsDisabled || joint == null;
    }

    @Override
    public void setLocked(boolean value) {
        this.shifting = value;
    }

    @Override
    public boolean isSkidding() {
        return touchingChassis;
    }

    /**
     * Braking locks the body at fixed rotation. Releasing unlocks it and reloads motorEnabled from
     * the joint.
     */
    @Override
    public void setBraking(boolean braking) {
        if (!isAttached() || isDestroyed()) return;

        if (braking) {
            // Fixed rotation is toggled only on a change of state. Only the motorEnabled flag is
            // set here (on release, from the joint); the joint's motor is not called.
            if (!constrained) {
                body.setFixedRotation(true);
                constrained = true;
                motorEnabled = false;
            }
        } else {
            if (constrained) {
                body.setFixedRotation(false);
                constrained = false;
                motorEnabled = joint.isMotorEnabled();
            }
        }
    }

    public float getCorneringStiffness() {
        return springRate;
    }

    @Override
    public int getContactCount() {
        return physEffect;
    }

    public float getSpringStiffness() {
        return spring;
    }

    public float getAngularDamping() {
        return twistDamper;
    }

    @Override
    public void resetTorque() {
        torqueResetCounter = 0;
    }

    public float getSkidTimer() {
        return cornerZero;
    }

    /**
     * Only bodies whose user data is a ContactListener are counted. A GROUND contact from a
     * RoadTrack also sets the surface if none is set yet.
     */
    @Override
    public void beginContact(Contact contact, Fixture source) {
        Object userdata = source.getBody().getUserData();
        if (userdata instanceof ContactListener) {
            ContactListener co = (ContactListener) userdata;
            switch (co.getType()) {
                case GROUND:
                    if (surface.equals(Surface.NONE)) {
                        if (userdata instanceof RoadTrack) {
                            RoadTrack rt = RoadTrack.class.cast(userdata);
                            surface = rt.getTrackInfo();
                        }
                    }
                    debrisCount += 1;
                    break;
                case DYNO_ROLLER:
                    tireOnDebris += 1;
                    break;
                case CHASSIS:
                    debrisCountStreet += 1;
                    break;
                case GROUND_SURFACE:
                    // GROUND and GROUND_SURFACE share one counter, so endContact must decrement
                    // the same way to keep it balanced.
                    debrisCount += 1;
                    break;
            }
        }
    }

    /**
     * Replaces the tread fixture with one of the hub radius, friction 0.1 and 0.9 × the mass
     * spread over the tread area. Afterwards it sets effectsDisabled, so isDestroyed turns true
     * and update stops.
     */
    protected void rebuildFixture() {
        if (body == null) return;

        body.destroyFixture(treadFixture);

        // Example: mass 2 and tread radius 0.3 give an area of 0.283, a density of about 7.07, and
        // about 6.37 after the 0.9 factor.
        float area = (float) (Math.pow(getSlip(), 2) * Math.PI);
        float density = getMass() / area;

        CircleShape treadCollision = new CircleShape();
        treadCollision.setRadius(radius);

        FixtureDef treadFd = new FixtureDef();
        treadFd.density = density * 0.9f;
        treadFd.friction = 0.1f;
        treadFd.restitution = 0;
        treadFd.shape = treadCollision;

        treadFd.filter.categoryBits = halfTracks;
        // Box2D never lets fixtures that share a negative group index collide, so this fixture
        // skips others in group −3.
        treadFd.filter.groupIndex = -3;
        this.treadFixture = body.createFixture(treadFd);
        treadFixture.setUserData(ContactData.of(halfTracks));

        treadCollision.dispose();

        effectsDisabled = true;
    }


    public float getSlipRatio() {
        return slidePosition;
    }

    /**
     * The first read in each update fetches the body spin and rounds it to the nearest integer
     * (2.6 becomes 3); later reads return the cache.
     */
    @Override
    public float getAngularVelocity() {
        if (!spinListenerEnabled) {
            spinListenerEnabled = true;
            this.cachedAngularVelocity = body.getAngularVelocity();
            this.cachedAngularVelocity = MathUtils.round(this.cachedAngularVelocity);
        }
        return this.cachedAngularVelocity;
    }

    @Override
    public void setAngularVelocity(float velocity) {
        body.setAngularVelocity(velocity);
    }

    /**
     * Returns the cache vector itself, so a caller that changes it alters the value the rest of
     * this update sees.
     */
    @Override
    public Vector2 getLinearVelocity() {
        if (!linearListenerEnabled) {
            linearListenerEnabled = true;
            cachedLinearVelocity.set(body.getLinearVelocity());
        }
        return cachedLinearVelocity;
    }

    @Override
    public Vector2 getPosition() {
        if (!positionListenerEnabled) {
            positionListenerEnabled = true;
            cachedPosition.set(body.getPosition());
        }
        return cachedPosition;
    }

    public float getRotation() {
        if (!rotationListenerEnabled) {
            rotationListenerEnabled = true;
            this.cachedRotation = body.getTransform().getRotation();
        }
        return this.cachedRotation;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.WHEEL;
    }

    public float getBrakeFactor() {
        return isDestroyed() ? 0 : pl;
    }

    public boolean isPowered() {
        return onWelteTix;
    }


    public boolean isDisabled() {
        return effectsDisabled;
    }

    @Override
    public boolean hasContact() {
        // Uses the rounded spin, so a raw spin below 1.5 rad/s rounds to 1 or less and counts as
        // no contact.
        return isAttached() && !isDestroyed() && Math.abs(getAngularVelocity()) > 1;
    }

    public boolean isBodyStale() {
        return bodyStale;
    }

    @Override
    public void setSteerable(boolean steering) {
        this.motor = steering;
    }

    public void restoreTransform() {
        if (body != null) {
            body.setTransform(savedPosition, savedAngle);
        }
    }

    @Override
    public boolean isTouchingGround() {
        return isTouchingGround;
    }

    public float getTractionFactor() {
        return isDestroyed() ? 1 : safePl;
    }

    public void saveTransform() {
        if (body != null) {
            // Copies the position into a new vector, so later body motion does not change the
            // snapshot.
            savedPosition = new Vector2(body.getPosition());
            savedAngle = body.getAngle();
        }
    }

    @Override
    public boolean isOnTrack() {
        return power;
    }

    /**
     * Moves the body by d and keeps its angle, then reloads constrained from the body's
     * fixed-rotation state.
     */
    public void shiftPosition(Vector2 d) {
        if (body != null) {
            Vector2 currentPos = new Vector2(body.getPosition());
            currentPos.add(d);

            body.setTransform(currentPos, body.getAngle());

            this.constrained = body.isFixedRotation();
        }
    }


    /**
     * Mirrors beginContact counter by counter; the stored surface is left as it is.
     */
    @Override
    public void endContact(Contact contact, Fixture source) {
        Object userData = source.getBody().getUserData();
        if (userData instanceof ContactListener) {
            ContactListener co = (ContactListener) userData;
            switch (co.getType()) {
                case GROUND:
                    debrisCount -= 1;
                    break;
                case DYNO_ROLLER:
                    tireOnDebris -= 1;
                    break;
                case CHASSIS:
                    debrisCountStreet -= 1;
                    break;
                case GROUND_SURFACE:
                    debrisCount -= 1;
                    break;
            }

        }
    }


    public int getSurfaceSubtype() {
        return physEffect2;
    }

    public float getShapeRadius() {
        return radius;
    }

    /**
     * Zeroes only linear velocity; angular velocity is kept.
     */
    @Override
    public void stop() {
        body.setLinearVelocity(Vector2.Zero);
    }

    /**
     * The cache flags are cleared before the early return, so no value from an earlier update is
     * served. In the heavy step, slip detection runs before heat, heat before friction, and force
     * calculation before this update's applySlidingForces. The skid timer uses savedStepTime
     * before it is reset.
     */
    public void update(final float dt) {

        positionListenerEnabled = false;
        linearListenerEnabled = false;
        rotationListenerEnabled = false;
        spinListenerEnabled = false;

        if (!isAttached() || isDestroyed() || isBodyStale()) return;

        savedStepTime += dt;

        torqueResetCounter += 1;
        if (torqueResetCounter >= updateInterval) {
            updateContacts();
            updateSlipAssists();
            updateSlip(savedStepTime);
            updatePLUnlimited();
            updateSpinFactors();
            onWheelBreak();
            updateSlipForcesInternal();
            updateBurningEffect(savedStepTime);
            torqueResetCounter = 0;
            savedStepTime = 0;

            // While the parent is shifting, a bump event is posted if the vehicle is finished and
            // spinning, or if power is on.
            if (getParent().isShifting()) {
                if ((isSpinning() && getParent().isFinished()) || isOnTrack()) {
                    getEventBus().post(new WheelBumpEvent(getParent().getId())).asynchronously();
                }
            }
        }

        // Runs on every update. Example: a threshold of 63 and dt 0.016 give a limit of 1.008 on
        // the y reaction returned by getReactionForce(dt).
        if (isTouchingGround && getParent().isShifting()) {
            float interactor = joint.getReactionForce(dt).y;
            if (Math.abs(interactor) > frictionForceThreshold * dt) {
                getEventBus().post(new WheelBumpEvent(getParent().getId())).asynchronously();
            }
        }

        applySlidingForces();
        // Cleared on every update, so applyDrive must set it again before a heavy step reads it.
        spinning = false;
    }

    /**
     * Power on switches the joint motor off; power off replays the last torque through setTorque.
     */
    @Override
    public void setPowered(boolean value) {
        if (isDestroyed() || isBodyStale()) return;

        power = value;

        if (power && joint != null) {
            if (motorEnabled) {
                joint.enableMotor(false);
                motorEnabled = false;
            }
        } else {
            setTorque(spriteTime);
        }
    }

    public float getRollingDrag() {
        return spinMult;
    }

    @Override
    public boolean isSliding() {
        return breakable;
    }

    /**
     * Recreates the body from scratch with three circles of equal category bits: a hub at the hub
     * radius, a tread at the tread radius, and a fixed 0.2 circle that carries the wheel mass. The
     * hub and tread both have density 0.005. No joint is made here, so createJoint must follow
     * before the wheel is active.
     */
    public void configure(CarConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config не должен быть null");
        }

        destroyPhysics(getPhysicsWorld());

        configureProperties(config);

        float treadLeadingX = getSlip();
        float radiusX = getShapeRadius();
        CircleShape hubShape = new CircleShape();
        hubShape.setRadius(radiusX);
        FixtureDef hubFd = new FixtureDef();
        hubFd.density = 0.005f;
        hubFd.friction = getFriction();
        hubFd.restitution = 0;
        hubFd.shape = hubShape;
        hubFd.filter.categoryBits = config.gearIndex;
        hubFd.filter.groupIndex = -3;


        BodyDef carDef = new BodyDef();
        carDef.type = BodyDef.BodyType.DynamicBody;
        // Bullet mode makes Box2D use continuous collision detection for this fast-moving body.
        carDef.bullet = true;

        body = getPhysicsWorld().createBody(carDef);
        body.setUserData(this);

        heatFixture = body.createFixture(hubFd);
        heatFixture.setUserData(ContactData.of(config.gearIndex));

        float roadRadius = 0.2f;

        hubShape.setRadius(treadLeadingX);
        FixtureDef katana = new FixtureDef();
        katana.density = 0.005f;
        katana.friction = getFriction();
        katana.restitution = 0.1f;
        katana.shape = hubShape;
        katana.filter.categoryBits = config.gearIndex;
        katana.filter.groupIndex = -3;
        this.treadFixture = body.createFixture(katana);
        treadFixture.setUserData(ContactData.of(config.gearIndex));
        // One CircleShape is reused because Box2D copies the shape into each fixture at creation;
        // it is disposed once the last fixture is built.
        hubShape.setRadius(roadRadius);

        float areal = (float) (Math.pow(roadRadius, 2) * Math.PI);
        // Example: mass 2 over π × 0.2² ≈ 0.126 gives a density of about 15.9.
        float density = getMass() / areal;

        FixtureDef sairways = new FixtureDef();
        sairways.density = density;
        sairways.friction = getFriction();
        sairways.restitution = 0;
        sairways.shape = hubShape;
        sairways.filter.categoryBits = config.gearIndex;
        sairways.filter.groupIndex = -3;
        this.sairwaysFixture = this.body.createFixture(sairways);
        sairwaysFixture.setUserData(ContactData.of(config.gearIndex));

        hubShape.dispose();
    }

    /**
     * Subclass hook, called in each heavy step after the friction and spin updates and before the
     * sliding forces are recomputed.
     */
    protected abstract void onWheelBreak();

    /**
     * When true, setTorque, updateDrive and applyDrive do nothing to the body.
     */
    protected abstract boolean isBrakeApplied();
}
