/*
 * Shows a right-aligned counter widget only while the current user's counter is above zero.
 * Tapping the widget posts a CounterTappedEvent to the app event bus. The table subscribes itself
 * to the bus so that each UserUpdateEvent re-reads the counter, and dispose unsubscribes it.
 */
package app.shop.carinfo;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.core.client.net.messages.CounterTappedEvent;
import lobby.net.messages.UserUpdateEvent;
import app.ui.hud.panels.WalletWidget;
import app.player.Player;

import net.engio.mbassy.listener.Handler;

public class FilterSummary extends Table implements Disposable {

    private WalletWidget filterButton;
    private VerticalGroup list;

    public FilterSummary() {
        GameApp.getInstance()
                .getEventBus()
                .subscribe(this);

        this.list = new VerticalGroup();
        this.list.align(Align.right)
                .columnAlign(Align.right)
                .space(20f);

        defaults().align(Align.right);

        add(this.list)
                .grow()
                .row();

        this.filterButton = WalletWidget.createDefault();
        this.filterButton.setVisible(false);
        this.list.addActor(this.filterButton);

        this.bindTap();
    }

    private void bindTap() {
        // Each tap posts a new CounterTappedEvent that carries no data.
        this.filterButton.register(
                w -> GameApp.getInstance().getEventBus()
                        .post(new CounterTappedEvent())
                        .now()
        );
    }

    @Override
    public void dispose() {
        GameApp.getInstance()
                .getEventBus()
                .unsubscribe(this);
    }

    @Override
    public boolean isVisible() {
        return this.filterButton.isVisible();
    }

    public void update() {
        final Player user = GameApp.getInstance()
                .getUser();

        // A counter of 0 hides the widget, while 3 shows it with the value 3.
        this.filterButton.setCount(user.getCounter());
        this.filterButton.setVisible(user.getCounter() > 0);
    }

    /**
     * Any UserUpdateEvent event on the bus re-reads the user's counter. The holder itself is
     * ignored.
     */
    @Handler
    public void update(final UserUpdateEvent holder) {
        update();
    }
}
