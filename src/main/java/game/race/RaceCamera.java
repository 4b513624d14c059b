/*
 * Drives a drag-race scene: it picks and blends the chase camera, registers the timing and
 * slow-motion tasks with the world manager, and records start, finish, 100 and 200 marks for the
 * player and the opponent. Bus handlers do no work themselves except handleRaceStartReadyEvent;
 * the rest hand each event to Gdx.app.postRunnable so the private on... methods run on the render
 * thread beside the state ticks. Control passes through the listener field: PreStartState, then
 * CountdownState once raceStartReady is set, RacingState on GO, FinishingState, and IdleState,
 * with restartRace going back to PreStartState. Race times are differences from startTimer, and -1
 * marks a mark not yet reached.
 */
package game.race;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import app.GameApp;
import app.camera.GameCamera;
import app.camera.effect.FieldOfViewEffect;
import app.camera.effect.FollowTargetEffect;
import app.camera.effect.ProgressSource;
import app.camera.effect.ShakeEffect;
import app.car.CarParams;
import app.car.CarState;
import app.core.tween.WorldManager;
import app.dashboard.widgets.CameraModePanel.CameraMode;
import app.effects.particles.ParticleSystemProvider;
import app.effects.timing.AdaptiveFrameRate;
import app.effects.timing.CountdownBehavior;
import app.effects.timing.DelayedSlowdown;
import app.effects.timing.RaceEndBehavior;
import app.effects.timing.RaceStartTrigger;
import app.effects.timing.RaceTimerBehavior;
import app.effects.timing.SlowMotionDuelBehavior;
import app.effects.timing.SlowMotionSoloBehavior;
import app.effects.timing.SlowMotionTrigger;
import app.game.core.CheckedFloat;
import app.race.telemetry.TelemetryRegistry;
import app.settings.WorldWidget;
import app.world.entity.CarEntity;
import app.world.entity.GroundEntity;
import car.drivetrain.DriveType;
import engine.steering.Crossfade;
import engine.steering.DirectionalBlend;
import engine.steering.Elevated;
import engine.steering.Movable;
import engine.steering.SpringFollow;
import engine.steering.SteeringBase;
import engine.steering.SteeringBehavior;
import engine.steering.Tether;
import events.BareEvent;
import events.CarEvent;
import events.RaceEvent;
import events.RaceStartEvent;
import events.RaceTimerEvent;
import game.race2.RaceType;
import i.b.d.i0.input.InputRecording;
import game.scene.SceneData;
import terrain.SkySettings;

import java.util.EnumSet;

import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Invoke;

public class RaceCamera extends RaceCarActor implements ProgressSource {

	/**
	 * Seconds the player's car waits in state 4 after finishing before RacingState moves it to 5,
	 * unless chassisStopped arrives first; holdTimer counts toward it.
	 */
	private static float LIMIT_TIME = 4f;

	private float playerElapsed;

	/**
	 * Handles returned by addTask; 0 means no task is registered, so each one is tested for > 0
	 * before it is passed to isWorkerReady.
	 */
	private int raceHandle, tournamentHandle, carHandle;

	private boolean raceStartReady;

	private boolean playerFinished, opponentFinished;

	private CameraMode cameraMode;

	private SteeringBehavior cameraTarget;

	private final float cameraDistance = 13f;

	private final float cameraHeight = 5f;

	private final float cameraLookAhead = 6f;

	/**
	 * These hold absolute race-timer times, not durations; every elapsed value is worked out by
	 * subtracting startTimer.
	 */
	private CheckedFloat startTimer = new CheckedFloat("startTime", 0f),
		endTimer = new CheckedFloat("endTime", 0f),
		endTimerEnemy = new CheckedFloat("endTimeEnemy", 0f);

	/**
	 * Guards so only the first TO_100 and the first TO_200 event of a run is recorded and reported
	 * to the updater.
	 */
	private boolean reached100 = false, reached200 = false;

	private float time100 = -1, time200 = -1, finishTime = -1;

	private boolean slowMotion = false;

	private boolean chassisStopped = false;

	private float holdTimer;

	private float playerRaceTime;

	private float opponentRaceTime;

	/**
	 * Installed as the render camera's controller; it blends from one steering target to another,
	 * and setCameraMode changes its easing.
	 */
	private Crossfade cameraTween;

	private SpringFollow classicCamera;

