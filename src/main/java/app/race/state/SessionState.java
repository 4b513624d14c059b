/*
 * Holds a race session's results inventory, car stats, and elapsed and remaining wallets, decodes
 * them from a SessionStateMessage, and moves them onto a Player. readFrom clears the state first
 * and then loads every field. mergeFrom folds another session into this one, and applyTo pushes
 * the totals into the player's wallet, inventory and social car list. Getters return the live
 * objects, so a caller that changes them changes this state.
 */
package app.race.state;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;

import app.messages.Options.SessionStateMessage;
import app.chat.counter.Wallet;
import app.garage.cars.CarGarage;
import app.inventory.Inventory;
import app.player.Player;

public class SessionState implements MessageCodec<SessionStateMessage> {
    private final Inventory results = new Inventory();
    private CarGarage stats = new CarGarage();
    private Wallet elapsed = Wallet.of(0, 0);
    private Wallet remaining = Wallet.of(0, 0);

    /**
     * Returns null both for null input and for bytes that fail to parse, so a caller cannot tell
     * the two apart; otherwise it returns a new state loaded through readFrom.
     */
    public static SessionState fromBytes(final byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            SessionStateMessage x = SessionStateMessage.parseFrom(data);
            SessionState state = new SessionState();
            state.readFrom(x);
            return state;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * Stores the given object itself, so later mergeFrom calls add into the caller's Wallet.
     */
    public void setElapsed(final Wallet balance) {
        this.elapsed = balance;
    }

    public void mergeResults(final Inventory results2) throws GameException {
        results.merge(results2);
    }

    /**
     * Adds the other session's elapsed amount, results and stats into this one; remaining is not
     * merged here.
     */
    public void mergeFrom(final SessionState state) throws GameException {
        elapsed.add(state.elapsed);
        results.merge(state.results);
        stats.addAll(state.stats);
    }

    /**
     * Elapsed is paid first, then remaining is applied with the false flag, then results and stats
     * are added to the player's inventory and social list. A GameException from any step stops the
     * later steps, and the earlier ones stay applied.
     */
    public void applyTo(final Player session) throws GameException {
        session.pay(elapsed);
        session.applyPayment(remaining, false);
        session.getInventory().merge(results);
        session.getSocial().addAll(stats);
    }

    @Override
    public void readFrom(final SessionStateMessage proto) {
        // Clears results, elapsed and stats so the message's values replace what was held instead
        // of adding to it.
        reset();
        results.readFrom(proto.getLaps());
        elapsed.readFrom(proto.getElapsed());
        stats.readFrom(proto.getStats());
        remaining.readFrom(proto.getRemaining());
    }

    public CarGarage getStats() {
        return stats;
    }

    public Inventory getResults() {
        return results;
    }

    @Override
    public SessionStateMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return SessionStateMessage.parseFrom(data);
    }

    public void reset() {
        results.clear();
        elapsed.reset();
        stats.clear();
    }

    public Wallet getElapsed() {
        return elapsed;
    }
}
