/*
 * Builds a two-body Box2D trailer in the given world and hitches it to the car's chassis body. The
 * trailer is a dense box chassis with side walls and a thin middle fixture, plus a round wheel on
 * a vertical spring joint and a limited revolute joint to the car. syncState copies the chassis
 * and wheel pose into a TrailerState on each call, and destroy removes both bodies. A destroyed
 * flag makes any later destroy or syncState call return at once. The contact callbacks do nothing,
 * and the collidable, broken and on-ground checks always report false.
 */
package game.track.trailer;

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
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;

import app.car.Vehicle2;
import app.util.MiscUtils;
import app.vehicle.wheel2.CarPhysics;
import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory;

public class TrailerPhysics implements ContactListener {

   private Joint wheelJoint, hingeJoint;
   private Body wheelBody, chassisBody;
   private boolean destroyed = false;

   public TrailerPhysics(World world, Vehicle2 car) {

      // The car's chassis must be a CarPhysics, and its direction vector serves as the hinge
      // anchor on the car body.
      final CarPhysics vs = (CarPhysics) car.getChassis();
      final Vector2 axle = vs.getDirection();

      // The chassis is built first because the wheel's x is read from its position. It is centred
      // at (0, 0.5) with half-extents 0.9 by 0.09, so it spans x from -0.9 to 0.9.
      chassisBody = createDenseBox(
            world,
            0,
            0.5f,
            0.9f,
            0.09f,
            0);

      // Starts at x = 0 - 0.9 = -0.9 and y = 2.
      wheelBody = createWheel(
            world,
            chassisBody.getPosition().x - 0.9f,
            2);

      // Created only after both bodies exist, anchored at (-0.03, -0.3) in chassis coordinates.
      wheelJoint = createWheelJoint(world, chassisBody, wheelBody, new Vector2(-0.03f, -0.3f));

      // Joins the car body at the axle point to the trailer at (1.675, -0.2) in the trailer's own
      // coordinates.
      hingeJoint = createHinge(world,
            vs.getBody(),
            chassisBody,
            axle,
            new Vector2(1.675f, -0.2f));
   }

   private Joint createHinge(World world, Body a, Body b, Vector2 axis, Vector2 center) {

      RevoluteJointDef jd = new RevoluteJointDef();
      jd.bodyA = a;
      jd.bodyB = b;
      jd.localAnchorA.x = axis.x;
      jd.localAnchorA.y = axis.y;
      jd.localAnchorB.x = center.x;
      jd.localAnchorB.y = center.y;
      // collideConnected lets the car and trailer still collide with each other, and the limit
      // holds their relative angle between -60 and 40 degrees.
      jd.collideConnected = true;
      jd.lowerAngle = toRadians(-60);
      jd.upperAngle = toRadians(40);
      jd.enableLimit = true;
      return world.createJoint(jd);
   }

   private Body createDynamicBox(
         World world,
         float x,
         float y,
         float boxWidth,
         float boxHeight,
         float angle,
         float density) {

      return createBoxBody(
            world,
            BodyDef.BodyType.DynamicBody,
            x,
            y,
            boxWidth,
            boxHeight,
            angle,
            density);
   }

   private Body createBoxBody(
         World world,
         BodyDef.BodyType type,
         float x,
         float y,
         float boxWidth,
         float boxHeight,
         float angle,
         float density) {

      PolygonShape box = new PolygonShape();

      // setAsBox takes half-widths, so the box is twice boxWidth by twice boxHeight, centred on
      // the body origin and turned by angle radians.
      box.setAsBox(boxWidth, boxHeight,
            new Vector2(0, 0),
            angle);

      MiscUtils.validateArea(box);

      BodyDef bd = new BodyDef();
      bd.position.set(new Vector2(x, y));
      bd.type = type;

      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = box;
      fixtureDef.density = density;
      fixtureDef.friction = 1f;
      fixtureDef.restitution = 0;

      Body body = world.createBody(bd);
      Fixture trailerFixture = body.createFixture(fixtureDef);
      // The main box fixture gets contact data (1, -2), the same as the side walls.
      trailerFixture.setUserData(UserDataFactory.ContactData.create(1, -2));
      // Finalize box and dispose the shape.
      box.dispose();
      return body;
   }

   private Fixture addBoxFixture(
         Body body,
         float x,
         float y,
         float boxWidth,
         float boxHeight,
         float angle,
         float density) {

      PolygonShape box = new PolygonShape();

      // Same shape as above, but offset by (x, y) within the body so several fixtures can share
      // one body.
      box.setAsBox(boxWidth, boxHeight,
            new Vector2(x, y),
            angle);

      MiscUtils.validateArea(box);

      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = box;
      fixtureDef.density = density;
      fixtureDef.friction = 1f;
      fixtureDef.restitution = 0;

      Fixture trailerFixture = body.createFixture(fixtureDef);
      // Finalize box and dispose the shape.
      box.dispose();
      return trailerFixture;
   }

