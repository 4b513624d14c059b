/*
 * Builds an optional bar attachment: a thin bar body welded to the chassis at one end, with a
 * circular wheel body hinged at the other end. It is built only when the config enables it and the
 * parent is not accelerating. buildFrame sizes the bar and the masses from the config, wires both
 * joints and marks the entity ready; destroyBodies undoes all of it. Each update clears the
 * per-update pose caches and, when the hinge reaction gets too large, destroys both joints,
 * leaving the bodies loose. Save, restore, translate and stop act on whichever bodies exist.
 */
package app.vehicle.wheel2;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory;
import app.util.MiscUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import net.engio.mbassy.bus.MBassador;

public class WheelieBike extends PhysicsEntity {

    private Body rearBody = null;
    private Body frontBody = null;
    private Joint weldJoint = null;
    private Joint revoluteJoint = null;
    private Vector2 savedRearPos = new Vector2();
    private Vector2 savedFrontPos = new Vector2();
    private float savedRearAngle = 0f;
    private float savedFrontAngle = 0f;
    private float wheelRadius = 0.09f;
    private float barLength = 0.8f;
    /**
     * Mirrors cfg.sequential from the latest buildFrame, even when nothing was built.
     */
    private boolean barEnabled = false;
    private Vector2 rearPosCache = new Vector2();
    private Vector2 frontPosCache = new Vector2();
    private float rearAngleCache = 0f;
    private float frontAngleCache = 0f;
    // the caches below are valid until the next update()
    private boolean rearPosCached = false;
    private boolean frontPosCached = false;
    private boolean rearAngleCached = false;
    private boolean frontAngleCached = false;

    public WheelieBike(GameObject gameObject, Vehicle2 vehicle, MBassador<WorldEvent> bus) {
        super(gameObject, vehicle, bus);
    }

