/*
 * Keeps a player's energy as a regular pool capped at getMaxEnergy() plus a bonus pool that holds
 * anything above the cap. The regular pool refills by one point for every three minutes since
 * refillStart. getEnergy() and hasEnergy() apply any pending refill before reading. Spend, add and
 * set mark the object dirty and report the combined total to registered listeners, and readFrom
 * loads the state from a Caption.Proto.
 */
package app.race.energy;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.error.GameException;
import app.messages.Caption;
import app.util.Callbacks;
import com.google.protobuf.InvalidProtocolBufferException;
import app.time.Clock;

import java.util.ArrayList;
import java.util.List;

public class EnergyStore extends DirtyFlag implements MessageCodec<Caption.Proto> {
    private int bonusEnergy = 0;
    private int energy = 0;
    private long refillStart = 0;
    private long remainderTime = 0;
    /**
     * Each listener receives energy + bonusEnergy, the same total getEnergy() returns, but
     * reported without running a refill first.
     */
    private List<EnergyListener> listeners = new ArrayList<>();

    private void notifyListeners() {
        for (EnergyListener energyListener : listeners) energyListener.accept(energy + bonusEnergy);
    }

    /**
     * Example: 400000 ms since refillStart gives 2 points and a 40000 ms remainder, and
     * refillStart moves to now - 40000 so the partial interval carries over; if the pool then
     * exceeds the cap it is clamped and the timer restarts at now, dropping that remainder.
     */
    private void refillEnergy() {
        long currentTime = Clock.now();
        long elapsedTime = currentTime - getRefillStart();
        // one energy point per 180000 ms (3 minutes)
        long energyToRefill = elapsedTime / 180000L;
        remainderTime = elapsedTime % 180000L;

        if (energyToRefill > 0) {
            energy += energyToRefill;
            refillStart = currentTime - remainderTime;
        }

        if (energy > getMaxEnergy()) {
            energy = getMaxEnergy();
            refillStart = currentTime;
        }
    }

    public boolean hasEnergy(int i) {
        if (i < 0) {
            throw new IllegalArgumentException("Value должно быть >= 0: " + i);
        }
        return getEnergy() >= i;
    }

    @Override
    public Caption.Proto parseFrom(byte[] buf) throws InvalidProtocolBufferException {
        return Caption.Proto.parseFrom(buf);
    }

    public void spendEnergy(int i) throws GameException {
        if (i < 0)
            throw new IllegalArgumentException("Value должно быть >= 0: " + i);

        if (!hasEnergy(i))
            throw new GameException("NOT_ENOUGH_ENERGY").markExpected();

        markDirty();

        // Spending draws from the combined total and then splits it again: with energy 75 and
        // bonus 10, spending 5 leaves 80, stored as 75 regular and 5 bonus.
        int remainingEnergy = getEnergy() - i;
        energy = 0;
        bonusEnergy = 0;

        if (remainingEnergy > getMaxEnergy()) {
            bonusEnergy = remainingEnergy - getMaxEnergy();
            energy = getMaxEnergy();
        } else {
            energy = remainingEnergy;
        }

        notifyListeners();
    }

    public void addEnergy(int i) {
        markDirty();
        refillEnergy();

        if (i < 0) {
            throw new IllegalArgumentException("Value должно быть >= 0: " + i);
        } else {
            energy += i;
            if (energy > getMaxEnergy()) {
                int additionalEnergy = energy - getMaxEnergy();
                energy = getMaxEnergy();
                // Overflow above the cap moves into bonus only while bonus is below 9924;
                // otherwise that overflow is discarded.
                if (bonusEnergy < 9924) bonusEnergy += additionalEnergy;
            }
            notifyListeners();
        }
    }

    public void setValue(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Value должно быть >= 0: " + value);
        }
        markDirty();
        // Example: a value of 100 is stored as 75 regular and 25 bonus, and the refill timer
        // restarts from now.
        energy = Math.min(value, getMaxEnergy());
        bonusEnergy = value - energy;
        refillStart = Clock.now();
        notifyListeners();
    }

    public void onChanged() {}

    public void addListener(EnergyListener energyListener) {
        listeners.add(energyListener);
    }

    @Override
    public void readFrom(Caption.Proto proto) {
        onChanged();
        bonusEnergy = proto.getBonusEnergy();
        refillStart = proto.getRefillStart();
        energy = proto.getEnergy();
        consumeDirty();
    }

    /**
     * Set by the last refill, so it reflects the last getEnergy, hasEnergy or addEnergy call
     * rather than the current time.
     */
    public long getRemainderTime() {
        return remainderTime;
    }

    public int getEnergy() {
        refillEnergy();
        return energy + bonusEnergy;
    }

    public int getMaxEnergy() {
        return 75;
    }

    public long getRefillStart() {
        return refillStart;
    }

    public interface EnergyListener extends Callbacks.Callback<Integer> {}
}
