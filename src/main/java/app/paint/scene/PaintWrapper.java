/*
 * Abstract base for paint commands that belong to a PaintHistory. Each command carries a command
 * type, an optional data array and a Wallet transform, and subclasses supply isReserved, matches,
 * getProtoType and toMessage. The owner must be set through attach before attachToOwner or
 * applyToOwner is used. Messages start from buildProto, but readFrom refuses to load commands and
 * points to a separate parser.
 */
package app.paint.scene;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;
import app.level.trigger.CommandData;
import app.chat.counter.Wallet;
import app.messages.PaintProto;

import java.util.Iterator;

public abstract class PaintWrapper implements MessageCodec<PaintProto.Message> {
    protected Object[] data;
    private Wallet transform = Wallet.empty();
    private PaintCommandType type = PaintCommandType.NONE;
    private PaintHistory owner = null;

    protected PaintWrapper(PaintCommandType type) {
        this.type = type;
    }

    public PaintCommandType getType() {
        return type;
    }

    protected PaintHistory getOwner() {
        return owner;
    }

    @Override
    public PaintProto.Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PaintProto.Message.parseFrom(bytes);
    }

    public void applyToOwner() throws GameException {
        // Fails with IllegalStateException when no owner is attached; otherwise asks the owner to
        // remove this command.
        if (owner == null) throw new IllegalStateException("PaintWrapper не установлен");
        owner.removeCommand(this);
    }

    protected void setTransform(Wallet value) {
        this.transform = value;
    }

    void attach(PaintHistory owner) {
        this.owner = owner;
    }

    protected void attachToOwner() throws GameException {
        // Relies on attach having set the owner.
        owner.getCommands().add(this);
    }

    protected boolean removeIfSame(Iterator<PaintWrapper> iterator, PaintWrapper newCommand) {
        // Removes the iterator's current element when this command is not reserved and has the new
        // command's type; returns true in both cases.
        if (!isReserved() && getType() == newCommand.getType()) {
            iterator.remove();
        }
        return true;
    }

    protected abstract boolean isReserved();

    protected abstract boolean matches(PaintSettings settings);

    public abstract CommandData getProtoType();

    public abstract PaintProto.Message toMessage();

    @Override
    public void readFrom(PaintProto.Message proto) {
        throw new UnsupportedOperationException("Для парсинга команд покраски и восстановления последовательности необходимо использовать CmdProtoParser");
    }

    public Object[] getData() {
        return data;
    }

    public Wallet getTransform() {
        return transform;
    }

    protected PaintProto.Message.Builder buildProto() {
        PaintProto.Message.Builder builder = PaintProto.Message.newBuilder();
        // Kind.valueOf matches by the type's string form and throws IllegalArgumentException when
        // Kind has no constant of that name.
        builder.setType(PaintProto.Message.Kind.valueOf(type.toString()));
        return builder;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }

    public boolean checkSettings(PaintSettings settings) throws GameException {
        // By default any settings pass.
        return true;
    }
}
