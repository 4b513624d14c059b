/*
 * Mutable support state that can be filled from another SupportState, from a ProtoSupportState
 * message, or directly through its public fields. It can also be serialized back to a message.
 */
package game.support;

import app.messages.CarProto;
import app.messages.SupportProtos;
import app.vehicle.state.NetworkEntity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageV3;

import com.badlogic.gdx.math.Vector2;

public class SupportStateData implements SupportState {
  public Vector2 position = new Vector2();
  public float rightEdge;
  public float leftEdge;

  private long stateId;

  @Override
  public void attach(NetworkEntity<? extends GeneratedMessageV3> verifiableStateValue) {
    // The cast throws ClassCastException unless the argument is a SupportState. Position is copied
    // into a new vector, so later changes on the source don't show here.
    SupportState state = (SupportState) verifiableStateValue;
    this.position = new Vector2(state.getPosition());
    rightEdge = state.getRightEdge();
    leftEdge = state.getLeftEdge();
  }

  @Override
  public void readFrom(SupportProtos.ProtoSupportState message) {
    this.position = new Vector2(message.getX(), message.getY());
    this.rightEdge = message.getRightEdge();
    this.leftEdge = message.getLeftEdge();
  }

  @Override
  public SupportProtos.ProtoSupportState parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return SupportProtos.ProtoSupportState.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportState parseState(long id, byte[] data) throws InvalidProtocolBufferException {
    // Only records the id and parses the bytes; the parsed message takes effect only when it is
    // passed to readFrom.
    this.stateId = id;
    return SupportProtos.ProtoSupportState.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportState toMessage() {
    return SupportProtos.ProtoSupportState.newBuilder()
        .setX(position.x)
        .setY(position.y)
        .setRightEdge(rightEdge)
        .setLeftEdge(leftEdge)
        .build();
  }

  @Override
  public long getId() {
    // Returns the id from the last parseState call, or 0 before any call.
    return stateId;
  }

  @Override
  public Vector2 getPosition() {
    return position;
  }

  @Override
  public CarProto.Filter2 getType() {
    return CarProto.Filter2.OVERPASS;
  }

  @Override
  public float getLeftEdge() {
    return leftEdge;
  }

  @Override
  public float getRightEdge() {
    return rightEdge;
  }
}
