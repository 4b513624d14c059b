package app.clan.ui;

import app.GameApp;
import app.chat.counter.Wallet;

/**
 * Money and gold the player puts into the clan bank (the panel's two fields).
 */
public class ClanDepositEvent {
    private final int money;
    private final int gold;

    public ClanDepositEvent(int money, int gold) {
        this.money = money;
        this.gold = gold;
    }

    public Wallet getAmount() {
        return Wallet.of(money, gold);
    }

    /**
     * The bank is the one of the player's own clan, the current session.
     */
    public long getClanId() {
        return GameApp.getInstance().getClan().getId();
    }

    public boolean isEmpty() {
        return money == 0 && gold == 0;
    }
}
