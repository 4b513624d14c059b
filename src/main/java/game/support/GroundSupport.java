/*
 * Builds a static physics ground piece carrying four rollers that can be held or freed. The
 * constructor adds a 5-wide deck, two posts under its ends, a small block at the right end and a
 * sloped chain ramp up to the left end. It then hangs two wheel rollers at each of two edges and
 * moves everything to the given position. moveTo shifts the body and rollers together and blocks
 * the rollers. releaseRollers and blockRollers switch the rollers between free spinning and being
 * held by the motor. The contact callbacks do nothing.
 */
package game.support;

import app.util.MiscUtils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.physics.ObjectType;
import app.physics.UserDataFactory;

public class GroundSupport implements RollerSupport {

    private Body body;
    private WheelRoller rightEdgeRollerLeft;
    private WheelRoller rightEdgeRollerRight;
    private WheelRoller leftEdgeRollerLeft;
    private WheelRoller leftEdgeRollerRight;
    private float rightEdge;
    private float leftEdge;
    private World world;

    public GroundSupport(World world, Vector2 position, float separation) {
        this.world = world;
        PolygonShape roadShape = new PolygonShape();
        // The deck is 5 wide and 0.1 tall around the body origin. The same shape object is reset
        // for each later box; each createFixture copies the shape's current geometry.
        roadShape.setAsBox(2.5f, 0.05f);
        MiscUtils.validateArea(roadShape);

        FixtureDef constructionDef = new FixtureDef();
        constructionDef.density = 1000.0f;
        constructionDef.friction = 1f;
        constructionDef.restitution = 0.0f;
        constructionDef.shape = roadShape;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.bullet = true;

        body = world.createBody(bd);

        Fixture fixture = body.createFixture(constructionDef);
        fixture.setUserData(UserDataFactory.ContactData.create());
        // The posts are 0.2 by 0.5, centered 0.25 below the origin at x = -2.4 and 2.4, just
        // inside the deck's ends at ±2.5.
        roadShape.setAsBox(0.1f, 0.25f, new Vector2(-2.4f, -0.25f), 0);
        MiscUtils.validateArea(roadShape);
        Fixture fixtureLeft = body.createFixture(constructionDef);
        fixtureLeft.setUserData(UserDataFactory.ContactData.create());

        roadShape.setAsBox(0.1f, 0.25f, new Vector2(2.4f, -0.25f), 0);
        MiscUtils.validateArea(roadShape);
        Fixture fixtureRight = body.createFixture(constructionDef);
        fixtureRight.setUserData(UserDataFactory.ContactData.create());

        // A 0.2 square block that spans y 0 to 0.2 above the right end of the deck.
        roadShape.setAsBox(0.1f, 0.1f, new Vector2(2.4f, 0.1f), 0);
        MiscUtils.validateArea(roadShape);
        Fixture fixtureRightUp = body.createFixture(constructionDef);
        fixtureRightUp.setUserData(UserDataFactory.ContactData.create());
        rightEdge = 1;
        leftEdge = rightEdge - separation;


        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.bullet = true;

        roadShape.setAsBox(0.01f, 0.5f, new Vector2(), 0f);
        MiscUtils.validateArea(roadShape);
        roadShape.dispose();

        // The ramp runs from (-5, -0.5) up to the deck's top-left corner at (-2.5, 0.05).
        Vector2 loc1 = new Vector2(-5.0f, -0.5f);
        Vector2 loc2 = new Vector2(-2.5f, 0.05f);

        ChainShape supportShape = new ChainShape();

        supportShape.createChain(new Vector2[]{loc1, loc2});
        constructionDef.shape = supportShape;
        Fixture fixtureSupport = body.createFixture(constructionDef);
        fixtureSupport.setUserData(UserDataFactory.ContactData.create());
        // Lets code that holds the body reach this object and its contact callbacks.
        body.setUserData(this);

        supportShape.dispose();

        // Edges are in body-local x: the right edge is at 1 and the left edge lies separation
        // units to its left, so separation 3 puts the left edge at -2.
        rightEdge = 1;
        leftEdge = rightEdge - separation;

        // Each edge gets a roller 0.21 to either side. The rollers are created at these offsets as
        // world positions while the body still sits at the origin.
        rightEdgeRollerLeft = new WheelRoller(world, body, new Vector2(rightEdge  - 0.21f, -0.06600001f));
        rightEdgeRollerRight = new WheelRoller(world, body, new Vector2(rightEdge  + 0.21f, -0.06600001f));
        leftEdgeRollerLeft = new WheelRoller(world, body, new Vector2(leftEdge  - 0.21f, -0.06600001f));
        leftEdgeRollerRight = new WheelRoller(world, body, new Vector2(leftEdge  + 0.21f, -0.06600001f));

        moveTo(position);
    }

    @Override
    public void releaseRollers() {
        // brake turns each roller's motor off with no torque, so the rollers spin freely.
        leftEdgeRollerLeft.brake();
        leftEdgeRollerRight.brake();
        rightEdgeRollerLeft.brake();
        rightEdgeRollerRight.brake();
    }

    @Override
    public void blockRollers() {
        // drive holds each roller at zero speed with up to 1500 torque.
        leftEdgeRollerLeft.drive(1500);
        leftEdgeRollerRight.drive(1500);
        rightEdgeRollerLeft.drive(1500);
        rightEdgeRollerRight.drive(1500);
    }

    public void moveTo(Vector2 position) {
        body.setTransform(position, 0);

        // setTransform on the static body does not carry the jointed rollers, so each roller is
        // shifted separately. Each roller's current position is offset by position. This matches
        // its joint anchor only when the rollers start at their offsets around the origin. For
        // example, a roller at (0.79, -0.066) moved by (10, 2) lands at (10.79, 1.934).
        Vector2 rollerOffset = new Vector2(rightEdgeRollerLeft.getBody().getTransform().getPosition());
        rollerOffset.add(position);
        rightEdgeRollerLeft.getBody().setTransform(rollerOffset, 0);

        rollerOffset.set(rightEdgeRollerRight.getBody().getTransform().getPosition());
        rollerOffset.add(position);
        rightEdgeRollerRight.getBody().setTransform(rollerOffset, 0);

        rollerOffset.set(leftEdgeRollerLeft.getBody().getTransform().getPosition());
        rollerOffset.add(position);
        leftEdgeRollerLeft.getBody().setTransform(rollerOffset, 0);

        rollerOffset.set(leftEdgeRollerRight.getBody().getTransform().getPosition());
        rollerOffset.add(position);
        leftEdgeRollerRight.getBody().setTransform(rollerOffset, 0);

        // A new placement always leaves the rollers held by the motor.
        blockRollers();
    }

    @Override
    public Vector2 getPosition() {
        return body.getTransform().getPosition();
    }

    @Override
    public ObjectType getType() {
        return ObjectType.GROUND;
    }

    @Override
    public float getLeftEdge() {
        return leftEdge;
    }

    @Override
    public float getRightEdge() {
        return rightEdge;
    }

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

    public boolean isTrigger() {
        return false;
    }

    public boolean isBreakable() {
        return false;
    }
}
