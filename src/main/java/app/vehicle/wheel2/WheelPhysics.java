/*
 * Drivetrain part made of two small fixed-rotation sensor bodies, each tied to the chassis by a
 * wheel joint at the same anchor: wheelA slides along X on a 0.4 Hz spring and wheelB along Y at
 * 0.7 Hz. getPosition combines wheelA's x with wheelB's y and caches the result until update
 * clears it. build marks the part ready before creating bodies, and save, restore and translate
 * act on whichever bodies exist.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import net.engio.mbassy.bus.MBassador;

import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.physics.UserDataFactory.ContactData;
import app.car.Vehicle2;

public class WheelPhysics extends PhysicsEntity implements Drivetrain {
    private Vector2 savedPosA = new Vector2();
    private Vector2 savedPosB = new Vector2();

    private Body wheelA = null;
    private Body wheelB = null;
    private Joint jointA = null;
    private Joint jointB = null;
    private Vector2 positionCache = new Vector2();
    private boolean positionCached = false;

    public WheelPhysics(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus) {
        super(context, parent, bus);
    }

    /**
     * Joints are destroyed before bodies, as in AbstractAxle.
     */
    public void destroyBodies(World world) {
        setReady(false);
        if(jointB != null) {
            world.destroyJoint(jointB);
            jointB = null;
        }
        if(jointA != null) {
            world.destroyJoint(jointA);
            jointA = null;
        }
        if(wheelA != null) {
            world.destroyBody(wheelA);
            wheelA= null;
        }
        if(wheelB != null) {
            world.destroyBody(wheelB);
            wheelB = null;
        }
    }

    /**
     * Angles are reset to zero, which matches these fixed-rotation bodies.
     */
    public void restoreTransform() {
        if(wheelA != null) {
            wheelA.setTransform(savedPosA, 0f);
        }
        if(wheelB != null) {
            wheelB.setTransform(savedPosB, 0f);
        }
    }

    /**
     * Copies are needed because libGDX reuses the vector from Body.getPosition.
     */
    public void saveTransform() {
        if(wheelA != null) {
            savedPosA = new Vector2(wheelA.getPosition());
        }
        if(wheelB != null) {
            savedPosB = new Vector2(wheelB.getPosition());
        }
    }

    /**
     * Each existing body moves on its own, unlike AbstractAxle.translate, which needs both.
     */
    public void translate(Vector2 offset) {
        if(wheelA != null) {
            Vector2 position = new Vector2(wheelA.getPosition());
            position.add(offset);
            wheelA.setTransform(position, wheelA.getAngle());
        }
        if(wheelB != null) {
            Vector2 position = new Vector2(wheelB.getPosition());
            position.add(offset);
            wheelB.setTransform(position, wheelB.getAngle());
        }
    }

    public void build(CarConfig config) {
        setReady(true);
        CircleShape wheelShape = new CircleShape();
        wheelShape.setRadius(0.1f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = wheelShape;
        fixtureDef.isSensor = true;
        // Density scales lowRpmLimit by 0.0001, so 3000 gives 0.3; both bodies share this fixture
        // definition.
        fixtureDef.density = config.lowRpmLimit.get() * 0.0001f;
        fixtureDef.filter.categoryBits = config.gearIndex;
        fixtureDef.filter.groupIndex = -3;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.bullet = false;
        bodyDef.fixedRotation = true;
        wheelA = getPhysicsWorld().createBody(bodyDef);
        wheelA.createFixture(fixtureDef).setUserData(ContactData.create());

        wheelB = getPhysicsWorld().createBody(bodyDef);
        wheelB.createFixture(fixtureDef).setUserData(ContactData.create());

        // two sensor bodies sprung to the car, one along X and one along Y
        WheelJointDef jointDef = new WheelJointDef();
        // The chassis must be a CarPhysics, or this cast throws ClassCastException.
        jointDef.bodyA = ((CarPhysics) getParent().getChassis()).getBody();
        jointDef.bodyB = wheelA;
        jointDef.collideConnected = false;
        jointDef.localAxisA.set(Vector2.X);
        // The anchor sits 0.5 above the chassis origin in chassis-local space, and the second
        // joint reuses it.
        jointDef.localAnchorA.set(new Vector2(0, 0.5f));

        jointDef.frequencyHz = 0.4f;

        jointA = getPhysicsWorld().createJoint(jointDef);

        // Reusing the definition keeps bodyA, the anchor and collideConnected; only bodyB, the
        // axis and the frequency change.
        jointDef.bodyB = wheelB;
        jointDef.localAxisA.set(Vector2.Y);
        jointDef.frequencyHz = 0.7f;

        jointB = getPhysicsWorld().createJoint(jointDef);


        // Fixtures keep their own copy of the shape, so it can be freed here.
        wheelShape.dispose();

    }

    @Override
    public Vector2 getPosition() {
        if(!positionCached) {
            positionCached = true;
            // A missing body leaves its component at the previous value, zero before any read.
            if (wheelA != null) {
                positionCache.x = wheelA.getPosition().x;
            }
            if (wheelB != null) {
                positionCache.y = wheelB.getPosition().y;
            }
        }
        return positionCache;
    }

    public void update(float dt) {
        // Only clears the position cache, so the next getPosition rereads both bodies.
        positionCached = false;
    }
}
