/*
 * Creates two dynamic circular wheel bodies in a Box2D world, spaced symmetrically around a centre
 * point, and joins them to a target body with wheel joints. The constructor creates the bodies and
 * fixtures. attachJoints then adds the joints, and engageMotor and releaseMotor only work on
 * joints that already exist. Wheel positions are derived from centre, spacing and radius on every
 * getter call rather than stored. engageMotor and releaseMotor switch both joints between a
 * motor-on setting with a 10 Hz spring and a motor-off setting with a 30 Hz spring.
 */
package app.weltetix.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory.ContactData;

public class WheelPair {

    /**
     * Both joints stay null until attachJoints runs, and the motor methods skip a null joint.
     */
    private Joint leftJoint;
    private Joint rightJoint;
    private boolean engaged = false;
    private World world;
    private float centerX;
    private float centerY;
    private float spacing;
    private float radius;
    private Body leftBody;
    private Fixture leftFixture;
    private Body rightBody;
    private Fixture rightFixture;

    /**
     * Bodies get a NoopContactListener as user data, so contacts with them report the DYNO_ROLLER
     * type.
     */
    public WheelPair(World world, float x, float y, float radius, float spacing) {
        this.world = world;
        this.centerX = x;
        this.centerY = y;

        this.spacing = spacing;
        this.radius = radius;

        leftBody = createBody(getLeftX(), getLeftY());
        rightBody = createBody(getRightX(), getRightY());
        leftBody.setUserData(new NoopContactListener());
        rightBody.setUserData(new NoopContactListener());

        leftFixture = createWheel(leftBody, radius);
        rightFixture = createWheel(rightBody, radius);

        // Replaces the ContactData.create(1, -1) that createWheel already set on each fixture.
        // After construction, each fixture holds the value from ContactData.create().
        leftFixture.setUserData(ContactData.create());
        rightFixture.setUserData(ContactData.create());
    }

    private Body createBody(float x, float y) {
        BodyDef dyno= new BodyDef();
        dyno.position.set(x, y);
        dyno.type = BodyDef.BodyType.DynamicBody;

        return world.createBody(dyno);
    }

    /**
     * The circle shape is disposed right after createFixture. The fixture keeps its own copy of
     * the shape, so the native shape is no longer needed.
     */
    private Fixture createWheel(Body body, float radius) {

        FixtureDef rollerFixture = new FixtureDef();
        CircleShape rollerShape = new CircleShape();
        rollerShape.setRadius(radius);

        rollerFixture.shape = rollerShape;
        rollerFixture.density = 150;
        rollerFixture.friction = 0.01f;
        rollerFixture.restitution = 0;

        Fixture rollers = body.createFixture(rollerFixture);
        rollers.setUserData(ContactData.create(1, -1));
        rollerShape.dispose();

        return rollers;
    }

    /**
     * Enables each existing wheel-joint motor with speed 0 and the given maximum torque, so the
     * motor holds its wheel against turning up to that torque. Joints that are null or not
     * WheelJoints are skipped. Before attachJoints, this does nothing.
     */
    public void engageMotor(float torque) {

        if (leftJoint != null && leftJoint instanceof WheelJoint) {
            WheelJoint spring = (WheelJoint) leftJoint;
            spring.setSpringFrequencyHz(10);
            spring.enableMotor(true);
            spring.setMaxMotorTorque(torque);
            spring.setMotorSpeed(0.0f);
        }

        if (rightJoint != null && rightJoint instanceof WheelJoint) {
            WheelJoint spring = (WheelJoint) rightJoint;
            spring.setSpringFrequencyHz(10);
            spring.enableMotor(true);
            spring.setMaxMotorTorque(torque);
            spring.setMotorSpeed(0.0f);
        }
    }

    /**
     * Joins targetBody (body A) to each wheel (body B) along A's local X axis, with the anchor
     * placed at that wheel's computed position. Each call creates two new joints, and the fields
     * keep only the most recent ones.
     */
    public void attachJoints(Body targetBody) {

        WheelJointDef backLeftWheelDef = new WheelJointDef();
        backLeftWheelDef.bodyA = targetBody;
        backLeftWheelDef.localAxisA.set(Vector2.X);
        backLeftWheelDef.bodyB = rightBody;
        backLeftWheelDef.localAnchorA.set(getRightX(), getRightY());
        backLeftWheelDef.frequencyHz = 25.0f;
        backLeftWheelDef.dampingRatio = 100.0f;
        rightJoint = world.createJoint(backLeftWheelDef);

        WheelJointDef backRightWheelDef = new WheelJointDef();
        backRightWheelDef.bodyA = targetBody;
        backRightWheelDef.localAxisA.set(Vector2.X);
        backRightWheelDef.bodyB = leftBody;
        backRightWheelDef.localAnchorA.set(getLeftX(), getLeftY());
        backRightWheelDef.frequencyHz = 25.0f;
        backRightWheelDef.dampingRatio = 100.0f;

        leftJoint = world.createJoint(backRightWheelDef);

    }

    public Body getRightBody() {
        return rightBody;
    }

    public float getRightX() {
        return centerX + (spacing * 0.5f);
    }

    /**
     * Both wheels share one height below the centre. With centerY = 1 and radius = 0.5, the Y is 1
     * - 0.325 = 0.675.
     */
    public float getRightY() {
        return centerY - radius * 0.65f;
    }

    public float getRadius() {
        return radius;
    }

    public Body getLeftBody() {
        return leftBody;
    }

    /**
     * Half the spacing left of the centre. With centerX = 4 and spacing = 2, the left wheel is at
     * 3 and the right wheel at 5.
     */
    public float getLeftX() {
        return centerX - (spacing * 0.5f);
    }

    public float getLeftY() {
        return centerY - radius * 0.65f;
    }

    /**
     * Turns the motors off and sets their maximum torque to 0. It also stiffens each joint's
     * spring from the 10 Hz that engageMotor uses to 30 Hz. Joints that are missing or not
     * WheelJoints are skipped.
     */
    public void releaseMotor() {

        if (leftJoint != null && leftJoint instanceof WheelJoint) {
            WheelJoint joint = (WheelJoint) leftJoint;
            joint.setSpringFrequencyHz(30);
            joint.enableMotor(false);
            joint.setMaxMotorTorque(0.0f);
        }

        if (rightJoint != null && rightJoint instanceof WheelJoint) {
            WheelJoint joint = (WheelJoint) rightJoint;
            joint.setSpringFrequencyHz(30);
            joint.enableMotor(false);
            joint.setMaxMotorTorque(0.0f);
        }
    }

    /**
     * Serves only as body user data: all contact callbacks are empty, and the type is reported as
     * DYNO_ROLLER.
     */
    public static class NoopContactListener implements ContactListener {

        @Override public void preSolve(Contact contact, Fixture intialFixture, Manifold oldManifold) {

        }

        @Override public void beginContact(Contact contact, Fixture fixture) {

        }

        @Override public ObjectType getType() {
            return ObjectType.DYNO_ROLLER;
        }

        public boolean isEnabled() {
            return false;
        }

        public boolean isSensor() {
            return false;
        }

        public boolean isDynamic() {
            return false;
        }

        @Override public void endContact(Contact contact, Fixture fixture) {

        }
    }
}
