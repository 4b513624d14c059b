/*
 * Creation input for a support, holding a position and a separation that are read from and written
 * to a ProtoSupportInput message.
 */
package game.support;

import app.core.tween.WorldMessageCodec;
import app.messages.CarProto;
import app.messages.SupportProtos;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.Vector2;

public class SupportInput implements WorldMessageCodec<SupportProtos.ProtoSupportInput> {
  private Vector2 position = new Vector2();
  private float separation;

  @Override
  public CarProto.Filter2 getKind() {
    return CarProto.Filter2.OVERPASS;
  }

  @Override
  public void readFrom(SupportProtos.ProtoSupportInput message) {
    // Position is replaced only when x or y is present. A message with only a separation leaves
    // the previous position, which is (0, 0) on a fresh object.
    if (message.hasX() || message.hasY()) this.position = new Vector2(message.getX(), message.getY());
    // Separation is always overwritten and takes the message default when unset.
    this.separation = message.getSeparation();
  }

  public float getSeparation() {
    return separation;
  }

  @Override
  public SupportProtos.ProtoSupportInput parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return SupportProtos.ProtoSupportInput.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportInput parse(byte[] data) throws InvalidProtocolBufferException {
    return SupportProtos.ProtoSupportInput.parseFrom(data);
  }

  @Override
  public SupportProtos.ProtoSupportInput toProto() {
    // x and y are always written, so a round trip marks the position as present.
    return SupportProtos.ProtoSupportInput.newBuilder()
        .setX(position.x)
        .setY(position.y)
        .setSeparation(separation)
        .build();
  }

  public Vector2 getPosition() {
    return position;
  }
}
