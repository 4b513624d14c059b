/*
 * Holds the left and right roller settings of a dyno as a networked entity tagged DYNO_ROLLERS.
 * Incoming protobuf State messages are decoded by parseFrom or parseState and applied with
 * readFrom. toMessage builds the outgoing message from the two settings objects. Both settings
 * objects are created once in the constructor and are only mutated afterwards: the setters and
 * copyFrom copy values into them and never replace them, so references from getLeftSettings and
 * getRightSettings stay valid.
 */
package app.weltetix.model;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProto;
import app.messages.RollerProto;
import app.vehicle.state.NetworkEntity;

public class DefaultRollerState implements RollerPairState {

    private RollerSettings leftSettings;
    private RollerSettings rightSettings;
    private long stateId;

    protected DefaultRollerState() {
        leftSettings = new RollerSettings();
        rightSettings = new RollerSettings();
    }

    public void clearState() {

    }

    /**
     * Both sides are fully overwritten by RollerSettings.readFrom.
     */
    @Override public void readFrom(RollerProto.State state) {
        clearState();
        RollerProto.Settings backLeft = state.getLeft();
        RollerProto.Settings backRight = state.getRight();

        leftSettings.readFrom(backLeft);
        rightSettings.readFrom(backRight);
    }

    /**
     * Only decodes the message. It does not change this object; call readFrom to apply the result.
     */
    @Override public RollerProto.State parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RollerProto.State.parseFrom(data);
    }

    /**
     * The timestamp is not used, so the result is the same as parseFrom on the same bytes.
     */
    @Override public RollerProto.State parseState(long timeStamp, byte[] data) throws InvalidProtocolBufferException {
        return RollerProto.State.parseFrom(data);
    }

    /**
     * Copies the values of the given settings into the existing right-side object, whatever the
     * parameter is called.
     */
    public void setRightSettings(RollerSettings leftSettings) {
        this.rightSettings.copyFrom(leftSettings);
    }

    @Override public long getId() {
        return stateId;
    }

    @Override public CarProto.Filter2 getType() {
        return CarProto.Filter2.DYNO_ROLLERS;
    }

    public void setLeftSettings(RollerSettings leftSettings) {
        this.leftSettings.copyFrom(leftSettings);
    }

    @Override public RollerProto.State toMessage() {
        RollerProto.State.Builder builder = RollerProto.State.newBuilder();
        builder.setLeft(leftSettings.buildProto())
               .setRight(rightSettings.buildProto());

        return builder.build();
    }

    @Override public RollerSettings getRightSettings() {
        return rightSettings;
    }

    @Override public RollerSettings getLeftSettings() {
        return leftSettings;
    }

    /**
     * Copies values rather than sharing objects, so later changes to source do not reach this
     * state.
     */
    @Override public void copyFrom(RollerPairState source) {
        setRightSettings(source.getRightSettings());
        setLeftSettings(source.getLeftSettings());
    }

    /**
     * The parent must itself be a RollerPairState; any other NetworkEntity makes the cast throw
     * ClassCastException.
     */
    @Override public void attach(NetworkEntity<? extends GeneratedMessageV3> parent) {
        copyFrom((RollerPairState) parent);
    }
}
