/*
 * Shows one wallet currency as a fixed 342 by 100 button. It holds an icon on a square background
 * plate, a grouped count label and, for currencies with a cap, a smaller max line. setCount stores
 * the number and redraws the label only when the value changed and the counter is visible.
 * setVisible redraws the label from the stored count. CurrencyType ties each kind to its wallet
 * currency, icon region, text color and optional cap.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.game.core.GameUtils;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class CurrencyCounter extends BaseButton {
    private final CurrencyType kind;
    private final AutoSizeLabel countLabel;
    private int count;
    private AutoSizeLabel maxLabel;

    private CurrencyCounter(CurrencyType kind, SoundButton.SoundButtonStyle style) {
        super(style);
        TextureAtlas small_atlas = GameAssets.getInstance().getCommonAtlas();
        this.kind = kind;
        Table container = new Table();
        container.setBackground(new TextureRegionDrawable(small_atlas.findRegion("profile_button_up")));

        int icon_size = 50;
        Actor icon = new SafeImage(small_atlas.findRegion(kind.getIconName()));
        icon.setSize(icon_size, icon_size);
        icon.setPosition(25, 25);

        container.addActor(icon);
        // getHeight is the constant 100, so the plate is a 100 by 100 square; the 50-pixel icon at
        // 25,25 sits centred in it.
        container.setSize(getHeight(), getHeight());
        countLabel = AutoSizeLabel.createWithColor("0", GameAssets.getInstance().getRubikMediumFont(), kind.getColor(), 22);
        countLabel.setPosition(109, 32);
        countLabel.setAlignment(Align.left);

        // With a cap, the count moves up from y 32 to y 45 and the max text takes y 17, so the two
        // lines stack beside the icon. Only TOURNAMENT_POINTS has a cap, so its line reads the
        // localized max word followed by 4000.
        if (kind.hasLimit()) {
            maxLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_COUNT_WIDGET_MAX") + " " + kind.getLimit(), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor186, 18);
            maxLabel.setPosition(109, 17);
            maxLabel.setAlignment(Align.left);
            countLabel.setPosition(109, 45);
            addActor(maxLabel);
        }

        addActor(container);
        addActor(countLabel);
    }

    public static CurrencyCounter create(CurrencyType type) {
        SoundButton.SoundButtonStyle style = ButtonStyles.createUpOnlyProfileStyle();
        return new CurrencyCounter(type, style);
    }

    private void refreshLabel() {
        // While hidden, the label keeps its old text but count is still stored. The label is
        // redrawn when the counter becomes visible again.
        if (isVisible()) {
            countLabel.setText(GameUtils.formatGrouped(count));
        }
    }

    public CurrencyType getKind() {
        return kind;
    }

    public void setCount(int amount) {
        // An equal value is skipped, so calling this every frame does no label work unless the
        // count changes.
        if (count != amount) {
            count = amount;
            refreshLabel();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        refreshLabel();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void reset() {
        // reset writes the label directly instead of going through refreshLabel, so it shows 0
        // even while the counter is hidden.
        count = 0;
        countLabel.setText("0");
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 342;
    }

    public enum CurrencyType {
        SILVER(Wallet.Currency.MONEY, "icon_money_active_40px", ColorPalette.paletteColor191),
        GOLD(Wallet.Currency.GOLD, "icon_dollar_active_40px", ColorPalette.paletteColor189),
        TOURNAMENT_POINTS(Wallet.Currency.TOURNAMENT_POINTS, "icon_tournament_currency", ColorPalette.paletteColor185, 4000);

        final String iconName;
        final Color color;
        final Wallet.Currency currencyId;
        /**
         * -1 marks a kind with no cap; hasLimit treats any value of zero or below as no cap.
         */
        final int limit;

        CurrencyType(Wallet.Currency currencyId, String icon, Color color) {
            iconName = icon;
            this.color = color;
            this.currencyId = currencyId;
            limit = -1;
        }

        public Color getColor() {
            return color;
        }

        public String getIconName() {
            return iconName;
        }

        public int getLimit() {
            return limit;
        }

        public Wallet.Currency getCurrencyId() {
            return currencyId;
        }

        public boolean hasLimit() {
            return limit > 0;
        }

        CurrencyType(Wallet.Currency currencyId, String icon, Color color, int limit) {
            this.iconName = icon;
            this.color = color;
            this.currencyId = currencyId;
            this.limit = limit;
        }
    }
}
