/*
 * Runs the launch and end phase of a race for a player and an optional opponent. attachWorker
 * freezes both cars and sets default multipliers. A Boolean sent through handle requests a reset,
 * and the next update resets the bodies and installs launch callbacks on the car models. Later
 * updates run a 15 second timeout that starts once the player's sound is on, and publish
 * DISQUALIFIED on bad player positions. When a car passes the start it is halted and primed. The
 * opponent is driven or braked by load against energy, and each car is halted once past the peak.
 * When both cars are settled, update advances the game object, publishes RaceStartEvent and
 * returns false.
 */
package app.effects.timing;

import app.car.CarObject;
import app.car.QueuedVehicle;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldListener;
import app.messages.CarProto.PartMessage;
import app.schedule.UpgradeTable;
import app.track.boundary.Ground;
import app.track.boundary.TrackSurface;
import app.vehicle.drivetrain.ClutchMode;
import events.CarEvent;
import events.RaceStartEvent;

import net.engio.mbassy.bus.MBassador;

public class RaceEndBehavior implements WorldListener {

    private MBassador<WorldEvent> eventBus;
    private QueuedVehicle player;
    private QueuedVehicle opponent;
    private GameObject gameObject;
    /**
     * Set by handle from a Boolean message and consumed by the next update, which clears it.
     */
    private boolean resetRequested = false;
    /**
     * Latches once the car's sound is on; playerDone starts the timeout clock.
     */
    private boolean playerDone = false;
    private boolean opponentDone = false;
    /**
     * Set either by the 15 s timeout or the first time the player passes the start. It blocks a
     * second start halt and puts the opponent into its braking branch.
     */
    private boolean timedOut = false;
    private boolean opponentHandled = false;
    /**
     * When both settled flags are true, update finishes the race and returns false.
     */
    private boolean playerSettled = false;
    private boolean opponentSettled = false;
    /**
     * True once the player was halted at the start; after that, leaving the start area
     * disqualifies.
     */
    private boolean playerRemoved = false;
    private float elapsed = 0f;
    private final long playerId;
    private final long opponentId;

    public RaceEndBehavior(final long playerId, final long opponentId) {
        this.playerId = playerId;
        this.opponentId = opponentId;
    }

    private void applyResult(final CarObject car) {
        // Drive layout depends on whether rpm has reached redline. At or above redline it is rear
        // drive only with default steering; below it is front drive only with default boost.
        boolean win = car.getTelemetry().getRpm() >= car.getTelemetry().getRedlineRpm();
        if (win) {
            car.getBody().setFrontDrive(false);
            car.getBody().setRearDrive(true);
            car.getBody().setSteering(UpgradeTable.defaultMultiplier);
        } else {
            car.getBody().setRearDrive(false);
            car.getBody().setFrontDrive(true);
            car.getBody().setBoost(UpgradeTable.defaultMultiplier);
        }
    }

    private Ground currentSurface() {
        return gameObject.getLoader();
    }

    /**
     * Installed as the player model's track callback on a reset. The body launches with the clutch
     * engaged around it unless the car is submerged. The callback then clears itself from the
     * model.
     */
    private void launchPlayer(final ClutchMode mode) {

        if (!player.getDefinition().isSubmerged()) {
            player.getBody().setClutch(true);
            player.getBody().launch();
            player.getBody().setClutch(false);
        } else {
            player.getBody().launch();
        }

        applyResult(player);

        player.getModel().setTrackEvent(null);
    }

    /**
     * Opponent counterpart of launchPlayer: it makes the body dynamic again and launches with the
     * clutch engaged. It then sets full throttle and damping 1 before applying the result and
     * clearing the callback.
     */
    private void launchOpponent(final ClutchMode mode) {

        opponent.getBody().setKinematic(false);

        opponent.getBody().setClutch(true);
        opponent.getBody().launch();
        opponent.getBody().setClutch(false);
        opponent.getBody().setThrottle(1f);
        opponent.getBody().setDamping(1f);

        applyResult(opponent);

        opponent.getModel().setTrackEvent(null);
    }

