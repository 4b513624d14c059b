/*
 * Footer widget showing a clock icon, a localised title and a countdown to a stored expiry. The
 * constructor subscribes it to ContractMenu menu events, so each notification from the menu's
 * animator recomputes the remaining time. Reaching zero makes the owning menu reload its contracts
 * once.
 */
package app.contract.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.DurationFormatter;
import i.b.c.r0.q1.menu.MenuCallback;
import i.b.c.r0.q1.menu.MenuEvents;
import i.b.c.r0.q1.menu.MenuType;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.time.Clock;

public class ContractTimer extends Table implements Disposable {
    private final DurationFormatter timeFormatter;
    private final AutoSizeLabel titleLabel;
    private final AutoSizeLabel countdownLabel;
    private MenuCallback refreshListener;
    private ContractMenu owner;
    /**
     * -1 means no timer is set, so updateTime does nothing until showTimer stores an expiry.
     */
    private long expiresAt = -1;

    public ContractTimer(ContractMenu owner) {
        this.owner = owner;

        setHeight(80);

        TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        setBackground(new NinePatchDrawable(common.createPatch("footer_time_reminder_bg")));

        Actor clockImage = new SafeImage(common.findRegion("contract_clock_icon"));
        clockImage.setColor(ColorPalette.suspensionTransform);

        timeFormatter = DurationFormatter.create(DurationFormatter.Mode.DYNAMIC, GameAssets.getInstance());

        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.suspensionTransform, 28);

        countdownLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor018, 28);

        add(clockImage).padRight(10);
        add(titleLabel);
        add(countdownLabel);

        registerListener();
    }

    private void registerListener() {
        refreshListener = () -> onRefresh();
        MenuEvents.addListener(MenuType.ContractMenu, refreshListener);
    }

    private void onRefresh() {
        updateTime();
    }

    @Override
    public void dispose() {
        // Unsubscribing stops the menu's notifications from updating a disposed label.
        MenuEvents.removeListener(refreshListener);
    }

    public void showTimer(long expiresAt, String title) {
        this.expiresAt = expiresAt;

        titleLabel.setText(GameAssets.getInstance().getString(title));

        updateTime();
    }

    public void updateTime() {
        if (expiresAt == -1) {
            return;
        }

        // Clamped at zero, so an expiry already in the past shows zero. For example, expiresAt 100
        // at time 130 gives 0, not -30.
        long seconds = Math.max(0, expiresAt - Clock.now());
        countdownLabel.setText(timeFormatter.format(seconds));

        if ((owner != null) && (seconds == 0)) {
            // Resetting to -1 before the reload makes the expiry fire only once. Later ticks
            // return early until showTimer is called again.
            expiresAt = -1;
            owner.reloadContracts();
        }
    }
}
