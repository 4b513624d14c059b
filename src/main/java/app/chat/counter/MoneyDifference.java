/*
 * A Wallet whose readings are computed from two other wallets: each getter returns the minuend's
 * value minus the subtrahend's at the moment of the call. It holds references to both operands, so
 * later changes to either show up in the result. Transaction uses it for its debit and credit
 * views. Setters, reset, scaling, multiplying and protobuf conversion all throw. adjust is the one
 * way to change a difference, and it writes into the operands rather than into the difference
 * itself.
 */
package app.chat.counter;

import app.messages.WalletProto.WalletMessage;

public class MoneyDifference extends Wallet {
    /**
     * The minuend and subtrahend are stored as given, not copied.
     */
    private Wallet minuend;
    private Wallet subtrahend;

    public MoneyDifference(Wallet minuend, Wallet subtrahend) {
        this.minuend = minuend;
        this.subtrahend = subtrahend;
    }

    @Override
    public boolean isZero() {
        return super.isZero();
    }

    @Override
    public int getMoney() {
        return minuend.getMoney() - subtrahend.getMoney();
    }

    @Override
    public int getGold() {
        return minuend.getGold() - subtrahend.getGold();
    }

    @Override
    public int getTournamentPoints() {
        return minuend.getTournamentPoints() - subtrahend.getTournamentPoints();
    }

    @Override
    public int getTopPoints() {
        return minuend.getTopPoints() - subtrahend.getTopPoints();
    }

    @Override
    public void setAmount(Currency c, int amount) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public int getAmount(Currency currency) {
        // Per currency, e.g. minuend 100 and subtrahend 30 read as 70; the result goes negative
        // when the subtrahend is larger.
        return minuend.getAmount(currency) - subtrahend.getAmount(currency);
    }

    @Override
    public int getLaurelPoints() {
        return minuend.getLaurelPoints() - subtrahend.getLaurelPoints();
    }

    @Override
    public int getExpPoints() {
        return minuend.getExpPoints() - subtrahend.getExpPoints();
    }

    @Override
    public int getNitroPoints() {
        return minuend.getNitroPoints() - subtrahend.getNitroPoints();
    }

    @Override
    public int getFuelPoints() {
        return minuend.getFuelPoints() - subtrahend.getFuelPoints();
    }

    @Override
    public void reset() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public int getUpgradePoints() {
        return minuend.getUpgradePoints() - subtrahend.getUpgradePoints();
    }

    @Override
    public void setMoneyAndGold(int money, int gold) {
        throw new RuntimeException("not implemented");
    }

    /**
     * A negative count goes straight to the minuend. A positive count first pays down the
     * subtrahend and reaches the minuend only once the subtrahend hits zero. With subtrahend 3 and
     * count 5: sub is 3, the subtrahend drops to 0, and the minuend gains 2, so the difference
     * rises by 5. With subtrahend 10 and count 4, only the subtrahend falls to 6.
     */
    @Override
    protected void adjust(Currency c, int count) {
        if (count < 0) {
            minuend.adjust(c, count);
        } else {
            int sub = Math.min(subtrahend.getAmount(c), count);
            subtrahend.adjust(c, -sub);

            // When the subtrahend is still above zero after the pay-down, the whole count has been
            // absorbed there.
            if (subtrahend.getAmount(c) == 0) {
                minuend.adjust(c, count - sub);
            }
        }
    }

    @Override
    public void resetAll() {
        // Only the minuend is reset; the subtrahend keeps its values, so the getters still
        // subtract them afterwards.
        minuend.resetAll();
    }

    @Override
    public boolean canAfford(Wallet price) {
        return super.canAfford(price);
    }

    @Override
    public Wallet scale(float factor) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Wallet multiply(int quantity) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public WalletMessage toProto() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void readFrom(WalletMessage proto) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Wallet copy() {
        // Wraps copies of both operands, so adjusting the new difference goes to those copies
        // rather than to this one's operands.
        return new MoneyDifference(minuend.copy(), subtrahend.copy());
    }

    @Override
    public String toString() {
        // Prints both operands for every currency instead of the computed differences.
        return String.format(
                "[money=%d - %d, gold=%d - %d, tournamentPoints=%d - %d, topPoints=%d - %d, upgradePoints=%d - %d, laurelPoints=%d - %d, expPoints=%d - %d, nitroPoints=%d - %d, fuelpoints=%d - %d]",
                minuend.getMoney(), subtrahend.getMoney(),
                minuend.getGold(), subtrahend.getGold(),
                minuend.getTournamentPoints(), subtrahend.getTournamentPoints(),
                minuend.getTopPoints(), subtrahend.getTopPoints(),
                minuend.getUpgradePoints(), subtrahend.getUpgradePoints(),
                minuend.getLaurelPoints(), subtrahend.getLaurelPoints(),
                minuend.getExpPoints(), subtrahend.getExpPoints(),
                minuend.getNitroPoints(), subtrahend.getNitroPoints(),
                minuend.getFuelPoints(), subtrahend.getFuelPoints());
    }
}
