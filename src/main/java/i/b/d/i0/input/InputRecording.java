/*
 * Records a driver's inputs as a queue of timed events, together with start and end times, an
 * offset, a count, an index and three scores. It converts to and from Margins.RecordingProto.
 * Events are appended in call order and consumed from the front by drainEventsUntil. Draining
 * stops at the first event later than the given time, so an event stored behind a later one waits
 * until that one is due.
 */
package i.b.d.i0.input;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.Margins;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InputRecording implements MessageCodec<Margins.RecordingProto> {

    private float startTime = 0f;
    private float endTime = 0f;
    private float offset = 0f;
    private int count = 0;
    private int index = 0;
    private float scoreA = 0f;
    private float scoreB = 0f;
    private float scoreC = 0f;
    /**
     * A LinkedList so that removing from the front during draining is cheap.
     */
    private LinkedList<InputEvent> events;
    /**
     * One buffer reused by every drainEventsUntil call. Callers must finish with the returned list
     * before the next call, because that call clears it.
     */
    private List<InputEvent> dueEvents;

    public InputRecording(int index) {
        // Delegates to the private constructor so that both lists are allocated before the index
        // is set.
        this();
        this.index = index;
    }

    public static InputRecording fromProto(Margins.RecordingProto proto) {
        // A null message yields a null recording rather than an exception.
        if (proto == null) {
            return null;
        }
        InputRecording recording = new InputRecording();
        recording.readFrom(proto);
        return recording;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public Margins.RecordingProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Margins.RecordingProto.parseFrom(bytes);
    }

    /**
     * Empties both lists but leaves the times, scores, count and index unchanged.
     */
    public void clear() {
        this.events.clear();
        this.dueEvents.clear();
    }

    public void setScoreC(float score) {
        this.scoreC = score;
    }

    public void setEndTime(float time) {
        this.endTime = time;
    }

    public void setScoreA(float score) {
        this.scoreA = score;
    }

    public void setScoreB(float score) {
        this.scoreB = score;
    }

    public float getScoreC() {
        return this.scoreC;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(float time) {
        this.startTime = time;
    }

    public Margins.RecordingProto toProto() {
        Margins.RecordingProto.Builder builder = Margins.RecordingProto.newBuilder();
        builder.setStartTime(this.startTime);
        builder.setEndTime(this.endTime);
        builder.setOffset(this.offset);
        builder.setCount(this.count);
        builder.setIndex(this.index);
        builder.setScoreA(this.scoreA);
        builder.setScoreB(this.scoreB);
        builder.setScoreC(this.scoreC);
        // Only events still queued are written; events already drained are lost from the message.
        for (InputEvent nie : this.events) {
            builder.addEvents(nie.toProto());
        }
        return builder.build();
    }

    public void addEvent(InputAction type, double time, int groupIndex, float a, float b) {
        this.events.add(new InputEvent(type, time, groupIndex, a, b));
    }

    /**
     * The limit is inclusive. For example, with events at 1.0, 2.0 and 3.0, a call with 2.0
     * returns the first two and leaves 3.0 queued. Any exception is printed and the method returns
     * null instead of a list.
     */
    public List<InputEvent> drainEventsUntil(double time) {
        try {
            if (this.events.isEmpty()) {
                this.dueEvents.clear();
                return this.dueEvents;
            }
            this.dueEvents.clear();
            while (!this.events.isEmpty() && this.events.getFirst().getTime() <= time) {
                this.dueEvents.add(this.events.removeFirst());
            }
            return this.dueEvents;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void readFrom(Margins.RecordingProto msg) {
        // Clears first so that the decoded events replace the queue instead of being appended to
        // it.
        clear();
        this.startTime = msg.getStartTime();
        this.endTime = msg.getEndTime();
        this.offset = msg.getOffset();
        this.count = msg.getCount();
        this.index = msg.getIndex();
        this.scoreA = msg.getScoreA();
        this.scoreB = msg.getScoreB();
        this.scoreC = msg.getScoreC();
        for (Margins.EventProto ep : msg.getEventsList()) {
            this.events.add(InputEvent.fromProto(ep));
        }
    }

    /**
     * A deep copy made by round-tripping through the message. It holds only the undrained events
     * and starts with an empty due list.
     */
    public InputRecording copy() {
        return fromProto(toProto());
    }

    public float getEndTime() {
        return this.endTime;
    }

    public float getScoreA() {
        return this.scoreA;
    }

    public float getScoreB() {
        return this.scoreB;
    }

    public float getOffset() {
        return this.offset;
    }

    public int getCount() {
        return this.count;
    }

    public float getStartTime() {
        return this.startTime;
    }

    /**
     * Leaves index at 0 unless the public constructor or readFrom sets it.
     */
    private InputRecording() {
        this.events = new LinkedList<>();
        this.dueEvents = new ArrayList<>();
    }
}
