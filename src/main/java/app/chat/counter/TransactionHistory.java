/*
 * One decoded page of transaction history: the history id, the completed and pending transactions,
 * and a total count taken from the message. It is built from a protobuf message or raw bytes.
 * sortAll orders both lists by Transaction.compareTo, so higher ids come first.
 */
package app.chat.counter;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.WalletProto.TransactionHistoryMessage;
import app.messages.WalletProto.TransactionMessage;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TransactionHistory implements MessageCodec<TransactionHistoryMessage> {

    private long historyId = 0;
    private int total = 0;
    /**
     * Both lists are handed out directly by their getters or sorted in place, never copied.
     */
    private List<Transaction> transactions = new LinkedList<>();
    private List<Transaction> pending = new LinkedList<>();

    public static TransactionHistory fromProto(TransactionHistoryMessage proto) {
        TransactionHistory result = new TransactionHistory();
        result.readFrom(proto);

        return result;
    }

    /**
     * Returns null for null input and, after printing the stack trace, for bytes that fail to
     * parse.
     */
    public static TransactionHistory fromBytes(byte[] data) {
        if (data == null)
            return null;

        try {
            return fromProto(TransactionHistoryMessage.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void readFrom(TransactionHistoryMessage proto) {
        // Clearing first makes each read replace the lists instead of appending to them.
        clear();
        this.historyId = proto.getId();
        for (TransactionMessage completed : proto.getTransactionsList()) {
            this.transactions.add(Transaction.fromProto(completed));
        }
        for (TransactionMessage pending : proto.getPendingList()) {
            this.pending.add(Transaction.fromProto(pending));
        }
        // total is taken as sent and is independent of how many transactions the lists hold.
        this.total = proto.getTotal();
    }

    public List<Transaction> getTransactions() {
        // The live list is returned, so callers' changes alter this history.
        return transactions;
    }

    public int size() {
        return transactions.size();
    }

    public int getTotal() {
        return total;
    }

    public long getId() {
        return historyId;
    }

    @Override
    public TransactionHistoryMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return TransactionHistoryMessage.parseFrom(data);
    }

    /**
     * historyId is left as is; readFrom sets it again right after clearing.
     */
    public void clear() {
        this.transactions.clear();
        this.pending.clear();
        this.total = 0;
    }

    /**
     * Both lists are sorted in place, highest id first.
     */
    public void sortAll() {
        Collections.sort(this.transactions, (a, b) -> {
            return a.compareTo(b);
        });
        Collections.sort(this.pending, (a, b) -> {
            return a.compareTo(b);
        });
    }
}
