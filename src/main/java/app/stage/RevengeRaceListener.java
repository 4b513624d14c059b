/*
 * Handles the server reply to a revenge purchase. After the base GuardedTask handling, it
 * withdraws the price from the user and adds energy scaled by the last award's multiplier. It then
 * hides the race stage overlay, switches to a TrackLoadScreen for a RACE and records analytics for
 * the multiplier.
 */
package app.stage;

import net.ixvevel.Packet;
import app.messages.ContractTables;
import app.screen2.TrackLoadScreen;
import app.wallet.Analytics;
import app.game.core.GuardedTask;
import game.race2.RaceType;
import app.registry.SortedCache;
import app.race.energy.EnergyStore;

class RevengeRaceListener extends GuardedTask {
    final RevengeDialogListener revengeDialog;

    RevengeRaceListener(RevengeDialogListener revengeDialog, BaseStage stage) {
        super(stage);
        this.revengeDialog = revengeDialog;
    }

    @Override
    public void onSuccess(Packet result) throws Exception {
        super.onSuccess(result);
        revengeDialog.game.getUser().withdraw(revengeDialog.wallet);
        /** Get multiplier. */
        ContractTables.Multiplier multi = revengeDialog.revengeListener.raceStage.raceHud.getRaceData() == null ? ContractTables.Multiplier.x1 : revengeDialog.revengeListener.raceStage.raceHud.getRaceData().getEventType();
        // The multiplier comes from the event type of the last shown award, or x1 when the HUD has
        // none.
        int multiplier = multi.getNumber();
        /** Add energy. */
        EnergyStore energy = revengeDialog.game.getUser().getMeter();
        RaceType raceType = RaceType.RACE;
        // The energy added is the RACE entry's rating times the multiplier number; a rating of 10
        // with a number of 2 adds 20.
        energy.addEnergy(SortedCache.get(raceType).getRating() * multiplier);
        revengeDialog.revengeListener.raceStage.hideOverlay();
        revengeDialog.game.switchScreen(new TrackLoadScreen(revengeDialog.game, raceType));
        Analytics.onMultiplierRevanchShown(multi);
    }
}
