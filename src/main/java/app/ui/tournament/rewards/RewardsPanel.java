/*
 * Shows a subtitle above a scrolling vertical list of five RewardRow instances. setResult stores a
 * TournamentConfig, and update copies five of its wallets into the rows. The rows get the fixed
 * place numbers 1, 2, 3 and 10, plus the config's entry count for the last row.
 */
package app.ui.tournament.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.scheduler.tournament.TournamentConfig;
import app.ui.widgets2.AutoSizeLabel;

public class RewardsPanel extends Table {

    private TournamentConfig result;
    /**
     * The rows live in this group, which the scroll pane wraps.
     */
    private VerticalGroup rewardList = new VerticalGroup();

    private RewardRow rowOne;
    private RewardRow rowTwo;
    private RewardRow rowThree;
    private RewardRow rowFour;
    private RewardRow rowFive;

    public RewardsPanel() {
        // Makes the group expand and fill its children, so the rows take its full width.
        rewardList.grow();
        ScrollPane pane = new ScrollPane(rewardList);
        AutoSizeLabel subtitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_REWARDS_WINDOW_SUBTITLE"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor041, 31);
        rowOne = new RewardRow();
        rowTwo = new RewardRow();
        rowThree = new RewardRow();
        rowFour = new RewardRow();
        rowFive = new RewardRow();
        rewardList.addActor(rowOne);
        rewardList.addActor(rowTwo);
        rewardList.addActor(rowThree);
        rewardList.addActor(rowFour);
        rewardList.addActor(rowFive);
        add(subtitle).padTop(50).padBottom(40).row();
        add(pane).grow().padBottom(20);
    }

    public void setResult(TournamentConfig result) {
        this.result = result;
        update();
    }

    public void update() {
        // Returns without changing the rows when no config has been set yet.
        TournamentConfig result1 = this.result;
        if (result1 == null) {
            return;
        }
        Wallet startPrize = result1.getStartingBalance();
        Wallet leaguePrize = result1.getPrizePool();
        Wallet defaultPrize = result1.getRewardTable();
        Wallet eliminationPrize = result1.getPenaltyTable();
        Wallet membersPrize = result1.getScoringRules();
        rowOne.setReward(1, startPrize, false);
        // Rows two and four get the grey bonus tint, so the backgrounds alternate.
        rowTwo.setReward(2, leaguePrize, true);
        rowThree.setReward(3, defaultPrize, false);
        rowFour.setReward(10, eliminationPrize, true);
        // The last row's place is the entry count; for example, 32 entries shows the participation
        // text, while 3 or fewer would show the place text.
        rowFive.setReward(result1.getEntryCount(), membersPrize, false);
    }

}
