/*
 * Deprecated race stage on top of RaceCarActor that holds a player car model and an opponent car
 * model. As each car entity is added, it sets that car's wear, camera use, race-started flag and
 * model. Input goes to the EventAdapter stored in listener, which the enter*State methods replace
 * and mostly report to updater. IdleState and NoopState add nothing of their own. CameraCallbacks
 * and ActiveState map brake, turbo, throttle and shifting onto the player car. BoostState holds
 * full throttle, and FinishState launches the car and moves on to the racing state. The camera
 * follows the player car with a spring that is driven by getPlayerSpeed.
 */
package game.race;

import app.GameApp;
import app.car.CarParams;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.core.tween.WorldManager;
import app.effects.particles.ParticleSystemProvider;
import events.RaceEvent;
import app.lobby.connection.LobbyClientController;
import game.scene.SceneData;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import app.world.entity.CreateEntityEvent;
import app.messages.CarProto;
import app.util2.Logger;
import app.game.logic.car.Car;
import app.camera.GameCamera;
import engine.steering.SpringFollow;

import net.engio.mbassy.listener.Handler;

@Deprecated
public class LegacyRaceStage extends RaceCarActor {
	/**
	 * Log tag used by the two event handlers.
	 */
	private static final String TAG4 = "i";
	private int raceTick = 0;
	private int penaltyCount = 0;
	protected final LobbyClientController settings;
	protected long startTime;
	private Car opponentCar;
	private boolean playerIsLocal;

	public LegacyRaceStage(ParticleSystemProvider particles, StageParams params, long demoSettings, boolean isLocal, Car playerCar,
						   Car enemyCar, SceneData scene, String name) {
		super(particles, params, scene, name);
		// The stage starts in IdleState, so no input reaches the car until a state method runs.
		listener = new IdleState();
		setTimeOfDay(params.getPeriod());
		this.startTime = demoSettings;
		playerIsLocal = isLocal;
		controls = new CarPositioner();
		settings = GameApp.getInstance().getProfileManager().getController();
		playerCarModel = playerCar;
		opponentCar = enemyCar;
		// the camera follows the player's car (assignCar) from the offline race's distance (RaceCamera)
		GameCamera camera = getSkybox().getCamera();
		// The direction (0, 1, 5.5) is normalised and then scaled to length 13, which gives about
		// (0, 2.33, 12.79): behind the car and a little above it.
		camera.position.set(0, 1, 5.5f).nor().scl(13f);
		// The spring reads the player speed on each update; the speed is 0 until the player car is
		// bound.
		camera.setController(new SpringFollow((delta, cam, target) -> getPlayerSpeed()));
	}
	
	/**
	 * Grid state: brake, turbo, throttle and shift input work through CameraCallbacks, and the
	 * listener hears onStart.
	 */
	public void enterGridState() {
		listener = new CameraCallbacks();
		if (updater != null) {
			updater.onStart();
		}
	}
	
    public void setCameraListener(SpeedListener callback) {
        this.updater = callback;
    }
    
	/**
	 * This installs FinishState, whose onEnter launches the car and goes straight on to
	 * enterRacingState.
	 */
	public void enterIdleState() {
		listener = new FinishState();
	}
	
    @Override
    protected RaceCarActor.Anchor createControls() {
        return new CarPositioner();
    }
    
    @Override
	protected void resetSession() {
        // Resetting the session marks the current world as inactive.
        WorldManager.current().setCurrentActive(false);
    }
    
    @Override
	protected void onStageAttached() {
		postSignal(this);
	}

	@Override
	@Handler
	public void handleCreateEntityEvent(CreateEntityEvent ev) {
		String LOG = TAG4;
		Logger.debug2(LOG, "handleCreateEntityEvent");
		Logger.debug2(LOG, "event = " + ev);
		super.handleCreateEntityEvent(ev);
    }

	@Handler
	public void handleWorldRaceEvent(RaceEvent msg) {
		String LOG = TAG4;
		Logger.debug2(LOG, "handleWorldRaceEvent");
		Logger.debug2(LOG, "event = " + msg);
	}
	
	@Override
	protected void assignCar(CarEntity model) {
		super.assignCar(model);
		// The camera context is set only when the assigned entity is the player car instance
		// itself.
		if (model == playerCar) {
			getSkybox().getCamera().setContext(model);
		}
	}

	@Override
	public void addEntity(BaseEntity other) {
		// Entities that are disposed or already initialized are dropped here and never reach the
		// base addEntity; onStageShown relies on this to skip ones already added.
		if (other.isDisposed() || other.isInitialized()) {
			return;
		}
		if (CarProto.Filter2.CAR.equals(other.getBody())) {
			CarParams params = ((CarParams) other.getParams());
			// A car counts as the player's when its car id matches the player model's id; every
			// other car is treated as the opponent.
			boolean myCar = params.getCarId() == playerCarModel.getId();
			// The player's wear comes from getOffset and the opponent's from getScale. In
			// SplitRaceStage getScale returns 0, so there the opponent's wear is 0.
			params.setWear(myCar ? getOffset() : getScale());
			params.setUseCamera(myCar);
			params.setRaceStarted(myCar);
			CarEntity carEntity = (CarEntity) other;
			carEntity.updateParams(params);
			carEntity.withModel(myCar ? playerCarModel : opponentCar);
		}
		super.addEntity(other);
	}
	
    @Override
	protected void updateInput(float delta) {
		// On every input step the control anchor follows the player car, but only once that car is
		// bound.
		if (getPlayerCar() != null && getPlayerCar().isBound()) {
			((CarPositioner) controls).placeCar(getPlayerCar());
		}
	}