    /**
     * A null config throws. Earlier bodies are always destroyed. Nothing is built, and the bike
     * stays not ready, when sequential is false or the parent is accelerating, though barEnabled
     * still records the flag.
     */
    public void buildFrame(CarConfig cfg) {
        if (cfg == null) {
            throw new IllegalArgumentException("config не должен быть null");
        }

        destroyBodies(getPhysicsWorld());
        barEnabled = cfg.sequential;

        if (!barEnabled || getParent().isAccelerating()) {
            return;
        }

        // The wheel's density is clutchWear divided by its area π·r², so the wheel's mass equals
        // clutchWear. With r = 0.09 the area is about 0.0254, and clutchWear 1 gives a density of
        // about 39.3.
        barLength = cfg.tireWear.get();
        float wheelArea = (float)(Math.pow(wheelRadius, 2) * Math.PI);
        float density = cfg.clutchWear.get() / wheelArea;
        // side is -1 when flipped, which mirrors every x offset below.
        int side = isFlipped() ? -1 : 1;

        PolygonShape barShape = new PolygonShape();
        // Half-height 0.005 makes the bar 0.01 thick. Its density is a fifth of the wheel's, so
        // with barLength 0.8 and clutchWear 1 its mass is about 0.063.
        barShape.setAsBox(barLength * 0.5f, 0.005f);
        MiscUtils.validateArea(barShape);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.2f * density;
        fixtureDef.friction = 1.0f;
        fixtureDef.restitution = 0.0f;
        fixtureDef.shape = barShape;
        fixtureDef.filter.categoryBits = cfg.gearIndex;
        fixtureDef.filter.groupIndex = -3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Both bodies are bullets, so Box2D runs continuous collision on them, which limits
        // tunnelling by the thin bar and the small wheel.
        bodyDef.bullet = true;

        rearBody = getPhysicsWorld().createBody(bodyDef);
        rearBody.setUserData(new BarUserData(this));
        rearBody.createFixture(fixtureDef).setUserData(UserDataFactory.ContactData.of(cfg.gearIndex));
        // Places the bar centre at getDirection shifted by barLength against side. With side 1,
        // direction (1.2, 0.3) and barLength 0.8, it starts at (0.4, 0.3).
        rearBody.setTransform(
            getParent().getChassis().getDirection().x - barLength * (float)side,
            getParent().getChassis().getDirection().y,
            0f
        );

        Shape wheelShape = new CircleShape();
        wheelShape.setRadius(wheelRadius);
        fixtureDef.shape = wheelShape;
        fixtureDef.density = density;

        frontBody = getPhysicsWorld().createBody(bodyDef);
        frontBody.setUserData(new BarUserData(this));
        frontBody.createFixture(fixtureDef).setUserData(UserDataFactory.ContactData.of(cfg.gearIndex));
        // The wheel starts at the bar centre, not at the hinge anchor. The revolute constraint
        // then draws it to the anchor as the world steps.
        frontBody.setTransform(rearBody.getPosition(), 0f);
        frontBody.setAngularDamping(1f);

        RevoluteJointDef hingeDef = new RevoluteJointDef();
        hingeDef.bodyA = rearBody;
        hingeDef.bodyB = frontBody;
        // The hinge sits at the bar end opposite the weld: local x is -side·barLength/2 here and
        // +side·barLength/2 for the weld.
        hingeDef.localAnchorA.set(-side * barLength * 0.5f, 0f);
        hingeDef.localAnchorB.set(0f, 0f);
        revoluteJoint = getPhysicsWorld().createJoint(hingeDef);

        WeldJointDef weldDef = new WeldJointDef();
        // This cast requires the chassis to be a CarPhysics. Any other type throws
        // ClassCastException at this point, after the bar, wheel and hinge exist but before ready
        // is set.
        weldDef.bodyA = ((CarPhysics)getParent().getChassis()).getBody();
        weldDef.bodyB = rearBody;
        // The weld pins the bar's other end to the point getDirection gives, taken in
        // chassis-local coordinates.
        weldDef.localAnchorA.set(getParent().getChassis().getDirection());
        weldDef.localAnchorB.set((float)side * barLength * 0.5f, 0f);
        weldJoint = getPhysicsWorld().createJoint(weldDef);

        setReady(true);
        // The shapes can be freed because each fixture holds its own copy.
        barShape.dispose();
        wheelShape.dispose();
    }

    /**
     * Joints go before bodies, and every reference is nulled, so repeat calls are harmless. After
     * update has broken the joints, only the two bodies remain to destroy.
     */
    public void destroyBodies(World world) {
        setReady(false);

        if (weldJoint != null) {
            world.destroyJoint(weldJoint);
            weldJoint = null;
        }
        if (revoluteJoint != null) {
            world.destroyJoint(revoluteJoint);
            revoluteJoint = null;
        }
        if (frontBody != null) {
            world.destroyBody(frontBody);
            frontBody = null;
        }
        if (rearBody != null) {
            world.destroyBody(rearBody);
            rearBody = null;
        }
    }

    @Override
    public Vector2 getPosition() {
        return getRearPosition();
    }

    /**
     * When there is no bar, this returns the last cached position without throwing: the zero
     * vector if nothing was ever built, otherwise the last pose read. The same shared instance is
     * returned each time.
     */
    public Vector2 getRearPosition() {
        if (rearBody == null) {
            return rearPosCache;
        }
        if (!rearPosCached) {
            rearPosCached = true;
            rearPosCache.set(rearBody.getPosition());
        }
        return rearPosCache;
    }

    public float getRearAngle() {
        if (rearBody == null) {
            return rearAngleCache;
        }
        if (!rearAngleCached) {
            rearAngleCached = true;
            rearAngleCache = rearBody.getTransform().getRotation();
        }
        return rearAngleCache;
    }

    public Vector2 getFrontPosition() {
        if (frontBody == null) {
            return frontPosCache;
        }
        if (!frontPosCached) {
            frontPosCached = true;
            frontPosCache.set(frontBody.getPosition());
        }
        return frontPosCache;
    }

