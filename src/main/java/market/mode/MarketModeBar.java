/*
 * Builds a horizontal bar of three toggle buttons, one per market mode. The buttons share a single
 * rounded style and sit in a ButtonGroup, so at most one of them is checked at a time. Pressing a
 * button posts a ListingHolder carrying that button's mode on the app event bus, and whatever
 * handles that event reacts to the switch. setMode lets that side mark the matching button without
 * a press. The bar reports a fixed height of 90 to its layout.
 */
package market.mode;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ImageTextButton;
import i.b.c.r0.c1.d0.g.item.ListingHolder;

/**
 * Contains the market mode switching buttons.
 */
public class MarketModeBar extends Table {

    private ImageTextButton purchaseButton;
    private ImageTextButton sellButton;
    private ImageTextButton lotsButton;

    private ButtonGroup<ImageTextButton> modeGroup;

    public MarketModeBar() {
        padLeft(11f);
        padRight(25f);

        // initializing buttons
        ImageTextButton.ImageTextButtonStyle buttonStyle = ImageTextButton.defaultStyle();

        buttonStyle.font = GameAssets.getInstance().getUbuntuCondensedFont();

        buttonStyle.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 3f);
        buttonStyle.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 3f);
        buttonStyle.checked = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 3f);
        buttonStyle.fontScale = 28.f;

        buttonStyle.setUp(ColorPalette.paletteColor057);
        buttonStyle.setDown(ColorPalette.paletteColor297);
        buttonStyle.setChecked(ColorPalette.paletteColor297);
        buttonStyle.imagePosition = 0;

        purchaseButton = ImageTextButton.create(
                        GameAssets.getInstance().getString("L_MARKET_MODE_PURCHASE"),
                        buttonStyle);

        sellButton = ImageTextButton.create(
                        GameAssets.getInstance().getString("L_MARKET_MODE_SELL"),
                        buttonStyle);

        lotsButton = ImageTextButton.create(
                        GameAssets.getInstance().getString("L_MARKET_MODE_LOTS"),
                        buttonStyle);

        // A libGDX ButtonGroup allows at most one checked button by default, which gives the bar
        // its single-selection behaviour.
        modeGroup = new ButtonGroup<>(purchaseButton, sellButton, lotsButton);

        add(purchaseButton)
                .grow()
                .padRight(5f);

        add(sellButton)
                .grow()
                .padRight(5f);

        add(lotsButton)
                .grow();

        bindActions();
    }

    /**
     * Wires each button to its mode; the three listeners differ only in the MarketMode they put in
     * the posted ListingHolder.
     */
    private void bindActions() {
        sellButton.register(event ->
                GameApp.getInstance().getEventBus().post(new ListingHolder(MarketMode.SELL)).now());

        purchaseButton.register(event ->
                GameApp.getInstance().getEventBus().post(new ListingHolder(MarketMode.PURCHASE)).now());

        lotsButton.register(event ->
                GameApp.getInstance().getEventBus().post(new ListingHolder(MarketMode.LOTS)).now());
    }

    /**
     * Preferred height comes from getHeight, so a parent Table lays the bar out 90 units tall
     * whatever the buttons would prefer.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 90f;
    }

    /**
     * Clears the group before checking the one button for mode, so setMode(SELL) leaves only
     * sellButton checked. mode must not be null, since a switch on a null enum reference throws
     * NullPointerException.
     */
    public void setMode(MarketMode mode) {
        modeGroup.uncheckAll();

        switch (mode) {
            case PURCHASE: purchaseButton.setChecked(true); break;
            case SELL: sellButton.setChecked(true); break;
            case LOTS: lotsButton.setChecked(true); break;

            default: break;
        }
    }
}
