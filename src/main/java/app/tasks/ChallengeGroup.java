/*
 * Holds one reward group decoded from a GroupProto: an id, a color and an ordered list of
 * RewardItem entries, written back out in the same shape by toProto. readFrom calls reset before
 * copying fields, so decoding into a reused instance replaces its contents rather than merging
 * them. toProto rebuilds the message from the current fields and emits the items in insertion
 * order.
 */
package app.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.kart.Color;
import app.messages.CarProtos;
import app.messages.CarProtos.GroupProto;
import app.messages.CarProtos.ItemProto;

import java.util.ArrayList;
import java.util.List;

public class ChallengeGroup implements MessageCodec<GroupProto> {
  /**
   * -1 marks a group not yet read; ChallengeState keys its group map by this value.
   */
  private int groupId = -1;

  private Color color = Color.WHITE;

  private List<RewardItem> items = new ArrayList();

  public ChallengeGroup(GroupProto proto) {
    readFrom(proto);
  }

  /**
   * Appends without any duplicate check; readFrom calls this once per ItemProto, so toProto keeps
   * the items in wire order.
   */
  public void addItem(RewardItem item) {
    items.add(item);
  }

  @Override
  public void readFrom(GroupProto proto) {
    reset();
    groupId = proto.getGroupId();
    color = Color.fromValue(proto.getColor());
    for (ItemProto item : proto.getItemsList()) {
      addItem(new RewardItem(item));
    }
  }

  public int getGroupId() {
    return groupId;
  }

  @Override
  public GroupProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return CarProtos.GroupProto.parseFrom(bytes);
  }

  public void reset() {
    groupId = -1;

    color = Color.WHITE;

    items.clear();
  }

  public GroupProto toProto() {
    CarProtos.GroupProto.Builder b = CarProtos.GroupProto.newBuilder();
    b.setGroupId(groupId);
    b.setColor(color.getValue());
    for (RewardItem item : items) {
      b.addItems(item.toProto());
    }
    return b.build();
  }
}