	/**
	 * Starting state: BoostState holds full throttle, and the listener hears onResumeEvent.
	 */
	public void enterStartingState() {
		listener = new BoostState();
		if (updater != null) {
			updater.onResumeEvent();
		}
	}
	
	public void enterRacingState() {
		// ActiveState's constructor runs prepareRace and sets the world speed as soon as it is
		// built, before the listener hears onFinish.
		listener = new ActiveState();
		if (updater != null) {
			updater.onFinish();
		}
	}
	
	public void enterFinishingState() {
		listener = new NoopState();
		// The roller speed is reset only when the listener also implements SpeedListener.
		if (updater instanceof SpeedListener) {
			((SpeedListener) updater).setRollerSpeed(0);
		}
	}

	public void detachCar() {
		overlay.start(null);
	}

	/**
	 * Puts the stage back in its pit state: no input reaches the car until the server's countdown
	 * or race event installs the next state.
	 */
	public void resetPit() {
		listener = new IdleState();
	}

	/**
	 * Both cars are bound: the player's race stats start over and effects left from before are
	 * dropped.
	 */
	public void onCarsReady() {
		prepareRace();
	}

	/**
	 * Adds the bound entities the world already holds; the ones added through their create events
	 * are skipped by addEntity.
	 */
	public void onStageShown() {
		loadEntities();
	}

	/**
	 * This runs from onCarsReady and again each time an ActiveState is built.
	 */
	private void prepareRace() {
		GameApp.getInstance().getUser().getRaceStats().reset();
		disposeEffects();
	}

	/**
	 * The player car's current speed, 0 while the car is not bound.
	 */
	public float getPlayerSpeed() {
		if (!isPlayerActive()) {
			return 0;
		}
		return playerCar.getPhysicsState().getSpeed();
	}
	
    /**
     * Full throttle is held for as long as this state is active and is released when the state is
     * left.
     */
    private class BoostState extends EventAdapter {
        @Override
        public void onEnter() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(1.0f);
            }
        }

        @Override
        public void onExit() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(0);
            }
        }
    }

    public interface SpeedListener extends RaceListener {
        void setRollerSpeed(float speed);
    }

    private class NoopState extends EventAdapter {
    }

    private class FinishState extends EventAdapter {
        @Override
        public void onEnter() {
            if (isPlayerActive()) {
                playerCar.getCarObject().launch();
            }
            enterRacingState();
        }
    }

    private class IdleState extends EventAdapter {
    }

    /**
     * Input mapping: create and destroy apply and release the brake, pause and resume turn turbo
     * on and off, enter and exit set the throttle, and update and release shift up and down. Each
     * call does nothing while the player car is not active.
     */
    private class CameraCallbacks extends EventAdapter {
        @Override
        public void onCreate() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setBrake(1f);
            }
        }

        @Override
        public void onDestroy() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setBrake(0);
            }
        }

        @Override
        public void onPause() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setTurbo(true);
            }
        }

        @Override
        public void onResume() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setTurbo(false);
            }
        }

        @Override
        public void onEnter() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(1f);
            }
        }

        @Override
        public void onExit() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(0);
            }
        }

        @Override
        public void onUpdate() {
            if (isPlayerActive()) {
                playerCar.getCarObject().shiftUp();
            }
        }

        @Override
        public void onRelease() {
            if (isPlayerActive()) {
                playerCar.getCarObject().shiftDown();
            }
        }

        @Override
        public void onTick(float delta) {
            // The base tick runs first; after that, the player speed is reported to the listener.
            super.onTick(delta);
            if (updater != null && isPlayerActive()) {
                updater.onSpeed(playerCar.getPhysicsState().getSpeed());
            }
        }
    }

    /**
     * The anchor sits 2 units further along x than the car: a car at (10, 0, 5) puts the anchor at
     * (12, 0, 5).
     */
    public static class CarPositioner extends Anchor {
        public void placeCar(CarEntity actor) {
            position.set(actor.getCarState().getPosition());
            position.x += 2;
        }
    }

    /**
     * Same input mapping as CameraCallbacks. Reset and end do nothing, and the tick reports the
     * speed without calling the base tick.
     */
    private class ActiveState extends EventAdapter {
        ActiveState() {
            prepareRace();
            WorldManager.current().setCurrentSpeed(1.0f);
        }

        @Override
        public void onCreate() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setBrake(1f);
            }
        }

        @Override
        public void onDestroy() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setBrake(0);
            }
        }

        @Override
        public void onPause() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setTurbo(true);
            }
        }

        @Override
        public void onResume() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setTurbo(false);
            }
        }

        @Override
        public void onEnter() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(1f);
            }
        }

        @Override
        public void onExit() {
            if (isPlayerActive()) {
                playerCar.getCarObject().setThrottle(0);
            }
        }

        @Override
        public void onUpdate() {
            if (isPlayerActive()) {
                playerCar.getCarObject().shiftUp();
            }
        }

        @Override
        public void onRelease() {
            if (isPlayerActive()) {
                playerCar.getCarObject().shiftDown();
            }
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onTick(float delta) {
            // Only binding is checked here, not isPlayerActive, so playerCar must be non-null
            // while this state is installed.
            if (!playerCar.isBound()) return;
            if (updater != null) {
                updater.onSpeed(playerCar.getPhysicsState().getSpeed());
            }
        }
    }

	@Override
	public boolean hasAnyCar() {
		// Always true, whatever cars are present.
		return true;
	}

	@Override
	public void attachCar(Car model, ShiftMode shiftMode) {

	}
}