    /**
     * Primes an existing, inactive car in first gear with zero throttle, dynamic and awake, with
     * damping 0.3. It does nothing for a null or active car.
     */
    private void prepareLaunch(final QueuedVehicle car) {

        if (car == null || car.isActive()) {
            return;
        }

        car.getBody().setThrottle(0f);
        car.getBody().setGear(1);
        car.getBody().setKinematic(false);
        car.getBody().setAwake(true);
        car.getBody().setDamping(0.3f);
    }

    /**
     * Freezes an existing, inactive car: zero throttle, cleared forces, kinematic, stopped, awake
     * and undamped.
     */
    private void haltVehicle(final QueuedVehicle car) {
        if (car == null || car.isActive()) {
            return;
        }

        car.getBody().setThrottle(0f);
        car.getBody().clearForces();
        car.getBody().setKinematic(true);
        car.getBody().stop();
        car.getBody().setAwake(true);
        car.getBody().setDamping(0f);
    }

    @Override
    public void attachWorker(final GameObject gameObject) {

        this.gameObject = gameObject;
        this.eventBus = gameObject.getEventBus();

        player = (QueuedVehicle) gameObject.findComponent(playerId);
        opponent = (QueuedVehicle) gameObject.findComponent(opponentId);

        if (player != null) {
            player.getBody().setKinematic(true);
            player.getBody().setSteering(UpgradeTable.defaultMultiplier);
            player.getBody().setBoost(UpgradeTable.defaultMultiplier);
            player.getBody().setRearDrive(true);
            player.getBody().setFrontDrive(true);
        }

        if (opponent != null) {
            opponent.getBody().setKinematic(true);
            // True unless both the front and rear engine snapshots report grounded; the result
            // drives setTurbo.
            boolean needSandSkis = !(opponent.getDefinition().getSnapshot().getEngine().isGrounded() && opponent.getDefinition().getSnapshot().getRearEngine().isGrounded());
            opponent.getBody().setTurbo(needSandSkis);
            opponent.getBody().setSteering(UpgradeTable.defaultMultiplier);
            opponent.getBody().setBoost(UpgradeTable.defaultMultiplier);
        }

        elapsed = 0f;
    }

    @Override
    public void detachWorker() {
        eventBus = null;
        player = null;
        opponent = null;
    }

    @Override
    public void handle(final Object message) {
        // Other message types are ignored, and a Boolean false clears a pending request.
        if (message != null && message instanceof Boolean) {
            resetRequested = (boolean) message;
        }
    }

