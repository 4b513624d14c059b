/*
 * Price picker shown inside an OrderDialog: hold-to-repeat buttons step the price by 1, 100 or
 * 1,000 in either direction around a currency display, and a hint line below compares the price
 * with the dialog's reference price. Every change goes through setPrice, which clamps to
 * 1..1,000,000,000 and renders the value into the silver or gold field. It then picks the high or
 * low text and the dialog's matching color, hiding the line when the two prices are equal, and
 * notifies the listener. The dialog supplies the reference price and the colors, and updateTotals
 * reads the result back through getPrice.
 */
package ui.stockmarket.order;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.loot.RepeatTouchListener;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class PriceSelector extends Table {
    private GameAssets game;
    private BaseButton minus1000Button;
    private BaseButton minus100Button;
    private BaseButton plus1000Button;
    private BaseButton plus100Button;
    private BaseButton minus1Button;
    private BaseButton plus1Button;
    /**
     * Within 1..1,000,000,000 once the constructor has run, since only setPrice assigns it.
     */
    private int price;
    private OrderDialog dialog;
    private Wallet wallet;
    private StatBarTable priceField;
    /**
     * Remembered from the last setPrice so that the step buttons keep pricing in the same
     * currency.
     */
    private CurrencyType currency = CurrencyType.SILVER;
    private String highText = "";
    private String lowText = "";
    private AutoSizeLabel priceLabel;
    /**
     * Null until setOwner is called; changes made while it is null notify nobody.
     */
    private PriceListener owner;
    /**
     * Added with addActor rather than as a cell, so the table never sizes it; layout positions it
     * by hand.
     */
    private SafeImage background;

    public PriceSelector(OrderDialog dialog) {
        this.dialog = dialog;
        game = GameAssets.getInstance();

        highText = game.getString("L_STOCKMARKET_HIGH_PRICE");
        lowText = game.getString("L_STOCKMARKET_LOW_PRICE");

        TextureAtlas atlas = game.loadAtlas("atlas/UIElements.pack");

        wallet = Wallet.of(0,0);
        RewardStyle style = RewardStyle.createMediumStyle();

        style.font = game.getRubikMediumFont();
        style.height = 40;
        style.moneyCell.tint = style.goldCell.tint = ColorPalette.rimDiffuse;

        priceField = StatBarTable.createRaw(style, true);
        priceField.setGrid(5, 1, true);

        minus1000Button = makeTextButton("-1000");
        minus100Button = makeTextButton("-100");


        SafeImage minusIcon = new SafeImage(atlas.findRegion("icon_minus"));
        SafeImage plusIcon = new SafeImage(atlas.findRegion("icon_plus"));

        minus1Button = makeIconButton(minusIcon);
        plus1Button = makeIconButton(plusIcon);

        plus100Button = makeTextButton("+100");
        plus1000Button = makeTextButton("+1000");


        ShaderDrawable shaderDrawable1 = new ShaderDrawable(Color.valueOf("B0C0CF"));
        ShaderDrawable shaderDrawable2 = new ShaderDrawable(Color.valueOf("F3F5F8"));

        shaderDrawable2.setPadding(3, 0, 3, 0);
        background = new SafeImage(new MultiDrawable(shaderDrawable1, shaderDrawable2));

        Table priceTable = new Table();
        priceTable.addActor(background);
        priceTable.add(minus1Button);
        // The 432-pixel width is repeated in layout, which derives the background size from it.
        priceTable.add(priceField).width(432);
        priceTable.add(plus1Button);

        priceLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), Color.WHITE, 25);
        priceLabel.setAlignment(Align.center);

        defaults().space(14);

        add(minus1000Button).width(140);
        add(minus100Button).width(140);

        add(priceTable);

        add(plus100Button).width(140);
        add(plus1000Button).width(140).row();

        add(priceLabel).colspan(5).expandX().center();

        bindButtons();

        // Runs before any listener exists and while the reference price is still 0, so the price
        // starts at 1 and the high text shows until setItem sets a real reference.
        setPrice(currency, 0);
    }


    /**
     * Steps go through setPrice from each onRepeat callback, so the clamp absorbs any overshoot:
     * -100 at price 40 yields 1, and +1000 at 999,999,500 yields 1,000,000,000.
     */
    private void bindButtons() {
        minus1000Button.addListener(new RepeatTouchListener(minus1000Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price-1000);
            }
        });
        minus100Button.addListener(new RepeatTouchListener(minus100Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price-100);
            }
        });
        minus1Button.addListener(new RepeatTouchListener(minus1Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price-1);
            }
        });
        plus1Button.addListener(new RepeatTouchListener(plus1Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price+1);
            }
        });
        plus100Button.addListener(new RepeatTouchListener(plus100Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price+100);
            }
        });
        plus1000Button.addListener(new RepeatTouchListener(plus1000Button) {
            @Override
            public void onRepeat(float deltaTime) {
                setPrice(currency, price+1000);
            }
        });
    }

    /**
     * Builds the shared small white button; the disabled state reuses the up patch, and
     * ColorStateStyle recolors the content for each state.
     */
    private BaseButton makeIconButton(Actor actor) {
        TextureAtlas atlas = game.loadAtlas("atlas/UIElements.pack");
        SoundButton.SoundButtonStyle xStyle = new SoundButton.SoundButtonStyle();
        xStyle.up = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));
        xStyle.down = new NinePatchDrawable(atlas.createPatch("white_action_button_small_down"));
        xStyle.disabled = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));

        BaseButton button = BaseButton.create(xStyle);
        button.setContent(actor).expand().center();



        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.rimDiffuse)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101));


        return button;
    }

    /**
     * A text button is the same button with a label as its content.
     */
    private BaseButton makeTextButton(String text) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text, game.getRubikMediumFont(), Color.WHITE, 27);
        return makeIconButton(label);
    }

    public int getPrice() {
        return price;
    }

    public PriceSelector setOwner(PriceListener owner) {
        this.owner = owner;

        return this;
    }
    public void setPrice(CurrencyType currency, int price) {
        this.currency = currency;
        // Zero or negative input, including the constructor's 0, becomes 1.
        int newPrice = MathUtils.clamp(price, 1, 1000000000);


        this.price = newPrice;

        wallet.setMoneyAndGold(currency == CurrencyType.SILVER ? this.price : 0,
                currency == CurrencyType.GOLD ? this.price : 0);
        priceField.setStats(wallet);

        String text = "";
        Color color = Color.WHITE;

        // Compared against the dialog's reference price on every call; Buy and Sell return swapped
        // above/below colors, so the same direction is colored differently in each dialog.
        if(this.price > dialog.getReferencePrice()) {
            color = dialog.getAboveColor();
            text = highText;
            priceLabel.setVisible(true);

        } else if(this.price < dialog.getReferencePrice()) {
            color = dialog.getBelowColor();
            text = lowText;
            priceLabel.setVisible(true);
        } else {
            priceLabel.setVisible(false);
        }

        priceLabel.setText(text);
        // The style is set back on the label so that the new font color takes effect.
        Label.LabelStyle style = priceLabel.getStyle();
        style.fontColor = color;
        priceLabel.setStyle(style);

        // In the dialog this is updateTotals, which recomputes the total and the price-dependent
        // ceiling.
        if(owner!=null) owner.onChanged();
    }

    @Override
    public void layout() {
        super.layout();

        Actor cell = background.getParent();

        float plusWidth = (cell.getWidth() - 432) / 4;

        background.setSize(cell.getWidth() - plusWidth*2, cell.getHeight());

        float x = (cell.getWidth() - background.getWidth()) * 0.5f;
        float y = (cell.getHeight() - background.getHeight()) * 0.5f;

        background.setPosition(x, y);
    }

    public interface PriceListener {
        void onChanged();
    }
}
