/*
 * Day card for ordinary bonus days that picks the reward picture from the day's currency code: a
 * coin or bucks icon, a coupon, a loot box, a part card or a generic item widget. DayCard's
 * constructor calls addRewardContent, which fills the shared content table below the day label.
 * That constructor also uses the background region name and the label style supplied here.
 */
package app.dailybonus.ui;

import app.ColorPalette;
import app.GameAssets;
import app.currency.Currency;
import app.core.game.screen.CardWidget;
import app.ui.selector.SelectorWidget;
import app.ui.coupon.CouponView;
import app.ui.lootbox.LootBoxWidget;
import app.ui.loot.LootItems;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.registry.LootBoxCache;
import app.registry.CouponCache;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.lootbox.model.LootBox;
import app.messages.ItemTypes;
import game.car.parts.TunablePart;

public class BasicDayCard extends DayCard {
    public BasicDayCard(Currency dayInfo) {
        super(dayInfo);
    }

    private void addCoinIcon() {
        // Only premium currencies get an icon; other coin or bucks days show just the day label
        // and any count badge.
        if (!dayInfo.isPremium()) {
            return;
        }

        String id;

        switch (dayInfo.getCode()) {
            case "BUCKS":
                id = "dailyq_money_buks";
                break;
            case "COIN":
                id = "dailyq_money_coin";
                break;
            // Any other code gets an empty region id, though addRewardContent only calls this
            // method for COIN and BUCKS.
            default:
                id = "";
                break;
        }

        SafeImage icon = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Garage.pack").findRegion(id));
        content.add(icon).size(80).padTop(55).row();
    }

    @Override
    protected AutoSizeLabel.AutoSizeLabelStyle createDayLabelStyle() {
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.baseSize = 22f;
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        style.fontColor = ColorPalette.paletteColor007;

        return style;
    }

    @Override
    protected void addRewardContent() {
        switch (dayInfo.getCode()) {
            case "COIN":
            case "BUCKS": {
                addCoinIcon();
                break;
            }
            case "COUPON": {
                CouponView widget = CouponView.newFromCoupon(CouponCache.findCoupon(dayInfo.getCurrencyId()));
                content.add(widget).size(190).padTop(24).row();
                break;
            }
            case "LOOTBOX": {
                LootBox lootBox = LootBoxCache.find(dayInfo.getCurrencyId());
                LootBoxWidget widget = new LootBoxWidget();
                widget.setFallbackSource(lootBox);
                content.add(widget).size(190).padTop(24).row();
                break;
            }
            default:
                // Codes without their own case are read as item type names, and getCurrencyId
                // selects the concrete item of that type.
                ItemTypes.ItemType itemType = ItemFactory.typeFromName(dayInfo.getCode());

                if (ItemFactory.isPart(itemType)) {
                    TunablePart part = (TunablePart) ItemFactory.create(itemType, dayInfo.getCurrencyId());
                    CardWidget widget = CardWidget.createFromItem(part);
                    // The part card is shown without background, challenge or upgrade markers so
                    // that it fits inside the day tile.
                    widget.setVisible(true);
                    widget.setBackgroundVisible(false);
                    widget.setChallengeEnabled(false);
                    widget.setUpgradeVisible(false);
                    widget.setClickable(true);
                    content.add(widget).size(190).padTop(24).row();
                } else {
                    BaseItem rewardItem = (BaseItem) ItemFactory.create(itemType, dayInfo.getCurrencyId());
                    SelectorWidget widget = (SelectorWidget) LootItems.createWidget(rewardItem);
                    // Generic items get a smaller 120 cell with a top pad of 34 instead of 24.
                    content.add(widget).size(120).padTop(34).row();
                }
                break;
        }
    }

    @Override
    protected String getBackgroundRegionName() {
        return "common_dailyq_day_bg";
    }
}
