/*
 * Builds a three-body Box2D rig: a sensor seat box, an axle box that slides along the seat on a
 * prismatic joint, and a circular wheel body hinged to the seat's bottom edge. The calls must run
 * in order: createBodies (which destroys any earlier rig and sizes it from the chassis), then
 * attachTo, which hinges the axle to the chassis and an outside Wheel to the seat, then marks the
 * rig ready. Pose getters read the bodies lazily and cache the result until update clears the
 * caches. saveTransforms, restoreTransforms and translate move the bodies without changing the
 * joints.
 */
package app.vehicle.wheel2;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.physics.UserDataFactory;
import app.util.MiscUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import net.engio.mbassy.bus.MBassador;

public abstract class SuspensionRig extends PhysicsEntity implements Attachment {

    protected Vector2 origin = new Vector2();
    /**
     * Poses written by saveTransforms and read by restoreTransforms; they start at (0, 0) with
     * angle 0.
     */
    private Vector2 savedBodyPos = new Vector2();
    private Vector2 savedAxlePos = new Vector2();
    private Vector2 savedWheelPos = new Vector2();
    private float savedBodyAngle = 0f;
    private float savedAxleAngle = 0f;
    private float savedWheelAngle = 0f;
    private Body seatBody = null;
    private Body axleBody = null;
    private Body wheelBody = null;
    private PrismaticJoint slideJoint = null;
    private Joint rearJoint = null;
    private Joint frontJoint = null;
    private Joint wheelJoint = null;
    private float bodyHalfWidth = 0f;
    private float bodyHalfHeight = 0f;
    private float axleHalfWidth = 0f;
    private float armLength = 0f;
    private float wheelRadius = 0f;
    private boolean built = false;
    private Vector2 seatPosCache = new Vector2();
    private Vector2 axlePosCache = new Vector2();
    private Vector2 wheelPosCache = new Vector2();
    private float seatAngleCache = 0f;
    private float axleAngleCache = 0f;
    private float wheelAngleCache = 0f;
    private float extraSpacing = 0f;
    // the caches below are valid until the next update()
    private boolean seatPosCached = false;
    private boolean axlePosCached = false;
    private boolean wheelPosCached = false;
    private boolean seatAngleCached = false;
    private boolean axleAngleCached = false;
    private boolean wheelAngleCached = false;
    private boolean flagSpare = false;

    public SuspensionRig(GameObject gameObject, Vehicle2 vehicle, MBassador<WorldEvent> bus) {
        super(gameObject, vehicle, bus);
    }

    private void initDimensions(CarConfig cfg) {
        bodyHalfWidth = 0.08f;
        // All sizes come from the chassis heights; cfg is not read. With lower + upper = 2.0,
        // bodyHalfHeight and armLength are 0.45, axleHalfWidth is 0.04 and wheelRadius is 0.096.
        CarBody carBody = getParent().getChassis();
        bodyHalfHeight = (carBody.getLowerHeight() + carBody.getUpperHeight()) * 0.225f;
        axleHalfWidth = bodyHalfWidth / 2f;
        armLength = bodyHalfHeight;
        wheelRadius = bodyHalfWidth * 1.2f;
    }

    public float getArmLength() {
        return armLength;
    }

    /**
     * Needs createBodies to have run, because both joints use axleBody and seatBody. The wheel
     * must be a AbstractWheel and the car body a CarPhysics, or the casts throw ClassCastException. Ready
     * is set only after both joints exist.
     */
    public void attachTo(Vector2 anchor, Wheel wheel) {
        CarBody carBody = getParent().getChassis();
        // This is the same formula initDimensions uses. If the chassis heights are unchanged, the
        // anchors fall on the top edge of the axle box and on the bottom edge of the seat box.
        float legLen = (carBody.getLowerHeight() + carBody.getUpperHeight()) * 0.225f;
        RevoluteJointDef rd = new RevoluteJointDef();
        rd.bodyA = ((CarPhysics) getParent().getChassis()).getBody();
        rd.bodyB = axleBody;
        rd.localAnchorA.set(anchor);
        rd.localAnchorB.set(0f, legLen);
        rearJoint = getPhysicsWorld().createJoint(rd);

        RevoluteJointDef fd = new RevoluteJointDef();
        fd.bodyA = seatBody;
        fd.bodyB = ((AbstractWheel) wheel).getBody();
        fd.localAnchorA.set(0f, -legLen);
        fd.localAnchorB.set(0f, 0f);
        frontJoint = getPhysicsWorld().createJoint(fd);

        // Registers this rig with the wheel, which accepts it as an Attachment.
        wheel.setListener(this);
        setReady(true);
    }

