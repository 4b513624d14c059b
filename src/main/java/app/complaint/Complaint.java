/*
 * Holds the fields of a complaint between two ids and converts them to and from ComplaintMessage.
 * Callers either fill an instance through the chaining setters and call build, or decode bytes
 * with parseFrom and pass the resulting message to readFrom. The payload and text are optional in
 * both directions. They are copied in only when the message has them, and written out only when
 * non-null.
 */
package app.complaint;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import app.messages.ComplaintProtos.ComplaintMessage;
import app.messages.ComplaintProtos.ComplaintReason;
import app.messages.ComplaintProtos.ComplaintSubject;

import app.codec.MessageCodec;

public class Complaint implements MessageCodec<ComplaintMessage> {
    private long senderId;
    private long recipientId;
    private ComplaintReason target;
    private ComplaintSubject subject;
    private byte[] payload;
    private String message;

    /**
     * Copies every field from the message. When the message lacks a payload or text, that field
     * keeps its existing value rather than being cleared.
     */
    @Override
    public void readFrom(ComplaintMessage message) {
        this.senderId = message.getSenderId();
        this.recipientId = message.getRecipientId();
        this.target = message.getTarget();
        this.subject = message.getSubject();

        if (message.hasPayload()) {
            this.payload = message.getPayload().toByteArray();
        }

        if (message.hasMessage()) {
            this.message = message.getMessage();
        }
    }

    /**
     * Only decodes the bytes into a new message. This object's fields change only once the result
     * is handed to readFrom.
     */
    @Override
    public ComplaintMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ComplaintMessage.parseFrom(bytes);
    }

    public Complaint setSenderId(long senderId) {
        this.senderId = senderId;
        return this;
    }

    public Complaint setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public Complaint setMessage(String message) {
        this.message = message;
        return this;
    }

    public Complaint setSubject(ComplaintSubject subject) {
        this.subject = subject;
        return this;
    }

    public Complaint setTarget(ComplaintReason target) {
        this.target = target;
        return this;
    }

    public Complaint setRecipientId(long recipientId) {
        this.recipientId = recipientId;
        return this;
    }

    /**
     * Target and subject are set unconditionally, so both must be assigned first, because protobuf
     * builder setters throw NullPointerException on null. The payload bytes are copied into a
     * ByteString.
     */
    public ComplaintMessage build() {
        ComplaintMessage.Builder builder = ComplaintMessage.newBuilder();
        builder.setSenderId(senderId)
                .setRecipientId(recipientId)
                .setTarget(target)
                .setSubject(subject);

        if (payload != null) {
            builder.setPayload(ByteString.copyFrom(payload));
        }

        if (message != null) {
            builder.setMessage(message);
        }

        return builder.build();
    }

    /**
     * The payload is left out of the text.
     */
    @Override
    public String toString() {
        return "Complaint{" +
                "from=" + senderId +
                ", to=" + recipientId +
                ", target=" + target +
                ", subject=" + subject +
                ", message='" + message + '\'' +
                '}';
    }
}
