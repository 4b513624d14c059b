/*
 * Shows a right-aligned row of up to five fixed-size action buttons (buy, sell, install,
 * uninstall, graph) and passes their clicks to a single listener. Visibility is animated by
 * tweening each button's width and alpha. Every frame, act lays the buttons out left to right from
 * their current widths and sets the table cell to the total, so the row slides as buttons grow or
 * shrink. All buttons start hidden at zero width until the owner calls setButtons or
 * setButtonsAnimated.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;

public class UpgradeButtonMenu extends Table {
    /**
     * Each callback runs only when a listener has been set, and the click result is not passed on.
     */
    public interface UpgradeListener {
        void onBuy();

        void onSell();

        void onShowGraph();

        void onInstall();

        void onUninstall();
    }

    private UpgradeListener listener;

    private final float buttonWidth = 272f;
    private final float buttonGap = 16f;
    private final float defaultDuration = 0.1f;

    private BaseButton buyButton;
    private BaseButton sellButton;
    private BaseButton installButton;
    private BaseButton uninstallButton;
    private BaseButton graphButton;

    /**
     * Left-to-right layout order: graph, sell, install, uninstall, buy. buttonGroup receives the
     * buttons in the same order, so it is also the drawing order.
     */
    private Array<BaseButton> buttons;

    private WidgetGroup buttonGroup;
    /**
     * The cell that holds buttonGroup; act overwrites its width every frame with the width
     * layoutButtons used.
     */
    private Cell buttonCell;

    public UpgradeButtonMenu() {
        final GameAssets assets = GameAssets.getInstance();

        buyButton = ButtonFactory.createYellowTextButton(assets.getString("L_UPGRADE_BUY"));
        sellButton = ButtonFactory.createTextButton(assets.getString("L_UPGRADE_SELL"), 27f);
        installButton = ButtonFactory.createTextButton(assets.getString("L_UPGRADE_INSTALL"), 27f);
        uninstallButton = ButtonFactory.createTextButton(assets.getString("L_UPGRADE_UNINSTALL"), 27f);
        graphButton = ButtonFactory.createTextButton(assets.getString("L_UPGRADE_LIST_SHOP_SHOW_GRAPH"), 27f);

        buyButton.setSize(buttonWidth, 100f);
        sellButton.setSize(buttonWidth, 100f);
        installButton.setSize(buttonWidth, 100f);
        uninstallButton.setSize(buttonWidth, 100f);
        graphButton.setSize(buttonWidth, 100f);

        buttons = new Array<>();
        buttons.add(graphButton);
        buttons.add(sellButton);
        buttons.add(installButton);
        buttons.add(uninstallButton);
        buttons.add(buyButton);
        buttonGroup = new WidgetGroup();
        buttonGroup.addActor(graphButton);
        buttonGroup.addActor(sellButton);
        buttonGroup.addActor(installButton);
        buttonGroup.addActor(uninstallButton);
        buttonGroup.addActor(buyButton);

        pad(20f);
        // expandX with right() pins the group to the right edge of the 20-padded table, so the row
        // grows leftward as buttons appear.
        buttonCell = add(buttonGroup).growY().expandX().right();

        // A zero duration sets every button to width 0 at once, so the first layout takes no
        // space.
        setButtonVisible(buyButton, false, 0);
        setButtonVisible(sellButton, false, 0);
        setButtonVisible(installButton, false, 0);
        setButtonVisible(uninstallButton, false, 0);
        setButtonVisible(graphButton, false, 0);

        // childrenOnly lets the buttons take touches while the empty areas of the table and group
        // pass them through.
        setTouchable(Touchable.childrenOnly);
        buttonGroup.setTouchable(Touchable.childrenOnly);
        bindButtons();
    }

    /**
     * Places each button of nonzero width at the running x, adds buttonGap between neighbours, and
     * returns the total width. Example: with graph and sell fully shown, graph sits at 0, sell at
     * 272 + 16 = 288, and the result is 560. A button at width 0 is skipped and adds no gap. A
     * half-grown one at 136 still counts, which makes the row slide during animations.
     */
    private float layoutButtons() {
        int visibleCount = 0;
        float currentX = 0f;

        for (int i = 0; i < buttons.size; i++) {
            BaseButton button = buttons.get(i);

            float w = button.getWidth();
            if (w == 0f) continue;

            if (visibleCount != 0) {
                currentX += buttonGap;
            }

            button.setPosition(currentX, 0f);

            // Width > 0 = currently visible
            if (w > 0f) visibleCount++;

            currentX += button.getWidth();
        }

        return currentX;
    }

    private void bindButtons() {
        buyButton.register((ClickEventListener) this::onBuy);
        sellButton.register((ClickEventListener) this::onSell);
        installButton.register((ClickEventListener) this::onInstall);
        uninstallButton.register((ClickEventListener) this::onUninstall);
        graphButton.register((ClickEventListener) this::onShowGraph);
    }

    private void onBuy(Object result) {
        if (listener != null) listener.onBuy();
    }

    private void onSell(Object result) {
        if (listener != null) listener.onSell();
    }

    private void onInstall(Object result) {
        if (listener != null) listener.onInstall();
    }

    private void onUninstall(Object result) {
        if (listener != null) listener.onUninstall();
    }

    private void onShowGraph(Object result) {
        if (listener != null) listener.onShowGraph();
    }

    /**
     * Clearing running actions lets a new request replace a half-finished tween. A duration of
     * zero or less sets the end state at once.
     */
    private void setButtonVisible(Actor button, boolean visible, float duration) {
        button.clearActions();

        float targetWidth = visible ? buttonWidth : 0f;

        // Instant modification
        if (duration <= 0f) {
            button.setWidth(targetWidth);
            button.setVisible(visible);
            button.getColor().a = visible ? 1f : 0f;
            return;
        }

        // Animated modification
        if (visible) {
            // The actor is made visible before it grows; when hiding, it is set invisible only
            // after the shrink and fade end.
            button.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(
                            Actions.sizeTo(targetWidth, button.getHeight(), duration, Interpolation.sine),
                            Actions.alpha(1f, duration, Interpolation.sine)
                    )
            ));
        } else {
            button.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.sizeTo(targetWidth, button.getHeight(), duration, Interpolation.sine),
                            Actions.alpha(0f, duration, Interpolation.sine)
                    ),
                    Actions.hide()
            ));
        }
    }

    /**
     * Children's actions run first, so layoutButtons reads this frame's tweened widths. invalidate
     * then makes the table lay out again with the new cell width.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        float usedWidth = layoutButtons();

        buttonCell.width(usedWidth);
        invalidate();
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Uses defaultDuration, 0.1 seconds; each flag maps to the button of the same name.
     */
    public void setButtons(boolean buy, boolean sell, boolean install, boolean uninstall, boolean graph) {
        setButtonsAnimated(buy, sell, install, uninstall, graph, defaultDuration);
    }

    public void setButtonsAnimated(
            boolean buy,
            boolean sell,
            boolean install,
            boolean uninstall,
            boolean graph,
            float duration
    ) {
        setButtonVisible(buyButton, buy, duration);
        setButtonVisible(sellButton, sell, duration);
        setButtonVisible(installButton, install, duration);
        setButtonVisible(uninstallButton, uninstall, duration);
        setButtonVisible(graphButton, graph, duration);
    }
}
