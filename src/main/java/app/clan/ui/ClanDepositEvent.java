package app.clan.ui;

import app.GameApp;

/**
 * Money the player moves into (deposit) or out of (withdrawal) the clan bank.
 */
public class ClanDepositEvent {
    private final int deposit;
    private final int withdrawal;

    public ClanDepositEvent(int deposit, int withdrawal) {
        this.deposit = deposit;
        this.withdrawal = withdrawal;
    }

    /**
     * The net amount: the deposit less the withdrawal.
     */
    public int getAmount() {
        return deposit - withdrawal;
    }

    /**
     * The bank is the one of the player's own clan, the current session.
     */
    public long getClanId() {
        return GameApp.getInstance().getSession().getId();
    }

    public boolean isEmpty() {
        return deposit == 0 && withdrawal == 0;
    }
}