	private SteeringBehavior sportCamera;

	private SteeringBehavior cinematicCamera;

	private SteeringBase idleCamera;

	private GameCamera renderCamera;

	/**
	 * Order matters: the four steering targets must exist before setCameraMode picks one,
	 * cameraTween must exist before reloadScene resets the camera, and renderCamera must be set
	 * before PreStartState calls clearModules on it.
	 */
	public RaceCamera (ParticleSystemProvider particles, SkySettings sky, StageParams data, SceneData scene, String prefix) {
		super(particles, sky, data, scene, prefix);

		setTimeOfDay(data.getPeriod());

		// updateInput casts controls to ChaseCameraController, so this field must always hold that
		// type; createControls returns the same type.
		controls = new ChaseCameraController();

		cameraTween = new Crossfade(3f);

		classicCamera = new SpringFollow(this);
		sportCamera = new Tether(6f, 6f, this);
		cinematicCamera = new DirectionalBlend(5f, 15f, this);
		idleCamera = new Elevated();

		// The saved mode is stored as an int and defaults to CLASSIC's value when no preference
		// exists.
		int code = GameApp.getInstance().getUserPreferences().getInteger("CAMERA_MODE", CameraMode.CLASSIC.getValue());
		setCameraMode(CameraMode.fromValue(code));

		reloadScene();

		renderCamera = skybox.getCamera();
		skybox.setEnabled(true);
		renderCamera.setController(cameraTween);

		listener = new PreStartState(this);
	}

	/**
	 * Acts only on events for the player's car, and runs on the render thread. BROKEN reports
	 * onReset. DISQUALIFIED reports onCrash and jumps to FinishingState, but only when an updater
	 * is set. CHASSIS_STOPPED sets the flag that RacingState reads in state 4.
	 */
	private void onCarStateChanged (CarEvent event) {
		switch (event.getEventType()) {
		case BROKEN:
			if (getPlayerCar() != null && event.getId() == getPlayerCar().getId()) {
				if (updater != null) {
					updater.onReset();
				}
			}
			return;
		case DISQUALIFIED:
			if (getPlayerCar() != null && event.getId() == getPlayerCar().getId()) {
				if (updater != null) {
					updater.onCrash();
					listener = new FinishingState();
				}
			}
			return;
		case CHASSIS_STOPPED:
			if (getPlayerCar() != null && event.getId() == getPlayerCar().getId()) {
				chassisStopped = true;
			}
			return;
		default:
			break;
		}
	}

	private void resetCountdown () {
		setEnemyReady(false);
	}

