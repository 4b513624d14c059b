package game.race2;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.contest.Contest;
import app.registry.SpringCache;
import app.registry.SuspensionCache;
import game.car.parts.TunablePart;
import app.error.GameException;
import app.game.logic.car.Car;
import app.game.net.proto.messages.Body.ContestMessage;
import app.game.net.proto.messages.Body.Duration;
import app.messages.CarProto;
import app.messages.ContractTables.Multiplier;
import app.messages.Filter2;
import app.messages.Section;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import app.vehicle.wheel2.CarPhysics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import net.engio.mbassy.bus.MBassador;
import game.track.rope.RopeBuilder;
import game.track.rope.RopeState;
import game.track.rope.SmoothedRope;
import game.track.rope.TrailerJoint;
import testkit.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The shared race rules: a race's start is checked, and a race given up costs its energy. */
public class RaceControllerTest {

    @Rule
    public final Session session = new Session();

    private Car car;
    private RaceController races;

    @Before
    public void setUp() throws Exception {
        car = session.chooseFirstCar(1);
        races = new RaceController(session.player());
        // the opponents the player was given for this car, as the player's state keeps them
        session.player().getEnemies().readFrom(Duration.newBuilder().setCarId(car.getId())
                .addContests(rival(Section.RaceType.RACE)).build());
    }

    private static ContestMessage rival(Section.RaceType type) {
        return ContestMessage.newBuilder().setType(type).setContestId(7)
                .setCar(CarProto.Car.newBuilder().setTimestamp(7).setColumnCount(2)).build();
    }

