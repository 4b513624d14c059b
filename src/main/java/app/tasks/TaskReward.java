/*
 * Holds one task condition decoded from a RewardProto: text, a flag, min and max values, and lists
 * of ids and labels, all written back by toProto. readFrom resets first, so the lists are replaced
 * rather than appended to. The flag reads as true only for the int 1, and toProto writes it as 1
 * or 0.
 */
package app.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.CarProtos.RewardProto;

import java.util.ArrayList;
import java.util.List;

public class TaskReward implements MessageCodec<RewardProto> {
  private boolean flag;

  private String text;

  /**
   * reset sets both bounds to 0, and readFrom then copies them from the message unchanged.
   */
  private Integer minValue;

  private Integer maxValue;

  private List<Integer> ids = new ArrayList();

  private List<String> labels = new ArrayList();

  public TaskReward() {}

  public TaskReward(RewardProto proto) {
    readFrom(proto);
  }

  @Override
  public void readFrom(RewardProto proto) {
    reset();

    text = proto.getText();
    flag = proto.getFlag() == 1;
    minValue = proto.getMinValue();
    maxValue = proto.getMaxValue();

    // The loop variable is a position, not an id. The ids keep wire order and any duplicates, and
    // so do the labels.
    for (int id = 0; id < proto.getIdsCount(); id++) {
      ids.add(proto.getIds(id));
    }

    for (int i = 0; i < proto.getLabelsCount(); i++) {
      labels.add(proto.getLabels(i));
    }
  }

  @Override
  public RewardProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return RewardProto.parseFrom(bytes);
  }

  public void reset() {
    text = "";

    flag = false;

    ids.clear();

    labels.clear();

    // Zeroing the bounds here means readFrom starts from 0 before copying the message values.
    minValue = 0;

    maxValue = 0;
  }

  public RewardProto toProto() {
    RewardProto.Builder b = RewardProto.newBuilder();

    b.setText(text);

    b.setFlag(flag ? 1 : 0);

    b.setMinValue(minValue);
    b.setMaxValue(maxValue);

    for (int id : ids) {
      b.addIds(id);
    }

    for (String label : labels) {
      b.addLabels(label);
    }
    return b.build();
  }
}