	/**
	 * Example: START at 2.0 and player FINISH at 12.5 give playerElapsed and playerRaceTime of
	 * 10.5, and onSteer receives the gear count and the same 10.5, read back through getEndTime
	 * minus getStartTime.
	 */
	private void onRaceTimerEvent (RaceTimerEvent raceTimerEvent) {
		float currentTime = raceTimerEvent.getTime();

		switch (raceTimerEvent.getType()) {
		case START:
			startTimer.set(currentTime);
			break;
		case FINISH:
			if (raceTimerEvent.getId() == playerCar.getId()) {
				if (updater != null) {
					playerElapsed = playerRaceTime = currentTime - startTimer.get();
					playerFinished = true;
					endTimer.set(currentTime);
					updater.onSteer(getPlayerCar().getCarState().getGearCount(), getEndTime()
						- getStartTime());
					finishTime = getPlayerCar().getCarState().getGearCount();
				}
			}
			else {
				// Any FINISH whose id is not the player's is counted as the opponent's finish.
				opponentRaceTime = currentTime - startTimer.get();

				endTimerEnemy.set(currentTime);
				opponentFinished = true;

			}
			break;
		case TO_100:
			if (!reached100) {
				reached100 = true;
				if (updater != null) {
					updater.onProgress(currentTime - startTimer.get());
				}

				// Stored even when no updater is set, so getTime100 still works without a
				// listener.
				time100 = currentTime - startTimer.get();
			}
			break;
		case TO_200:
			if (!reached200) {
				reached200 = true;
				if (updater != null) {
					updater.onBoost(currentTime - startTimer.get());
				}

				time200 = currentTime - startTimer.get();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * START_COUNTDOWN and GO take effect only while the current listener is a CountdownState and
	 * are dropped in any other state; slowMotion stops the chase camera shake in updateInput.
	 */
	private void onWorldRaceEvent (RaceEvent worldRaceEvent) {
		switch (worldRaceEvent.getEventType()) {
		case SLOW_MOTION_START:
			slowMotion = true;
			break;
		case SLOW_MOTION_END:
			slowMotion = false;
			break;
		case START_COUNTDOWN:
			if (listener instanceof RaceCamera.CountdownState) {
				CountdownState countdownState = (CountdownState)listener;
				countdownState.startCountdown();
			}
			break;
		case GO:
			if (listener instanceof RaceCamera.CountdownState) {
				CountdownState countdownState = (CountdownState)listener;
				countdownState.startRace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call that finds cars re-registers the timing tasks: every old handle above 0 is passed
	 * to isWorkerReady before a new task is added, and the id 0 stands in for a missing enemy.
	 */
	@Override
	public boolean hasAnyCar () {
		if (!super.hasAnyCar()) {
			return false;
		}

		if (carHandle > 0) {
			getTaskManager().isWorkerReady(carHandle);
		}

		carHandle = getTaskManager().addTask(
			new RaceTimerBehavior(getPlayerCar().getId(), getEnemyCar() != null ? getEnemyCar().getId()
				: 0));

		if (tournamentHandle > 0) {
			getTaskManager().isWorkerReady(tournamentHandle);
		}
		if (raceHandle > 0) {
			getTaskManager().isWorkerReady(raceHandle);
		}

		raceHandle = getTaskManager().addTask(
			new RaceEndBehavior(playerCar.getId(), enemyCar != null ? enemyCar.getId() : 0));

		// With an opponent, TOURNAMENT, TOURNAMENT_OFFROAD and SHADOW get SlowMotionTrigger and
		// every other mode gets SlowMotionDuelBehavior.
		if (enemyCar != null) {
			switch (physicsMode) {
			case TOURNAMENT:
			case TOURNAMENT_OFFROAD:
			case SHADOW:
				tournamentHandle = getTaskManager().addTask(
					new SlowMotionTrigger(playerCar.getId(), enemyCar.getId()));
				break;
			default:
				tournamentHandle = getTaskManager().addTask(
					new SlowMotionDuelBehavior(playerCar.getId(), enemyCar.getId()));
				break;
			}
		}
		else {
			// Solo runs register a slow-motion task only in TIME, CLAN_TESTDRIVE, TEST804 and
			// TEST402; other modes add nothing here.
			switch (physicsMode) {
			case TIME:
			case CLAN_TESTDRIVE:
			case TEST804:
			case TEST402:
				tournamentHandle = getTaskManager().addTask(new SlowMotionSoloBehavior(playerCar.getId()));
				break;
			default:
				break;
			}

		}

		return true;
	}

	@Override
	protected Anchor createControls () {
		return new ChaseCameraController();
	}

	/**
	 * Speed source for the field-of-view and shake modules added in CountdownState; it returns the
	 * player's velocity, or 0 before a car is assigned.
	 */
	@Override
	public float evaluate (float delta, Camera camera, Movable target) {
		if (playerCar != null) {
			return playerCar.getPhysicsState().getVelocity();
		}

		return 0;
	}

	private WorldManager getTaskManager () {
		return WorldManager.current();
	}

	public TelemetryRegistry getPhysicsSettings () {
		return playerCar.getCarObject().getTelemetry();
	}

	public float getPlayerElapsed () {
		return playerElapsed;
	}

	public float getEndTime () {
		return endTimer.get();
	}

	public float getEnemyEndTime () {
		return endTimerEnemy.get();
	}

	public float getPlayerRaceTime () {
		return playerRaceTime;
	}

	/**
	 * Passes the same three handles as hasAnyCar to isWorkerReady once the base class has been
	 * disposed.
	 */
	@Override
	public void dispose () {
		super.dispose();

		if (carHandle > 0) {
			getTaskManager().isWorkerReady(carHandle);
		}

		if (tournamentHandle > 0) {
			getTaskManager().isWorkerReady(tournamentHandle);
		}

		if (raceHandle > 0) {
			getTaskManager().isWorkerReady(raceHandle);
		}
	}

	public float getFinishTime () {
		return finishTime;
	}

	/**
	 * When a player car model exists and the car's params ask for it, the render camera takes the
	 * car as its context; otherwise the cinematic target follows the car, if it is a
	 * DirectionalBlend.
	 */
	@Override
	protected void assignCar (CarEntity pc) {
		super.assignCar(pc);

		CarParams car = pc.getParams();

		if (playerCarModel != null && car.isUseCamera()) {
			renderCamera.setContext(pc);
		}
		else {
			if (cinematicCamera instanceof DirectionalBlend) {
				((DirectionalBlend)cinematicCamera).setTarget(pc);
			}
		}
	}

	public InputRecording getGraphicsSettings () {
		return playerCar.getCarObject().getInputRecording();
	}

	public float getStartTime () {
		return startTimer.get();
	}

	@Override
	protected void onStageAttached () {
		postSignal(this);
	}

	public float getTime100 () {
		return time100;
	}

	public float getTime200 () {
		return time200;
	}

	/**
	 * This set is separate from the CHAT, TOURNAMENT and SHADOW set that startRace uses for its
	 * own timed flag.
	 */
	public boolean isTimedMode () {
		return EnumSet.of(RaceType.TOURNAMENT, RaceType.TOURNAMENT_OFFROAD, RaceType.TIME).contains(
			physicsMode);
	}

	@Override
	@Handler
	public void handleCarEvent (CarEvent event) {
		super.handleCarEvent(event);

		Gdx.app.postRunnable(() -> onCarStateChanged(event));
	}

	/**
	 * Delivered asynchronously; the countdown reset is only queued while a race is in its
	 * RacingState.
	 */
	@Handler(delivery = Invoke.Asynchronously)
	public void handleConfigurationChangedEvent (BareEvent event) {
		if (listener instanceof RacingState) {
			Gdx.app.postRunnable(() -> resetCountdown());
		}
	}

	/**
	 * Set straight on the bus thread, not posted; PreStartState's onTick polls it to start the
	 * countdown.
	 */
	@Handler
	public void handleRaceStartReadyEvent (RaceStartEvent rse) {
		raceStartReady = true;
	}

	@Handler
	public void handleRaceTimerEvent (RaceTimerEvent event) {
		Gdx.app.postRunnable(() -> onRaceTimerEvent(event));
	}

	@Handler
	public void onHandleWorldRaceEvent (RaceEvent event) {
		Gdx.app.postRunnable(() -> onWorldRaceEvent(event));
	}

	@Override
	public void reloadScene () {
		super.reloadScene();

		resetCameraPosition();
	}

	/**
	 * Feeds the chase anchor only while the player's car is bound, and passes slowMotion so the
	 * shake is skipped.
	 */
	@Override
	protected void updateInput (float delta) {
		if (getPlayerCar() != null && getPlayerCar().isBound()) {
			((ChaseCameraController)controls).updateChaseCamera(getPlayerCar().getCarState(),
				slowMotion, delta);
		}
	}

	/**
	 * reloadScene runs first so the camera is back at its start pose, and then every per-run flag,
	 * timer and mark is cleared before a fresh PreStartState takes over.
	 */
	public void restartRace () {
		reloadScene();

		playerRaceTime = 0;
		opponentRaceTime = 0;
		reached100 = false;
		reached200 = false;
		raceStartReady = false;
		playerFinished = false;
		opponentFinished = false;
		listener = new PreStartState(this);
		endTimer.set(0);
		endTimerEnemy.set(0);
		time100 = -1;
		time200 = -1;
		finishTime = -1;
		holdTimer = 0f;
		chassisStopped = false;
		slowMotion = false;
	}

	@Override
	public void onWorldChanged (StageParams data) {
		super.onWorldChanged(data);

		setTimeOfDay(data.getPeriod());

	}

	/**
	 * Only picks the target and easing; the blend toward it starts when CountdownState is built. A
	 * mode outside the three cases keeps the previous target. Returns this for chaining.
	 */
	public RaceCamera setCameraMode (CameraMode mode) {
		cameraMode = mode;
		switch (mode) {
		case CLASSIC:
			cameraTarget = classicCamera;
			cameraTween.setEasing(Interpolation.sine);
			break;
		case SPORT:
			cameraTarget = sportCamera;
			cameraTween.setEasing(Interpolation.sine);
			break;
		case CINEMATIC:
			cameraTarget = cinematicCamera;
			cameraTween.setEasing(Interpolation.sine);
			break;
		default:
			break;
		}

		return this;
	}

	public void setRaceListener (RaceCarActor.RaceListener listener) {
		this.updater = listener;
	}

	/**
	 * The crossfade jumps to the classic target first, and then the raw camera is placed. Example:
	 * (0, 1, 5.5) has length of about 5.59, so after normalizing and scaling by 13 the camera sits
	 * near (0, 2.33, 12.79), looking at the origin.
	 */
	public void resetCameraPosition () {
		GameCamera camera = skybox.getCamera();

		cameraTween.crossfadeTo(classicCamera);

		camera.position.set(0, 1, 5.5f);
		camera.position.set(camera.position.nor());
		camera.position.scl(13f);

		camera.lookAt(0, 0, 0);
		camera.near = 1f;
		camera.far = 5000f;
		camera.up.set(0, 1, 0);
		camera.update();

	}

	/**
	 * The constructor blends from the current target to the chosen mode over 3 seconds; modes
	 * other than classic also get follow, field-of-view and shake modules whose strength rises
	 * with evaluate() between their min and max speeds.
	 */
	private class CountdownState extends EventAdapter {
		private boolean countdownSent = false;

		public CountdownState () {
			// The cheat check runs only in the modes isTimedMode lists.
			if (isTimedMode()) {
				GameApp.getInstance().checkCheatsDetected();
			}

			cameraTween.startCrossfade(cameraTarget, 3f, Interpolation.sine);

			if (cameraTarget != classicCamera) {
				renderCamera.addModules(new FollowTargetEffect(),
					new FieldOfViewEffect().setSpeedSource(RaceCamera.this).setMinValue(50.0f)
						.setMaxValue(300f).setInterpolation(Interpolation.pow2In),

					new ShakeEffect().setMinAmplitudeX(0.0f).setMaxAmplitudeX(40.0f)
						.setMinAmplitudeY(0.0f).setMaxAmplitudeY(40.0f).setSpeedSource(RaceCamera.this)
						.setMinValue(50.0f).setMaxValue(250.0f).setInterpolation(Interpolation.pow2In));
			}

		}

		@Override
		public void onEnter () {
			getPlayerCar().getCarObject().setThrottle(1);
		}

		@Override
		public void onExit () {
			getPlayerCar().getCarObject().setThrottle(0);
		}

		/**
		 * Only the first tick registers the frame-rate and countdown tasks; countdownSent makes
		 * later ticks do nothing.
		 */
		@Override
		public void onTick (float delta) {
			if (!countdownSent) {
				countdownSent = true;
				sendRaceEntityEvents();
			}
		}

		/**
		 * Without an updater the GO overlay is not started and no resume is reported.
		 */
		public void startCountdown () {
			if (updater != null) {
				overlay.start(null);
				updater.onResumeEvent();
			}
		}

		/**
		 * Runs on GO. With no updater nothing happens and the state stays as it is. Handles of the
		 * two tasks added here are not kept, so dispose and FinishingState never pass them to
		 * isWorkerReady.
		 */
		public void startRace () {
			if (updater != null) {
				boolean timed = false;

				switch (physicsMode) {
				case CHAT:
				case TOURNAMENT:
				case SHADOW:
					timed = true;
					break;
				default:
					break;
				}

				getTaskManager().addTask(
					new RaceStartTrigger(getPlayerCar().getId(), getEnemyCar() != null
						? getEnemyCar().getId()
						: 0, timed));

				getTaskManager().addTask(
					new DelayedSlowdown(getPlayerCar().getId(), getEnemyCar() != null
						? getEnemyCar().getId()
						: 0));
				// From GO the player's car records its run (sent with the race's result,
				// RaceStage.buildRaceSettings) and the enemy drives the run it was given.
				getPlayerCar().getCarObject().setHazards(true);
				if (getEnemyCar() != null) {
					getEnemyCar().getCarObject().setHazards(true);
				}
				updater.onStart();
				listener = new RacingState();
			}
		}

		private void sendRaceEntityEvents () {

			getTaskManager().addTask(new AdaptiveFrameRate(getPlayerCar().getId()));

			getTaskManager().addTask(
				new CountdownBehavior(getPlayerCar().getId(), (getEnemyCar() != null)
					? getEnemyCar().getId()
					: 0));
		}
	}

	/**
	 * Final state: it overrides nothing, so every callback keeps EventAdapter's behavior.
	 */
	private class IdleState extends EventAdapter {
	}

	/**
	 * Lives for one tick: the constructor releases the registered tasks, and onTick settles both
	 * cars and then hands over to IdleState.
	 */
	private class FinishingState extends EventAdapter {

		FinishingState () {
			if (carHandle > 0) {
				getTaskManager().isWorkerReady(carHandle);
			}

			if (tournamentHandle > 0) {
				getTaskManager().isWorkerReady(tournamentHandle);
				// The world time scale goes back to 1 only when a slow-motion task had been
				// registered.
				getTaskManager().setCurrentScale(1f);
			}
			if (raceHandle > 0) {
				getTaskManager().isWorkerReady(raceHandle);
			}
		}

		@Override
		public void onTick (float delta) {
			if (getPlayerCar() != null && !getPlayerCar().isDisposed()) {
				// The player's car is only settled when its gear count is 5 or less; the
				// opponent's car is settled every time.
				if (getPlayerCar().getCarState().getGearCount() <= 5) {
					getPlayerCar().getCarObject().resetSteering();
					getPlayerCar().getCarObject().setTurbo(true);
				}

			}

			if (getEnemyCar() != null && !getEnemyCar().isDisposed()) {
				getEnemyCar().getCarObject().releaseGas();
				getEnemyCar().getCarObject().setThrottle(0f);
				getEnemyCar().getCarObject().setTurbo(true);
				getEnemyCar().getCarObject().resetSteering();

			}
			listener = new IdleState();
		}
	}

	/**
	 * Anchor for the chase camera: it sits on the car's attach point pushed ahead by lookOffset,
	 * its sign flipped when the car is flipped, kept within bounds, and a crash shake is added on
	 * top.
	 */
	public static class ChaseCameraController extends Anchor {

		/**
		 * Last shake offset; it is kept between refreshes and added to the position on every frame
		 * outside slow motion.
		 */
		private final Vector2 offset = new Vector2();

		private float timer = 0;

		private float lookOffset = 2f;

		public ChaseCameraController setLookOffset (float offset) {
			lookOffset = offset;
			return this;
		}

		public void updateChaseCamera (CarState workingState, boolean slowMotion, float delta) {
			this.position.set(workingState.getAttachPoint());

			if (workingState.isFlipped()) {
				this.position.x -= lookOffset;
			}
			else {
				this.position.x += lookOffset;
			}

			// Clamped before the slow-motion return, so in slow motion the anchor stays in bounds
			// but gets no shake.
			position.y = MathUtils.clamp(position.y, -5, 0.1f);
			position.x = MathUtils.clamp(position.x, workingState.getHeadPosition().x - 5,
				workingState.getHeadPosition().x + 5);

			if (slowMotion) {
				return;
			}

			// Example for wo > 0: a gear count of 330 gives (330 - 120) / 420 = 0.5 and pw =
			// 0.015, so x moves within ±0.0075 and y within ±0.015. MathUtils.lerp does not clamp,
			// so counts above 540 give more than 0.03.
			float pw = 0f;

			float wo = (float)workingState.getTime();
			boolean crashed = workingState.isCrashed();
			timer += delta;

			// shake is refreshed at most 30 times per second
			if (crashed && timer >= 1 / 30f) {

				if (wo > 0) {
					if (workingState.getGearCount() > 120) {
						pw = MathUtils.lerp(0, 0.03f, (workingState.getGearCount() - 120) / 420f);
					}
					else {
						pw = 0f;
					}
				}
				else if (wo < 0 && workingState.isPitLane() || workingState.isPitLane()) {
					pw = Math.min(MathUtils.lerp(0, 0.03f, workingState.getGearCount() / 200.0f),
						Math.abs((float)workingState.getTime() * 0.003f));
				}
				else {
					pw = 0f;
				}

				offset.x = MathUtils.random(-pw, pw) * 0.5f;
				offset.y = MathUtils.random(-pw, pw);

				timer = 0;
			}

			// The offset is added after this second clamp, so the final position can leave the
			// clamp range by as much as the shake.
			position.y = MathUtils.clamp(position.y, -5, 0.1f);
			position.x = MathUtils.clamp(position.x, workingState.getHeadPosition().x - 5,
				workingState.getHeadPosition().x + 5);

			position.x += offset.x;
			position.y += offset.y;

		}

	}

	/**
	 * Tracks one state code for each racer; the opponent's is -1 when there is none. Each tick it
	 * advances both codes, keeps the live race times up to date, starts finishing once the
	 * player's code qualifies, and every two seconds checks both cars' data and ready flags.
	 */
	private class RacingState extends EventAdapter {
		private int raceState, opponentState;

		private float timeoutTimer, checkTimer;

		/**
		 * checkTimer starts at 2 so the first tick runs the data check at once.
		 */
		public RacingState () {
			raceState = 1;
			opponentState = (getEnemyCar() != null ? 1 : -1);

			timeoutTimer = 0;
			checkTimer = 2;
		}

		/**
		 * Only the player's code is passed in: 2 counts only after playerFinished, 5 and -1 always
		 * count, and 4 counts when the finish view is turned off.
		 */
		private boolean shouldFinish (int state) {
			return ((state == 2 && playerFinished) || (state == 5) || state == -1)
				|| (state == 4 && !GameApp.getInstance().getSettings().isFinishViewEnabled());
		}

		/**
		 * From 1: a finished racer brakes fully and goes to 4; otherwise an enabled car drops its
		 * throttle and goes to 2, and a retired car goes to 3. 2 and 3 never change. From 4 it
		 * goes to 5 on chassisStopped, after LIMIT_TIME for the player, or below a gear count of
		 * 100 for the opponent.
		 */
		private int updateRacerState (CarEntity racer, int state, float delta) {

			if (state == -1 || racer == null) {
				return -1;
			}

			if (state == 1) {
				boolean playerCarS = racer.equals(getPlayerCar());

				boolean s = (playerCarS && playerFinished) || (!playerCarS && opponentFinished);

				if (s) {
					classicCamera.setDesiredOffset(0, 0.5f, 0);
					racer.getCarObject().setThrottle(0);
					racer.getCarObject().setBrake(1f);
					return 4;
				}
				else {
					if (racer.getCarState().isEnabled()) {
						racer.getCarObject().setThrottle(0);
						return 2;
					}
					else if (racer.getCarState().isRetired()) {
						return 3;
					}
				}
			}
			else if (state == 4) {
				// chassisStopped is only ever set for the player's car, but it is read here for
				// both racers.
				if (chassisStopped) {
					return 5;
				}
				else {
					if (racer.equals(getPlayerCar())) {
						holdTimer += delta;

						if (holdTimer >= LIMIT_TIME) {
							holdTimer = 0;
							return 5;
						}
					}
					else {
						if (racer.getCarState().getGearCount() < 100) {
							return 5;
						}
					}
				}
			}

			return state;
		}

		/**
		 * Player inputs act only in state 1; brake presses are also honored in 2.
		 */
		@Override
		public void onCreate () {
			if (raceState == 1 || raceState == 2) {
				getPlayerCar().getCarObject().setBrake(1f);
			}
		}

		@Override
		public void onDestroy () {
			if (raceState == 1 || raceState == 2) {
				getPlayerCar().getCarObject().setBrake(0f);
			}
		}

		@Override
		public void onPointer (DriveType type) {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setDriveType(type);
			}
		}

		@Override
		public void onPause () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setClutch(true);
			}
		}

		@Override
		public void onResume () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setClutch(false);
			}
		}

		@Override
		public void onEnter () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setThrottle(1);
			}
		}

