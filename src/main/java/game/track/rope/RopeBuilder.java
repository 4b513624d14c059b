/*
 * Builds a physical rope in a Box2D world between the chassis bodies of two vehicles, as a row of
 * dynamic box links joined end to end, and reports the rope's shape as a list of points. The
 * constructor creates every body and joint. updatePoints copies their live positions into a
 * RopePoints each time it is called, and destroy removes the bodies and stops further point
 * updates. The contact callbacks are empty, so the class takes part in contact dispatch without
 * reacting to it.
 */
package game.track.rope;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.ArrayList;

import app.car.Vehicle2;
import app.vehicle.wheel2.CarPhysics;
import app.track.boundary.PointList;
import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory;
import app.util.MiscUtils;

public class RopeBuilder implements ContactListener {

    /**
     * Holds the links in order from the left end; joints holds one revolute joint per link
     * followed by the closing distance joint, so joints is always one longer than bodies.
     */
    private ArrayList<Body> bodies;
    private ArrayList<Joint> joints;
    private World world;
    /**
     * Full thickness of each link box; setAsBox is given half of it.
     */
    private static float SEGMENT_HEIGHT = 0.050F;

    private boolean destroyed = false;

    public RopeBuilder(World world, Vehicle2 axle1, Vehicle2 axle2, float Length, int NumberOfLinks) {
        this.world = world;
        this.bodies = new ArrayList<>();
        this.joints = new ArrayList<>();

        CarPhysics controller1 = (CarPhysics) axle1.getChassis();
        CarPhysics controller2 = (CarPhysics) axle2.getChassis();

        // Упорядочиваем концы троса слева направо
        if (controller1.getPosition().x > controller2.getPosition().x) {
            CarPhysics tmp = controller2;
            controller2 = controller1;
            controller1 = tmp;
        }

        // The chain starts on the left chassis, and each pass makes the new link the anchor for
        // the next joint.
        Body lastAnchor = controller1.getBody();
        Vector2 anchorPoint = controller1.getDirection();

        // These are the world x positions of the two rope ends: each chassis position shifted by
        // its direction vector.
        float mX1 = controller1.getPosition().x + controller1.getDirection().x;
        float mX2 = controller2.getPosition().x + controller2.getDirection().x;

        // Every link starts at this same height.
        float mY = controller1.getDirection().y;

        // Spacing between link starts: for example, ends at x 2 and 8 with 4 links give 1.5.
        // NumberOfLinks must be above zero for a finite value.
        float segmentLength = Math.abs(mX2 - mX1) / NumberOfLinks;


        for (int i = 0; i < NumberOfLinks; i++) {
            PolygonShape shape = new PolygonShape();
            // setAsBox takes half extents, so with 1.5 spacing each box is 3.1 wide and overlaps
            // its neighbours; collideConnected false on the joints keeps jointed neighbours from
            // colliding.
            shape.setAsBox(Math.abs(segmentLength) + 0.05F, SEGMENT_HEIGHT/2.0F, Vector2.Zero, 0.0F);
            MiscUtils.validateArea(shape);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = 300.0F;
            fixtureDef.friction = 1.0F;
            // Zero restitution keeps the links from bouncing off what they hit.
            fixtureDef.restitution = 0.0F;

            BodyDef def = new BodyDef();
            def.position.set(new Vector2(mX1, mY));
            def.type = BodyDef.BodyType.DynamicBody;

            Body body = world.createBody(def);
            Fixture fixture = body.createFixture(fixtureDef);

            // Tags the fixture so contact handling can recognise rope links.
            fixture.setUserData(UserDataFactory.ContactData.of(2));

            // The next link is placed one spacing further right.
            mX1 += segmentLength;

            RevoluteJointDef jointDef = new RevoluteJointDef();
            jointDef.bodyA = lastAnchor;
            jointDef.bodyB = body;
            // The first joint pins link 0's left end to the chassis at its direction offset; each
            // later joint pins a link's left end to the previous link's right end, at plus half a
            // spacing.
            jointDef.localAnchorA.set( anchorPoint );
            jointDef.localAnchorB.set( -segmentLength / 2.0F, 0.0F );

            // The limits are plus and minus 3π/2 radians, which is 270 degrees.
            jointDef.upperAngle = 4.712389F;
            jointDef.lowerAngle = -4.712389F;
            jointDef.collideConnected = false;

            Joint joint = world.createJoint(jointDef);

            bodies.add(body);
            joints.add(joint);

            anchorPoint.set(segmentLength / 2.0F, 0.0F);
            lastAnchor = body;

            // Box2D copies the shape into the fixture, so the native shape can be freed once the
            // fixture exists.
            shape.dispose();
        }

        Body body = controller2.getBody();
        anchorPoint.set(controller2.getDirection());

        // The last link is tied to the right chassis with a distance joint of one spacing, which
        // holds that end at a fixed distance instead of pinning it; collideConnected lets the link
        // and that chassis collide.
        DistanceJointDef ddef = new DistanceJointDef();
        ddef.bodyA = lastAnchor;
        ddef.bodyB = body;
        ddef.localAnchorA.set(segmentLength/2.0F, 0);
        ddef.localAnchorB.set(anchorPoint);
        ddef.length = segmentLength;
        ddef.type = JointDef.JointType.DistanceJoint;
        ddef.collideConnected = true;

        joints.add(world.createJoint(ddef));
    }

    public void destroy() {
        // Set first so that updatePoints stops reading bodies that no longer exist.
        destroyed = true;

        for (Body body : bodies) {
            // Destroying a body in Box2D also destroys the joints attached to it, so the joints
            // need no separate destroy call.
            world.destroyBody(body);
        }

        // After this the builder no longer touches the world; a second destroy finds empty lists
        // and does nothing more.
        this.world = null;

        joints.clear();
        bodies.clear();
    }

    public void updatePoints(RopePoints points) {
        if(destroyed) return;
        // Skips the update if either end joint has lost a body.
        if(joints.size() > 0) {
            if (joints.get(0).getBodyA() == null) {
                return;
            }
            if (joints.get(joints.size() - 1).getBodyB() == null) {
                return;
            }
        }

        /* Все точки для отрисовки цепи сохраняются безпосредственно в PointList */
        PointList list = points.getPoints();
        // One point for each end anchor plus one per link centre: 4 links give 6 points, at
        // indices 0 to 5.
        list.setPointCount(getBodies().size() + 2);

        int i = 0;
        ArrayList<Joint> jts = getJoints();

        // Index 0 is the world position of the anchor on the left chassis.
        Vector2 anchor = jts.get(0).getAnchorA();
        list.setPoint(i, anchor.x, anchor.y);

        for (Body body : getBodies()) {
            Vector2 vec = body.getPosition();
            i = i + 1;
            list.setPoint(i, vec.x, vec.y);
        }

        // The last index holds the distance joint's anchor on the right chassis.
        Vector2 lastAnchor = jts.get(jts.size() -1).getAnchorB();
        list.setPoint(i + 1, lastAnchor.x, lastAnchor.y);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Body> getBodies() {
        return bodies;
    }

    public ArrayList<Joint> getJoints() {
        return joints;
    }

    @Override
    public void beginContact(Contact contact, Fixture myFixture) {
    }

    @Override
    public void endContact(Contact contact, Fixture myFixture) {
    }

    @Override
    public ObjectType getType() {
        return ObjectType.ROPE;
    }

    public boolean isFinished() {
        return false;
    }

    @Override
    public void preSolve(Contact contact, Fixture myFixture, Manifold oldManifold) { }

    public boolean isPersistent() {
        return false;
    }

    public boolean isSensor() {
        return false;
    }
}
