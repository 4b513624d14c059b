/*
 * Describes a transaction query: an offset, a limit and a set of transaction types, decoded from
 * or encoded to a protobuf message. The with methods change this filter and return it, so calls
 * can be chained. Types cross the protobuf boundary by enum constant name in both directions.
 */
package app.chat.counter;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.messages.WalletProto.TransactionFilterMessage;
import app.messages.WalletProto.TransactionFilterMessage.Builder;
import app.messages.WalletProto.TransactionTypeMessage;

public class TransactionFilter implements MessageCodec<TransactionFilterMessage> {

    private long offset;
    private long limit;
    private Array<TransactionType> types = new Array<>();

    public TransactionFilter() {
        clear();
    }

    @Override
    public void readFrom(TransactionFilterMessage proto) {
        this.offset = proto.getOffset();
        this.limit = proto.getLimit();

        // Types are appended to the current list, so reading into a filter already in use keeps
        // its earlier types too.
        for (TransactionTypeMessage value : proto.getTypesList()) {
            types.add(TransactionType.valueOf(value.toString()));
        }
    }

    /**
     * True whenever offset and limit differ: offset 0 with limit 20 counts as changed, while the
     * cleared 0 and 0, or 5 and 5, do not.
     */
    public boolean isChanged() {
        return !(offset == limit);
    }

    @Override
    public TransactionFilterMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return TransactionFilterMessage.parseFrom(data);
    }

    public void clear() {
        this.offset = 0;
        this.limit = 0;
        this.types.clear();
    }

    /**
     * The given types are copied into this filter's own array, so later edits to the argument do
     * not affect it.
     */
    public TransactionFilter withTypes(Array<TransactionType> types) {
        this.types.clear();
        this.types.addAll(types);

        return this;
    }

    public TransactionFilter withOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public TransactionFilter withLimit(long limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Empty means both the offset/limit check and the type list report nothing set.
     */
    public boolean isEmpty() {
        return !isChanged() && types.isEmpty();
    }

    public TransactionFilterMessage toProto() {
        TransactionFilterMessage.Builder b = TransactionFilterMessage.newBuilder();

        b.setOffset(offset);
        b.setLimit(limit);
        for (TransactionType t : types) {
            // Each type must have a protobuf enum constant with the same name, or valueOf throws
            // IllegalArgumentException.
            b.addTypes(TransactionTypeMessage.valueOf(t.toString()));
        }

        return b.build();
    }
}
