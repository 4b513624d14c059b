/*
 * Bank card for a gold offer: a title, an "X2" bonus badge, a price row and the item's display
 * name in the footer. The price row shows the tier price, then " + " and the user's discount when
 * that discount is non-zero. refresh recomputes the discount and the badge from the current user
 * and is called once at the end of the constructor. createContent picks a coin icon from the
 * price.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.chat.counter.Wallet;
import app.player.Player;
import app.shop.ShopItem;

public class BonusItem extends FooterBankItem {

    /**
     * The current user, passed to every discount and ownership query on the item.
     */
    private final Player wallet = GameApp.getInstance().getUser();
    private final GameAssets assets = GameAssets.getInstance();

    private final AutoSizeLabel amountLabel;
    private final StatBarTable priceBox;
    private final Table bonusTable;

    public BonusItem(ShopItem item) {
        // The super call also runs createContent, while assets and the label fields here are still
        // unset; createContent therefore uses only bankAtlas and getItem.
        super(540, 696, item);

        final AutoSizeLabel descriptionLabel = AutoSizeLabel.createWithColor(
                assets.getName("MONEY_GOLD"),
                assets.getRubikBoldFont(),
                ColorPalette.paletteColor007,
                31);

        Table descriptionTable = new Table();
        descriptionTable.add(descriptionLabel).spaceBottom(16).align(Align.top).row();
        bonusTable = createBonusTable();
        descriptionTable.add(bonusTable)
                .size(140f, 88f).left();

        // A bottom padding of 90 matches the footer height, so the content rows stay above the
        // footer strip.
        contentTable.pad(20, 30, 90, 30);
        contentTable.add(descriptionTable).align(Align.top);
        // An empty expanding cell takes the rest of the first row, pushing the description to the
        // top left.
        contentTable.add().expand();

        contentTable.row();

        {
            final Table diskount = new Table();
            {
                final RewardStyle style = RewardStyle.createSmallStyle();
                final StatBarTable tableItemPrice = StatBarTable.createRaw(style, true);
                tableItemPrice.setStats(Wallet.of(item.getTier(), item.getPrice()));
                diskount.add(tableItemPrice);

                amountLabel = AutoSizeLabel.createEmptyWithColor(
                        assets.getRubikMediumFont(),
                        ColorPalette.paletteColor007,
                        30);
                diskount.add(amountLabel);

                final RewardStyle greenStyle = RewardStyle.createSmallStyle();
                greenStyle.setCellSize(0f);

                // Holds the discount as a Wallet built from the tier and amount for this user;
                // refresh rebuilds it the same way.
                priceBox = StatBarTable.createRaw(greenStyle, false);
                priceBox.setStats(Wallet.of(
                        item.getDiscountAmountForTier(wallet),
                        item.getDiscountAmount(wallet)
                ));
                diskount.add(priceBox);

            }
            // colspan 2 lets the price row span both columns of the row above.
            contentTable.add(diskount).expandX().colspan(2);
        }

        final AutoSizeLabel nameLabel = AutoSizeLabel.createEmptyWithColor(
                assets.getRubikBoldFont(),
                ColorPalette.paletteColor007,
                31);
        nameLabel.setText(item.getDisplayName());
        nameLabel.setAlignment(Align.left);
        ScalingContainer updatedLabel = new ScaledWidget(nameLabel);
        updatedLabel.setAlign(Align.left);
        footerTable.add(updatedLabel);

        // refresh is the only place that sets the badge visibility and the " + " text, so it must
        // run after every field above is assigned.
        refresh();
    }

    private Table createBonusTable() {
        final TextureAtlas bankAtlas = assets.loadAtlas("atlas/Bank.pack");
        Table bankTable = new Table();
        bankTable.addActorAt(0, new BackgroundFrame(
                new TextureRegionDrawable(bankAtlas.findRegion("bonus_bg"))));

        AutoSizeLabel bonusLabelSmall = AutoSizeLabel.createWithColor(
                assets.getString("L_BONUS"),
                assets.getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor055,
                18f);

        bankTable.add(bonusLabelSmall).colspan(2).align(Align.bottom).padTop(10f);
        bankTable.row();
        Table bonusTextTable = new Table();
        bonusTextTable.add(AutoSizeLabel.createWithColor(
                "X",
                assets.getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor055,
                23f))
                .align(Align.right)
                .padTop(5f);

        final AutoSizeLabel bonusLabelBig = AutoSizeLabel.createWithColor(
                "2",
                assets.getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor055,
                32f);
        bonusTextTable.add(bonusLabelBig).align(Align.left);
        // Negative top padding pulls the "X2" row up toward the bonus caption.
        bankTable.add(bonusTextTable).align(Align.top).padTop(-10f);

        // Stays hidden until refresh finds the currency unowned.
        bankTable.setVisible(false);
        return bankTable;
    }

    @Override
    public void refresh() {
        bonusTable.setVisible(getItem().isCurrencyUnowned(wallet));
        Wallet price = Wallet.of(
                getItem().getDiscountAmountForTier(wallet),
                getItem().getDiscountAmount(wallet));
        priceBox.setStats(price);
        // A zero discount gives an empty label, so the row then reads as the base price alone.
        amountLabel.setText(price.isZero() ? "" : " + ");
    }

    @Override
    public SafeImage createContent() {
        // Thresholds are checked from the highest down: 12000 fails 15000 but passes 9000, giving
        // level 3; any price from 0 to 3999 gives level 1; a negative price uses the exchange coin
        // instead.
        int level;
        if(getItem().getPrice() >= 100000) {
            level = 6;
        } else if (getItem().getPrice() >= 50000) {
            level = 5;
        } else if (getItem().getPrice() >= 15000) {
            level = 4;
        }else if (getItem().getPrice() >= 9000) {
            level = 3;
        }else if (getItem().getPrice() >= 4000) {
            level = 2;
        }else if (getItem().getPrice() < 0) {
            return new SafeImage(bankAtlas.findRegion("bank_exchange_coin"));
        }else {
            level = 1;
        }
        return new SafeImage(bankAtlas.findRegion("bank_item_icon", level));
    }

    @Override
    public ShopItem getItem() {
        return (ShopItem) item;
    }
}