    public float getWheelRadius() {
        return wheelRadius;
    }

    /**
     * This follows the same null fallback and per-update caching as getRearPosition.
     */
    public float getFrontAngle() {
        if (frontBody == null) {
            return frontAngleCache;
        }
        if (!frontAngleCached) {
            frontAngleCached = true;
            frontAngleCache = frontBody.getTransform().getRotation();
        }
        return frontAngleCache;
    }

    public float getBarLength() {
        return barLength;
    }

    public boolean isBarEnabled() {
        return barEnabled;
    }


    /**
     * Only poses are reset, not velocities. Before any save, each body goes to (0, 0) with angle
     * 0.
     */
    public void restoreTransforms() {
        if (rearBody != null) {
            rearBody.setTransform(savedRearPos, savedRearAngle);
        }
        if (frontBody != null) {
            frontBody.setTransform(savedFrontPos, savedFrontAngle);
        }
    }

    public void saveTransforms() {
        if (rearBody != null) {
            // Copied because Body.getPosition returns a vector the body reuses.
            savedRearPos = new Vector2(rearBody.getPosition());
            savedRearAngle = rearBody.getAngle();
        }
        if (frontBody != null) {
            savedFrontPos = new Vector2(frontBody.getPosition());
            savedFrontAngle = frontBody.getAngle();
        }
    }

    /**
     * Clears only linear velocity; angular velocity is untouched, so the wheel keeps spinning.
     */
    public void stop() {
        if (rearBody != null) {
            rearBody.setLinearVelocity(Vector2.Zero);
        }
        if (frontBody != null) {
            frontBody.setLinearVelocity(Vector2.Zero);
        }
    }

    public void update(float delta) {
        rearPosCached = false;
        frontPosCached = false;
        rearAngleCached = false;
        frontAngleCached = false;

        // the bar breaks off once the hinge reaction force gets too large
        if (revoluteJoint != null && weldJoint != null && delta > 0.0f) {
            // The squared reaction length is compared with delta × 90, which is 1.5 at a delta of
            // 1/60.
            if (Math.abs(revoluteJoint.getReactionForce(delta).len2()) >= delta * 90.0f) {
                // Both joints are destroyed and nulled together, so this fires at most once per
                // build and the bodies come loose from the chassis. Ready stays set.
                getPhysicsWorld().destroyJoint(revoluteJoint);
                revoluteJoint = null;
                getPhysicsWorld().destroyJoint(weldJoint);
                weldJoint = null;
            }
        }
    }

    /**
     * Each body is shifted on its own, so this also works when only one exists. Angles are kept.
     */
    public void translate(Vector2 delta) {
        if (rearBody != null) {
            Vector2 moved = new Vector2(rearBody.getPosition());
            moved.add(delta);
            rearBody.setTransform(moved, rearBody.getAngle());
        }
        if (frontBody != null) {
            Vector2 moved = new Vector2(frontBody.getPosition());
            moved.add(delta);
            frontBody.setTransform(moved, frontBody.getAngle());
        }
    }


    /**
     * Body user data for both bar bodies. It reports type VILLY_BAR, answers false to the
     * disposed, static and ground queries, and ignores every contact callback.
     */
    public static class BarUserData implements ContactListener {

        private WheelieBike owner = null;

        public BarUserData(WheelieBike owner) {
            this.owner = owner;
        }

        @Override
        public ObjectType getType() {
            return ObjectType.VILLY_BAR;
        }

        public boolean isDisposed() {
            return false;
        }

        @Override
        public void beginContact(Contact contact, Fixture fixture) {}

        public boolean isStatic() {
            return false;
        }

        @Override
        public void endContact(Contact contact, Fixture fixture) {}

        @Override
        public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {}

        public boolean isGround() {
            return false;
        }
    }
}
