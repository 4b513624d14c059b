/*
 * A client-side record of one server transaction, built only by decoding a protobuf message. It
 * stores start and end wallets for both credit and debit. getDebit and getCredit return live
 * start-minus-end views, while getBalance nets debit against credit on copies. Ordering puts
 * higher ids first, and equality and hashing use the id alone.
 */
package app.chat.counter;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;
import app.messages.WalletProto.TransactionMessage;
import app.rpc.RpcCommand;

public class Transaction implements MessageCodec<TransactionMessage>, Comparable<Transaction> {
    private long serverId = -1;
    private TransactionType type = TransactionType.NONE;
    private Wallet creditStart = null;
    private Wallet debitStart = null;
    private Wallet creditEnd = null;
    private Wallet debitEnd = null;
    private RpcCommand category = RpcCommand.NONE;
    private String description = null;
    private long timestamp = 0;
    private long batchId = -1;
    private Wallet bonus = null;

    /**
     * Private, so instances come only from fromProto.
     */
    private Transaction() {
    }

    public static Transaction fromProto(TransactionMessage proto) {
        Transaction result = new Transaction();
        result.readFrom(proto);

        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TransactionType getType() {
        return type;
    }

    @Override
    public TransactionMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return TransactionMessage.parseFrom(data);
    }

    /**
     * Fresh empty wallets are needed because readFrom decodes into these four objects in place.
     */
    public void reset() {
        this.debitEnd = Wallet.empty();
        this.debitStart = Wallet.empty();
        this.creditStart = Wallet.empty();
        this.creditEnd = Wallet.empty();
        this.bonus = null;
        this.description = null;
    }

    @Override
    public int compareTo(Transaction other) {
        // Arguments are reversed, so higher ids sort first: with ids 5 and 9, comparing 5 to 9
        // gives 1 and 9 is placed ahead.
        return Long.compare(other.getId(), this.getId());
    }

    @Override
    public void readFrom(TransactionMessage proto) {
        reset();

        this.serverId = proto.getId();
        // The type is matched by enum constant name; a name missing from TransactionType makes
        // valueOf throw IllegalArgumentException.
        this.type = TransactionType.valueOf(proto.getType().toString());
        this.creditStart.readFrom(proto.getCreditStart());
        this.debitStart.readFrom(proto.getDebitStart());
        this.creditEnd.readFrom(proto.getCreditEnd());
        this.debitEnd.readFrom(proto.getDebitEnd());
        this.category = RpcCommand.fromId(proto.getCategory());
        this.batchId = proto.getBatchId();

        // Stays null when the message has no description, since reset cleared it.
        if (proto.hasDescription())
            this.description = proto.getDescription();

        this.timestamp = proto.getTimestamp();

        // bonus stays null unless the message carries one.
        if (proto.hasBonus()) {
            this.bonus = Wallet.empty();
            this.bonus.readFrom(proto.getBonus());
        }
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // Object equality is identity, so the same instance is equal without comparing ids.
        if (super.equals(o))
            return true;

        if (o == null)
            return false;

        if (o instanceof Transaction) {
            return (((Transaction) o).getId() == this.getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        long id = getId();
        // Folds the 64-bit id into an int, consistent with id-based equals.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return serverId;
    }

    public RpcCommand getCategory() {
        return category;
    }

    public Wallet getDebit() {
        // The view shares this transaction's wallets, so adjusting it changes the stored start and
        // end values.
        return new MoneyDifference(debitStart, debitEnd);
    }

    public Wallet getCredit() {
        return new MoneyDifference(creditStart, creditEnd);
    }

    /**
     * Works per currency as (debitStart - debitEnd) - (creditStart - creditEnd), e.g. (100 - 40) -
     * (30 - 10) = 40. It uses copies, so the stored wallets are untouched.
     */
    public MoneyBalance getBalance() throws GameException {
        MoneyBalance balance = new MoneyBalance(new MoneyDifference(debitStart.copy(), debitEnd.copy()));
        balance.spend(new MoneyDifference(creditStart.copy(), creditEnd.copy()));

        switch (type) {
            // A LEVEL transaction reports an empty balance whatever its wallets hold.
            case LEVEL:
                return new MoneyBalance(Wallet.empty());
            default:
                break;
        }

        return balance;
    }
}
