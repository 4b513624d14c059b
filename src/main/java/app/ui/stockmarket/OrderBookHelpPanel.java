/*
 * Fills a tooltip's description cell with five rows: a formatted count label followed by four
 * stat-bar gauges, each row led by a tinted marker and a wrapped caption. setStock and setTier
 * only store their values. refresh reads the stock and writes its numbers into four reused Wallet
 * objects, in the silver or gold slot chosen by the tier. It then hands each wallet to a gauge and
 * updates the count label. With no stock set, refresh stops after the base tooltip refresh.
 */
package app.ui.stockmarket;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.core.game.screen.Tooltip;
import app.game.core.GameUtils;
import app.market2.OrderView;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class OrderBookHelpPanel extends Tooltip {
    private OrderView stock;
    private CurrencyType tier;
    private GameAssets game = GameAssets.getInstance();
    /**
     * Reused on every refresh instead of allocating new wallets, and each starts at zero in both
     * currencies.
     */
    private Wallet countRow = Wallet.of(0, 0);
    private Wallet openRow = Wallet.of(0, 0);
    private Wallet closeRow = Wallet.of(0, 0);
    private Wallet lowRow = Wallet.of(0, 0);
    private AutoSizeLabel countLabel;
    private StatBarTable openGauge;
    private StatBarTable closeGauge;
    private StatBarTable lowGauge;
    private StatBarTable highGauge;

    public OrderBookHelpPanel() {
        Table content;
        // The content table is created inline and becomes the description cell's actor, growing to
        // fill the cell.
        getDescriptionCell().setActor(content = new Table()).grow();
        // Must exist before createCountRow runs, since that method writes into it.
        countLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.paletteColor007, 29.0F);
        this.openGauge = this.createGauge();
        this.closeGauge = this.createGauge();
        this.lowGauge = this.createGauge();
        this.highGauge = this.createGauge();
        // These locals are Tables that shadow the Wallet fields of the same names inside the
        // constructor.
        Table countRow = this.createCountRow("L_STOCKMARKET_ORDER_BOOK_HELP_COUNT", 0);
        Table openRow = this.createRow("L_STOCKMARKET_ORDER_BOOK_HELP_OPEN_PRICE", this.openGauge);
        Table closeRow = this.createRow("L_STOCKMARKET_ORDER_BOOK_HELP_CLOSE_PRICE", this.closeGauge);
        Table lowRow = this.createRow("L_STOCKMARKET_ORDER_BOOK_HELP_LOW_PRICE", this.lowGauge);
        Table highRow = this.createRow("L_STOCKMARKET_ORDER_BOOK_HELP_HIGH_PRICE", this.highGauge);
        content.defaults().space(15.0F);
        content.add(countRow).growX().row();
        content.add(openRow).growX().row();
        content.add(closeRow).growX().row();
        content.add(lowRow).growX().row();
        content.add(highRow).growX().row();
    }

    /**
     * Row layout: a 26-unit marker icon, then the caption taking the remaining width with
     * wrapping, then the control on the right, with 20 units of spacing around the caption.
     */
    private Table createRow(String label, Actor control) {
        Table row = new Table();
        game.loadAtlas("atlas/UIElements.pack");
        TextureAtlas commonAtlas = game.loadAtlas("atlas/Common.pack");
        Actor img = new SafeImage(commonAtlas.findRegion("marker_v1"));
        img.setColor(ColorPalette.paletteColor167);
        AutoSizeLabel widget = AutoSizeLabel.createWithColor(game.getString(label), game.getRubikMediumFont(), ColorPalette.paletteColor007, 25.0F);
        widget.setWrap(true);
        widget.setAlignment(Align.left);
        row.add(img).size(26.0F).space(20.0F);
        row.add(widget).grow();
        row.add(control).space(20.0F);
        return row;
    }

    /**
     * Each call builds a separate gauge, so no two rows share one.
     */
    private StatBarTable createGauge() {
        return StatBarTable.createRawDefault(RewardStyle.createMediumStyle());
    }

    /**
     * Starts the label at a formatted zero, and refresh later overwrites it with the remaining
     * count.
     */
    private Table createCountRow(String label, int count) {
        countLabel.setText(GameUtils.formatGrouped(count));
        return this.createRow(label, countLabel);
    }

    /**
     * Returns this so setStock and setTier can be chained, and neither changes the display until
     * refresh runs.
     */
    public OrderBookHelpPanel setStock(OrderView stock) {
        this.stock = stock;
        return this;
    }

    public OrderBookHelpPanel setTier(CurrencyType tier) {
        this.tier = tier;
        return this;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.stock == null) {
            return;
        }

        // The label shows getRemaining, while the wallets carry getCount and the other stock
        // values.
        int count = this.stock.getRemaining();
        // Only the currency matching the tier carries the value, the other one stays 0.
        this.countRow.setMoneyAndGold(this.tier == CurrencyType.SILVER ? this.stock.getCount() : 0, this.tier == CurrencyType.GOLD ? this.stock.getCount() : 0);
        // A tier other than SILVER or GOLD, including null, leaves both currencies at zero. For
        // example, tier GOLD with price 300 gives setMoneyAndGold(0, 300).
        this.openRow.setMoneyAndGold(this.tier == CurrencyType.SILVER ? this.stock.getPrice() : 0, this.tier == CurrencyType.GOLD ? this.stock.getPrice() : 0);
        this.closeRow.setMoneyAndGold(this.tier == CurrencyType.SILVER ? this.stock.getBaseId() : 0, this.tier == CurrencyType.GOLD ? this.stock.getBaseId() : 0);
        this.lowRow.setMoneyAndGold(this.tier == CurrencyType.SILVER ? this.stock.getOwnerId() : 0, this.tier == CurrencyType.GOLD ? this.stock.getOwnerId() : 0);
        this.openGauge.setStats(this.countRow);
        this.closeGauge.setStats(this.openRow);
        this.lowGauge.setStats(this.closeRow);
        this.highGauge.setStats(this.lowRow);
        this.countLabel.setText(GameUtils.formatGrouped(count));
    }
}
