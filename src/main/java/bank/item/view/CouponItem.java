/*
 * Bank card for an exchange offer: a title, a PlaceCard for the item, and a footer that shows the
 * source wallet as a reward bar. When the item has a coupon slot (any value other than -1), the
 * title and the central image come from the coupon; otherwise both depend on which currency the
 * target wallet holds. refresh locks the card based on the user's exchange timer.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.coupon.CouponView;
import app.bank.place.ui.PlaceCard;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.chat.counter.Wallet;
import app.player.RaceTimers;
import app.registry.CouponCache;
import app.shop.ExchangeItem;

public class CouponItem extends FooterBankItem {

    public CouponItem(ExchangeItem item) {
        super(540, 696, item);

        final Label label = createTitleLabel();
        final WidgetGroup couponActor = new PlaceCard(item);

        RewardStyle rewardStyle = RewardStyle.createFontStyle(44, 31f);
        // The chained assignment gives the gold and money cells the same tint.
        final Color moneyColor = rewardStyle.goldCell.tint = ColorPalette.paletteColor007;
        rewardStyle.moneyCell.tint =moneyColor;

        final StatBarTable reward = StatBarTable.createRaw(
                rewardStyle,
                true);
        reward.setStats(item.getSourceState());

        contentTable.pad(20, 30, 90, 30);
        contentTable.add(label).align(Align.top);
        contentTable.add().expand().row();
        contentTable.add(couponActor).expandX().colspan(2).padTop(10);

        footerTable.add(reward);

        addActor(lockOverlay);

        refresh();

        reward.update();
        couponActor.pack();
    }

    private Label createTitleLabel() {
        final Label label = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor007,
                31);
        // A slot other than -1 means a coupon is attached.
        if (hasCoupon()) {
            label.setText(GameAssets.getInstance().getString("L_COUPON_TITLE"));
            return label;
        }

        // Later checks overwrite earlier ones, so tournament points win over top points, gold and
        // money: a target with money 100 and gold 5 gives MONEY_GOLD, and an all-zero wallet
        // leaves the title empty.
        String code = null;
        Wallet wallet = getItem().getTargetState();
        if (wallet.getMoney() > 0) {
            code = "MONEY_MONEY";
        }
        if (wallet.getGold() > 0) {
            code = "MONEY_GOLD";
        }
        if (wallet.getTopPoints() > 0) {
            code = "MONEY_TOP_POINTS";
        }
        if (wallet.getTournamentPoints() > 0) {
            code = "MONEY_TOURNAMENT_POINTS";
        }
        label.setText(code == null ?
                ""
                :
                GameAssets.getInstance().getName(code));
        return label;
    }

    private boolean hasCoupon() {
        return getItem().getSlot() != -1;
    }

    @Override
    public Actor createContent() {
        if (getItem().getSlot() != -1) {
            Actor couponView = CouponView.newFromCoupon(
                    CouponCache.findCoupon(getItem().getSlot()));
            couponView.setSize(242f, 242f);
            return couponView;
        }

        // Without a coupon, money wins here, unlike in the title: money gives the exchange coin,
        // gold alone gives the level 1 icon, and anything else returns null.
        Wallet wallet = getItem().getTargetState();
        if (wallet.getMoney() > 0)
            return new SafeImage(bankAtlas.findRegion("bank_exchange_coin"));
        if (wallet.getGold() > 0)
            return new SafeImage(bankAtlas.findRegion("bank_item_icon", 1));
        return null;
    }

    @Override
    public void refresh() {
        // The card is locked exactly when the exchange timer deficit is 0.
        setDisabled(GameApp.getInstance().getUser()
                .getExchangeLimits()
                .getTimerDeficit(RaceTimers.TimerType.EXCHANGE) == 0L);
    }

    @Override
    public ExchangeItem getItem() {
        return (ExchangeItem) item;
    }
}
