/*
 * Steps through league reward tiers one at a time inside a single RewardsPanel. show starts at
 * WHITE. Each Next press moves to the tier returned by previous() and fills in that tier's rewards
 * from the league data fetched in setSeason, so setSeason must run first. Once the tier's value
 * matches the season's colour, the panel offers OK instead of Next, and OK is forwarded to the
 * close listener.
 */
package app.championship.seasonend;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.stage.HubScreen;
import app.champ.Champ;
import app.champ.ColorTier;
import app.garage.sync.PaintStore;
import app.error.GameException;

public class LeagueResultPanel extends Table {

    private CloseListener               closeListener;
    private Champ                       season;
    private PaintStore  leagueData;
    private ColorTier currentLeague;
    private ColorTier nextLeague;

    private RewardsPanel                rewardsPanel;

    public LeagueResultPanel() {
        rewardsPanel = new RewardsPanel();

        add(rewardsPanel).grow();

        bindRewardsPanel();
    }

    private void bindRewardsPanel() {
        this.rewardsPanel.setListener(new RewardsPanel.RewardsListener() {
            @Override
            public void onClose() {
                if (closeListener != null)
                    closeListener.onClose();
            }
            @Override
            public void onNext() {
                // If previous() yields null there is no tier to show, and currentLeague is left
                // null. The GameException is built only to pass it to the stage's error display,
                // and the cast requires the stage to be a HubScreen.
                currentLeague = currentLeague.previous();
                if (currentLeague != null) {
                    transitionTo(currentLeague);
                } else {
                    try {
                        throw new GameException("Invalid league state");
                    } catch (GameException e) {
                        ((HubScreen)getStage()).showBattleError(e);
                    }
                }
            }
        });
    }

    private void showRewards() {
        rewardsPanel.show();
    }
    private void startLeagueTransition(boolean hasNext, ColorTier tier) {
        try {
            // When hasNext is true the cell gets OK, otherwise it gets Next. For example, if the
            // season's colour has WHITE's value, the first tier shown already gets OK.
            this.rewardsPanel.setButtonsVisible(!hasNext, hasNext);
            this.rewardsPanel.populateRewards(leagueData, tier);
            this.rewardsPanel.animateItems(()-> showRewards());
        } catch (GameException e) {
            ((HubScreen)getStage()).showBattleError(e);
        }

    }

    private void transitionTo(ColorTier tier) {

        // Values are compared, not instances; a match marks the last step of the sequence.
        boolean hasNext = tier.getValue() == nextLeague.getValue();

        // The carousel fades out over 0.2 seconds before the new tier's rewards are filled in and
        // faded back in.
        this.rewardsPanel.animateItemsDelayed(()->startLeagueTransition(hasNext, tier));
    }

    public void setSeason(Champ season) {

        this.season = season;
        // Reward data is looked up by the season's position, and nextLeague is the tier at which
        // stepping stops.
        this.leagueData = GameApp.getInstance().getUserSession().getLeagueData(season.getPosition());
        this.nextLeague = season.getColor();
    }


    public LeagueResultPanel setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public void show() {
        this.currentLeague = ColorTier.WHITE;
        transitionTo(this.currentLeague);
    }

    public static interface CloseListener {
        public void onClose();
    }
}
