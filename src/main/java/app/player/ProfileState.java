/*
 * Keeps two wallets, current and pending, and a MoneyDifference built over them once at
 * construction; addEntry, removeEntry and hasEntry work through that MoneyDifference. The wallet
 * fields are never reassigned, because reset and readFrom update the same objects in place.
 * readFrom clears both wallets, loads money and blocked money from the envelope, and then calls
 * consumeDirty.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.core.dirty.DirtyFlag;
import app.messages.SettingsProto;
import app.messages.WalletProto;
import app.chat.counter.MoneyDifference;
import app.chat.counter.Wallet;
import app.codec.MessageCodec;

public class ProfileState extends DirtyFlag implements MessageCodec<SettingsProto.EnvelopeMessage> {
    private Wallet current = Wallet.empty();
    private Wallet pending = Wallet.empty();
    private MoneyDifference merged = new MoneyDifference(current, pending);


    @Override
    public SettingsProto.EnvelopeMessage parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        return SettingsProto.EnvelopeMessage.parseFrom(binary);
    }

    public void clearState() {
        current.reset();
        pending.reset();
    }


    /**
     * Marks dirty and copies c through c.toProto() into the held wallet instead of storing c,
     * unlike the two package-private apply methods.
     */
    public void applyCurrent(Wallet c) {
        markDirty();
        this.current.readFrom(c.toProto());
    }

    /**
     * Skips null and does not call markDirty.
     */
    void applyPending(WalletProto.WalletMessage b) {
        if(b != null)
            this.pending.readFrom(b);
    }

    void applyCurrentProto(WalletProto.WalletMessage a) {
        if(a != null)
            this.current.readFrom(a);
    }

    /**
     * A zero wallet returns before markDirty, so it neither changes merged nor marks dirty.
     */
    public void addEntry(Wallet entry) throws GameException {
        if (entry.isZero()) {
            return;
        }
        markDirty();
        merged.add(entry);
    }

    public boolean hasEntry(Wallet money) {
        return merged.canAfford(money);
    }

    public void removeEntry(Wallet entry) {
        if (entry.isZero()) {
            return;
        }
        markDirty();
        merged.subtract(entry);
    }

    @Override
    public void readFrom(SettingsProto.EnvelopeMessage proto) {
        this.clearState();
        this.current.readFrom(proto.getMoney());
        this.pending.readFrom(proto.getBlockedMoney());
        consumeDirty();
    }

    public Wallet getPending() {
        return pending;
    }

    public Wallet getCurrent() {
        return current;
    }

    public boolean hasPending() {
        return !pending.isZero();
    }


    public Wallet getMerged() {
        return merged.copy();
    }
}
