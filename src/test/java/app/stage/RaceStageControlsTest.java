package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.GameApp;
import app.assets.FontLoader;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.car.QueuedVehicle;
import app.core.tween.GameObject;
import app.core.tween.WorldManager;
import app.game.core.GameUtils;
import app.chat.counter.Wallet;
import app.dashboard.widgets.RaceHud;
import app.messages.CarProto.CommandMessage.CommandKind;
import app.messages.CarProto.PartMessage;
import app.race.gearshift.RaceEventListener;
import app.vehicle.state.WorldCarControl;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import events.RaceEvent;
import car.render.VehiclePart.Corner;
import game.race.RaceCamera;
import game.race.RaceCarActor;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import game.vehicle.skidmarks.SkidMark;
import game.vehicle.skidmarks.SkidMarkManager;
import app.screen2.BaseLoader;
import lobby.net.messages.Flag;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The race's controls, as RaceStage joins the HUD to the track: a held brake pedal brakes the
 * player's car and a held clutch pedal disengages its clutch, each until it is let go; the gear up
 * and down buttons shift up and down; Back leaves the race; an auto race goes on to its next race
 * after the results. No GL here,
 * so the stage, HUD and track are made without their constructors.
 */
public class RaceStageControlsTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void thePedalsActWhileHeldAndTheGearButtonsShiftTheirWay() throws Exception {
        QueuedVehicle car = new QueuedVehicle(1, null);
        CarEntity entity = allocate(CarEntity.class);
        set(BaseEntity.class, entity, "model", car);
        RaceCamera track = allocate(RaceCamera.class);
        set(RaceCarActor.class, track, "playerCar", entity);
        set(RaceCarActor.class, track, "listener",
                construct("game.race.RaceCamera$RacingState", track));
        RaceStage stage = allocate(RaceStage.class);
        set(Stage.class, stage, "root", new Group());
        set(RaceStage.class, stage, "trackStage", track);
        RaceHud hud = allocate(RaceHud.class);
        set(RaceStage.class, stage, "raceHud", hud);
        Method setup = RaceStage.class.getDeclaredMethod("setupListeners");
        setup.setAccessible(true);
        setup.invoke(stage);
        RaceHud.RaceHudListener pedals = (RaceHud.RaceHudListener) get(RaceHud.class, hud, "hudListener");
        Queue<WorldCarControl> commands = (Queue<WorldCarControl>) get(QueuedVehicle.class, car, "commandQueue");

