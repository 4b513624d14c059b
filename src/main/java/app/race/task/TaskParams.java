/*
 * Typed accessors over a string-keyed ParamMap that holds the inputs of a TaskRecord. Setters
 * return this for chaining, and the constructor stores the player under "user".
 */
package app.race.task;

import com.badlogic.gdx.utils.Array;

import app.chat.counter.Wallet;
import app.player.Player;
import app.util.ParamMap;
import game.race2.HasDistance;
import i.b.d.i0.award.RaceAward;
import vinyl.market.VinylItem;

import java.util.Map;

public class TaskParams extends ParamMap {
    public TaskParams(Player player) {
        put("user", player);
    }

    public int getCount() {
        // Returns 0 when no count was set.
        return getInt("count", 0);
    }

    public HasDistance getFinishParams() {
        // Getters cast the stored value, so a value of another type stored under the same key
        // throws ClassCastException.
        return (HasDistance) get("finishParams");
    }

    public Map<String, Array<GameTask>> getMarkerGameTasks() {
        // The raw cast is unchecked, so a wrongly typed map fails only when its entries are used.
        return (Map) get("markerGameTasks");
    }

    public Wallet getMoney() {
        return (Wallet) get("money");
    }

    public RaceAward getRaceAward() {
        return (RaceAward) get("raceAward");
    }

    public TaskParams setCount(int i) {
        put("count", i);
        return this;
    }

    public TaskParams setFinishParams(HasDistance gameRaceFinish) {
        put("finishParams", gameRaceFinish);
        return this;
    }

    public TaskParams setMarkerGameTasks(Map<String, Array<GameTask>> map) {
        put("markerGameTasks", map);
        return this;
    }

    public TaskParams setMoney(Wallet wallet) {
        put("money", Wallet.copyOf(wallet));
        return this;
    }

    public TaskParams setRaceAward(RaceAward raceAward) {
        put("raceAward", raceAward);
        return this;
    }

    public TaskParams setVinylItem(VinylItem vinylItem) {
        put("vinylItem", vinylItem);
        return this;
    }
}
