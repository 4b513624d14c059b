/*
 * Card list for exchange coupons, headed by the title, a divider and a line of text about the
 * user's exchange timer. setItems builds a small coupon card for every item, with no filtering.
 * Both setItems and update rebuild the text from the user's current exchange timers.
 */
package app.bank.ui.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import bank.item.view.CardGroup;
import bank.item.view.CouponItem;
import app.bank.ui.BankController;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.messages.Common.Category;
import app.player.RaceTimers;
import app.shop.ExchangeItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ExchangeList extends CardListBase<ExchangeItem> {

    private final Table exchangeTable;
    private final AutoSizeLabel exchangeLabel;


    public ExchangeList(BankController controller, Category category, String title) {
        super(controller, category);
        final Table head = new Table();
        GameAssets assets = GameAssets.getInstance();

        head.add(AutoSizeLabel.createWithColor(title, assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 31f));

        exchangeTable = new Table();
        // A 5 by 40 image filled with a palette colour serves as a divider between the title and
        // the text.
        exchangeTable.add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor132))).size(5f, 40f).padLeft(30f).padRight(30f);

        exchangeLabel = AutoSizeLabel.createEmptyWithColor(assets.getRubikMediumFont(), ColorPalette.paletteColor131, 29f);
        exchangeLabel.setAlignment(Align.left);
        exchangeTable.add(exchangeLabel);
        head.add(exchangeTable);

        add(head).expandX().left().padLeft(20f).padBottom(34f).row();
        layoutCards();
    }

    private void refreshExchangeText() {
        final RaceTimers timer = GameApp.getInstance().getUser().getExchangeLimits();
        // Reads the deficit of the EXCHANGE timer, which becomes the first format argument.
        int exchangeTimeLeft = timer.getTimerDeficit(RaceTimers.TimerType.EXCHANGE);

        // The localized string is formatted with the deficit and the fixed value 3.
        String text = GameAssets.getInstance().getString("BANK_EXCHANGE_DESC", exchangeTimeLeft, 3);
        exchangeTable.setVisible(true);
        exchangeLabel.setText(text);
    }

    @Override
    public void setItems(Array<ExchangeItem> items) {
        cardTable.clear();
        cards.clear();
        for (ExchangeItem item : items) {
            CardGroup card = new CardGroup(new CouponItem(item), controller, "bank/card_small#bank/bank");
            cards.add(card);
            cardTable.add(card).padLeft(20f).padRight(20f);
        }
        refreshExchangeText();
        // A list with no cards hides itself, header included.
        setVisible(!cards.isEmpty());
    }


    @Override
    public void update() {
        // Rebuilds the text before refreshing cards, so it follows the timers even when no new
        // items arrive.
        refreshExchangeText();
        super.update();
    }
}
