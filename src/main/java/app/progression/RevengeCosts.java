/*
 * Looks up the cost of a revenge multiplier from SettingsCache on every call, with one setting key
 * per handled value. Any other multiplier yields null, and a null multiplier makes the switch
 * throw NullPointerException.
 */
package app.progression;

import app.messages.ContractTables.Multiplier;
import app.chat.counter.Wallet;
import app.registry.SettingsCache;

public class RevengeCosts {
    public static Wallet costFor(Multiplier multiplier) {
        final Wallet cost;

        switch (multiplier) {
            case x5:
                cost = SettingsCache.getSetting("revengeCostX5").getMoneyValue();
                break;
            case x10:
                cost = SettingsCache.getSetting("revengeCostX10").getMoneyValue();
                break;
            case x15:
                cost = SettingsCache.getSetting("revengeCostX15").getMoneyValue();
                break;
            default:
                cost = null;
                break;
        }

        return cost;
    }
}
