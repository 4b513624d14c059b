/*
 * Shows help tooltips when a help-providing actor is pressed. A capture listener on the bound
 * stage catches first-pointer presses, finds the nearest HelpProvider ancestor of the touched
 * actor, stores its config and picks the factory for its type, then shows the popup through
 * showTask after the config's delay or at once. Releasing the pointer cancels a pending show and
 * hides the popup. setStage must be called before hidePopup or showHelp, which otherwise throw.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;

import app.ui.widgets2.Tooltip;

public class HelpManager implements Disposable {
    /**
     * Config of the last accepted touch; showTask and show() both read it.
     */
    private HelpConfig currentConfig;
    /**
     * Factory that showHelp uses; handleTouch replaces it on each accepted touch, and it starts as
     * the shared ResourceHelpProvider.
     */
    private HelpActorFactory factory;
    private Map<HelpType, HelpActorFactory> factories;
    /**
     * Added as a capture listener, so it sees touches before the touched actors' own listeners do.
     */
    private EventListener inputListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only pointer 0, the first finger or the mouse, triggers help; any other pointer is
            // left to the default handling.
            if (pointer < 1) {
                return HelpManager.this.handleTouch(event);
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Releasing the first pointer both cancels a show that is still waiting and hides a
            // popup already open, so help stays up only while the press lasts.
            if (pointer < 1) {
                HelpManager.this.cancelPending();
            }
            super.touchUp(event, x, y, pointer, button);
        }
    };
    private Tooltip popup;
    private Stage stage;
    /**
     * One reusable task, so handleTouch's isScheduled check can tell whether a show is still
     * pending.
     */
    private Timer.Task showTask = new Timer.Task() {
        @Override
        public void run() {
            HelpManager.this.showHelp(HelpManager.this.currentConfig);
        }
    };

    public interface HelpActorFactory {
        Actor createActor(HelpConfig helpConfig);
    }

    /**
     * One ResourceHelpProvider instance serves RESOURCE, BLUEPRINT_GENERIC, CARLIMITS and
     * SWAP_LEVEL, and every HelpType value gets an entry.
     */
    public HelpManager() {
        ResourceHelpProvider provider = new ResourceHelpProvider();
        this.factory = provider;
        this.factories = new HashMap<>();
        this.factories.put(HelpType.RESOURCE, provider);
        this.factories.put(HelpType.BLUEPRINT_GENERIC, provider);
        this.factories.put(HelpType.UPGRADE, new UpgradeHelpProvider());
        this.factories.put(HelpType.CAR, new CarHelpProvider());
        this.factories.put(HelpType.COUPON, new CouponHelpProvider());
        this.factories.put(HelpType.TICKET, new TicketHelpProvider());
        this.factories.put(HelpType.LOOTBOX, new LootboxHelpProvider());
        this.factories.put(HelpType.CAR_KEY, new CarKeyHelpProvider());
        this.factories.put(HelpType.SET_STICKER, new StickerHelpProvider());
        this.factories.put(HelpType.CARLIMITS, provider);
        this.factories.put(HelpType.VINYL_INFO, new VinylHelpProvider());
        this.factories.put(HelpType.STOCK_MARKET_PRICE, new StockPriceHelpProvider());
        this.factories.put(HelpType.STOCK_MARKET_ORDER_BOOK, new OrderBookHelpProvider());
        this.factories.put(HelpType.SWAP_LEVEL, provider);
        this.factories.put(HelpType.PREMIUM, new PremiumHelpProvider());
        this.factories.put(HelpType.MAP_LOCATION_BUTTON, new MapLocationHelpProvider());
    }

    private void checkStage() {
        if (this.stage == null) {
            throw new IllegalStateException("The manager must be bound to a stage before usage");
        }
    }

    // Walks up from the actor to the nearest ancestor that supplies help.
    private HelpProvider findProvider(Actor actor) {
        // The touched actor itself is checked first, then each parent up to the root; null means
        // no actor on that path implements HelpProvider.
        do {
            if (actor instanceof HelpProvider) {
                return (HelpProvider) actor;
            }
            actor = actor.getParent();
        } while (actor != null);
        return null;
    }

    /**
     * Returns true when a show was started or scheduled. In libGDX, true from touchDown keeps this
     * listener as touch focus, which is how the matching touchUp later reaches cancelPending.
     */
    private boolean handleTouch(InputEvent event) {
        HelpProvider provider = findProvider(event.getTarget());
        if (provider != null) {
            HelpConfig config = provider.getHelpConfig(event.getTarget());
            // A press that arrives while a show is still scheduled is ignored, and so is a
            // provider that returns a null config.
            if (config != null && !this.showTask.isScheduled()) {
                this.currentConfig = config;
                this.factory = this.factories.get(config.type);
                // For example, the default 0.5 schedules the show half a second after the press,
                // while a delay of 0 runs the task on this same call.
                if (this.currentConfig.delay > 0.0f) {
                    Timer.schedule(this.showTask, this.currentConfig.delay);
                } else {
                    this.showTask.run();
                }
                return true;
            }
        }
        return false;
    }

    private void cancelPending() {
        this.showTask.cancel();
        hidePopup();
    }

    @Override
    public void dispose() {
        // Unbinds from the stage. Later hidePopup or showHelp calls throw until setStage
        // is called again.
        if (this.stage != null) {
            // Cancelling first stops a scheduled show from calling showHelp after the stage is
            // cleared, where checkStage would throw.
            this.showTask.cancel();
            this.stage.removeCaptureListener(this.inputListener);
            this.stage = null;
        }
    }

    /**
     * Moves the capture listener from the old stage to the new one; passing the stage that is
     * already bound does nothing, so the listener is never added twice.
     */
    public void setStage(Stage stage) {
        if (this.stage != stage) {
            if (this.stage != null) {
                this.stage.removeCaptureListener(this.inputListener);
            }
            this.stage = stage;
            this.stage.addCaptureListener(this.inputListener);
        }
    }

    public void hidePopup() {
        checkStage();
        if (this.popup != null) {
            // hide() returns the tooltip, which is then disposed.
            this.popup.hide().dispose();
        }
    }

    /**
     * Shows the help of the last touched provider at once, without waiting for its delay.
     */
    public void show() {
        if (this.currentConfig != null) {
            // Cancelling first keeps the timer from showing the same help a second time later.
            this.showTask.cancel();
            showHelp(this.currentConfig);
        }
    }

    /**
     * The cache is static, so this clears it for every ResourceHelpProvider.
     */
    public void clearHelpCache() {
        ResourceHelpProvider.clearCache();
    }

    public void showHelp(HelpConfig config) {
        checkStage();
        if (config == null) {
            throw new IllegalArgumentException("The help config must be not null");
        }
        // The actor is built before the open popup is checked, so the factory refreshes and packs
        // even when the early return below is taken.
        Actor actor = this.factory.createActor(config);
        // A popup still on a stage for the same target is kept as is; one for another target is
        // hidden and disposed before the new one is shown.
        if (this.popup != null && this.popup.getStage() != null) {
            if (this.popup.getActor() == config.target) {
                return;
            }
            this.popup.hide().dispose();
        }
        this.popup = Tooltip.create(actor).setActor(config.target).show();
    }
}
