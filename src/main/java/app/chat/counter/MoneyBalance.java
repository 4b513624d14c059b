/*
 * Copies each currency amount from a source wallet into its own inherited slots, and spend then
 * subtracts another wallet's amounts from them one currency at a time.
 */
package app.chat.counter;

import app.error.GameException;

public class MoneyBalance extends Wallet {

    public MoneyBalance(Wallet state) {
        // A null source leaves the inherited amounts as they are.
        if (state == null)
            return;

        for (Currency c : Currency.values()) {
            amounts.get(c).setAmount(state.getAmount(c));
        }
    }

    @Override
    public void spend(Wallet remove) throws GameException {
        if (remove == null)
            throw new IllegalArgumentException("money was null");

        // Nothing bounds the result, so holding 5 and spending 8 leaves -3.
        for (Currency c : Currency.values()) {
            amounts.get(c).setAmount(amounts.get(c).getAmount() - remove.getAmount(c));
        }
    }
}
