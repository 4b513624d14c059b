/*
 * Carries one support command, which handlers switch on, and converts it to and from
 * ProtoSupportMessage.
 */
package game.support;

import app.messages.CarProto;
import app.messages.SupportProtos;
import app.vehicle.state.NetworkEntity;
import app.vehicle.state.SyncEntity;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

public class SupportSyncMessage implements SyncEntity<SupportProtos.ProtoSupportMessage> {
  /**
   * Null until readFrom or attach sets it.
   */
  private SupportProtos.ProtoSupportMessage.ProtoSupportCommand state;
  private long stateId;

  @Override
  public void readFrom(SupportProtos.ProtoSupportMessage message) {
    this.state = message.getCommand();
  }

  @Override
  public void attach(NetworkEntity<? extends GeneratedMessageV3> parent) {
    // The cast throws ClassCastException unless the parent is a SupportSyncMessage. Only the
    // command is copied, not the id.
    this.state = ((SupportSyncMessage) parent).getState();
  }

  public SupportProtos.ProtoSupportMessage.ProtoSupportCommand getState() {
    return state;
  }

  @Override
  public SupportProtos.ProtoSupportMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return SupportProtos.ProtoSupportMessage.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportMessage parseState(long id, byte[] data) throws InvalidProtocolBufferException {
    // Records the id and parses the bytes without applying them; readFrom sets the command.
    this.stateId = id;
    return SupportProtos.ProtoSupportMessage.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportMessage toMessage() {
    // Call readFrom first, because a protobuf setter throws NullPointerException while state is
    // still null.
    return SupportProtos.ProtoSupportMessage.newBuilder().setCommand(state).build();
  }

  @Override
  public CarProto.Filter2 getType() {
    return CarProto.Filter2.OVERPASS;
  }

  @Override
  public long getId() {
    return 0;
  }
}
