/*
 * Keeps the amount in a CheckedInt rather than a plain field, creating that holder on the first
 * setAmount call.
 */
package app.chat.counter;

import app.game.core.CheckedInt;

public class CounterValue extends MoneyStack {

    protected CheckedInt counter;

    @Override
    public int getAmount() {
        return counter.getValue();
    }

    @Override
    public void setAmount(int v){
        // The holder is created on first use, named after the money type and starting at 0, and
        // then overwritten with v.
        if (counter == null){
            counter = new CheckedInt(getMoneyType().getName(), 0);
        }

        counter.setValue(v);
    }

}