    /**
     * Joints go before bodies. Destroying a body also removes its joints, which would leave these
     * fields pointing at destroyed joints. Each reference is nulled, so repeat calls do nothing,
     * and so do calls made before createBodies.
     */
    public void destroyBodies(World world) {
        setReady(false);
        if (slideJoint != null) {
            world.destroyJoint(slideJoint);
            slideJoint = null;
        }
        if (rearJoint != null) {
            world.destroyJoint(rearJoint);
            rearJoint = null;
        }
        if (frontJoint != null) {
            world.destroyJoint(frontJoint);
            frontJoint = null;
        }
        if (wheelJoint != null) {
            world.destroyJoint(wheelJoint);
            wheelJoint = null;
        }
        if (seatBody != null) {
            world.destroyBody(seatBody);
            seatBody = null;
        }
        if (axleBody != null) {
            world.destroyBody(axleBody);
            axleBody = null;
        }
        if (wheelBody != null) {
            world.destroyBody(wheelBody);
            wheelBody = null;
        }
    }

    /**
     * Reports origin, not any body position. The returned vector is the field itself, so a caller
     * that changes it moves the rig's reported position.
     */
    @Override
    public Vector2 getPosition() {
        return getOrigin();
    }

    public Vector2 getOrigin() {
        return origin;
    }

    /**
     * Reads the axle body once per update; later calls return the same Vector2 instance, so a
     * caller that modifies it corrupts the value others see. It throws NullPointerException before
     * createBodies or after destroyBodies.
     */
    public Vector2 getAxlePosition() {
        if (!axlePosCached) {
            axlePosCached = true;
            axlePosCache.set(axleBody.getPosition());
        }
        return axlePosCache;
    }

    /**
     * The angle comes from the body transform and is cached under the same rule as the position.
     */
    public float getAxleAngle() {
        if (!axleAngleCached) {
            axleAngleCached = true;
            axleAngleCache = axleBody.getTransform().getRotation();
        }
        return axleAngleCache;
    }

    public float getAxleHalfWidth() {
        return axleHalfWidth;
    }

    public float getBodyHalfHeight() {
        return bodyHalfHeight;
    }

    /**
     * Only poses are reset; velocities are left as they are. Before any save, every body goes to
     * (0, 0) with angle 0.
     */
    public void restoreTransforms() {
        if (seatBody != null) {
            seatBody.setTransform(savedBodyPos, savedBodyAngle);
        }
        if (axleBody != null) {
            axleBody.setTransform(savedAxlePos, savedAxleAngle);
        }
        if (wheelBody != null) {
            wheelBody.setTransform(savedWheelPos, savedWheelAngle);
        }
    }

    public void saveTransforms() {
        if (seatBody != null) {
            // Copies are needed because Body.getPosition returns a vector the body reuses, so
            // storing it directly would track later motion.
            savedBodyPos = new Vector2(seatBody.getPosition());
            savedBodyAngle = seatBody.getAngle();
        }
        if (axleBody != null) {
            savedAxlePos = new Vector2(axleBody.getPosition());
            savedAxleAngle = axleBody.getAngle();
        }
        if (wheelBody != null) {
            savedWheelPos = new Vector2(wheelBody.getPosition());
            savedWheelAngle = wheelBody.getAngle();
        }
    }

    /**
     * This shifts all three bodies by delta and keeps their angles. Unlike save and restore, it
     * does nothing unless every body exists.
     */
    public void translate(Vector2 delta) {
        if (seatBody != null && axleBody != null && wheelBody != null) {
            Vector2 p2 = new Vector2(seatBody.getPosition());
            p2.add(delta);
            seatBody.setTransform(p2, seatBody.getAngle());
            Vector2 p22 = new Vector2(axleBody.getPosition());
            p22.add(delta);
            axleBody.setTransform(p22, axleBody.getAngle());
            Vector2 p23 = new Vector2(wheelBody.getPosition());
            p23.add(delta);
            wheelBody.setTransform(p23, wheelBody.getAngle());
        }
    }