		@Override
		public void onExit () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setThrottle(0);
			}
		}

		@Override
		public void onReset () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setTurbo(true);
			}
		}

		@Override
		public void onEnd () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().setTurbo(false);
			}
		}

		@Override
		public void onBegin () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().releaseGas();
			}
		}

		@Override
		public void onUpdate () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().shiftDown();
			}
		}

		@Override
		public void onRelease () {
			if (raceState == 1) {
				getPlayerCar().getCarObject().shiftUp();
			}
		}

		@Override
		public void onTick (float delta) {
			raceState = updateRacerState(getPlayerCar(), raceState, delta);
			opponentState = updateRacerState(getEnemyCar(), opponentState, delta);

			// Example: start 3.0 and clock 7.2 give 4.2. Before START, startTimer is 0, so the
			// difference comes out as 0. A finished racer stops updating, leaving its FINISH
			// values in place.
			float elapsed = getTimeScale();

			if (raceState == 1 || raceState == 2 || raceState == 3) {
				playerElapsed = elapsed
					- ((startTimer.get() > 0) ? startTimer.get() : elapsed);
				endTimer.set(elapsed);
			}

			if (opponentState == 1 || opponentState == 2 || opponentState == 3) {
				opponentRaceTime = elapsed
					- ((startTimer.get() > 0) ? startTimer.get() : elapsed);
				endTimerEnemy.set(elapsed);
			}

			if (shouldFinish(raceState)) {
				timeoutTimer += delta;

				// The half-second delay counts only ticks on which shouldFinish holds.
				if (timeoutTimer >= 0.5f) {
					if (updater != null) {
						updater.onPauseEvent();
					}
					getTaskManager().isWorkerReady(tournamentHandle);
					listener = new FinishingState();
				}
			}

			// A mismatch in the car data or a cleared ready flag ends the race only when an
			// updater is set; without one the timer keeps running and the check repeats on every
			// tick.
			checkTimer += delta;

			// every two seconds both cars' data is checked
			if (checkTimer >= 2) {
				boolean playerCarC = playerCar.getDefinitionInfo().sameSerialized(getPlayerBytes());

				if (!playerCarC || !isPlayerReady()) {
					if (updater != null) {
						updater.onCrash();
						listener = new FinishingState();
						return;
					}
				}

				// && binds tighter than ||, so isEnemyReady() is tested even when there is no
				// enemy car.
				if (enemyCar != null && !enemyCar.getDefinitionInfo().sameSerialized(getEnemyBytes())
					|| !isEnemyReady()) {
					if (updater != null) {
						updater.onCrash();
						listener = new FinishingState();
						return;
					}
				}
				checkTimer = 0;
			}

		}
	}

	/**
	 * The constructor snaps the camera back to the classic target, removes modules left by
	 * CountdownState, resets the user's race stats and sets the world time scale to 1. Player
	 * inputs act only until raceStartReady is set.
	 */
	private class PreStartState extends EventAdapter {

		private boolean started = false;

		PreStartState (WorldWidget parent) {
			cameraTween.crossfadeOver(classicCamera, 0f);
			renderCamera.clearModules();
			GameApp.getInstance().getUser().getRaceStats().reset();
			disposeEffects();
			getTaskManager().setCurrentScale(1f);
		}

		@Override
		public void onCreate () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setBrake(1f);
			}
		}

		@Override
		public void onDestroy () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setBrake(0f);
			}
		}

		@Override
		public void onPointer (DriveType type) {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setDriveType(type);
			}
		}

		@Override
		public void onPause () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setClutch(true);
			}
		}

		@Override
		public void onResume () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setClutch(false);
			}
		}

		@Override
		public void onEnter () {
			// The first onEnter, or any onEnter while the car's sound is off, passes true for the
			// race task to setCurrentValue and reports onFinish.
			if (!started || (getPlayerCar() != null && !getPlayerCar().getCarState().isSoundOn())) {
				getTaskManager().setCurrentValue(raceHandle, true);
				started = true;
				if (updater != null) {
					updater.onFinish();
				}
			}

			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setThrottle(1);
			}
		}

		@Override
		public void onExit () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setThrottle(0);
			}
		}

		@Override
		public void onReset () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setTurbo(true);
			}
		}

		@Override
		public void onEnd () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().setTurbo(false);
			}
		}

		@Override
		public void onBegin () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().releaseGas();
			}
		}

		@Override
		public void onUpdate () {
			if (getPlayerCar() != null && !raceStartReady) {
				getPlayerCar().getCarObject().shiftDown();
			}
		}

		/**
		 * Upshifts only from a gear below 1.
		 */
		@Override
		public void onRelease () {
			if (getPlayerCar() != null && getPlayerCar().getCarState().getGear() < 1
				&& !raceStartReady) {
				getPlayerCar().getCarObject().shiftUp();
			}
		}

		/**
		 * The countdown can start only after onEnter has set started; until then neither speed
		 * reports nor raceStartReady are acted on.
		 */
		@Override
		public void onTick (float delta) {
			CarEntity player = getPlayerCar();

			if (player != null && started) {
				if (updater != null) {
					updater.onSpeed(player.getPhysicsState().getSpeed());
				}

				if (raceStartReady) {
					listener = new CountdownState();
				}
			}
		}
	}
}
