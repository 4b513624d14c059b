/*
 * Shared car audio that loads its clips once, on the first setSurface call, then reacts to car
 * events from the app event bus and refreshes volumes every frame from the car's state. It
 * subscribes to the bus in the constructor and unsubscribes in dispose, so each instance must be
 * disposed to leave the bus. Events are matched to this car by car id, or by entity id when the
 * car id is zero. update derives rpmRatio, feeds the tire and second engine players, and leaves
 * rpmRatio for subclasses to read; play and stop start and stop those two players.
 */
package app.audio.engine;

import com.badlogic.gdx.math.MathUtils;

import app.BuildConfig;
import app.GameApp;
import app.audio2.ManagedSound;
import app.car.CarState;
import app.kart.Surface;
import events.CarEvent;
import events.RaceEvent;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

public abstract class CarSoundBase implements CarSound {
    /**
     * Engine rpm over max rpm, clamped to 0..1 in update and halved during the antilag window;
     * subclasses read it after calling super.update.
     */
    protected float rpmRatio = 0.0f;
    /**
     * Set and cleared by race slow-motion events; the players mute while it is true.
     */
    protected boolean slowMotion = false;
    /* Car sounds */
    private ManagedSound shiftSound = null;
    private ManagedSound blowOffSound = null;
    private boolean hasBlowOff = false;
    private List<ManagedSound> exhaustSounds = null;
    /**
     * Net count of open tread or smoke events: start events add one and end events subtract one,
     * so it is positive while any wheel is slipping.
     */
    private int slipCount = 0;
    private int antilagIndex = 0;
    private float wheelLoad = 0f;
    /* Car  data */
    private CarState car;
    private long carId;
    private long entityId;
    private TireSound tireSound = null;
    private EngineSoundPlayer skidSound = null;

    private boolean loaded = false;
    /**
     * Seconds since the last ANTILAG event; it starts at 0, so the halving window in update also
     * covers the first 0.1 s after construction.
     */
    private float antilagTimer = 0f;

