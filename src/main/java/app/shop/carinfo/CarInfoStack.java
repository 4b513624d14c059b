/*
 * Keeps a vertical stack of notifications and updates every item whenever a Countdown built with
 * 1f fires. The countdown is fed time only from act, so refreshes happen only while the group is
 * being acted. The group subscribes itself to the app event bus on construction and unsubscribes
 * in dispose.
 */
package app.shop.carinfo;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import i.b.c.r0.chat.channel.GarageMenu;
import app.ui.loot.Countdown;

public class CarInfoStack extends VerticalGroup implements Disposable {

    private final Countdown ticker;

    protected GarageMenu summary;
    protected Array<BaseNotification> items;

    public CarInfoStack() {
        GameApp.getInstance()
                .getEventBus()
                .subscribe(this);

        items = new Array<>(4);
        ticker = new Countdown(1f);
        // refresh all items each time the countdown fires
        ticker.setCallback(this::onTick);
        ticker.start();
    }

    private void onTick(Countdown sender) {
        refresh();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        ticker.update(delta);
    }

    @Override
    public void dispose() {
        GameApp.getInstance()
                .getEventBus()
                .unsubscribe(this);

        ticker.stop();
    }

    protected void addItem(BaseNotification notification) {
        items.add(notification);
        addActor(notification);
    }

    protected boolean hasSummary() {
        return summary != null;
    }

    public void hideAll() {
        for (BaseNotification n : items) {
            n.hide();
        }
        // Stopping the countdown keeps hidden items from being updated until something calls
        // refresh again.
        ticker.stop();
    }

    @Override
    public float getWidth() {
        return 268f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setSummary(final GarageMenu summary) {
        this.summary = summary;
    }

    public void refresh() {
        for (BaseNotification n : items) {
            n.update();
        }
        // The countdown callback ends up here, so starting the countdown again after each pass
        // keeps the refresh repeating.
        ticker.start();
    }
}