        // RaceHud's pedal callbacks report a press as on...Released and a release as on...Pressed.
        pedals.onBrakeReleased();
        assertCommand(commands, CommandKind.BRAKE, 1f);
        pedals.onBrakePressed();
        assertCommand(commands, CommandKind.BRAKE, 0f);
        pedals.onClutchReleased();
        assertCommand(commands, CommandKind.SET_CLUTCH, 1f);
        pedals.onClutchPressed();
        assertCommand(commands, CommandKind.SET_CLUTCH, 0f);
        // E and Q: each shift is followed by the handbrake's release.
        pedals.onGearUpPressed();
        assertCommand(commands, CommandKind.SHIFT_UP, 0f, CommandKind.SET_HAND_BRAKING, 0f);
        pedals.onGearDownPressed();
        assertCommand(commands, CommandKind.SHIFT_DOWN, 0f, CommandKind.SET_HAND_BRAKING, 0f);
    }

    /** Back (Escape) in a started race breaks it off on the server and goes on to the race's next screen. */
    @Test
    public void backLeavesTheRace() throws Exception {
        RaceStage stage = allocate(RaceStage.class);
        set(Stage.class, stage, "root", new Group());
        set(RaceStage.class, stage, "trackStage", allocate(RaceCamera.class));
        RaceHud hud = allocate(RaceHud.class);
        set(RaceStage.class, stage, "raceHud", hud);
        boolean[] left = new boolean[1];
        set(RaceStage.class, stage, "loadScreen", new BaseLoader(GameApp.getInstance()) {
            @Override
            public void load() {
                left[0] = true;
            }
        });
        Method setup = RaceStage.class.getDeclaredMethod("setupListeners");
        setup.setAccessible(true);
        setup.invoke(stage);
        GameApp.getInstance().getEventBus().subscribe(hud); // as RaceHud's constructor does

        // as HubScreen's Escape and Back post it, with no overlay up
        session.onRenderThread(() -> stage.postEvent(new Flag()));
        assertTrue(left[0]);
    }

    /**
     * At the countdown's GO the player's car starts recording its run (which the race's result
     * carries) and the rival starts driving the run it was given, so the two runs share one start.
     */
    @Test
    public void atGoThePlayersRunIsRecordedAndTheRivalsRunReplayedFromThatMoment() throws Exception {
        QueuedVehicle car = new QueuedVehicle(1, null);
        QueuedVehicle rival = new QueuedVehicle(2, null);
        RaceCamera track = allocate(RaceCamera.class);
        set(RaceCarActor.class, track, "physicsMode", RaceType.RACE);
        for (Object[] role : new Object[][] {{"playerCar", car}, {"enemyCar", rival}}) {
            CarEntity entity = allocate(CarEntity.class);
            set(BaseEntity.class, entity, "model", role[1]);
            set(RaceCarActor.class, track, (String) role[0], entity);
        }
        set(RaceCarActor.class, track, "updater", Proxy.newProxyInstance(RaceCarActor.RaceListener.class.getClassLoader(),
                new Class<?>[] {RaceCarActor.RaceListener.class}, (proxy, method, args) -> null));
        Object countdown = allocate(Class.forName("game.race.RaceCamera$CountdownState"));
        set(countdown.getClass(), countdown, "this$0", track);
        set(RaceCarActor.class, track, "listener", countdown);

        // as the world's countdown posts it; the handler hands it on to the next frame
        session.onRenderThread(() -> track.onHandleWorldRaceEvent(new RaceEvent(PartMessage.EventType.GO)));
        session.onRenderThread(() -> { });

        for (QueuedVehicle raced : new QueuedVehicle[] {car, rival}) {
            assertCommand((Queue<WorldCarControl>) get(QueuedVehicle.class, raced, "commandQueue"),
                    CommandKind.START_BEHAVIOR_UPDATE, 1f);
        }
    }

    /**
     * A race's world taken while an earlier one is still up (WorldWidget.resetSession): the single
     * world worker is reset and taken again, no second one is made, and its thread steps the new world
     * and the callback added to it (as LobbyClientController adds itself) until it is taken out.
     */
    @Test
    public void aWorldTakenWhileAnotherIsUpReusesTheSingleWorkerWhichStepsIt() throws Exception {
        WorldManager worlds = WorldManager.getOrCreate(true);
        worlds.start();
        int first = worlds.acquireWorkerId();
        assertEquals(first, worlds.acquireWorkerId());
        AtomicInteger steps = new AtomicInteger();
        GameObject.Updatable callback = delta -> steps.incrementAndGet();
        worlds.addCurrentCallback(callback);
        try {
            session.until(() -> steps.get() >= 3);
            // taken out as LobbyClientController.stop takes itself out
            worlds.setCurrentCallback(callback);
            int taken = steps.get();
            Thread.sleep(200);
            assertEquals(taken, steps.get());
        } finally {
            worlds.destroyCurrentWorld();
        }
    }

    /**
     * An auto race (the HUD's fuel mode) whose car broke down: onRaceFinished takes the interrupt
     * menu off the screen, and 4 s after the results the next race still starts.
     */
    @Test
    public void anAutoRaceWhoseCarBrokeDownStartsTheNextRaceAfterTheResults() throws Exception {
        boolean[] retried = new boolean[1];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            GameUtils.initFormatters();
            // the race's fonts and shaders, which the garage's leave out
            for (FileHandle file : Gdx.files.internal("fonts").list(".fnt")) {
                assets.loadAssetWithParams("fonts/" + file.name(), DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            for (FileHandle file : Gdx.files.internal("shaders").list(".glsl.fs")) {
                assets.loadAsset("shaders/" + file.nameWithoutExtension(), ShaderProgram.class);
            }
            assets.loadAsset("sounds/win.mp3", ManagedSound.class);
            assets.loadAsset("sounds/lost.mp3", ManagedSound.class);
            RaceHud.RaceHudConfig config = new RaceHud.RaceHudConfig();
            config.showFuel = true;
            RaceHud hud = RaceHud.create(null, RaceType.AUTORACE, config, new RaceStatisticsPair());
            hud.bindTelemetryListener(new RaceEventListener() {
                public void onRaceSelected(Wallet event) { }
                public void onRetry() { retried[0] = true; }
                public void onCancel() { }
            });
            hud.onRaceFinished();   // as RaceStage's onReset does for a broken car
            hud.startRaceTimer();   // as the results do once shown
            hud.act(4.1f);
            hud.act(0f);            // the sequence runs its next action on the next frame
        });
        assertTrue(retried[0]);
    }

    /**
     * Both cars skid on their rear wheels and one of them stops (the world's tread end for that car): only that
     * car's marks stop growing, the other car's marks go on.
     */
    @Test
    public void aCarThatStopsSkiddingEndsOnlyItsOwnMarks() throws Exception {
        CarEntity player = allocate(CarEntity.class);
        CarEntity rival = allocate(CarEntity.class);
        SkidMarkManager marks = new SkidMarkManager(20);
        List<SkidMark> active = (List<SkidMark>) get(SkidMarkManager.class, marks, "activeMarks");
        for (CarEntity car : new CarEntity[] {player, rival}) {
            active.add(new SkidMark(null).setOwner(car).setWheel(Corner.REAR_LEFT));
            active.add(new SkidMark(null).setOwner(car).setWheel(Corner.REAR_RIGHT));
        }

        marks.retireMarks(player, true);

        assertEquals(2, active.size());
        for (SkidMark mark : active) {
            assertSame(rival, mark.getOwner());
        }
    }

    /** The commands sent since the last call, as kind and value pairs. */
    private static void assertCommand(Queue<WorldCarControl> commands, Object... expected) {
        for (int i = 0; i < expected.length; i += 2) {
            WorldCarControl command = commands.poll();
            assertEquals(expected[i], command.getType());
            assertEquals((Float) expected[i + 1], command.getValue(), 0f);
        }
        assertEquals(null, commands.poll());
    }

    private static <T> T allocate(Class<T> type) throws ReflectiveOperationException {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    private static Object construct(String inner, RaceCamera outer) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> constructor = Class.forName(inner).getDeclaredConstructor(RaceCamera.class);
        constructor.setAccessible(true);
        return constructor.newInstance(outer);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