    // Builds a sensor seat, an axle sliding along it and a wheel hinged to the bottom of the seat.
    public void createBodies(CarConfig cfg) {
        // Tears down any earlier rig, including its joints to the chassis, so calling this twice
        // does not leak bodies. Ready stays cleared until attachTo runs again.
        destroyBodies(getPhysicsWorld());
        initDimensions(cfg);
        built = false;

        PolygonShape bodyShape = new PolygonShape();
        bodyShape.setAsBox(getBodyHalfWidth(), getBodyHalfHeight());
        MiscUtils.validateArea(bodyShape);

        FixtureDef bodyFd = new FixtureDef();
        // The tiny density gives the seat and axle almost no mass. As sensors they report overlaps
        // but produce no collision response.
        bodyFd.density = 0.0001f;
        bodyFd.shape = bodyShape;
        bodyFd.isSensor = true;
        bodyFd.filter.categoryBits = cfg.gearIndex;
        // categoryBits comes from the config's gearIndex. The negative group index -3 means
        // fixtures that share it never collide with each other.
        bodyFd.filter.groupIndex = -3;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;

        // All three bodies share this dynamic BodyDef, so each starts at the world origin with
        // angle 0.
        seatBody = getPhysicsWorld().createBody(bd);
        seatBody.createFixture(bodyFd).setUserData(UserDataFactory.ContactData.create());

        // The same PolygonShape is resized for the axle. createFixture copies the shape, so the
        // seat fixture keeps its own size.
        bodyShape.setAsBox(getAxleHalfWidth(), getArmLength());
        MiscUtils.validateArea(bodyShape);
        axleBody = getPhysicsWorld().createBody(bd);
        axleBody.createFixture(bodyFd).setUserData(UserDataFactory.ContactData.create());

        PrismaticJointDef pjd = new PrismaticJointDef();
        pjd.bodyA = seatBody;
        pjd.bodyB = axleBody;
        pjd.localAnchorA.set(0f, 0f);
        pjd.localAnchorB.set(0f, 0f);
        pjd.localAxisA.set(new Vector2(0f, -1f));
        pjd.enableLimit = true;
        // With the axis pointing down the seat, the axle can move from the seat's centre up to 2 ×
        // armLength toward the seat's local +y, but never below the centre. With armLength 0.45
        // the allowed translation is -0.9 to 0.
        pjd.lowerTranslation = -getArmLength() * 2f;
        pjd.upperTranslation = 0f;
        slideJoint = (PrismaticJoint) getPhysicsWorld().createJoint(pjd);

        Shape wheelShape = new CircleShape();
        wheelShape.setRadius(getWheelRadius());
        bodyFd.shape = wheelShape;
        // The wheel reuses the def with the circle shape and isSensor off, so unlike the seat and
        // axle it collides. It keeps the same tiny density and filter.
        bodyFd.isSensor = false;

        wheelBody = getPhysicsWorld().createBody(bd);
        wheelBody.createFixture(bodyFd).setUserData(UserDataFactory.ContactData.of(cfg.gearIndex));
        // Damping of 1 bleeds off the wheel's spin and drift over time.
        wheelBody.setAngularDamping(1f);
        wheelBody.setLinearDamping(1f);

        RevoluteJointDef rjd = new RevoluteJointDef();
        rjd.bodyA = wheelBody;
        rjd.bodyB = seatBody;
        // The wheel's centre (localAnchorA is left at zero) is pinned to the seat's bottom edge.
        rjd.localAnchorB.set(0f, -getBodyHalfHeight());
        wheelJoint = getPhysicsWorld().createJoint(rjd);

        // Shapes are disposed once the fixtures hold their own copies; Box2D shapes are native and
        // must be freed explicitly.
        wheelShape.dispose();
        bodyShape.dispose();
    }

    public Vector2 getSeatPosition() {
        if (!seatPosCached) {
            seatPosCached = true;
            seatPosCache.set(seatBody.getPosition());
        }
        return seatPosCache;
    }

    public float getSeatAngle() {
        if (!seatAngleCached) {
            seatAngleCached = true;
            seatAngleCache = seatBody.getTransform().getRotation();
        }
        return seatAngleCache;
    }

    public float getBodyHalfWidth() {
        return bodyHalfWidth;
    }

    /**
     * This uses the same per-update caching as the seat and axle getters. It reads the rig's own
     * wheel body, not the Wheel passed to attachTo.
     */
    public Vector2 getWheelPosition() {
        if (!wheelPosCached) {
            wheelPosCached = true;
            wheelPosCache.set(wheelBody.getPosition());
        }
        return wheelPosCache;
    }

    public float getWheelRadius() {
        return wheelRadius;
    }

    public float getWheelAngle() {
        if (!wheelAngleCached) {
            wheelAngleCached = true;
            wheelAngleCache = wheelBody.getTransform().getRotation();
        }
        return wheelAngleCache;
    }

    public void update(float delta) {
        // Clears every cache flag, so each getter rereads its body once after this; until the next
        // update, getters keep returning the first value read. delta is not used.
        seatPosCached = false;
        axlePosCached = false;
        wheelPosCached = false;
        seatAngleCached = false;
        axleAngleCached = false;
        wheelAngleCached = false;
        flagSpare = false;
    }
}
