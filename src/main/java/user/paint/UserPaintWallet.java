/*
 * Holds a paint deposit wallet with a cap for each currency set by MAX_UPGRADES. setDeposit clamps
 * each of seven amounts to the headroom left under its cap and passes the result to the deposit.
 * It then marks the object dirty and notifies registered listeners with this wallet. readFrom
 * clears the deposit and fills it from the message without marking dirty or notifying anyone.
 */
package user.paint;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.MathUtils;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.error.GameException;
import app.messages.WalletMessages.WalletProto;

import java.util.concurrent.locks.ReentrantLock;

public class UserPaintWallet extends DirtyFlag implements MessageCodec<WalletProto>, ListenerRegistry {

    public static final Wallet MAX_UPGRADES = Wallet.of(10_000_000, 100_000);

    private Wallet deposit = Wallet.of(0, 0);
    private ReentrantLock lock = new ReentrantLock();
    private ListenerList notifier = new ListenerList();


    @Override
    public void register(Listener listener) {
        this.notifier.register(listener);
    }

    public void setDeposit(Wallet newPoints) throws GameException {
        Wallet max = MAX_UPGRADES;
        // Headroom is the cap minus the amount held, floored at 0, so a currency already at or
        // over its cap gets 0.
        int availableMoney = Math.max(max.getMoney() - this.deposit.getMoney(), 0);
        int availableGold = Math.max(max.getGold() - this.deposit.getGold(), 0);
        int availableTpoint = Math.max(max.getTournamentPoints() - this.deposit.getTournamentPoints(), 0);
        int availableTop = Math.max(max.getTopPoints() - this.deposit.getTopPoints(), 0);
        int availableFuel = Math.max(max.getFuelPoints() - this.deposit.getFuelPoints(), 0);

        int availableExp = Math.max(max.getExpPoints() - this.deposit.getExpPoints(), 0);
        int availablePaint = Math.max(max.getUpgradePoints() - this.deposit.getUpgradePoints(), 0);

        Wallet.Builder newDeposit = Wallet.builder();
        // Each request is clamped to between 0 and its headroom: with a cap of 100 and 80 held, a
        // request of 50 becomes 20 and a request of -5 becomes 0.
        newDeposit.setMoney(MathUtils.clamp(newPoints.getMoney(), 0, availableMoney))
                .setGold(MathUtils.clamp(newPoints.getGold(), 0, availableGold))
                .setTournamentPoints(MathUtils.clamp(newPoints.getTournamentPoints(), 0, availableTpoint))
                .setTopPoints(MathUtils.clamp(newPoints.getTopPoints(), 0, availableTop))
                .setFuelPoints(MathUtils.clamp(newPoints.getFuelPoints(), 0, availableFuel))
                .setExpPoints(MathUtils.clamp(newPoints.getExpPoints(), 0, availableExp))
                .setUpgradePoints(MathUtils.clamp(newPoints.getUpgradePoints(), 0, availablePaint));

        this.deposit.add(newDeposit.build());
        // Dirty is set before dispatch, so listeners already see the changed state marked dirty.
        setDirty();
        this.notifier.dispatch(this);
    }

    @Override
    public String toString() {
        String ln = "\n";
        String tb = "\t";
        String result = "UserPaintWallet{" + ln;
        result += tb + "depositMoney=" + deposit + ln;
        result += "}";
        return result;
    }

    @Override
    public void readFrom(WalletProto proto) {
        resetDeposit();
        // The existing wallet object is refilled rather than replaced, so any holder of that
        // reference sees the new values.
        this.deposit.readFrom(proto.getWallet());
    }

    @Override
    public WalletProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return WalletProto.parseFrom(bytes);
    }

    public void resetDeposit() {
        deposit.resetAll();
    }
}