    CarSoundBase(long carId, long entityId, CarState car) {
        this.carId = carId;
        this.entityId = entityId;
        this.car = car;
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    @Override
    public void setSurface(Surface surface) {
        // Loading happens once; later calls with another surface change nothing, so the first
        // surface alone decides whether a tire sound exists.
        if (loaded) return;
        loaded = true;
        final GameApp app = GameApp.getInstance();

        // Debug builds load the .mp3 variant of each clip and other builds load the .ogg variant.
        shiftSound = app.getSound("sounds/car/gear_change" + (BuildConfig.debugEnabled ? ".mp3" :".ogg"));
        boolean withLeft = car.getSnapshot().getControls().hasLeftBlowOff();
        boolean withRight = car.getSnapshot().getControls().hasRightBlowOff();
        hasBlowOff = withLeft || withRight;
        // Two blow-off valves use the bov2 clip and one uses bov1; with none, blowOffSound stays
        // null and hasBlowOff false, so BLOW_OFF is ignored.
        if (withLeft && withRight) {
            blowOffSound = app.getSound("sounds/car/bov2" + (BuildConfig.debugEnabled ? ".mp3" :".ogg"));
        } else if (withLeft || withRight) {
            blowOffSound = app.getSound("sounds/car/bov1" + (BuildConfig.debugEnabled ? ".mp3" :".ogg"));
        } else {
            blowOffSound = null;
        }

        exhaustSounds = new ArrayList<>();
        ManagedSound shot1 = app.getSound("sounds/car/exhaust_shot1" + (BuildConfig.debugEnabled ? ".mp3" :".ogg"));
        ManagedSound shot2 = app.getSound("sounds/car/exhaust_shot2" + (BuildConfig.debugEnabled ?".mp3" :".ogg"));
        ManagedSound shot3 = app.getSound("sounds/car/exhaust_shot3" + (BuildConfig.debugEnabled ? ".mp3" :".ogg"));
        exhaustSounds.add(shot1);
        exhaustSounds.add(shot2);
        exhaustSounds.add(shot3);

        // Tire squeal exists only when the tires setting is on and the first surface is asphalt;
        // otherwise tireSound stays null and update skips it.
        if (tireSound == null && app.getSettings().isTiresSound()
                && surface == Surface.ASPHALT) {
            tireSound = new TireSound();
            tireSound.load();
        }
        // The EngineSoundPlayer is created only for cars with a blow-off valve.
        if (hasBlowOff && skidSound == null) {
            skidSound = new EngineSoundPlayer();
            skidSound.load();
        }
    }

    protected CarState getCar() {
        return car;
    }

    @Override
    public void dispose() {
        // Event delivery stops first, so no handler touches the sounds while they are being
        // stopped.
        GameApp.getInstance().getEventBus().unsubscribe(this);

        slipCount = 0;
        if (shiftSound != null) {
            shiftSound.stop();
        }
        if (blowOffSound != null) {
            blowOffSound.stop();
        }

        if (exhaustSounds != null) {
            for (ManagedSound exhaustSound : exhaustSounds) {
                exhaustSound.stop();
            }
            exhaustSounds.clear();
        }

        if (tireSound != null) {
            tireSound.dispose();
        }

        if (skidSound != null) {
            skidSound.dispose();
        }
    }

    protected int getSlipCount() {
        return slipCount;
    }

    /**
     * Volume factor that falls as the gear rises, e.g. gear 3 gives 0.7; any gear outside -1..6
     * falls back to 0.4.
     */
    protected float gearFactor() {
        float tmp;
        switch (car.getGear()) {
            case 2:
                tmp = 0.8f;
                break;
            case 3:
                tmp = 0.7f;
                break;
            case 4:
                tmp = 0.6f;
                break;
            case 5:
            case 6:
                tmp = 0.5f;
                break;
            case 1:
            case 0:
            case -1:
                tmp = 1.f;
                break;
            default:
                tmp = 0.4f;
                break;
        }
        return tmp;
    }

    /**
     * Car-id filter: a positive car id must equal this car's id, a zero car id must match the
     * entity id, and a negative car id passes for every car. The ANTILAG and shift cases rely on
     * setSurface having already loaded the clips.
     */
    public void handleCarEvent(final CarEvent event) {
        if (event.getCarId() > 0) {
            if (event.getCarId() != carId) return;
        } else if (event.getCarId() == 0) {
            if (event.getId() != entityId) return;
        }

        switch (event.getEventType()) {
            case ANTILAG:
                // Picks one of the three exhaust shots at random; resetting the timer opens the
                // 0.1 s rpm halving window.
                antilagIndex = MathUtils.random(0, exhaustSounds.size() - 1);
                exhaustSounds.get(antilagIndex).play();
                antilagTimer = 0f;
                break;
            case SHIFT:
            case SHIFT_UP:
            case SHIFT_DOWN:
                shiftSound.play();
                break;
            case BLOW_OFF:
                if (hasBlowOff) {
                    blowOffSound.play();
                }
                break;
            case TRACE_TREAD_START:
            case WHEEL_SMOKE_BEGIN:
                slipCount++;
                break;
            case TRACE_TREAD_END:
            case WHEEL_SMOKE_END:
                slipCount--;
                break;
            case ENGINE_STARTED:
                play();
                break;
            case ENGINE_STOP:
                stop();
                break;
        }
    }

    /**
     * Same filter as handleCarEvent, returned as a boolean so subclasses can drop another car's
     * events before doing their own handling.
     */
    protected boolean isEventForCar(final CarEvent event) {
        if (event.getCarId() > 0) {
            if (event.getCarId() != carId) return false;
        } else if (event.getCarId() == 0) {
            if (event.getId() != entityId) return false;
        }

        return true;
    }

    @Handler
    public void onHandleSlowMotionEvent(RaceEvent event) {
        switch (event.getEventType()) {
            case SLOW_MOTION_START:
                slowMotion = true;
                break;
            case SLOW_MOTION_END:
                slowMotion = false;
                break;
        }
    }

    protected void play() {
        if (this.tireSound != null) {
            this.tireSound.play();
        }
        if (this.skidSound != null) {
            this.skidSound.play();
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    protected void stop() {
        if (this.tireSound != null) {
            this.tireSound.stop();
        }
        if (this.skidSound != null) {
            this.skidSound.stop();
        }
    }

    @Override
    public void update(float deltaTime) {

        // E.g. 6000 rpm with a 7500 max gives 0.8.
        rpmRatio = car.getEngineRpm() / car.getSnapshot().getControls().getMaxRpm();
        rpmRatio = MathUtils.clamp(rpmRatio, 0f, 1f);
        if (tireSound != null) {
            // gearFactor is passed into the tire player's rpmRatio parameter, so squeal gets
            // quieter in higher gears.
            tireSound.update(getSlipCount(), deltaTime, gearFactor(), car.isHonking(), slowMotion);
        }
        if (skidSound != null) {
            // Load is the sum of water temperature and boost over the sum of their maxima, e.g.
            // (90 + 0.5) / (120 + 1.5) ≈ 0.74.
            wheelLoad = (car.getWaterTemp() + car.getBoostPressure()) / (car.getSnapshot().getControls().getMaxWaterTemp()
                    + car.getSnapshot().getControls().getMaxBoostPressure());
            skidSound.update(rpmRatio, wheelLoad, gearFactor(), car.isReady(), slowMotion);
        }

        // For 0.1 s after an antilag shot rpmRatio is halved; this runs after the players were
        // fed, so only subclass code that reads rpmRatio sees the halved value.
        if (this.antilagTimer < 0.1) {
            antilagTimer += deltaTime;
            this.rpmRatio *= 0.5f;
        }
    }
}
