/*
 * Abstract dialog that stacks a hint strip, a price selector, a quantity selector and a total
 * strip, and routes every change in either selector to updateTotals. setItem stores the market
 * slot, takes its tier as the currency, derives the reference price and pushes that price into the
 * price selector, which runs the first recalculation. updateTotals shows price times quantity in
 * the currency's field and enables the right button only when the subclass accepts the total and
 * the quantity is nonzero and at most min(1,000,000,000, getMaxQuantity()). Subclasses supply
 * texts, reference price, ceiling, total check and colors.
 */
package ui.stockmarket.order;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.MarketSlotView;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public abstract class OrderDialog extends ConfirmDialog {
    protected Table contentTable;
    protected CurrencyType currency;
    protected Wallet wallet;
    protected StatBarTable amountField;
    protected PriceSelector priceSelector;
    protected QuantitySelector quantitySelector;
    protected MarketSlotView item;
    /**
     * The price the selector compares against to pick its high/low hint; it stays 0 until setItem,
     * and PriceSelector reads it through getReferencePrice.
     */
    protected int referencePrice = 0;

    protected OrderDialog(String title, String cancelText, String confirmText) {
        // Arguments arrive as title, cancel, confirm and are passed on as title, confirm, cancel.
        super(title, confirmText, cancelText);

        windowWidth = 1540;
        windowHeight = 956;

        contentTable = new Table();
        getContentCell().setActor(contentTable).grow();

        wallet = Wallet.of(0,0);
        RewardStyle style = RewardStyle.createMediumStyle();

        style.font = GameAssets.getInstance().getRubikMediumFont();
        style.height = 40;
        style.moneyCell.tint = style.goldCell.tint = ColorPalette.rimDiffuse;

        amountField = StatBarTable.createRaw(style, true);
        amountField.setGrid(5, 1, true);

        // buildHintPanel calls the abstract getHintText while the base constructor is still
        // running, so overrides must not rely on subclass fields.
        Table hintPanel = buildHintPanel();

        Table totalPanel = buildTotalPanel();

        priceSelector = new PriceSelector(this);


        quantitySelector = new QuantitySelector(this);


        contentTable.add(hintPanel).growX().height(73).row();
        contentTable.add(priceSelector).expand().center().space(70).row();
        contentTable.add(quantitySelector).expand().center().space(70).row();
        contentTable.add(totalPanel).growX().height(100).row();

        // Listeners are attached only after both selectors exist, so the price selector's
        // constructor call to setPrice never reaches updateTotals.
        initListeners();
    }

    private void initListeners() {
        priceSelector.setOwner(this::updateTotals);
        quantitySelector.setListener(this::updateTotals);
    }

    private Table buildTotalPanel() {
        Table totalPanel = new Table();
        AutoSizeLabel totalLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_STOCKMARKET_TOTAL_PRICE"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.rimDiffuse, 35);
        ShaderDrawable shaderDrawable1 = new ShaderDrawable(Color.valueOf("C2C7CD"));
        ShaderDrawable shaderDrawable2 = new ShaderDrawable(Color.valueOf("D0D2D7"));
        shaderDrawable2.setPadding(3, 0, 0, 0);

        SafeImage background = new SafeImage(new MultiDrawable(shaderDrawable1, shaderDrawable2));
        background.setFillParent(true);
        totalPanel.addActor(background);

        Table amountTable = new Table();
        amountTable.defaults().space(20);
        amountTable.add(totalLabel);
        amountTable.add(amountField);
        totalPanel.add(amountTable).expand().center();
        return totalPanel;
    }

    private Table buildHintPanel() {
        Table hintPanel = new Table();
        ShaderDrawable shaderDrawable1 = new ShaderDrawable(Color.valueOf("4D576A"));
        ShaderDrawable shaderDrawable2 = new ShaderDrawable(Color.valueOf("404759"));
        shaderDrawable2.setPadding(3, 0, 0, 0);

        SafeImage background = new SafeImage(new MultiDrawable(shaderDrawable1, shaderDrawable2));
        background.setFillParent(true);
        hintPanel.addActor(background);

        hintPanel.add(AutoSizeLabel.createWithColor(getHintText(), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 25)).expand().center();
        return hintPanel;
    }

    protected abstract String getHintText();

    public int getReferencePrice() {
        return referencePrice;
    }

    protected int getAvailableFunds() {
        Wallet userWallet = GameApp.getInstance().getUser().getWallet();
        return currency == CurrencyType.SILVER ? userWallet.getMoney() : userWallet.getGold();
    }

    public void setQuantity(int count){
        quantitySelector.setQuantity(count);
    }
    public void setItem(MarketSlotView item) {
        this.item = item;

        currency = item.getTier();
        referencePrice = getDefaultPrice();
        // The clamp only raises values below 1, because its upper bound is the default itself: a
        // default of 250 stays 250, and a default of 0 or -5 becomes 1.
        referencePrice = MathUtils.clamp(referencePrice, 1, getDefaultPrice()); // ограничиваем минимум

        // setPrice fires updateTotals, and updateTotals reaches the item through
        // BuyOrderDialog.getMaxQuantity or SellOrderDialog.isValidTotal, so setItem has to come
        // before any price or quantity change.
        priceSelector.setPrice(currency, referencePrice);
    }

    public void updateTotals() {
        // Multiplying in long keeps the product exact because both factors are capped at
        // 1,000,000,000: price 1,000,000 times quantity 5,000 gives 5,000,000,000, which is then
        // shown as Integer.MAX_VALUE.
        long totalPrice = (long)priceSelector.getPrice() * quantitySelector.getQuantity();

        int total = (int) totalPrice;

        if(totalPrice > Integer.MAX_VALUE) {
            total = Integer.MAX_VALUE;
        }

        wallet.setMoneyAndGold(currency == CurrencyType.SILVER ? total : 0,
                currency == CurrencyType.GOLD ? total : 0);
        amountField.setStats(wallet);

        int quantity = quantitySelector.getQuantity();
        // The ceiling is recomputed here because in SellOrderDialog it depends on price. With
        // funds of 10,000, price 100 allows 100; raising the price to 101 drops the ceiling to 99
        // and disables the button, while the quantity stays 100.
        int maxQuantity = Math.min(1000000000, getMaxQuantity());


        getRightButton().setDisabled(!(isValidTotal(total) && quantity != 0 && quantity <= maxQuantity));

    }

    protected abstract boolean isValidTotal(int total);

    protected abstract int getMaxQuantity();

    public int getQuantity() {
        return quantitySelector.getQuantity();
    }

    public MarketSlotView getItem() {
        return item;
    }

    public int getPrice() {
        return priceSelector.getPrice();
    }


    protected abstract int getDefaultPrice();

    protected abstract Color getAboveColor();

    protected abstract Color getBelowColor();

}