    @Override
    public boolean update(final float delta) {
        // Without a player, or while the player is active, the listener ends.
        boolean playerIsActive = (player == null || player.isActive());

        if (playerIsActive) {
            return false;
        }

        // A reset frame only resets bodies, starts their engines and installs the launch callbacks
        // (fired when the engine start changes the clutch mode), then returns true with no other
        // checks.
        if (resetRequested) {
            if (player != null) {
                player.getBody().reset();
                player.getBody().releaseBrake();

                player.getBody().setDamping(1f);
                player.getBody().setKinematic(false);

                player.getModel().setTrackEvent((mode) -> {
                    launchPlayer(mode);
                });
            }
            if (opponent != null) {
                opponent.getBody().reset();
                opponent.getBody().releaseBrake();

                opponent.getModel().setTrackEvent((mode) -> {
                    launchOpponent(mode);
                });
            }
            resetRequested = false;
            return true;
        }

        // Each flag latches once and is never cleared in this class.
        if (!playerDone && player.getDefinition().isSoundOn()) {
            playerDone = true;
        }
        if (!opponentDone && opponent != null && opponent.getDefinition().isSoundOn()) {
            opponentDone = true;
        }

        // Checked before the timeout and the surface test, so a player exit point x below 0.3
        // disqualifies on any frame.
        if (player.getDefinition().getExitPoint().x < .3f) {
            eventBus.publish(new CarEvent(PartMessage.EventType.DISQUALIFIED, player.getId()));
            return false;
        }

        // The timeout clock runs only after the player's sound turns on.
        if (playerDone) {
            elapsed += delta;
        }
        // From 15 s on, every guard flag is set and both cars are halted on each frame. The frame
        // completes at the end unless the surface check or a disqualification returns first.
        if (elapsed >= 15f) {
            timedOut = true;
            opponentHandled = true;
            playerSettled = true;
            opponentSettled = true;
            haltVehicle(player);
            haltVehicle(opponent);
        }

        // Without a TrackSurface loader the listener ends here, even after a timeout.
        if (!(currentSurface() instanceof TrackSurface)) {
            return false;
        }

        TrackSurface surf = (TrackSurface) currentSurface();

        // The halts above can change activity, so it is read again.
        playerIsActive = (player == null || player.isActive());

        // The first pass over the start halts the player and then primes it for launch. The halt
        // zeroes throttle and forces, and prepareLaunch makes the body dynamic again.
        if (!playerIsActive && surf.isPastStart(player) && !timedOut) {
            haltVehicle(player);
            prepareLaunch(player);
            timedOut = true;
            playerRemoved = true;
        }
        // Touching the surface disqualifies; so does leaving the start area after the start halt.
        if (player != null && surf.isOnSurface(player)) {
            eventBus.publish(new CarEvent(PartMessage.EventType.DISQUALIFIED, player.getId()));
            return false;
        } else if (playerRemoved && !surf.isPastStart(player)) {
            eventBus.publish(new CarEvent(PartMessage.EventType.DISQUALIFIED, player.getId()));
            return false;
        }

        boolean opponentIsActive = (opponent == null || opponent.isActive());
        // The opponent gets the same one-time halt and prime as the player, tracked by its own
        // flag.
        if (!opponentIsActive && surf.isPastStart(opponent) && !opponentHandled) {
            haltVehicle(opponent);
            prepareLaunch(opponent);
            opponentHandled = true;
        }

        // An absent or enabled opponent counts as handled and settled, so only the player decides
        // completion.
        if (opponent == null || opponent.getDefinition().isEnabled()) {
            opponentHandled = true;
            opponentSettled = true;
        }
        if (!opponentHandled) {
            // Brakes when the larger of load and lateral G reaches energy, or after a timeout. For
            // example, load 0.5, lateral G 0.8 and energy 0.7 give max 0.8 ≥ 0.7, so throttle goes
            // to 0 with damping 0.8; otherwise it runs full throttle.
            if (Math.max(opponent.getDefinition().getLoad(), opponent.getDefinition().getLateralG()) >= opponent.getDefinition().getEnergy() || timedOut) {
                opponent.getBody().setKinematic(false);
                opponent.getBody().setThrottle(0.0f);
                opponent.getBody().setDamping(0.8f);
                opponent.getBody().setAwake(true);
            } else {
                opponent.getBody().setKinematic(false);
                opponent.getBody().setThrottle(1f);
                opponent.getBody().setDamping(1f);
            }
        }

        playerIsActive = (player == null || player.isActive());
        // Passing the peak halts each car once and marks it settled.
        if (!playerIsActive && surf.isPastPeak(player) && !playerSettled) {
            haltVehicle(player);
            playerSettled = true;
        }
        opponentIsActive = (opponent == null || opponent.isActive());
        if (!opponentIsActive && surf.isPastPeak(opponent) && !opponentSettled) {
            haltVehicle(opponent);
            opponentSettled = true;
        }

        boolean complete = playerSettled && opponentSettled;

        if (complete) {
            // Advances the game object by 1 and announces the next race with the player's car id.
            gameObject.advance(1f);
            eventBus.publish(new RaceStartEvent(player.getDefinition().getCarId()));
        }

        // false ends the listener exactly when both cars are settled.
        return !complete;
    }
}
