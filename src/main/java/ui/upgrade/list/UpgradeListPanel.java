/*
 * Builds a bar of fixed height 100 over a nine-patch background. The filter slider is laid out
 * from the left edge, and seven buttons are laid out leftward from the right edge. Button clicks
 * go to an ActionListener once one is set. Callers pick the visible set with hideAll followed by
 * showAction calls, which find actors through findActor. Every visibility change and every layout
 * pass re-runs layoutButtons, so hidden actors take no room. The graph button only queries the
 * listener for the graph state and swaps its own text.
 */
package ui.upgrade.list;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Панель с кнопками магазина апгрейдов.
 */
public class UpgradeListPanel extends ClearableWidgetGroup {

    /**
     * Horizontal gap added after each visible actor, on both sides of the bar.
     */
    private float spacing = 20.0F;
    private float leftInset = 0.0F;
    /**
     * x at which the first visible left-side actor is placed.
     */
    private float startX = 30.0F;
    private float topInset = 0.0F;
    /**
     * Distance kept between the right edge and the rightmost visible button.
     */
    private float rightInset = 20.0F;
    private boolean graphShown = false;

    /**
     * Assigned inside createToggleLabel, so it is set once the graph button exists; onToggleGraph
     * writes its text.
     */
    private AutoSizeLabel toggleLabel;
    private BaseButton graphButton;

    private String showGraphText;
    private String hideGraphText;

    private BaseButton buyToInventoryButton;
    private BaseButton buyButton;
    private BaseButton sellButton;
    private BaseButton throwButton;
    private BaseButton installButton;
    private BaseButton uninstallButton;
    private SliderFilter filterSlider;

    private ActionListener listener;

    // Actors laid out from the left and from the right edge
    private List<Actor> leftActors;
    private List<Actor> rightActors;

    public UpgradeListPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        SafeImage ninePatch = new SafeImage(atlas.createPatch("items_list_control_bg"));
        ninePatch.setFillParent(true);
        // Added first, so it is drawn behind every button and the slider, and it is stretched to
        // the panel's bounds.
        addActor(ninePatch);

        showGraphText = GameAssets.getInstance().getString("L_UPGRADE_LIST_SHOP_SHOW_GRAPH");
        hideGraphText = GameAssets.getInstance().getString("L_UPGRADE_LIST_SHOP_HIDE_GRAPH");

        graphButton = createToggleLabel(showGraphText);
        buyToInventoryButton = createPriceLabel(GameAssets.getInstance().getString("L_UPGRADE_BUY_TO_INVENTORY"));
        buyButton = createBuyLabel(GameAssets.getInstance().getString("L_UPGRADE_LIST_SHOP_BUY"));
        sellButton = createPriceLabel(GameAssets.getInstance().getString("L_UPGRADE_LIST_SHOP_SALE"));
        throwButton = createPriceLabel(GameAssets.getInstance().getString("L_UPGRADE_LIST_SHOP_THROW"));
        installButton = createPriceLabel(GameAssets.getInstance().getString("L_UPGRADE_INSTALL"));
        uninstallButton = createPriceLabel(GameAssets.getInstance().getString("L_UPGRADE_UNINSTALL"));
        filterSlider = new SliderFilter();

        leftActors = new ArrayList<Actor>();
        rightActors = new ArrayList<Actor>();

        leftActors.add(filterSlider);

        // The first entry is placed rightmost. On a panel of width W with install and uninstall
        // visible and each 272 wide, install goes at x = W - 20 - 272 = W - 292, and uninstall at
        // W - 292 - 20 - 272 = W - 584.
        rightActors.add(installButton);
        rightActors.add(uninstallButton);
        rightActors.add(throwButton);
        rightActors.add(sellButton);
        rightActors.add(buyButton);
        rightActors.add(buyToInventoryButton);
        rightActors.add(graphButton);

        addActor(buyToInventoryButton);
        addActor(buyButton);
        addActor(sellButton);
        addActor(throwButton);
        addActor(installButton);
        addActor(uninstallButton);
        addActor(graphButton);
        addActor(filterSlider);

