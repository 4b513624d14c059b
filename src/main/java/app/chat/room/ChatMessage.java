/*
 * Holds one chat message and converts it to and from MessagesProto.MessageProto. Messages are
 * built in one of two ways. The package-private constructor takes a Player and marks the message
 * visible. fromBytes and fromProto start from the private constructor and fill the message through
 * readFrom. Reply and forward data are optional: a replyToId of -1 or a null forwardedFrom means
 * absent, and toProto leaves that field out.
 */
package app.chat.room;

import app.player.Player;
import app.player.UserInfo;
import app.client.net.proto.messages.MessagesProto;
import app.codec.MessageCodec;
import com.google.protobuf.InvalidProtocolBufferException;

public class ChatMessage implements MessageCodec<MessagesProto.MessageProto> {

    private long messageId = 0L;

    private long timestamp = 0L;

    private long senderId = 0L;

    private UserInfo author = null;

    /**
     * -1 means this message replies to nothing; toProto skips the field then, and readFrom
     * restores -1 when the proto lacks it.
     */
    private long replyToId = -1L;

    private UserInfo forwardedFrom = null;

    private String text = null;

    private boolean visible = false;


    /**
     * Used only by fromProto, so author gets a placeholder UserInfo that readFrom then fills in
     * place.
     */
    private ChatMessage() {
        author = new UserInfo(-1);
    }


    /**
     * Sender id and author both come from the sending player, the author being its getCarState()
     * value.
     */
    ChatMessage(Player sender, String message) {
        this.text = message;
        this.senderId = sender.getId();
        this.author = sender.getCarState();
        this.visible = true;
    }


    /**
     * Returns null both for null input and for bytes that fail to parse, so callers cannot tell
     * the two cases apart.
     */
    public static ChatMessage fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            try {
                return ChatMessage.fromProto(MessagesProto.MessageProto.parseFrom(bytes));
            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }
    }


    public static ChatMessage fromProto(MessagesProto.MessageProto proto) {
        ChatMessage message = new ChatMessage();
        message.readFrom(proto);
        return message;
    }


    public void setAuthor(UserInfo author) {
        this.author = author;
    }


    public void setReplyToId(long replyToId) {
        this.replyToId = replyToId;
    }


    public void setForwardedFrom(UserInfo info) {
        this.forwardedFrom = info;
    }


    public MessagesProto.MessageProto toProto() {
        MessagesProto.MessageProto.Builder builder = MessagesProto.MessageProto.newBuilder();

        builder.setMessageId(messageId);
        builder.setTimestamp(timestamp);
        builder.setSenderId(senderId);

        // With a null author the proto's author field is left unset.
        if (author != null) {
            builder.setAuthor(author.toProto());
        }

        builder.setText(text);

        if (replyToId != -1L) {
            builder.setReplyToId(replyToId);
        }

        if (forwardedFrom != null) {
            builder.setForwardedFrom(forwardedFrom.toProto());
        }

        builder.setVisible(visible);

        return builder.build();
    }


    @Override
    public void readFrom(MessagesProto.MessageProto proto) {
        // Clearing reply, forward and visibility first keeps values from an earlier read from
        // surviving when the new proto lacks those fields.
        resetReplyState();

        messageId = proto.getMessageId();
        timestamp = proto.getTimestamp();
        senderId = proto.getSenderId();
        // Fills the existing author object instead of replacing it, so anyone holding the
        // reference from getAuthor sees the new values.
        author.readFrom(proto.getAuthor());

        if (proto.hasReplyToId()) {
            replyToId = proto.getReplyToId();
        }

        if (proto.hasForwardedFrom()) {
            // A fresh UserInfo is built for each read that carries a forward.
            forwardedFrom = new UserInfo(-1L);
            forwardedFrom.readFrom(proto.getForwardedFrom());
        }

        text = proto.getText();
        visible = proto.getVisible();
    }


    public long getSenderId() {
        return senderId;
    }


    public UserInfo getAuthor() {
        return author;
    }


    public String getText() {
        return text;
    }


    public long getReplyToId() {
        return replyToId;
    }


    public long getId() {
        return messageId;
    }


    public UserInfo getForwardedFrom() {
        return forwardedFrom;
    }


    /**
     * Only parses the bytes into a proto; this object is not changed until readFrom is called with
     * the result.
     */
    @Override
    public MessagesProto.MessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MessagesProto.MessageProto.parseFrom(data);
    }


    /**
     * Also sets visible to false, so a message is hidden until a caller or readFrom sets it again.
     */
    public void resetReplyState() {
        this.replyToId = -1L;
        this.forwardedFrom = null;
        this.visible = false;
    }


    public void setSenderId(long id) {
        senderId = id;
    }

}
