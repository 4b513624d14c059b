/*
 * Physics roller made of a dynamic circle body joined to a carrier body by a wheel joint. drive
 * turns the joint motor on at zero speed with a torque limit and a 10 Hz spring, which holds the
 * roller still. brake turns the motor off with no torque and a 30 Hz spring, which leaves the
 * roller free to spin. RollerUserData marks the roller body as DYNO_ROLLER for contact handling
 * and ignores contacts.
 */
package game.support;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory;

public class WheelRoller {
    private WheelJoint joint;
    private Body body;

    WheelRoller(World world, Body car, Vector2 localOffset) {
        CircleShape wheelShape = new CircleShape();
        // Radius 0.2, with low friction of 0.1 and no bounce.
        wheelShape.setRadius(0.2f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = wheelShape;
        fixtureDef.density = 150.0f;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0.0f;

        BodyDef wheelDef = new BodyDef();
        wheelDef.type = BodyDef.BodyType.DynamicBody;
        wheelDef.angularDamping = 0.2f;

        body = world.createBody(wheelDef);
        body.setUserData(new RollerUserData());
        Fixture fixture = body.createFixture(fixtureDef);
        fixture.setUserData(UserDataFactory.ContactData.create());
        wheelShape.dispose();

        WheelJointDef jointDef = new WheelJointDef();
        // The spring axis is the carrier's local X axis.
        jointDef.localAxisA.set(Vector2.X);
        // The roller never collides with the carrier body it is joined to.
        jointDef.collideConnected = false;
        jointDef.bodyA = car;
        jointDef.bodyB = body;
        jointDef.localAnchorA.set(localOffset.x, localOffset.y);
        jointDef.frequencyHz = 25.0f;
        jointDef.dampingRatio = 50.0f;

        // The roller is placed at localOffset in world coordinates. This lines up with the anchor
        // localOffset on the carrier only while the carrier sits at the origin with zero angle.
        body.setTransform(localOffset, 0);
        joint = (WheelJoint) world.createJoint(jointDef);

    }

    public void drive(float maxTorque) {
        if (joint != null) {
            joint.setSpringFrequencyHz(10.0f);
            joint.enableMotor(true);
            joint.setMaxMotorTorque(maxTorque);
            // Zero speed with a torque cap holds the roller against turning until the load exceeds
            // maxTorque.
            joint.setMotorSpeed(0f);
        }
    }

    public Body getBody() {
        return body;
    }

    public void brake() {
        if (joint != null) {
            joint.setSpringFrequencyHz(30.0f);
            joint.enableMotor(false);
            joint.setMaxMotorTorque(0);
        }
    }

    public static class RollerUserData implements ContactListener {

        public boolean isDestroyed() {
            return false;
        }

        @Override
        public void endContact(Contact contact, Fixture fixture) {

        }

        @Override
        public void beginContact(Contact contact, Fixture fixture) {

        }

        @Override
        public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {

        }

        @Override
        public ObjectType getType() {
            return ObjectType.DYNO_ROLLER;
        }

        public boolean isTrigger() {
            return false;
        }

        public boolean isBreakable() {
            return false;
        }
    }
}
