/*
 * A bottom bar for the contract panel. The left group shows a medal, a heading and preview coin
 * and buks amounts. A right-hand cell holds either a claim button or a premium-active notice.
 * updateInfo chooses between them from the contract's preview rewards and shows the bar. The bar
 * starts hidden, and the panel hides it again on every tab switch. Pressing the button disables it
 * and forwards to the menu's daily bonus claim, so further presses do nothing until the next
 * updateInfo.
 */
package app.contract.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.contract.Contract;
import app.contract.menu.ContractMenu;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ImageTextButton;
import app.ui.widgets2.SafeImage;

public class PremiumBar extends Table {
    private final ContractMenu screen;
    private final Table infoTable;
    private final AutoSizeLabel coinsLabel;
    private final AutoSizeLabel buksLabel;
    private final ImageTextButton buyButton;
    /**
     * The single right-hand slot, holding either the button or the notice. clearAction leaves it
     * empty.
     */
    private final Cell actionCell;

    public PremiumBar(ContractMenu screen) {
        final TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        final TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        this.screen = screen;
        padTop(25);

        infoTable = new Table();
        infoTable.add(new SafeImage(commonAtlas.findRegion("contract_premium_table_medal"))).left();
        infoTable.add(AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("CONTRACT_CURRENT_PREMIUM_REWARDS"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 27f)).padLeft(30f)
                .padRight(30f);

        infoTable.add(new SafeImage(garageAtlas.findRegion("dailyq_money_coin"))).size(57);
        coinsLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuCondensedFont(),
                ColorPalette.paletteColor206, 35f);
        infoTable.add(coinsLabel).padLeft(20f).padRight(50);

        infoTable.add(new SafeImage(garageAtlas.findRegion("dailyq_money_buks"))).size(57f);
        buksLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuCondensedFont(),
                ColorPalette.paletteColor207, 35f);
        infoTable.add(buksLabel).padLeft(20f);
        add(infoTable);

        ImageTextButton.ImageTextButtonStyle btnStyle = ImageTextButton.defaultStyle();
        btnStyle.fontScale = 27.0f;
        buyButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_BUY_PREMIUM"), btnStyle);
        buyButton.register(sender -> onBuyClicked(sender));
        // Expands to push a fixed 410 by 90 slot to the right, away from the info group.
        actionCell = add().right().expand().size(410, 90);
        setVisible(false);
    }

    /**
     * Builds a new notice table on each call, once per updateInfo that finds zero preview rewards.
     */
    private Table buildActiveInfo() {
        TextureAtlas icons = GameAssets.getInstance().getCommonAtlas();
        Actor icon = new SafeImage(icons.findRegion("level_info_window_premium_icon"));
        icon.setColor(ColorPalette.paletteColor298);
        AutoSizeLabel text = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_PREMIUM_ACTIVE"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor298, 26);

        Table info = new Table();
        info.add(icon).size(36, 55).padRight(25);
        info.add(text).padRight(40);
        return info;
    }

    private void onBuyClicked(Object sender) {
        // Clicks are ignored while the button is disabled.
        if (!buyButton.isDisabled())
            purchase();
    }

    private void purchase() {
        // Disabling the button before the claim stops a second press from claiming again before
        // updateInfo re-enables it.
        buyButton.setDisabled(true);
        screen.claimDailyBonus();
    }

    public void clearAction() {
        actionCell.setActor(null);
    }

    public void updateInfo(Contract profile) {
        // The old action is removed first. A non-zero preview shows the amounts and a re-enabled
        // button with the reward text. A zero preview hides the amounts and shows the notice.
        actionCell.setActor(null);
        if (!profile.previewRewards().isZero()) {
            infoTable.setVisible(true);
            Wallet previewRewards = profile.previewRewards();
            coinsLabel.setText(String.valueOf(previewRewards.getMoney()));
            buksLabel.setText(String.valueOf(previewRewards.getGold()));
            buyButton.getLabel().setText(GameAssets.getInstance().getString("CONTRACT_REWARD_GET_TEXT"));
            actionCell.setActor(buyButton);
            buyButton.setDisabled(false);
        } else {
            infoTable.setVisible(false);
            actionCell.setActor(buildActiveInfo());
        }
        setVisible(true);
    }
}
