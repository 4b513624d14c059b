/*
 * Quantity picker shown inside an OrderDialog: min and max buttons jump to the bounds,
 * hold-to-repeat minus and plus buttons step by 1, and a centered label shows the count. Every
 * change goes through setQuantity, which asks the dialog for its current ceiling, clamps the
 * value, updates the label and notifies the listener that OrderDialog wires to updateTotals. The
 * ceiling is fetched on each call, so it follows the dialog's current state, such as the price in
 * SellOrderDialog or the inventory in BuyOrderDialog.
 */
package ui.stockmarket.order;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.CurrencyType;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.loot.RepeatTouchListener;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;

public class QuantitySelector extends Table {
    private GameAssets game;
    private BaseButton minLabelButton;
    private BaseButton maxLabelButton;
    private BaseButton minusButton;
    private BaseButton plusButton;
    /**
     * Starts at 0, with an empty label, until setQuantity is first called; the constructor never
     * calls it.
     */
    private int quantity;
    private OrderDialog owner;
    private AutoSizeLabel countLabel;
    /**
     * Joins the grouped number and the localized count word with a space.
     */
    private PatternFormatter format = new PatternFormatter("{0} {1}");

    private CurrencyType currency = CurrencyType.SILVER;
    private QuantityListener listener;
    private SafeImage background;

    public QuantitySelector(OrderDialog owner) {
        this.owner = owner;

        game = GameAssets.getInstance();
        TextureAtlas atlas = game.loadAtlas("atlas/UIElements.pack");

        minLabelButton = makeTextButton(game.getString("L_STOCKMARKET_MIN"));
        maxLabelButton = makeTextButton(game.getString("L_STOCKMARKET_MAX"));


        SafeImage minusIcon = new SafeImage(atlas.findRegion("icon_minus"));
        SafeImage plusIcon = new SafeImage(atlas.findRegion("icon_plus"));

        minusButton = makeIconButton(minusIcon);
        plusButton = makeIconButton(plusIcon);



        countLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.rimDiffuse, 40);
        countLabel.setAlignment(Align.center);

        ShaderDrawable shaderDrawable1 = new ShaderDrawable(Color.valueOf("B0C0CF"));
        ShaderDrawable shaderDrawable2 = new ShaderDrawable(Color.valueOf("F3F5F8"));

        shaderDrawable2.setPadding(3, 0, 3, 0);
        background = new SafeImage(new MultiDrawable(shaderDrawable1, shaderDrawable2));

        Table count = new Table();
        count.addActor(background);
        count.add(minusButton);
        // Width 432 must match the constant used in layout.
        count.add(countLabel).width(432);
        count.add(plusButton);

        defaults().space(14);
        add(minLabelButton).width(140);
        add(count);
        add(maxLabelButton).width(140);

        bindButtons();
    }

    private void bindButtons() {
        // Min and max use plain click registration, while the step buttons use repeat listeners.
        minLabelButton.register(this::onMinClicked);
        maxLabelButton.register(this::onMaxClicked);

        minusButton.addListener(new RepeatTouchListener(minusButton) {
            @Override
            public void onRepeat(float deltaTime) {
                setQuantity(quantity - 1);
            }
        });

        plusButton.addListener(new RepeatTouchListener(plusButton) {
            @Override
            public void onRepeat(float deltaTime) {
                setQuantity(quantity +1);
            }
        });
    }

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

    private BaseButton makeTextButton(String text) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text, game.getRubikMediumFont(), Color.WHITE, 27);
        return makeIconButton(label);
    }


    /**
     * Delegates to the dialog on every call, so the ceiling is never cached.
     */
    private int getMaxValue() { // макс значение для продажи или для покупки
        return owner.getMaxQuantity();
    }



    private int getAvailableFunds() {
        return owner.getAvailableFunds();
    }

    private void onMinClicked(Object event) {
        setQuantity(1);
    }
    /**
     * Max requests the dialog's ceiling, which setQuantity then caps at 1,000,000,000; Min
     * requests 1, which still becomes 0 when the ceiling is 0.
     */
    private void onMaxClicked(Object event) {
        setQuantity(getMaxValue());
    }

    public int getQuantity() {
        return quantity;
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

    public void setQuantity(int quantity) {

        // The upper bound is applied last, so it wins over the lower bound. With a ceiling of 250,
        // an input of 300 becomes 250 and an input of 0 becomes 1; with a ceiling of 0, every
        // input becomes 0, which keeps the dialog's button disabled.
        int max = Math.min(1000000000, getMaxValue());

        this.quantity = Math.max(quantity, 1);
        this.quantity = Math.min(this.quantity, max);

        // Shows the grouped number followed by the L_COUNT_LABEL text.
        countLabel.setText(format.formatTwoObjects(
                GameUtils.formatGrouped(this.quantity),
                game.getString("L_COUNT_LABEL")
        ));

        int price = owner.getPrice();
        int allFounds = getAvailableFunds();

        // Fires on every call, even when the value did not change.
        if(listener != null) listener.onChanged();
    }

    /**
     * Returns this for chaining; a null listener silences notifications.
     */
    public QuantitySelector setListener(QuantityListener listener) {
        this.listener = listener;

        return this;
    }

    public interface QuantityListener {
        void onChanged();
    }
}
