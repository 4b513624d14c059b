/*
 * Builds and runs a Box2D car body from a CarConfig. build tears down old bodies, scales config
 * values into dimensions, then creates a bullet chassis with four mass boxes, bumper strips, two
 * guard boxes, three welded sensor bodies and, when the config has cargo points, small point
 * fixtures. The nested listeners raise and lower ground-contact counters on the owning CarPhysics,
 * and the count getters read them back. Each frame, update clears the cached body readings and
 * calls applySteering, which moves the chassis mass center along x; setSpeed moves it from another
 * input and resetMass restores the mass computed from the fixtures. Most getters read chassisBody
 * without a null check, so build must run before them.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import net.engio.mbassy.bus.MBassador;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.util.MiscUtils;
import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory.ContactData;

public class CarPhysics extends PhysicsEntity implements CarBody {

    /**
     * Set as user data on each sensor body; sensorIndex picks which per-sensor counter moves with
     * contactCount: 0 left, 1 center, 2 right, and any other index changes only contactCount.
     */
    public static class AeroSensorListener implements ContactListener {

        private CarPhysics car = null;
        /**
         * Stays -1 until the constructor stores the index given by createWheelsAndJoints.
         */
        private int sensorIndex = -1;

        public AeroSensorListener(CarPhysics car, int i) {
            this.car = car;
            sensorIndex = i;
        }

        public boolean isSensorEnabled() {
            return false;
        }

        @Override
        public void beginContact(Contact contact, Fixture wheelSensor) {
            // The fixture's body must carry a ContactListener as user data, or the cast throws
            // ClassCastException. Only GROUND and GROUND_SURFACE bodies are counted; a body with
            // no user data is ignored.
            Object data = wheelSensor.getBody().getUserData();
            if (data != null) {
                ContactListener userData = (ContactListener) data;
                if (userData.getType() == ObjectType.GROUND || userData.getType() == ObjectType.GROUND_SURFACE) {
                    // contactCount moves on every counted contact, so it equals the sum of the
                    // three per-sensor counters for indices 0 to 2.
                    car.contactCount++;
                    switch (sensorIndex) {
                        case 1:
                            car.centerSensorContacts++;
                            break;
                        case 2:
                            car.rightSensorContacts++;
                            break;
                        case 0:
                            car.leftSensorContacts++;
                            break;
                    }
                }
            }
        }

        @Override
        public void endContact(Contact contact, Fixture wheelSensor) {
            // Mirrors beginContact with decrements, so a counter returns to zero only if every
            // begin has a matching end of the same type. A stray end can drive a counter below
            // zero, which is why the count getters clamp with Math.max(..., 0).
            Object data = wheelSensor.getBody().getUserData();
            if (data != null) {
                ContactListener userData = (ContactListener) data;
                if (userData.getType() == ObjectType.GROUND || userData.getType() == ObjectType.GROUND_SURFACE) {
                    car.contactCount--;
                    switch (sensorIndex) {
                        case 1:
                            car.centerSensorContacts--;
                            break;
                        case 2:
                            car.rightSensorContacts--;
                            break;
                        case 0:
                            car.leftSensorContacts--;
                            break;
                    }
                }
            }
        }

        @Override
        public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {
        }

        @Override
        public ObjectType getType() {
            return ObjectType.AERO_SENSOR;
        }

        public boolean isWheelSensor() {
            return true;
        }

        public boolean isSolidTarget() {
            return true;
        }
    }

    /**
     * User data of the chassis body; it only reacts in preSolve, where it spawns smoke at ground
     * contacts.
     */
    public static class ChassisContactListener implements ContactListener {
        private CarPhysics car = null;

        public ChassisContactListener(CarPhysics car) {
            this.car = car;
        }

        public boolean isSensorEnabled() {
            return true;
        }

        @Override
        public void beginContact(Contact contact, Fixture fixture) {
        }

        @Override
        public void endContact(Contact contact, Fixture fixture) {
        }

        @Override
        public void preSolve(Contact contact, Fixture groundSensor, Manifold manifold) {
            // Smoke needs at least 1 km/h of horizontal speed: for example, 0.3 m/s gives 0.3 ×
            // 3.6 = 1.08 km/h and passes. Only GROUND bodies qualify here, not GROUND_SURFACE.
            Object data = groundSensor.getBody().getUserData();
            if (car.getSpeedKmh() >= 1) {
                if (data != null) {
                    ContactListener userData = (ContactListener) data;
                    if (userData.getType() == ObjectType.GROUND) {
                        // A manifold can have zero points while two shapes only overlap in their
                        // bounding boxes, so the first point is read only when one exists.
                        if (manifold.getPointCount() > 0) {
                            Manifold.ManifoldPoint point = manifold.getPoints()[0];
                            car.getParent().getEffectsManager().addPointSmoke(car, point.localPoint);
                        }
                    }
                }
            }
        }

        @Override
        public ObjectType getType() {
            return ObjectType.CHASSIS;
        }

        public boolean isWheelSensor() {
            return false;
        }

        public boolean isSolidTarget() {
            return false;
        }
    }

    /**
     * Tags passed to ContactData.forBodyPart so that chassis fixtures can be told apart in contact
     * data.
     */
    public static enum BodyPart {
        BOTTOM,
        FRONT_BUMPER,
        CENTER_BUMPER,
        REAR_BUMPER,
        MASS_CONTAINER,
        FRONT_AERO_SENSOR,
        REAR_AERO_SENSOR
    }

    /**
     * Scratch vectors that createBumperFixtures overwrites for each segment, so that no Vector2 is
     * allocated per segment.
     */
    private final Vector2 tmpDelta = new Vector2();
    private final Vector2 tmpMid = new Vector2();

    /**
     * Written by saveState and read by setTransform and restoreState.
     */
    private Vector2 savedPosition = new Vector2(),
            savedLeftPosition = new Vector2(),
            savedRightPosition = new Vector2();
    private float savedAngle = 0.0f;

    /**
     * Set by build: rearAnchor sits at x = -width/2 and frontAnchor at x = +width/2. Both bound
     * the mass-center shifts in applySteering and setSpeed. hitchPoint is what getDirection
     * returns.
     */
    private Vector2 frontAnchor = null,
            rearAnchor = null,
            hitchPoint = null;

    /**
     * Filled by applyConfig from scaled config values and read through the plain getters.
     */
    private float width = 0.0f;
    private float rearOverhang = 0.0f;
    private float frontOverhang = 0.0f;
    private float wheelbase = 0.0f;
    private float baseHeight = 0.0f;
    private float heightFactor = 0.0f;
    private float rearHeight = 0.0f;
    private float frontHeight = 0.0f;
    private float axleOffset = 0.0f;
    private float frontBumperDrop = 0.0f;
    private float centerBumperDrop = 0.0f;
    private float rearBumperDrop = 0.0f;

    /**
     * Null until build runs and null again after destroyBodies. The guarded methods do nothing
     * without it, while the cached getters and the force methods throw.
     */
    private Body chassisBody = null;
    private Vector2 massCenter = new Vector2();
    /**
     * Set when applySteering or setSpeed has written a shifted mass center into the body;
     * resetMass acts only while it is true.
     */
    private boolean massDirty = false;
    private MassData massData = null;
    /**
     * Makes fillVertices build cargo fixtures once. build clears it so that its own setCargoShape
     * call runs, and a forced call rebuilds anyway.
     */
    private boolean shapesBuilt = false;
    /**
     * Holds the point fixtures made by fillVertices, so that a forced rebuild can destroy exactly
     * those.
     */
    private Array<Fixture> cargoFixtures = new Array<>();

    private Body centerSensorBody = null,
            rightSensorBody = null,
            leftSensorBody = null;
    private Joint centerWeldJoint = null,
            leftWeldJoint = null,
            rightWeldJoint = null;
    private Body leftWheelBody = null,
            rightWheelBody = null;
    /**
     * The nested listeners change these counters directly; no method in this class resets them.
     */
    private int contactCount = 0;
    private int leftSensorContacts = 0,
            centerSensorContacts = 0,
            rightSensorContacts = 0;
    private short collisionCategory = 0;

    private int configIndex = 0;
    /**
     * Read from config.sequential and config.manualGears; together they decide frontTravel,
     * rearTravel and travelRatio in applyConfig.
     */
    private boolean isFrontDrive = false;
    private boolean isRearDrive = false;

    /**
     * frontTravel raises the rear mass boxes and rearTravel raises the front ones. travelRatio
     * scales rearAnchor.x to give the outer bound of the shift in applySteering.
     */
    private float frontTravel = 0;
    private float rearTravel = 0;
    private float travelRatio = 0;
    /**
     * The last inputs to setSpeed and applySteering, kept so that an unchanged input skips the
     * mass update; resetMass sets both back to zero.
     */
    private float lastLoadOffset = 0.0f;
    private double lastSteerInput = 0;
    /**
     * Per-frame copies of chassis state; each is read from the body on first access after update
     * clears its flag.
     */
    private Vector2 cachedPosition = new Vector2();
    private Vector2 cachedLinearVelocity = new Vector2();
    private Vector2 cachedOrientation = new Vector2();
    private float cachedAngularVelocity = 0.0f;
    private float cachedRotation = 0.0f;
    private boolean positionCached = false;
    private boolean velocityCached = false;
    private boolean orientationCached = false;
    private boolean angularVelocityCached = false;
    private boolean rotationCached = false;
    /**
     * The lowest world y of the chassis polygons, computed by clearContacts.
     */
    private float lowestPointY = 0;
    /**
     * Turns on the two end strips that fillVertices builds from the extreme cargo vertices.
     */
    private boolean dynamicMassEnabled = false;
    private Vector2 scratchVertex = new Vector2();

    public CarPhysics(GameObject parent, Vehicle2 root, MBassador<WorldEvent> eventBus) {
        super(parent, root, eventBus);
    }

    /**
     * Creates one bumper as thin boxes on the chassis. An empty contour falls back to a default
     * point for FRONT, CENTER or REAR. A single point gives one small box. Two or more points give
     * one box per consecutive pair. The def arrives with build's filter, and this method
     * overwrites its density and friction.
     */
    private void createBumperFixtures(Array<Vector2> contour, FixtureDef def, PolygonShape shape, CarConfig config,
                                      BodyPart part) {
        Vector2 singlePoint = null;
        if (contour.size < 1) {
            switch (part) {
                case FRONT_BUMPER:
                    // The default front point uses getSteerAngle, which returns frontOverhang.
                    // With width 1.8, frontOverhang 0.3 and frontBumperDrop 0.2, this gives (0.9 +
                    // 0.45, -0.1) = (1.35, -0.1).
                    singlePoint = new Vector2(getWidth() / 2.0f + getSteerAngle() * 1.5f, -frontBumperDrop + 0.1f);
                    break;
                case CENTER_BUMPER:
                    singlePoint = new Vector2(0, centerBumperDrop);
                    break;
                case REAR_BUMPER:
                    singlePoint = new Vector2(-getWidth() / 2.0f - getDamping() * 1.5f, -rearBumperDrop + 0.1f);
                    break;
            }
        }
        if (contour.size == 1) {
            singlePoint = contour.get(0);
        }
        if (singlePoint != null) {
            // A single-point bumper always gets this fixed density, whatever the part.
            def.density = 0.0001f;
            def.friction = 0.9f;
            shape.setAsBox(0.020f, 0.1f, singlePoint, 0);
            MiscUtils.validateArea(shape);
            chassisBody.createFixture(def).setUserData(ContactData.forBodyPart(config.gearIndex, 0, part));
            return;
        }
        int pointCount = contour.size;
        if (pointCount < 0) {
            return;
        }
        // Each segment is given the same mass, sharedDensity. With 5 points there are 4 segments,
        // so each gets 0.00025, for a total of 0.001 when no segment is skipped.
        float sharedDensity = 0.001f / (pointCount - 1);
        for (int i = 0; i < contour.size - 1; i++) {
            Vector2 start = contour.get(i);
            Vector2 end = contour.get(i + 1);
            tmpDelta.set(end).sub(start);
            tmpMid.set(tmpDelta).scl(0.5f).add(start);
            float halfLen = tmpDelta.len() / 2.0f;
            // Segments shorter than 0.02 are skipped; they add no fixture, so the bumper's total
            // mass drops below 0.001.
            if (halfLen < 0.01) {
                continue;
            }
            // For a segment from (0,0) to (0.4,0.3): length 0.5, halfLen 0.25, mid (0.2,0.15),
            // angle atan2(0.3,0.4) ≈ 0.644 rad.
            float angle = tmpDelta.angleRad();
            shape.setAsBox(halfLen, 0.020f, tmpMid, angle);
            // The box area is 2·halfLen × 0.04 = halfLen·4·0.02, so mass = density × area =
            // sharedDensity. In the example: 0.00025 / (0.25 × 0.08) = 0.0125.
            def.density = sharedDensity / (halfLen * 4.0f * 0.02f);
            def.friction = 0.9f;
            MiscUtils.validateArea(shape);
            Fixture fixture = chassisBody.createFixture(def);
            fixture.setUserData(ContactData.forBodyPart(config.gearIndex, 0, part));
        }
    }

    /**
     * Turns config values into world sizes, mostly by scaling with 0.001. The two overhangs come
     * from vector y divided by 1.6, and wheelbase is scaled by 0.9. Call it before any getter that
     * build uses.
     */
    private void applyConfig(CarConfig config) {
        width = config.idleRpm.get() * 0.001f;
        rearOverhang = config.axleLoads.getVector().y / 1.6f;
        frontOverhang = config.tireForces.getVector().y / 1.6f;
        wheelbase = config.wheelbase.get() * 0.9f;
        baseHeight = config.dragCoefficient.get() * 0.001f;
        heightFactor = config.frontalArea.get() * 0.01f;
        rearHeight = config.turboBoost.get() * 0.001f;
        frontHeight = config.rollResistance.get() * 0.001f;
        axleOffset = config.brakeForce.get() * 0.001f;
        frontBumperDrop = config.clutchSlip.get() * 0.001f;
        centerBumperDrop = config.steeringAngle.get() * 0.001f;
        rearBumperDrop = config.throttlePosition.get() * 0.001f;
        collisionCategory = config.gearIndex;
        configIndex = config.index;
        isFrontDrive = config.sequential;
        isRearDrive = config.manualGears;
        // Example: clutchWear 500 and tireWear 1 give lerp(0, 0.3, 0.5) = 0.15, unchanged by the
        // clamp.
        frontTravel = MathUtils.lerp(0.0f, 0.3f, config.clutchWear.get() / 1000.0f);
        frontTravel *= config.tireWear.get();
        frontTravel = MathUtils.clamp(frontTravel, 0.0f, 0.3f);
        // Same inputs: 500/1500 ≈ 0.333, so lerp(0.5, 0.9, 0.333) ≈ 0.633. A tireWear of 0 zeroes
        // the product, and the clamp lifts it back to 0.5.
        travelRatio = MathUtils.lerp(0.5f, 0.9f, config.clutchWear.get() / 1500.0f);
        travelRatio *= config.tireWear.get();
        travelRatio = MathUtils.clamp(travelRatio, 0.5f, 0.9f);
        rearTravel = 0.0f;
        // The rear-drive case is checked first and wins even when isFrontDrive is also set. With
        // neither flag set, the ratio falls back to 0.5 with no travel.
        if (isRearDrive) {
            travelRatio = 0.3f;
            frontTravel = rearTravel = 0.0f;
        }
        if (!isRearDrive && !isFrontDrive) {
            frontTravel = 0.0f;
            travelRatio = 0.5f;
        }
    }

    /**
     * Creates three dynamic bodies that carry only sensor fixtures of radius 0.22 and welds each
     * one to the chassis. Group index -3 matches the chassis fixtures, and Box2D never lets
     * fixtures with the same negative group collide. The sensors still report overlaps with the
     * ground to their AeroSensorListener.
     */
    private void createWheelsAndJoints(Vector2 localFront, Vector2 localRear, Vector2 localLeft, Vector2 localCenter,
                                       Vector2 localRight) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.bullet = false;
        def.fixedRotation = false;
        CircleShape shape = new CircleShape();
        shape.setRadius(0.22f);
        FixtureDef wheelDef = new FixtureDef();
        wheelDef.shape = shape;
        wheelDef.isSensor = true;
        wheelDef.density = 0.0001f;
        wheelDef.filter.groupIndex = -3;
        // The center and left bodies get one circle at their own origin, because the shape
        // position is still zero when their fixtures are made.
        centerSensorBody = getPhysicsWorld().createBody(def);
        centerSensorBody.setUserData(new AeroSensorListener(this, 1));
        centerSensorBody.createFixture(wheelDef).setUserData(ContactData.of(collisionCategory));
        leftSensorBody = getPhysicsWorld().createBody(def);
        leftSensorBody.setUserData(new AeroSensorListener(this, 0));
        leftSensorBody.createFixture(wheelDef).setUserData(ContactData.of(collisionCategory));
        rightSensorBody = getPhysicsWorld().createBody(def);
        rightSensorBody.setUserData(new AeroSensorListener(this, 2));
        // Box2D copies the shape into each fixture, so moving the shared shape here does not
        // affect fixtures already created. The right body ends up with two circles, at localLeft
        // and localRight.
        shape.setRadius(0.22f);
        shape.setPosition(localLeft);
        rightSensorBody.createFixture(wheelDef).setUserData(ContactData.of(collisionCategory));
        shape.setPosition(localRight);
        rightSensorBody.createFixture(wheelDef).setUserData(ContactData.of(collisionCategory));
        // localAnchorB stays at zero, so each sensor body's origin is held at the given
        // chassis-local point: center at localFront, left at localRear, right at localCenter.
        WeldJointDef jointDef = new WeldJointDef();
        jointDef.bodyA = chassisBody;
        jointDef.bodyB = centerSensorBody;
        jointDef.collideConnected = false;
        jointDef.localAnchorA.set(localFront);
        centerWeldJoint = getPhysicsWorld().createJoint(jointDef);
        jointDef.bodyB = leftSensorBody;
        jointDef.localAnchorA.set(localRear);
        leftWeldJoint = getPhysicsWorld().createJoint(jointDef);
        jointDef.bodyB = rightSensorBody;
        jointDef.localAnchorA.set(localCenter);
        rightWeldJoint = getPhysicsWorld().createJoint(jointDef);
        // Freed once all fixtures exist, since each fixture holds its own copy of the shape.
        shape.dispose();
    }

    /**
     * Works out the five chassis-local points passed to createWheelsAndJoints from the config
     * curves. Each curve has a fallback for size 0, a shifted copy for size 1, and its own points
     * when it is longer.
     */
    private void createChassisSensors(CarConfig config) {
        Vector2 localFront = null,
                localRear = null,
                localLeft = null,
                localCenter = null,
                localRight = null;
        if (config.rightCurve.size == 0) {
            // The same default as the front bumper, lowered by 0.1, so y ends at -frontBumperDrop.
            localFront = new Vector2(getWidth() / 2.0f + getSteerAngle() * 1.5f, -frontBumperDrop + 0.1f);
            localFront.y = localFront.y - 0.1f;
        }
        if (config.rightCurve.size == 1) {
            localFront = new Vector2(config.rightCurve.get(0));
            localFront.y = localFront.y - 0.1f;
        }
        // With two or more points, the config's own first Vector2 is used without the 0.1 drop.
        // The joint copies it into localAnchorA, so the config vector itself is left unchanged.
        localFront = config.rightCurve.size > 1 ? config.rightCurve.get(0) : localFront;
        if (config.rearCurve.size == 0) {
            // The rear default uses x = +width/2 + getDamping()·1.5 and the front bumper drop.
            localRear = new Vector2(getWidth() / 2.0f + getDamping() * 1.5f, -frontBumperDrop + 0.1f);
            localRear.y = localRear.y - 0.1f;
        }
        if (config.rearCurve.size == 1) {
            localRear = new Vector2(config.rearCurve.get(0));
            localRear.y = localRear.y - 0.1f;
        }
        localRear = config.rearCurve.size > 1 ? config.rearCurve.get(0) : localRear;
        if (config.frontCurve.size == 0) {
            // Left and right are inset by the sensor radius 0.22 from the ends. With width 1.8,
            // they land at x = -0.68 and x = 0.68.
            localLeft = new Vector2(-width / 2.0f + 0.22f, 0);
            localCenter = new Vector2(0, centerBumperDrop);
            localRight = new Vector2(width / 2.0f - 0.22f, 0);
        }
        if (config.frontCurve.size == 1) {
            Vector2 point = config.frontCurve.get(0);
            localLeft = new Vector2(point.x + width / 2.0f - 0.22f, 0);
            localCenter = new Vector2(point.x, point.y);
            localRight = new Vector2(point.x - width / 2.0f + 0.22f, 0);
        }
        if (config.frontCurve.size > 1) {
            localLeft = config.frontCurve.get(0);
            localRight = config.frontCurve.get(config.frontCurve.size - 1);
            // The midpoint of the first and last points is computed, then both coordinates are set
            // to 0, so with a longer curve the center anchor is the chassis origin.
            localCenter = new Vector2(localLeft).sub(localRight).scl(0.5f).add(localRight);
            localCenter.x = 0;
            localCenter.y = 0;
        }
        createWheelsAndJoints(localFront, localRear, localLeft, localCenter, localRight);
    }

    /**
     * The chassis takes the given pose. The wheel bodies take their positions from the last
     * saveState, but they use the new angle.
     */
    public void setTransform(Vector2 position, float angle) {
        if (chassisBody != null) {
            chassisBody.setTransform(position, angle);
        }
        if (leftWheelBody != null) {
            leftWheelBody.setTransform(savedLeftPosition, angle);
        }
        if (rightWheelBody != null) {
            rightWheelBody.setTransform(savedRightPosition, angle);
        }
    }

    public void setDynamicMassEnabled(boolean enabled) {
        dynamicMassEnabled = enabled;
    }

    /**
     * Shifts each body by delta and keeps its angle. Each body is woken so that the next step
     * moves it and does not leave it asleep at the new spot.
     */
    public void translate(Vector2 delta) {
        if (chassisBody != null) {
            Vector2 newPos = new Vector2(chassisBody.getPosition());
            newPos.add(delta);
            chassisBody.setTransform(newPos, chassisBody.getAngle());
            chassisBody.setAwake(true);
        }
        if (leftWheelBody != null) {
            Vector2 newPos = new Vector2(leftWheelBody.getPosition());
            newPos.add(delta);
            leftWheelBody.setTransform(newPos, leftWheelBody.getAngle());
            leftWheelBody.setAwake(true);
        }
        if (rightWheelBody != null) {
            Vector2 newPos = new Vector2(rightWheelBody.getPosition());
            newPos.add(delta);
            rightWheelBody.setTransform(newPos, rightWheelBody.getAngle());
            rightWheelBody.setAwake(true);
        }
    }

    /**
     * A non-forced call, so it has no effect once cargo is built, until build clears shapesBuilt
     * again.
     */
    public void setCargoShape(Array<Vector2> shape) {
        fillVertices(shape, false);
    }

    @Override
    public float getSteerAngle() {
        return frontOverhang;
    }

    @Override
    public synchronized void fillVertices(Array<Vector2> vertices, boolean force) {
        if (chassisBody == null) {
            return;
        }
        if (shapesBuilt && !force) {
            return;
        }
        // A forced rebuild destroys only the fixtures tracked in cargoFixtures before new ones are
        // created.
        if (shapesBuilt) {
            for (Fixture fixture: cargoFixtures) {
                chassisBody.destroyFixture(fixture);
            }
            cargoFixtures.clear();
        }
        shapesBuilt = true;
        if (dynamicMassEnabled) {
            if (vertices != null) {
                if (vertices.size > 1) {
                    Array<Vector2> sorted = new Array<>();
                    sorted.addAll(vertices);
                    sorted.sort((vertex1, vertex2) -> {
                        if (vertex1.x < vertex2.x)
                            return -1;
                        if (vertex1.x > vertex2.x)
                            return 1;
                        return 0;
                    });
                    // After the ascending sort by x, the first two entries are the two vertices
                    // with the smallest x; the descending sort below gives the two with the
                    // largest x.
                    Vector2 nose1 = sorted.get(0);
                    Vector2 nose2 = sorted.get(1);
                    sorted.sort((vertex1, vertex2) -> {
                        if (vertex1.x < vertex2.x)
                            return 1;
                        if (vertex1.x > vertex2.x)
                            return -1;
                        return 0;
                    });
                    Vector2 rear1 = sorted.get(0);
                    Vector2 rear2 = sorted.get(1);
                    float flipped = isFlipped() ? -1 : 1;
                    // Example with vertices (-1,0), (-1,0.4), (1,0.1), (1,0.5), not flipped:
                    // engineSection (-1, 0.2) with half-height 0.2, and boxSection (1, 0.3) with
                    // half-height 0.2.
                    Vector2 engineSection = new Vector2(nose1.x * flipped, (nose1.y + nose2.y) / 2.0f);
                    Vector2 boxSection = new Vector2(flipped * rear1.x, (rear1.y + rear2.y) / 2.0f);
                    PolygonShape shape = new PolygonShape();
                    FixtureDef def = new FixtureDef();
                    def.restitution = 0;
                    def.shape = shape;
                    def.filter.categoryBits = collisionCategory;
                    def.filter.groupIndex = -3;
                    def.density = 0.001f;
                    def.friction = 0.9f;
                    shape.setAsBox(0.02f, Math.abs(nose1.y - nose2.y) / 2.0f, engineSection,
                            0);
                    MiscUtils.validateArea(shape);
                    Fixture bumper = chassisBody.createFixture(def);
                    bumper.setUserData(ContactData.forBodyPart(collisionCategory, configIndex, null));
                    shape.setAsBox(0.02f, Math.abs(rear1.y - rear2.y) / 2.0f, boxSection,
                            0);
                    MiscUtils.validateArea(shape);
                    bumper = chassisBody.createFixture(def);
                    bumper.setUserData(ContactData.forBodyPart(collisionCategory, configIndex, null));
                    shape.dispose();
                }
            }
        }
        CircleShape shape = new CircleShape();
        shape.setRadius(0.02f);
        // The array holds the caller's Vector2 objects, so the flip below changes them in place.
        // Calling again while flipped negates x back.
        Vector2[] linearPoints = vertices.toArray(Vector2.class);
        float[] arr = new float[linearPoints.length * 2];
        for (int i = 0, j = 0; i < linearPoints.length * 2; i += 2, j++) {
            arr[i] = linearPoints[j].x;
            arr[i + 1] = linearPoints[j].y;
        }
        for (Vector2 point : linearPoints) {
            point.x = point.x * (isFlipped() ? -1 : 1);
            shape.setPosition(point);
            FixtureDef def = new FixtureDef();
            def.density = 0.00001f;
            def.friction = 1.0f;
            def.restitution = 0.0f;
            def.shape = shape;
            def.filter.categoryBits = collisionCategory;
            def.filter.groupIndex = -3;
            Fixture fixture = chassisBody.createFixture(def);
            fixture.setUserData(ContactData.of(collisionCategory));
            cargoFixtures.add(fixture);
        }
        // Box2D recomputes mass and center from all fixture densities. The result becomes the base
        // that applySteering, setSpeed and getCenterOffset work from.
        chassisBody.resetMassData();
        massData = chassisBody.getMassData();
        massCenter.set(massData.center);
        shape.dispose();
    }

    /**
     * Moves the chassis mass center along x in proportion to speed. It returns early when the
     * parent is moving and finished, when the input is the same as last time, or when the car is
     * not attached. Speeds of magnitude 1 or less restore the built mass through resetMass.
     */
    public void applySteering(double speed) {
        if (getParent().isMoving() && getParent().isFinished()) {
            return;
        }
        if (lastSteerInput == speed) {
            return;
        }
        if (!isAttached()) {
            return;
        }
        if (Math.abs(speed) > 1 && chassisBody != null) {
            // Rounded to two decimals. Example, not flipped: massCenter.x 0.1 and speed 10 give
            // 0.1 - 0.5 = -0.4. With width 1.8 and travelRatio 0.6, the clamp range is [-0.54,
            // 0.1], so the result stays -0.4.
            float offset = Math.round((massCenter.x - 0.05f * speed) * 100.0) / 100.0f;
            if (isFlipped()) {
                offset = MathUtils.clamp(offset, massCenter.x,
                        rearAnchor.x * travelRatio);
            }
            else {
                offset = MathUtils.clamp(offset, rearAnchor.x * travelRatio,
                        massCenter.x);
            }
            // Only massData is changed; massCenter keeps the built value, so each shift starts
            // from the same base and does not build on the last one.
            massData.center.x = offset;
            chassisBody.setMassData(massData);
            massDirty = true;
        }
        else {
            resetMass();
        }
        lastSteerInput = speed;
    }

    @Override
    public void resetState() {
        if (chassisBody == null) {
            return;
        }
        // Keeps 80% of the horizontal velocity and all of the vertical: 10 m/s becomes 8 m/s.
        float slowdownFactor = 0.8f;
        chassisBody.setLinearVelocity(chassisBody.getLinearVelocity().x * slowdownFactor,
                chassisBody.getLinearVelocity().y);
    }

    /**
     * Rebuilds the whole car from config. It destroys the old bodies, applies the config, then
     * creates the chassis, mass boxes, bumpers, guards and sensors. Finally it marks the car
     * ready, captures the mass and adds cargo.
     */
    public void build(CarConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config не должен быть null");
        }
        destroyBodies(getPhysicsWorld());
        applyConfig(config);
        // Example: width 1.8, frontOverhang 0.3 and rearOverhang 0.2 give 1.8 - 0.5 × 1.25 =
        // 1.175.
        float effectiveLen = getWidth() - (getSteerAngle() + getDamping()) * 1.25f;
        // wheelbase is split by heightFactor: 1.0 and 0.4 give rearMass 0.4 and frontMass 0.6.
        float rearMass = getWheelbase() * getHeightFactor();
        float frontMass = getWheelbase() - rearMass;
        rearAnchor = new Vector2(-getWidth() / 2.0f, getRearHeight() + getAxleOffset());
        frontAnchor = new Vector2(getWidth() / 2.0f, getFrontHeight() + getAxleOffset());
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(effectiveLen / 2.0f, 0.015f);
        MiscUtils.validateArea(shape);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.01f;
        fixtureDef.friction = 1.0f;
        fixtureDef.restitution = 0.0f;
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = config.gearIndex;
        fixtureDef.filter.groupIndex = -3;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Bullet mode turns on Box2D's continuous collision for the chassis, so fast motion does
        // not pass through thin static shapes.
        bodyDef.bullet = true;
        chassisBody = getPhysicsWorld().createBody(bodyDef);
        chassisBody.setUserData(new ChassisContactListener(this));
        // Each mass box is 0.06 × 0.06 = 0.0036 in area and each end has two boxes. Dividing by
        // 0.0036 and by 2 gives each end its full mass: rearMass 0.4 means 0.2 per rear box.
        float frontDensity = frontMass / 0.0036f / 2.0f;
        fixtureDef.density = rearMass / 0.0036f / 2.0f;
        // Rear boxes are raised by frontTravel and front boxes by rearTravel, which applyConfig
        // leaves at 0.
        float rearBoxY = getBaseHeight() + frontTravel;
        float frontBoxY = getBaseHeight() + rearTravel;
        float halfWidth = 0.03f;
        float halfHeight = 0.03f;
        // mass containers: two at the rear end, two at the front end
        Vector2 centerPos = new Vector2((-effectiveLen + 0.1f) / 2.0f, rearBoxY);
        shape.setAsBox(halfWidth, halfHeight, centerPos, 0);
        MiscUtils.validateArea(shape);
        Fixture fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.forBodyPart(config.gearIndex, 0, BodyPart.MASS_CONTAINER));
        // The outer rear box sits 2.5 × rearOverhang further back and 0.1 higher than the inner
        // one.
        centerPos = new Vector2((-effectiveLen - 0.06f) / 2.0f - getDamping() * 2.5f, rearBoxY + 0.1f);
        shape.setAsBox(halfWidth, halfHeight, centerPos, 0);
        MiscUtils.validateArea(shape);
        fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.forBodyPart(config.gearIndex, 0, BodyPart.MASS_CONTAINER));
        fixtureDef.density = frontDensity;
        centerPos = new Vector2((effectiveLen - 0.1f) / 2.0f, frontBoxY);
        shape.setAsBox(halfWidth, halfHeight, centerPos, 0);
        MiscUtils.validateArea(shape);
        fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.forBodyPart(config.gearIndex, 0, BodyPart.MASS_CONTAINER));
        // The outer front box mirrors the rear one, using 2.5 × frontOverhang and 0.1 extra
        // height.
        centerPos = new Vector2((effectiveLen + 0.06f) / 2.0f + getSteerAngle() * 2.5f, frontBoxY + 0.1f);
        shape.setAsBox(halfWidth, halfHeight, centerPos, 0);
        MiscUtils.validateArea(shape);
        fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.forBodyPart(config.gearIndex, 0, BodyPart.MASS_CONTAINER));
        // The bumpers replace the density left over from the mass boxes, so the def's last
        // mass-box density does not reach them.
        createBumperFixtures(config.rightCurve, fixtureDef, shape, config, BodyPart.FRONT_BUMPER);
        createBumperFixtures(config.frontCurve, fixtureDef, shape, config, BodyPart.CENTER_BUMPER);
        createBumperFixtures(config.rearCurve, fixtureDef, shape, config, BodyPart.REAR_BUMPER);
        // Only its x is used afterwards, as the hitch point's x.
        Vector2 protectPos = new Vector2(-getWidth() / 2.0f - getDamping() * 1.5f, -rearBumperDrop + 0.1f);
        fixtureDef.density = 0.1f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0;
        // Group -2 differs from the -3 group of the sensor bodies, so the same-group rule does not
        // apply to the guards; category and mask bits decide their collisions.
        fixtureDef.filter.groupIndex = -2;
        // The guards use the raw vector y values, not the overhangs, which are divided by 1.6.
        Vector2 frontGuardPos = new Vector2(getWidth() / 2.0f, config.tireForces.getVector().y);
        Vector2 rearGuardPos = new Vector2(-getWidth() / 2.0f, config.axleLoads.getVector().y);
        shape.setAsBox(0.1f, 0.01f, frontGuardPos, 0);
        MiscUtils.validateArea(shape);
        fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.create(config.gearIndex, 1));
        shape.setAsBox(0.1f, 0.01f, rearGuardPos, 0);
        MiscUtils.validateArea(shape);
        MiscUtils.validateArea(shape);
        fixture = chassisBody.createFixture(fixtureDef);
        fixture.setUserData(ContactData.create(config.gearIndex, 1));
        fixtureDef.filter.groupIndex = -3;
        createChassisSensors(config);
        hitchPoint = new Vector2(protectPos.x, 0.05f);
        setReady(true);
        shape.dispose();
        // Read after all fixtures exist, since Box2D updates the mass as each dense fixture is
        // added; this is the base for the mass-center shifts.
        massData = chassisBody.getMassData();
        massCenter.set(massData.center);
        // Cleared so that the setCargoShape call below builds cargo even if an earlier build had
        // set the flag.
        shapesBuilt = false;
        Array<Vector2> cargoShape = config.leftCurve;
        // An empty leftCurve leaves the car without cargo fixtures, and the mass captured above
        // stays.
        if (cargoShape.size == 0) {
            return;
        }
        setCargoShape(cargoShape);
    }

    @Override
    public int getSegmentCount() {
        // The left sensor's ground contacts, floored at zero.
        return Math.max(leftSensorContacts, 0);
    }

    /**
     * Marks the car not ready first, then frees joints before bodies. Box2D destroys a body's
     * joints along with it, so calling destroyJoint on them afterwards would reach freed joints.
     */
    public void destroyBodies(World world) {
        setReady(false);
        if (leftWheelBody != null) {
            world.destroyBody(leftWheelBody);
            leftWheelBody = null;
        }
        if (rightWheelBody != null) {
            world.destroyBody(rightWheelBody);
            rightWheelBody = null;
        }
        if (centerWeldJoint != null) {
            world.destroyJoint(centerWeldJoint);
            centerWeldJoint = null;
        }
        if (leftWeldJoint != null) {
            world.destroyJoint(leftWeldJoint);
            leftWeldJoint = null;
        }
        if (rightWeldJoint != null) {
            world.destroyJoint(rightWeldJoint);
            rightWeldJoint = null;
        }
        if (leftSensorBody != null) {
            world.destroyBody(leftSensorBody);
            leftSensorBody = null;
        }
        if (centerSensorBody != null) {
            world.destroyBody(centerSensorBody);
            centerSensorBody = null;
        }
        if (rightSensorBody != null) {
            world.destroyBody(rightSensorBody);
            rightSensorBody = null;
        }
        if (chassisBody != null) {
            world.destroyBody(chassisBody);
            chassisBody = null;
            // Its cargo fixtures went with it.
            cargoFixtures.clear();
        }
    }

    @Override
    public Vector2 getAnchor() {
        return rearAnchor;
    }

    @Override
    public void setSegment(Vector2 force, Vector2 point, boolean wake) {
        // Takes the force first and the point second. It throws if build has not run.
        chassisBody.applyForce(point, force, wake);
    }

    public Body getBody() {
        return chassisBody;
    }

    @Override
    public int getPointCount() {
        // The center sensor's ground contacts, floored at zero.
        return Math.max(centerSensorContacts, 0);
    }

    @Override
    public float getDamping() {
        // getDamping returns rearOverhang; build and the bumper defaults use it as a length.
        return rearOverhang;
    }

    public float getSpeedKmh() {
        // Horizontal speed only, m/s × 3.6. It reads the cached velocity, so within a frame it
        // shows the value from the first read after update.
        return Math.abs(getLinearVelocity().x * 3.6f);
    }

    public float getWidth() {
        return width;
    }

    @Override
    public void clearContacts() {
        if (chassisBody == null) {
            return;
        }
        Array<Fixture> list = chassisBody.getFixtureList();
        Transform xf = chassisBody.getTransform();
        float lowestPoint = 100500.0f;
        for (int i = 0; i < list.size; i++) {
            Fixture fixture = list.get(i);
            switch (fixture.getType()) {
                case Polygon:
                    PolygonShape shape = (PolygonShape) fixture.getShape();
                    for (int j = 0; j < shape.getVertexCount(); j++) {
                        shape.getVertex(j, scratchVertex);
                        xf.mul(scratchVertex);
                        lowestPoint = Math.min(scratchVertex.y, lowestPoint);
                    }
                    break;
                default:
                    break;
            }
        }
        lowestPointY = lowestPoint;
    }

    public float getFrontHeight() {
        return frontHeight;
    }

    public Vector2 getLeftWheelPosition() {
        // Returns the body's own position vector or the shared Vector2.Zero, so callers must copy
        // it before changing it.
        return leftWheelBody != null ? leftWheelBody.getPosition() : Vector2.Zero;
    }

    public float getLeftWheelRotation() {
        return leftWheelBody != null ? leftWheelBody.getTransform().getRotation() : 0.0f;
    }

    public float getWheelbase() {
        return wheelbase;
    }

    public float getHeightFactor() {
        return heightFactor;
    }

    public float getBaseHeight() {
        return baseHeight;
    }

    public float getAngularVelocity() {
        // The first call after update reads the body, and later calls in the same frame return
        // that value even if the body changed meanwhile; the same rule holds for the other cached
        // getters.
        if (!angularVelocityCached) {
            angularVelocityCached = true;
            cachedAngularVelocity = chassisBody.getAngularVelocity();
        }
        return cachedAngularVelocity;
    }

    @Override
    public Vector2 getLinearVelocity() {
        if (!velocityCached) {
            velocityCached = true;
            cachedLinearVelocity.set(chassisBody.getLinearVelocity());
        }
        // Returns the cached instance, so callers that modify it corrupt the value for the rest of
        // the frame.
        return cachedLinearVelocity;
    }

    @Override
    public Vector2 getPosition() {
        if (!positionCached) {
            positionCached = true;
            cachedPosition.set(chassisBody.getPosition());
        }
        return cachedPosition;
    }

    @Override
    public float getRotation() {
        if (!rotationCached) {
            rotationCached = true;
            cachedRotation = chassisBody.getTransform().getRotation();
        }
        return cachedRotation;
    }

    public float getLowestPointY() {
        return lowestPointY;
    }

    @Override
    public Vector2 getDirection() {
        return hitchPoint;
    }

    public Vector2 getOrientation() {
        if (!orientationCached) {
            orientationCached = true;
            cachedOrientation.set(chassisBody.getTransform().getOrientation());
        }
        return cachedOrientation;
    }

    public float getAxleOffset() {
        return axleOffset;
    }

    @Override
    public Vector2 transformPoint(Vector2 localPoint) {
        return chassisBody.getWorldPoint(localPoint);
    }

    public float getRearHeight() {
        return rearHeight;
    }

    @Override
    public float getLowerHeight() {
        // The smaller and the larger of the two scaled heights, front and rear, from applyConfig.
        return Math.min(frontHeight, rearHeight);
    }

    @Override
    public float getUpperHeight() {
        return Math.max(frontHeight, rearHeight);
    }

    public Vector2 getRightWheelPosition() {
        return rightWheelBody != null ? rightWheelBody.getPosition() : Vector2.Zero;
    }

    @Override
    public int getIndex() {
        // Returns the raw contactCount without the zero floor used by the other count getters.
        return contactCount;
    }

    public float getRightWheelRotation() {
        return rightWheelBody != null ? rightWheelBody.getTransform().getRotation() : 0.0f;
    }

    @Override
    public Vector2 getCenterOffset() {
        return massCenter;
    }

    @Override
    public Vector2 getOrigin() {
        return frontAnchor;
    }

    @Override
    public void setPosition(Vector2 force, boolean wake) {
        // Applies the given force at the center of mass, so it causes no rotation.
        chassisBody.applyForceToCenter(force, wake);
    }

    public void resetMass() {
        // Does nothing unless a shift was written. When attached, the mass is recomputed from the
        // fixtures. In either case, the flag and the last inputs are cleared so that the next
        // input is applied again.
        if (massDirty && chassisBody != null) {
            if (isAttached()) {
                chassisBody.resetMassData();
            }
            massDirty = false;
            lastLoadOffset = 0.0f;
            lastSteerInput = 0;
        }
    }

    @Override
    public void stop() {
        if (chassisBody == null) {
            return;
        }
        // Zeroes the horizontal velocity, keeps the vertical, and recomputes mass from the
        // fixtures, which removes any center shift.
        chassisBody.setLinearVelocity(0, chassisBody.getLinearVelocity().y);
        chassisBody.resetMassData();
    }

    public void restoreState() {
        if (chassisBody != null) {
            // Moves the chassis back to the pose stored by saveState. The wheel bodies use their
            // saved positions.
            setTransform(savedPosition, savedAngle);
        }
    }

    @Override
    public String toString() {
        String suffix = super.toString();
        // Keeps the last two characters of the superclass string; it throws
        // StringIndexOutOfBoundsException if that string is shorter than two characters.
        return suffix.substring(suffix.length() - 2);
    }

    public void saveState() {
        if (chassisBody != null) {
            // New vectors are stored so that later motion of the body does not change the saved
            // pose.
            savedPosition = new Vector2(chassisBody.getPosition());
            savedAngle = chassisBody.getAngle();
        }
        if (rightWheelBody != null) {
            savedLeftPosition = new Vector2(leftWheelBody.getPosition());
        }
        if (leftWheelBody != null) {
            savedRightPosition = new Vector2(rightWheelBody.getPosition());
        }
    }

    public void update(float delta) {
        // cached body values are read again on next access
        positionCached = false;
        velocityCached = false;
        orientationCached = false;
        angularVelocityCached = false;
        rotationCached = false;
        if (chassisBody != null) {
            applySteering(getParent().getSpeed());
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (chassisBody != null) {
            // Skips the update when the value is unchanged or the car is not attached. Example,
            // not flipped: massCenter.x 0.1 and speed 0.3 give -0.2. With anchors at ±0.9, the
            // clamp range is [-0.45, 0.45], so the result stays -0.2.
            if (lastLoadOffset != speed && isAttached()) {
                double offset = 0;
                if (isFlipped()) {
                    offset = massCenter.x + speed;
                    offset = MathUtils.clamp(offset, frontAnchor.x * 0.5f, rearAnchor.x * 0.5f);
                }
                else {
                    offset = massCenter.x - speed;
                    offset = MathUtils.clamp(offset, rearAnchor.x * 0.5f, frontAnchor.x * 0.5f);
                }
                massData.center.x = (float) offset;
                chassisBody.setMassData(massData);
                massDirty = true;
                lastLoadOffset = speed;
                // After each shift, the parent is told to reset its vehicle.
                getParent().resetVehicle();
            }
        }
    }

    @Override
    public int getCount() {
        // The right sensor's ground contacts, floored at zero.
        return Math.max(rightSensorContacts, 0);
    }

    public void setForwardSpeed(float speed) {
        if (chassisBody == null) {
            return;
        }
        // Sets the horizontal velocity directly; the vertical velocity is kept.
        chassisBody.setLinearVelocity(speed, chassisBody.getLinearVelocity().y);
    }

    /**
     * The chassis and its two wheel bodies, the same set translate moves.
     */
    private Body[] getMovingBodies() {
        return new Body[] {chassisBody, leftWheelBody, rightWheelBody};
    }

    /**
     * A kinematic car is held where it is: its bodies stop as they turn kinematic.
     */
    public void setKinematic(boolean kinematic) {
        // Only the chassis and the two wheel bodies are switched; the sensor bodies keep their
        // type. Switching back to dynamic does not restore the velocity that was zeroed.
        for (Body body : getMovingBodies()) {
            if (body != null) {
                body.setType(kinematic ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.DynamicBody);
                if (kinematic) {
                    body.setLinearVelocity(0, 0);
                    body.setAngularVelocity(0);
                }
            }
        }
    }

    public void setAwake(boolean awake) {
        // The sensor bodies are not part of this set and keep their own sleep state.
        for (Body body : getMovingBodies()) {
            if (body != null) {
                body.setAwake(awake);
            }
        }
    }

    public void clearForces() {
        // Zeroes the linear and angular velocity of the chassis and the wheel bodies; the sensor
        // bodies are left as they are.
        for (Body body : getMovingBodies()) {
            if (body != null) {
                body.setLinearVelocity(0, 0);
                body.setAngularVelocity(0);
            }
        }
    }

    public void setAngularDamping(float damping) {
        // Applies to the chassis only, and does nothing before build.
        if (chassisBody != null) {
            chassisBody.setAngularDamping(damping);
        }
    }
}