    private RaceStartParams race(byte[] hash) {
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.RACE);
        params.setStartType(Multiplier.x2);
        params.setTimeLimit(car.getId());
        params.setHashB(hash);
        return params;
    }

    private void start(Contest contest, RaceStartParams params) throws GameException {
        races.start(contest, CarSnapshot.fromProto(Filter2.CarMessage.newBuilder().setCarId(1).build()), params);
    }

    @Test
    public void aRaceGivenUpCostsTheRaceEnergyTimesTheMultiplier() throws Exception {
        int energy = session.player().getMeter().getEnergy();

        start(Contest.fromProto(rival(Section.RaceType.RACE)), race(car.serialize()));
        races.endSession(true);

        assertEquals(energy - 2 * SortedCache.get(RaceType.RACE).getRating(), session.player().getMeter().getEnergy());
    }

    @Test
    public void aRaceDoesNotStartWithAnotherCarAWrongOpponentNoEnergyOrOneRunning() throws Exception {
        assertRefused("USER_SIG_FAIL", Contest.fromProto(rival(Section.RaceType.RACE)), race(new byte[] {1, 2, 3}));
        assertRefused("INVALID_ENEMY_TYPE", Contest.fromProto(rival(Section.RaceType.CHAMPIONSHIP)), race(car.serialize()));
        start(Contest.fromProto(rival(Section.RaceType.RACE)), race(car.serialize()));
        assertRefused("RACE_NOT_FINISHED", Contest.fromProto(rival(Section.RaceType.RACE)), race(car.serialize()));
        races.endSession(false);
        session.player().getMeter().setValue(SortedCache.get(RaceType.RACE).getRating() - 1);
        assertRefused("NOT_ENOUGH_ENERGY", Contest.fromProto(rival(Section.RaceType.RACE)), race(car.serialize()));
    }

    /** A tournament race whose tournament the player's list no longer holds is refused as not found. */
    @Test
    public void aTournamentRaceForATournamentNoLongerListedIsRefused() {
        RaceStartParams params = race(car.serialize());
        params.setRaceType(RaceType.TOURNAMENT);
        params.setCarId(99);
        assertRefused("TOURNAMENT_NOT_FOUND", Contest.fromProto(rival(Section.RaceType.TOURNAMENT)), params);
    }

    /**
     * The race's wheel joints take the fitted springs' rate and struts' damping, within the parts' ranges, and
     * the wheels' motor torque is split by the front weight share (a percentage: past 100 the rear's cap is negative);
     * the wheels turn below their bump stops, which otherwise hold them by friction and roll the car over.
     */
    @Test
    public void theFirstCarsWheelsHangOnItsSpringsAndStruts() {
        CarConfig physics = car.getPhysics();

        assertInRange(SpringCache.getSpring(1), physics.frontSpringRate.get());
        assertInRange(SpringCache.getSpring(1), physics.rearSpringRate.get());
        assertInRange(SuspensionCache.find(1), physics.frontDamping.get());
        assertTrue(physics.vehicleWeight.get() + "%", physics.vehicleWeight.get() > 0 && physics.vehicleWeight.get() < 100);
        // CarPhysics' bump stops (the guards at the outline's side points) stand above the front tyre's top, which
        // sits on its mount (front height plus axle offset, in mm) with the tread's radius (throttleLag, in 1/2 in)
        float tyreTop = (physics.rollResistance.get() + physics.brakeForce.get()) * 0.001f + physics.throttleLag.get() * 0.0127f;
        assertTrue(physics.tireForces.getVector().y + " > " + tyreTop, physics.tireForces.getVector().y > tyreTop);
    }

    /**
     * A car built a second time (a new setup, Vehicle.resetWith) keeps its chassis when its cargo outline is
     * built again by force (CarController.applyImpulses): only the cargo's fixtures are replaced.
     */
    @Test
    public void aCarBuiltAgainKeepsItsChassisWhenItsCargoIsRebuilt() {
        CarConfig physics = car.getPhysics();
        // a cargo outline of three points (the stand-in's cars have none)
        physics.leftCurve.addAll(new Vector2(-1, 0.3f), new Vector2(0, 0.6f), new Vector2(1, 0.3f));
        World world = new World(new Vector2(0, -10), true);
        GameObject context = (GameObject) Proxy.newProxyInstance(GameObject.class.getClassLoader(),
                new Class<?>[] {GameObject.class}, (proxy, method, args) -> method.getName().equals("getWorld") ? world : null);
        Vehicle2 vehicle = (Vehicle2) Proxy.newProxyInstance(Vehicle2.class.getClassLoader(),
                new Class<?>[] {Vehicle2.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        CarPhysics chassis = new CarPhysics(context, vehicle, new MBassador<>());
        chassis.build(physics);
        int fixtures = chassis.getBody().getFixtureList().size;

        chassis.build(physics);
        chassis.fillVertices(physics.leftCurve, true);

        assertEquals(fixtures, chassis.getBody().getFixtureList().size);
        world.dispose();
    }

    /**
     * A car whose chassis mass follows its cargo (Vehicle.setAutomatic before init) and whose cargo outline has a
     * single point is built: the point becomes the cargo's one contact circle.
     */
    @Test
    public void aCargoOutlineOfOnePointIsBuiltOnAChassisWhoseMassFollowsItsCargo() {
        CarConfig physics = car.getPhysics();
        physics.leftCurve.add(new Vector2(0, 0.6f));
        World world = new World(new Vector2(0, -10), true);
        CarPhysics chassis = chassis(world);
        chassis.setDynamicMassEnabled(true);

        chassis.build(physics);

        Fixture cargo = chassis.getBody().getFixtureList().peek();
        assertEquals(Shape.Type.Circle, cargo.getType());
        assertEquals(new Vector2(0, 0.6f), ((CircleShape) cargo.getShape()).getPosition());
        world.dispose();
    }

    /**
     * A rope between two cars in the game's own world (a TrailerJoint, which SmoothedRope smooths for drawing) is
     * ready once attached, and the smoothed copy takes its points: an anchor at each end and one per link.
     */
    @Test
    public void aRopeBetweenTwoCarsIsReadyAndItsSmoothedCopyHoldsItsPoints() throws Exception {
        CarConfig physics = car.getPhysics();
        World world = new World(new Vector2(0, -10), true);
        Vehicle2[] cars = new Vehicle2[2];
        for (int i = 0; i < 2; i++) {
            CarPhysics chassis = chassis(world);
            chassis.build(physics);
            chassis.translate(new Vector2(10 * i, 0));
            cars[i] = (Vehicle2) Proxy.newProxyInstance(Vehicle2.class.getClassLoader(),
                    new Class<?>[] {Vehicle2.class}, (proxy, method, args) -> method.getName().equals("getChassis") ? chassis : null);
        }
        TrailerJoint rope = new TrailerJoint(1, null);
        rope.attach(new RopeBuilder(world, cars[0], cars[1], 5f, 4));
        SmoothedRope smoothed = new SmoothedRope(rope);

        // as SmoothedRope.update does once the rope has stepped
        Method smooth = SmoothedRope.class.getDeclaredMethod("smoothPoints", RopeState.class);
        smooth.setAccessible(true);
        smooth.invoke(smoothed, rope.getDefinition());

        assertTrue(smoothed.isFinished());
        assertEquals(6, smoothed.getDefinition().getPoints().pointCount());
        world.dispose();
    }

    /** A chassis in the given world, of a car that is not flipped. */
    private static CarPhysics chassis(World world) {
        GameObject context = (GameObject) Proxy.newProxyInstance(GameObject.class.getClassLoader(),
                new Class<?>[] {GameObject.class}, (proxy, method, args) -> method.getName().equals("getWorld") ? world : null);
        Vehicle2 vehicle = (Vehicle2) Proxy.newProxyInstance(Vehicle2.class.getClassLoader(),
                new Class<?>[] {Vehicle2.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        return new CarPhysics(context, vehicle, new MBassador<>());
    }

    private static void assertInRange(TunablePart<?> part, float value) {
        assertTrue(value + " in " + part.getMinLevel() + ".." + part.getMaxLevel(),
                value > 0 && value >= part.getMinLevel() && value <= part.getMaxLevel());
    }

    private void assertRefused(String error, Contest contest, RaceStartParams params) {
        try {
            start(contest, params);
            fail("started, expected " + error);
        } catch (GameException e) {
            assertEquals(error, e.getMessage());
        }
    }
}
