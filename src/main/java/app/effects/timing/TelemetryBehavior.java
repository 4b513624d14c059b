/*
 * Records periodic copies of a car's state and sends them once to a lobby endpoint as a
 * RaceRequest. attachWorker resolves the root car and the first GROUND entity and subscribes to
 * the event bus, where RaceTimerEvents mark START and FINISH. Each update samples every
 * OnlineConfig.FRAME_TICKS frames while readyToSample holds. When the car turns active or a FINISH
 * has arrived, it flushes the batch on a one-shot Timer thread. After a flush succeeds, update
 * returns false.
 */
package app.effects.timing;

import app.car.CarObject;
import app.core.tween.GameObject;
import app.core.tween.WorldListener;
import app.messages.CarProto.Filter2;
import app.replay.snapshot.CarSnapshot;
import app.vehicle.state.CarState;
import events.RaceTimerEvent;
import game.race2.RaceRequest;
import terrain.LoadedTerrain;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineConfig;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

public class TelemetryBehavior implements WorldListener {

    private CarObject car;
    private List<CarState> samples;
    /**
     * Holds the first positive car id and is sent as the request's user id.
     */
    private long startTime;
    /**
     * Frames since the last stored sample.
     */
    private int sampleCounter;
    private boolean started;
    private boolean finished;
    /**
     * Once true, update stops immediately.
     */
    private boolean sent;
    private MBassador eventBus;
    private LoadedTerrain terrain;
    private CarSnapshot trackSnapshot;
    private Timer timer;
    private long entityId;
    private Endpoint endpoint;

    public TelemetryBehavior(final long entityId, final Endpoint endpoint) {
        this.entityId = entityId;
        this.endpoint = endpoint;
    }

    /**
     * Stores a new CarState filled via copyFrom instead of keeping the live definition object.
     */
    private CarState snapshotOf(final CarState s) {
        return new CarState().copyFrom(s);
    }

    /**
     * Samples between START and FINISH while the definition is not enabled, and on any frame where
     * the gear is 1.
     */
    private boolean readyToSample() {
        return (started && !finished && !car.getDefinition().isEnabled()) ||
                (car.getDefinition().getGear() == 1);
    }

    // Hands the collected samples to a background timer thread for sending.
    private void flushSamples() {
        try {
            // The batch is a separate list, so clearing samples here does not empty what the timer
            // thread sends.
            final List<CarState> batch = new ArrayList<>(samples.size());
            batch.addAll(samples);
            samples.clear();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        RaceRequest request = new RaceRequest().setUserId(startTime).setTrack(trackSnapshot).setParticipants(batch);
                        endpoint.sendMessage(request);
                    } finally {
                        // The timer is cancelled after the send, even if sending throws.
                        timer.cancel();
                    }
                }
            }, 0L);
            // Set only when scheduling did not throw; a failure is printed and a later frame
            // flushes again.
            this.sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachWorker(final GameObject gameObject) {
        car = ((CarObject) gameObject.findComponent(entityId)).getRoot();
        this.eventBus = gameObject.getEventBus();
        // Subscribing lets handleRaceTimerEvent see START and FINISH; detachWorker unsubscribes.
        this.eventBus.subscribe(this);
        samples = new ArrayList<>();
        // Takes the first entity matched by the GROUND filter, so at least one must exist.
        terrain = (LoadedTerrain) gameObject.findAll(Filter2.GROUND).get(0);
    }

    @Override
    public void detachWorker() {
        eventBus.unsubscribe(this);
        eventBus = null;
        samples.clear();
        samples = null;
        terrain = null;
    }

    @Handler
    public void handleRaceTimerEvent(final RaceTimerEvent e) {
        if (e.getType().equals(RaceTimerEvent.RaceTimerType.FINISH)) {
            finished = true;
        }
        if (e.getType().equals(RaceTimerEvent.RaceTimerType.START)) {
            started = true;
        }
    }

    @Override
    public boolean update(final float delta) {
        if (sent) {
            return false;
        }
        // Captured once, from the first frame with a positive car id.
        if ((startTime == 0L) && (car.getDefinition().getCarId() > 0L)) {
            startTime = car.getDefinition().getCarId();
        }
        // The track snapshot is taken once from the terrain's getSunLight.
        if (trackSnapshot == null && terrain != null) {
            trackSnapshot = terrain.getSunLight();
        }
        if (car.isActive() || finished) {
            flushSamples();
        } else {
            sampleCounter++;
            // The counter resets only when a sample is stored. After FRAME_TICKS frames, the first
            // frame where sampling is allowed stores one.
            if ((sampleCounter >= OnlineConfig.FRAME_TICKS) && readyToSample()) {
                samples.add(snapshotOf((CarState) car.getDefinition()));
                sampleCounter = 0;
            }
        }
        // Returning false ends the listener once the car is active.
        return !car.isActive();
    }

    @Override
    public void handle(final Object message) {
    }
}
