/*
 * Extends the action panel with a reward multiplier picker and a premium race banner, and stores
 * the chosen multiplier in user preferences under one key. The constructor saves whatever the
 * picker selects for the stored multiplier. attachToStage, the fuel purchase handler and each
 * choice set the tournament button's disabled flag from the picker's affordability. setListener
 * must be called before the picker can report a choice, because the choice handler uses the stored
 * listener without a null check. The banner is visible only when energy is at or below zero and
 * the premium cooldown has expired.
 */
package app.championship.ui3;

import app.GameApp;
import app.game.core.CooldownType;
import app.game.event.FuelPurchasedEvent;
import app.match.ItemSource;
import app.messages.ContractTables.Multiplier;
import app.stage.HubScreen;
import app.util.TimerUtils;
import game.race2.RaceType;

import net.engio.mbassy.listener.Handler;

public class RewardScreen<STAGE extends HubScreen> extends app.championship.ui3.ActionPanel<STAGE> implements ItemSource {
    private final MultiplierPanel rewardInfo;
    private Listener rewardListener;
    private final PremiumRaceBanner premiumBanner;

    public RewardScreen(STAGE stage, RaceType raceType) {
        super(stage, raceType);
        rewardInfo = new MultiplierPanel();
        addActor(rewardInfo);

        premiumBanner = new PremiumRaceBanner();
        addActor(premiumBanner);

        // getSource reads the saved preference, so the picker starts from the saved multiplier, or
        // x1 if none is saved, and its selection is written straight back.
        saveRewardMultiplier(rewardInfo.selectMultiplier(getSource()));
    }

    private void onRewardChosen(Multiplier multiplier) {
        // This is reached only through the listener set in setListener(Listener), which sets rewardListener
        // first.
        rewardListener.onRewardSelected(multiplier);
        getItemList().getTournamentButton().setDisabled(rewardInfo.isAffordable());
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Zero and negative energy both count as out of fuel.
        boolean outOfFuel = GameApp.getInstance().getUser().getMeter().getEnergy() <= 0;
        boolean premiumOnCooldown = TimerUtils.isExpired(CooldownType.PREMIUM_BANNER);
        premiumBanner.setVisible(outOfFuel && premiumOnCooldown);
        rewardInfo.refresh(getSource());
        getItemList().getTournamentButton().setDisabled(rewardInfo.isAffordable());
    }

    @Override
    public Multiplier getSource() {
        // a stored value of 0 means nothing was saved yet
        int value = GameApp.getInstance().getUserPreferences().getInteger("REWARD_MULTIPLIER");
        if (value != 0) {
            // The stored value is the one written by saveRewardMultiplier.
            return Multiplier.forNumber(value);
        } else {
            return Multiplier.x1;
        }
    }

    @Handler
    public void handleBuyFuelEvent(FuelPurchasedEvent mes) {
        rewardInfo.refresh(getSource());
        getItemList().getTournamentButton().setDisabled(rewardInfo.isAffordable());
    }

    @Override
    public void layout() {
        super.layout();
        // The banner is pinned to the right edge, 160 below the top. For example, on a 1920 by
        // 1080 panel it sits at x 1380 and y 1080 - 156 - 160 = 764.
        premiumBanner.setPosition(getWidth() - premiumBanner.getWidth(), getHeight() - premiumBanner.getHeight() - 160);
    }

    public void setListener(Listener listener) {
        // The superclass listener is set first. The banner then forwards to the listener's
        // onPremiumClicked, and the picker reports through onRewardChosen, which relies on
        // rewardListener set just above.
        super.setListener(listener);
        rewardListener = listener;
        premiumBanner.setListener(listener::onPremiumClicked);
        rewardInfo.setListener(this::onRewardChosen);
    }

    public void saveRewardMultiplier(Multiplier multiplier) {
        GameApp.getInstance().getUserPreferences().putInteger("REWARD_MULTIPLIER", multiplier.getNumber());
        // flush writes the preference to storage immediately, so the choice survives a restart.
        GameApp.getInstance().getUserPreferences().flush();
    }

    /**
     * Adds the two reward callbacks to the adapter's stage callbacks; subclasses must implement
     * both.
     */
    public static abstract class Listener extends StageListenerAdapter {
        protected abstract void onRewardSelected(Multiplier multiplier);

        protected abstract void onPremiumClicked();
    }
}
