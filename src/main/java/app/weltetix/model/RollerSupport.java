/*
 * Builds and drives a dyno's Box2D rollers: two wheel pairs jointed to a target body and placed
 * from a RollerSpec. The constructor creates both pairs and their joints at once, so the rollers
 * exist in the world as soon as the object does. engageMotors and releaseMotors switch both pairs'
 * wheel-joint motors on or off together. applyState reads each pair's live wheel positions and
 * angles into a RollerPairState's settings, so data flows from the physics bodies into the state.
 * As a contact listener it reports the GROUND type, and its contact callbacks do nothing.
 */
package app.weltetix.model;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import app.core.tween.Box2DWorldWorker;
import app.physics.ContactListener;
import app.physics.ObjectType;

public class RollerSupport implements ContactListener {

    private World world;
    private WheelPair rightWheels;
    private WheelPair leftWheels;
    private boolean active = false;
    private float radius;
    private long timestamp;
    private Box2DWorldWorker owner;
    private RollerSpec settings;

    public RollerSupport(World world, RollerSpec roller, Body targetBody, Box2DWorldWorker spawnInfo, long timeInMillis) {
        this.timestamp = timeInMillis;
        this.world = world;
        this.owner = spawnInfo;
        this.radius = roller.getRadius();
        this.settings = roller;
        // The pairs sit half the spec radius to the left and right of the spec x. With x = 10 and
        // radius = 2, the left pair centres at 9 and the right pair at 11, both at the spec y. The
        // spec width is passed as each pair's wheel radius and the spec height as the spacing
        // between its two wheels.
        leftWheels = new WheelPair(world, roller.getX() - (roller.getRadius() * 0.5f),
                roller.getY(),
                roller.getWidth(),
                roller.getHeight());
        rightWheels = new WheelPair(world, roller.getX() + (roller.getRadius() * 0.5f),
                roller.getY(),
                roller.getWidth(),
                roller.getHeight());

        // The joints are created right after the bodies, so both pairs are already attached to
        // targetBody when the constructor returns.
        leftWheels.attachJoints(targetBody);
        rightWheels.attachJoints(targetBody);
    }

    /**
     * Writes the pair's wheel data into the given settings object and returns nothing. Front X and
     * Y take the pair's left wheel position, rear X and Y take its right wheel position, and angle
     * takes the left wheel body's angle.
     */
    private void copyWheelState(WheelPair rightWheels, RollerSettings settings2) {

        float leftX = rightWheels.getLeftX();
        float leftY = rightWheels.getLeftY();
        float rightX = rightWheels.getRightX();
        float rightY = rightWheels.getRightY();
        float leftAngle = rightWheels.getLeftBody().getAngle();
        float rightAngle = rightWheels.getRightBody().getAngle();
        float leftSpeed = rightWheels.getRadius();
        float leftDamping = rightWheels.getRadius();
        settings2.withFrontX(leftX)
              .withFrontY(leftY)
              .withRearX(rightX)
              .withRearY(rightY)
              .withAngle(leftAngle)
              .withSpeed(rightAngle)
              .withDamping(leftSpeed)
              .withTorque(leftDamping);
    }

    public void releaseMotors() {
        leftWheels.releaseMotor();
        rightWheels.releaseMotor();
    }

    /**
     * Both pairs get the same maximum motor torque. On a pair whose joints are not WheelJoints,
     * this has no effect.
     */
    public void engageMotors() {
        leftWheels.engageMotor(1500);
        rightWheels.engageMotor(1500);
    }

    @Override public void preSolve(Contact contact, Fixture intialFixture, Manifold oldManifold) {

    }

    @Override public void beginContact(Contact contact, Fixture fixture) {

    }

    /**
     * The left wheel pair fills the pair state's left settings and the right wheel pair fills its
     * right settings. The settings objects are changed in place.
     */
    public void applyState(RollerPairState pair) {

        RollerSettings leftSettings = pair.getLeftSettings();
        RollerSettings rightSettings = pair.getRightSettings();

        copyWheelState(leftWheels, leftSettings);
        copyWheelState(rightWheels, rightSettings);
    }

    @Override public ObjectType getType() {
        return ObjectType.GROUND;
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