        // Every button starts visible, so this first layout places all eight; hideAll and
        // showAction later pick the set.
        update();
        bindClicks();
    }

    @Override
    public float getHeight() {
        // A fixed value regardless of any size set on the panel; layoutButtons centers against it
        // and getPrefHeight reports it.
        return 100.0F;
    }

    /**
     * Each click handler does nothing until setListener has supplied a listener.
     */
    private void onBuyToInventory(Object event) {
        if (listener != null)
            listener.onBuyToInventory();
    }

    private void onBuy(Object event) {
        if (listener != null)
            listener.onBuy();
    }

    private void onSell(Object event) {
        if (listener != null)
            listener.onSell();
    }

    private void onThrow(Object event) {
        if (listener != null)
            listener.onThrow();
    }

    private void onInstall(Object event) {
        if (listener != null)
            listener.onInstall();
    }

    private void onUninstall(Object event) {
        if (listener != null)
            listener.onUninstall();
    }

    /**
     * Does not change the state itself. It reads isGraphShown from the listener and shows the hide
     * text when that is true, the show text otherwise. With no listener the text stays as it is.
     */
    private void onToggleGraph(Object event) {
        if (listener != null) {
            graphShown = listener.isGraphShown();
            toggleLabel.setText(graphShown ? hideGraphText : showGraphText);
        }
    }

    /**
     * Every actor is packed, even when hidden, so its size is current. Only visible ones are moved
     * and advance x, so a hidden actor leaves no gap and keeps its old position.
     */
    private void layoutButtons() {
        float x = startX;
        for (int i = 0; i < leftActors.size(); i++) {
            Actor actor = leftActors.get(i);
            if (actor instanceof Layout)
                ((Layout) actor).pack();

            if (actor.isVisible()) {
                // Vertically centered and then lowered by 6: an actor 60 high gets y = (100 - 60)
                // * 0.5 - 6 = 14.
                actor.setPosition(x, (getHeight() - actor.getHeight()) * 0.5F - 6.0F);
                x += actor.getWidth() + spacing;
            }
        }

        // The right group runs leftward, so each width is subtracted before placing, because
        // setPosition takes the left edge.
        x = getWidth() - rightInset;

        for (int i = 0; i < rightActors.size(); i++) {
            Actor actor = rightActors.get(i);

            if (actor instanceof Layout)
                ((Layout) actor).pack();

            if (actor.isVisible()) {
                x -= actor.getWidth();
                actor.setPosition(x, (getHeight() - actor.getHeight()) * 0.5F - 6.0F);
                x -= spacing;
            }
        }
    }

    private void bindClicks() {
        // The casts give each method reference ClickEventListener as its target type.
        buyToInventoryButton.register((ClickEventListener) this::onBuyToInventory);
        buyButton.register((ClickEventListener) this::onBuy);
        sellButton.register((ClickEventListener) this::onSell);
        throwButton.register((ClickEventListener) this::onThrow);
        installButton.register((ClickEventListener) this::onInstall);
        uninstallButton.register((ClickEventListener) this::onUninstall);
        graphButton.register((ClickEventListener) this::onToggleGraph);
    }

    /**
     * Builds a white 272 by 100 button with a centered size-27 label. It is used for
     * buy-to-inventory, sell, throw, install and uninstall.
     */
    private BaseButton createPriceLabel(String text) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                text,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                27);
        label.setAlignment(Align.center);

        return ButtonFactory.createSizedWhiteButton(label, 272.0F, 100.0F);
    }

    private BaseButton createToggleLabel(String text) {
        // Unlike the other builders, it keeps the label in toggleLabel so onToggleGraph can change
        // its text later; the font size is 22.
        toggleLabel = AutoSizeLabel.createWithColor(
                text,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                22);
        toggleLabel.setAlignment(Align.center);

        return ButtonFactory.createSizedWhiteButton(toggleLabel, 272.0F, 100.0F);
    }

    /**
     * Only the buy button uses this yellow variant, with its own label color.
     */
    private BaseButton createBuyLabel(String text) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                text,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor140,
                27);
        label.setAlignment(Align.center);

        return ButtonFactory.createSizedYellowButton(label, 272.0F, 100.0F);
    }

    public UpgradeListPanel setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Показывает кнопку действия.
     *
     * @param action действие
     */
    public void showAction(UpgradeAction action) {
        // Null for the action without a button (PRICE); that call does nothing.
        Actor actor = findActor(action);
        if (actor == null)
            return;
        actor.setVisible(true);
        // Re-laying out shifts the other visible buttons to make room for the one just shown.
        update();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public void layout() {
        // update runs after the group's own layout, so the right-hand group follows the panel's
        // current width.
        super.layout();
        update();
    }

    /**
     * Извлекает актер для действия
     *
     * @param action action
     * @return the actor
     */
    public Actor findActor(UpgradeAction action) {
        // PRICE falls to the default and yields null; a null action throws NullPointerException
        // from the switch itself.
        switch (action) {

            case BUY:
                return buyButton;
            case INSTALL:
                return installButton;
            case SELL:
                return sellButton;
            case THROW:
                return throwButton;
            case UNINSTALL:
                return uninstallButton;
            case BUY_TO_INVENTORY:
                return buyToInventoryButton;
            case SHOW_GRAPH:
                return graphButton;
            case FILTER:
                return filterSlider;
            default:
                return null;
        }
    }

    /**
     * Перерасполагает видимые кнопки.
     */
    public void update() {
        layoutButtons();
    }

    public void hideAll() {
        // Hides the slider as well as all seven buttons, then lays out the now empty bar.
        for (int i = 0; i < leftActors.size(); i++)
            leftActors.get(i).setVisible(false);
        for (int i = 0; i < rightActors.size(); i++)
            rightActors.get(i).setVisible(false);
        update();
    }

    /**
     * Слушатель нажатий на кнопки панели.
     */
    public interface ActionListener {
        void onBuy();

        void onSell();

        /**
         * Queried by the graph button after each click to choose its text.
         */
        boolean isGraphShown();

        void onInstall();

        void onUninstall();

        void onThrow();

        void onBuyToInventory();
    }
}
