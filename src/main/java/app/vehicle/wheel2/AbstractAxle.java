/*
 * Models one axle as two Box2D sensor bodies: a wheel circle and a fixed-rotation body hinged to
 * it, with attachTo welding the wheel circle to a vehicle wheel. applyConfig must run before
 * build, which reads the radius, max force and anchor side it derives. update grows or decays a
 * steer value from throttle and wheel spin, clamped between zero and maxAngle. It also clears the
 * caches that the position and rotation getters fill once per step.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import net.engio.mbassy.bus.MBassador;

import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.physics.UserDataFactory.ContactData;
import app.kart.ItemShape;
import app.kart.Side;
import app.car.Vehicle2;

public abstract class AbstractAxle extends PhysicsEntity implements Axle {
    private Wheel attached;
    private Vector2 savedPosA = new Vector2();
    private Vector2 savedPosB = new Vector2();
    private float savedAngleA = 0f;
    private float savedAngleB = 0f;
    private float radius = 0;
    private float maxAngle = 0;
    private float invStiffness = 0;
    private float invDamping = 0;
    private float maxForce = 0;
    private float power = 1;
    private float powerShare = 0;
    private Side anchorSide = Side.BACK;
    private ItemShape wheelType = ItemShape.BARREL;

    private Body wheelBody = null;
    private Body rearBody = null;
    private Joint hingeJoint = null;
    private Joint weldJoint = null;

    /**
     * Set only by setThrottle; isOnGround returns this flag, so update's spin check is gated on
     * throttle.
     */
    private boolean throttled = false;
    private boolean braking = false;
    private float steer = 0;

    public AbstractAxle(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus) {
        super(context, parent, bus);
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public void applyConfig(CarConfig config, boolean front) {
        // Front reads the first option of each pair, rear the second. A setting of 600 gives
        // radius 600 * 0.0005 = 0.3.
        radius = (front ? config.throttleResponse : config.airDensityRate).get() * 0.001f * 0.5f;
        float toMeters = 0.0254f;
        // Inches to meters, halved, minus a margin: 20 gives (0.508 + 0.01) * 0.5 - 0.04 = 0.219.
        float wheelHeight = ((front ? config.chokeLevel : config.downforce).get() * toMeters + 0.01f) * 0.5f - 0.04f;
        float radiusFactor = 1f;
        // shrink the radius to fit the wheel and scale the force by the same ratio
        if(radius >= wheelHeight) {
            // Radius 0.3 against 0.219 gives factor 0.209 / 0.3, about 0.70, and radius 0.209.
            radiusFactor = (wheelHeight - 0.01f) / radius;
            radius = wheelHeight - 0.01f;
        }

        maxAngle = (front ? config.chokeRate : config.humidityRate).get();
        // A zero rate gives an infinite inverse, as float division does not throw.
        invStiffness = 1f/(front ? config.spoilerRate : config.altitudeRate).get();
        invDamping = 1f/(front ? config.gripRate : config.ramAirRate).get();
        // 500 with the factor above gives 500 * 0.0013 * 0.70, about 0.45.
        maxForce = (front ? config.steerRate : config.octaneRate).get() * 0.001f * 1.3f * radiusFactor;
        anchorSide = front ? config.shiftType : config.camType;
        // vehicleWeight is the front percentage: 60 gives front share 0.6 and rear 0.4, which then
        // scales the drive rate into power.
        float suspensionShare = front ? config.vehicleWeight.get() : 100f - config.vehicleWeight.get();
        powerShare = suspensionShare * 0.01f;
        power = powerShare * (front ? config.nitrousRate : config.oversteerRate).get();
        wheelType = front ? config.brakeType : config.discKind;
    }

    @Override
    public float getTorqueMultiplier() {
        return power;
    }

    /**
     * wheel must be a AbstractWheel. build must have run first, because the joint uses wheelBody. After
     * this the part counts as attached.
     */
    public void attachTo(Wheel wheel) {
        WeldJointDef jointDef = new WeldJointDef();
        jointDef.bodyA = ((AbstractWheel)wheel).getBody();
        jointDef.bodyB = wheelBody;
        weldJoint = getPhysicsWorld().createJoint(jointDef);
        attached = wheel;
        setReady(true);
    }

    public void destroyBodies(World world) {
        setReady(false);
        // Joints go first because Box2D destroys a body's joints with it, which would leave these
        // fields pointing at freed joints. Nulling each field makes a repeat call do nothing.
        if(weldJoint != null) {
            world.destroyJoint(weldJoint);
            weldJoint = null;
        }
        if(hingeJoint != null) {
            world.destroyJoint(hingeJoint);
            hingeJoint = null;
        }
        if(rearBody != null) {
            world.destroyBody(rearBody);
            rearBody = null;
        }
        if(wheelBody != null) {
            world.destroyBody(wheelBody);
            wheelBody = null;
        }
        setReady(false);
    }

    public float getRadius() {
        return radius;
    }

    public void restoreTransform() {
        if(wheelBody != null) {
            wheelBody.setTransform(savedPosA, savedAngleA);
        }
        if(rearBody != null) {
            rearBody.setTransform(savedPosB, savedAngleB);
        }
    }

    public void saveTransform() {
        if(wheelBody != null) {
            // Copied because libGDX reuses the vector returned by Body.getPosition.
            savedPosA = new Vector2(wheelBody.getPosition());
            savedAngleA = wheelBody.getAngle();
        }
        if(rearBody != null) {
            savedPosB = new Vector2(rearBody.getPosition());
            savedAngleB = rearBody.getAngle();
        }
    }

    public void translate(Vector2 offset) {
        if(wheelBody != null && rearBody != null) {
            {
                Vector2 position = new Vector2(wheelBody.getPosition());
                position.add(offset);
                wheelBody.setTransform(position, wheelBody.getAngle());
            }
            {
                Vector2 position = new Vector2(rearBody.getPosition());
                position.add(offset);
                rearBody.setTransform(position, rearBody.getAngle());
            }
        }
    }

    @Override
    public boolean isOnGround() {
        return throttled;
    }

    public ItemShape getWheelType() {
        return wheelType;
    }

    public void build(CarConfig config) {
        if(config == null) throw new IllegalArgumentException("config не должен быть null");
        World world = getPhysicsWorld();
        // Clears earlier bodies and joints and marks the axle unattached until attachTo runs
        // again.
        destroyBodies(world);
        CircleShape wheelShape = new CircleShape();
        wheelShape.setRadius(getRadius());
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.001f;
        fixtureDef.shape = wheelShape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = config.gearIndex;
        // same negative group: the car's own parts never collide with each other
        fixtureDef.filter.groupIndex = -3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = false;
        wheelBody = world.createBody(bodyDef);
        wheelBody.createFixture(fixtureDef).setUserData(ContactData.of(config.gearIndex));

        // Box2D copies the shape into each fixture, so the new radius, taken from maxForce,
        // applies only to the rear body.
        wheelShape.setRadius(getMaxForce());
        // Set after wheelBody exists, so only rearBody is rotation-locked.
        bodyDef.fixedRotation = true;
        rearBody = world.createBody(bodyDef);
        rearBody.createFixture(fixtureDef).setUserData(ContactData.of(config.gearIndex));

        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.bodyA = rearBody;
        jointDef.bodyB = wheelBody;
        float flip = isFlipped() ? -1f : 1f;

        // With radius 0.2, maxForce 0.5 and no flip, -0.2 + 0.3 = 0.1, so BACK puts the anchor at
        // x = -0.1 and FRONT at 0.1. A flip swaps the signs, and any other side keeps the default
        // zero anchor.
        switch (getAnchorSide()) {
            case BACK:
                jointDef.localAnchorA.set(-flip * (-getRadius() + 0.6f * getMaxForce()), 0);
                break;
            case FRONT:
                jointDef.localAnchorA.set(flip * (-getRadius() + 0.6f * getMaxForce()), 0);
                break;
            default:
                break;
        }
        hingeJoint = world.createJoint(jointDef);
        // The shape can be freed because each fixture holds its own copy.
        wheelShape.dispose();
    }

    /**
     * Steer is already at least zero, so this only caps it at 1 when maxAngle is larger.
     */
    public float getClampedSteer() {
        return steer <= 1f ? steer : 1f;
    }

    @Override
    public void setBraking(boolean braking) {
        this.braking = braking;
    }

    @Override
    public boolean isBraking() {
        return this.braking;
    }

    public float getInvDamping() {
        return invDamping;
    }

    public float getInvStiffness() {
        return invStiffness;
    }

    public Side getAnchorSide() {
        return anchorSide;
    }

    private Vector2 positionCache = new Vector2();
    private float rotationCache  = 0f;
    private Vector2 rearPositionCache = new Vector2();
    private float rearRotationCache = 0f;
    private boolean positionCached = false;
    private boolean rotationCached = false;
    private boolean rearPositionCached = false;
    private boolean rearRotationCached = false;

    @Override
    public Vector2 getPosition() {
        // Reads the body once per update cycle and returns the shared cache vector. build must
        // have run, and callers changing the vector change the cache until the next update.
        if(!positionCached) {
            positionCached = true;
            positionCache.set(wheelBody.getPosition());
        }
        return positionCache;
    }
    public float getRotation() {
        if(!rotationCached) {
            rotationCached = true;
            rotationCache = wheelBody.getAngle();
        }
        return rotationCache;
    }

    public float getRearRotation() {
        if(!rearRotationCached) {
            rearRotationCached = true;
            rearRotationCache = rearBody.getAngle();
        }
        return rearRotationCache;
    }

    public Vector2 getRearPosition() {
        if(!rearPositionCached) {
            rearPositionCached = true;
            rearPositionCache.set(rearBody.getPosition());
        }
        return rearPositionCache;
    }

    @Override
    public float setThrottle(float v) {
        // Zero or negative input clears throttled and returns 0; positive input sets it and comes
        // back unchanged, e.g. 0.4 gives 0.4.
        if(v <= 0) {
            throttled = false;
            return 0;
        }
        throttled = true;
        return v;
    }

    public float getMaxForce() {
        return maxForce;
    }

    public void update(float dt) {
        // Cleared first so getters reread the bodies after this physics step.
        positionCached = false;
        rotationCached = false;
        rearPositionCached = false;
        rearRotationCached = false;
        if(isAttached() && getWheelType() != ItemShape.BARREL && wheelBody != null) {
            float g = 0.5f;
            // Box2D angular velocity is in radians per second, so this needs at least 20 rad/s of
            // spin while throttled.
            if(isOnGround() && Math.abs(wheelBody.getAngularVelocity()) >= 20) {
                // Throttled and spinning on the track leaves steer unchanged; only off-track spin
                // builds it.
                if(attached != null && !attached.isOnTrack()) {
                    steer += getInvStiffness() * dt * g;
                }
            } else {
                // With invDamping 0.25 and dt 1/60 this drops steer by about 0.0042; with
                // invStiffness 0.5 the rise above is 0.5 / 60 * 0.5, also about 0.0042.
                steer -= getInvDamping() * dt;
            }
            steer = MathUtils.clamp(steer, 0, getMaxAngle());
        }
    }
}