   private Body createDenseBox(
         World world,
         float x,
         float y,
         float boxWidth,
         float boxHeight,
         float angle) {

      // Every chassis built here uses density 3500 for its main box.
      return createChassis(world, x, y, boxWidth, boxHeight, angle, 3500f);
   }

   private Body createChassis(
         World world,
         float x,
         float y,
         float boxWidth,
         float boxHeight,
         float angle,
         float density) {

      Body body2 = createDynamicBox(world, x, y, boxWidth, boxHeight, angle, density);

      // Two thin walls, 0.02 wide and 0.6 tall, sit at each end of the 1.8-wide box (x = ±0.9) and
      // are raised 0.25 above its centre.
      Fixture carAaLeft = addBoxFixture(body2, -0.90f, 0.25f, 0.01f, 0.3f, 0, 350f);
      Fixture carAaRight = addBoxFixture(body2, 0.90f, 0.25f, 0.01f, 0.3f, 0, 350f);

      // A near-massless strip below the centre with density 0.01, tagged (1, -1) rather than the
      // walls' (1, -2).
      Fixture sensingFixture = addBoxFixture(
            body2,
            0,
            -0.2f,
            0.01f,
            0.15f,
            0,
            0.01f);

      sensingFixture.setUserData(UserDataFactory.ContactData.create(1, -1));

      carAaLeft.setUserData(UserDataFactory.ContactData.create(1, -2));
      carAaRight.setUserData(UserDataFactory.ContactData.create(1, -2));

      return body2;
   }

   private Body createWheel(World world, float x, float y) {
      Shape shape = new CircleShape();
      // Radius 0.25, density 150, friction 1 and no bounce; its contact data is built with of(1)
      // instead of create.
      shape.setRadius(0.25f);

      BodyDef bodyDef = new BodyDef();
      bodyDef.position.set(new Vector2(x, y));
      bodyDef.type = BodyDef.BodyType.DynamicBody;

      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = shape;
      fixtureDef.density = 150f;
      fixtureDef.friction = 1f;
      fixtureDef.restitution = 0;

      Body body = world.createBody(bodyDef);

      Fixture trailerFixture = body.createFixture(fixtureDef);
      trailerFixture.setUserData(UserDataFactory.ContactData.of(1));
      // Finalize shape and dispose
      shape.dispose();
      return body;
   }

   private Joint createWheelJoint(World world, Body chassis, Body wheel, Vector2 center) {

      WheelJointDef jd = new WheelJointDef();
      jd.bodyA = chassis;
      jd.bodyB = wheel;
      jd.localAnchorA.x = center.x;
      jd.localAnchorA.y = center.y;
      // Local axis (0, 1) on the chassis, so the wheel slides along the chassis's up direction on
      // a 10 Hz spring with damping ratio 0.99.
      jd.localAxisA.x = 0;
      jd.localAxisA.y = 1;
      jd.dampingRatio = 0.99f;
      jd.frequencyHz = 10;
      return world.createJoint(jd);
   }

   @Override
   public ObjectType getType() {
      return ObjectType.TRAILER;
   }

   /**
    * Box2D destroys a body's fixtures and attached joints along with it, so removing the two
    * bodies also removes both joints, and the joint fields only need clearing. The flag makes a
    * second call return without touching the world.
    */
   public void destroy(World world) {
      if (destroyed) {
         return;
      }

      destroyed = true;

      world.destroyBody(chassisBody);
      world.destroyBody(wheelBody);

      this.chassisBody = null;
      this.wheelBody = null;

      this.hingeJoint = null;
      this.wheelJoint = null;
   }

   public void syncState(TrailerState state) {
      if (destroyed) {
         return;
      }

      final Vector2 sp = state.getPosition();
      // The chassis angle is converted from radians to degrees, so π/2 stores 90. Mass and length
      // are constants and are not read from the bodies.
      state.setRotation((float) (chassisBody.getAngle() * 180f / Math.PI));
      state.setMass(2.5749998f);
      state.setLength(0.90000004f);
      state.setX(chassisBody.getPosition().x);
      state.setY(chassisBody.getPosition().y);
      // Writes the wheel's centre into the vector the state returns, so this relies on getPosition
      // giving the live vector, as TrailerSnapshot does. The angle set below is the wheel's spin
      // in radians, left unconverted.
      sp.x = wheelBody.getPosition().x;
      sp.y = wheelBody.getPosition().y;
      state.setAngle(wheelBody.getAngle());
   }

   private float toRadians(float degrees) {
      // The factor is π/180, so -60 becomes about -1.047 and 40 about 0.698.
      return degrees * 0.017453292f;
   }

   public boolean isCollidable() {
      return false;
   }

   @Override
   public void preSolve(Contact contact, Fixture self, Manifold oldManifold) {

   }

   @Override
   public void beginContact(Contact contact, Fixture self) {

   }

   public boolean isBroken() {
      return false;
   }

   @Override
   public void endContact(Contact contact, Fixture self) {

   }

   public boolean isOnGround() {
      return false;
   }
}
