/*
 * Base for screens that own a particle system and pass network, asset-failure and error events to
 * a stage that each subclass returns from getStage. Unless deferredInit is set, reset registers
 * one ThreadSafeListener with the renderer and dispose unregisters it. With deferredInit set, the
 * caller must pair addConnectionListeners and removeConnectionListeners itself. Every forwarding
 * method checks isDisposed first, so no stage receives events after disposal. Rendering can be
 * throttled by the game's refuel count.
 */
package app.screen2;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.utils.Disposable;

import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import app.assets.AssetFilter;
import app.assets.LoadException;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.effects.particles.ParticleSystemProvider;
import app.net.NetListener;
import app.net.ThreadSafeListener;
import app.screen.BaseScreen;
import app.stage.BaseStage;
import app.util2.Logger;
import car.render.CarView;

public abstract class BaseParticleScreen extends BaseScreen implements
        NetListener,
        AssetFilter,
        ParticleSystemProvider {
    private static final String TAG = "a0";
    /**
     * Wraps this screen; the same instance is added and removed as both listener and handler, so
     * removal undoes exactly what was added.
     */
    private final ThreadSafeListener connectionListener = new ThreadSafeListener(this);

    private final GameApp screenContext;
    /**
     * When true, reset and dispose leave listener registration to the caller.
     */
    private boolean deferredInit;
    /**
     * Seconds accumulated since the last throttled render.
     */
    private float elapsedTime;

    protected ParticleSystem particleSystem = new ParticleSystem();
    private boolean listenersAdded;

    public BaseParticleScreen(GameApp game) {
        this(game, false);
    }

    public BaseParticleScreen(GameApp game, boolean deferredInit) {
        super(game);
        this.deferredInit = deferredInit;
        this.screenContext = game;
    }

    @Override
    public boolean accepts(AssetDescriptor<?> desc, LoadException cause) {
        // Once disposed, every asset failure is refused; otherwise the stage decides.
        if (isDisposed()) {
            return false;
        }
        return getStage().accepts(desc, cause);
    }

    public boolean showNotice(GameException e, boolean fatal) {
        if (isDisposed()) {
            return false;
        }
        return getStage().showNotice(e, fatal);
    }

    public final boolean isListenersAdded() {
        return listenersAdded;
    }

    /**
     * Throws if the listeners are not registered, so calls must alternate with
     * addConnectionListeners; the flag is cleared before the renderer is touched.
     */
    public final void removeConnectionListeners() {
        if (!listenersAdded) {
            throw new IllegalArgumentException("listeners already removed");
        }

        listenersAdded = false;

        Logger.trace(TAG, "removeConnectionListeners");
        GameApp.getInstance().getRenderer().removeListener(connectionListener);
        GameApp.getInstance().getRenderer().removeHandler(connectionListener);
    }

    @Override
    public void onError(Exception e) {
        if (isDisposed()) {
            return;
        }
        getStage().onError(e);
    }

    @Override
    public abstract BaseStage getStage();

    @Override
    public void dispose() {
        super.dispose();

        // Removes only the registration that reset made; with deferredInit the caller owns it.
        if (!deferredInit && listenersAdded) {
            removeConnectionListeners();
        }

        // Disposes only the batches that implement Disposable; the particle system itself is left
        // alone.
        if (this.particleSystem != null) {
            for (int i = 0; i < this.particleSystem.getBatches().size; i++) {
                final ParticleBatch batch = this.particleSystem.getBatches().get(i);
                if (batch instanceof Disposable) {
                    ((Disposable) batch).dispose();
                }
            }
        }
    }

    @Override
    public void onPacket(Packet packet) {
        if (isDisposed()) {
            return;
        }
        getStage().onPacket(packet);
    }

    @Override
    public ParticleSystem getParticleSystem() {
        return particleSystem;
    }

    @Override
    public void reset() {
        super.reset();

        // The flag check keeps repeated resets from registering twice, which
        // addConnectionListeners would reject with an exception.
        if (!deferredInit && !listenersAdded) {
            addConnectionListeners();
        }
    }

    @Override
    public void onConnected() {
        if (isDisposed()) {
            return;
        }
        getStage().onConnected();
    }

    @Override
    public void onDisconnected() {
        if (isDisposed()) {
            return;
        }
        getStage().onDisconnected();
    }

    public final void addConnectionListeners() {
        if (listenersAdded) {
            throw new IllegalArgumentException("listeners already added");
        }

        Logger.trace(TAG, "addConnectionListeners");
        listenersAdded = true;
        GameApp.getInstance().getRenderer().addListener(connectionListener);
        GameApp.getInstance().getRenderer().addHandler(connectionListener);
    }

    @Override
    public void render(float delta) {
        int refuelCount = screenContext.getRefuelCount();

        // With a positive limit, render at most refuelCount frames per second
        if (refuelCount > 0) {
            elapsedTime += delta;

            // For example, a refuel count of 4 gives a 0.25 s interval: deltas of 0.1 accumulate
            // to 0.3, so the full 0.3 is passed to super.render and the count restarts.
            if (elapsedTime > 1f / refuelCount) {
                super.render(elapsedTime);
                elapsedTime = 0;
            }
        } else {
            // A zero or negative refuel count renders every frame with the raw delta.
            super.render(delta);
        }
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Builds a view of the user's active garage car, with the driver shown or hidden and pitch/yaw
     * vibration on when reactive, and adds it as an overlay.
     */
    protected void addPreviewItem(boolean showDriver, boolean reactive) {
        final Car activeCar = screenContext.getUser().getGarage().getActiveCar();
        final CarWrapper opts = new CarWrapper(activeCar);

        final CarView.CarSettings carSettings = new CarView.CarSettings()
                .setShowDriver(showDriver)
                .setPitchAndYawVibration(reactive);

        final CarView carView = new CarView(opts, carSettings);
        addOverlay(carView);
    }

    @Override
    public GameApp getGame() {
        return screenContext;
    }

    /**
     * Treats the error as fatal; handleErrorWithFlag lets the caller choose.
     */
    public boolean handleError(Exception e) {
        return handleErrorWithFlag(e, true);
    }

    /**
     * Returns false once disposed; otherwise returns whatever the stage's showError returns.
     */
    public boolean handleErrorWithFlag(Exception e, boolean fatal) {
        if (isDisposed()) {
            return false;
        }
        return getStage().showError(e, fatal);
    }
}
