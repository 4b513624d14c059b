/*
 * Keeps three SpacingSettings sets with ids 0, 1 and 2 and the active index, converting them to
 * and from a Batch2 message whose value is the active index and whose items are the sets. readFrom
 * first replaces every set with a fresh one, so sets the message does not cover hold a new set's
 * initial values. set and copy go through toProto and readFrom.
 */
package app.settings.spacing;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ModelProto.Batch2;
import app.messages.ModelProto.Border;
import app.settings2.Copyable;
import app.settings2.SettingsList;

import java.util.List;

public class SpacingSetList extends SettingsList<SpacingSettings, Batch2> implements Copyable<SpacingSetList> {

  public SpacingSetList(Batch2 proto) {
    this();
    readFrom(proto);
  }

  public SpacingSetList() {
    super();

    sets.add(new SpacingSettings(0));
    sets.add(new SpacingSettings(1));
    sets.add(new SpacingSettings(2));
  }

  public void reset() {
    // Replaces the set objects rather than resetting them, so references taken from getSet before
    // a readFrom no longer belong to this list afterwards.
    sets.clear();
    sets.add(new SpacingSettings(0));
    sets.add(new SpacingSettings(1));
    sets.add(new SpacingSettings(2));
  }

  @Override
  public void set(SpacingSetList source) {
    readFrom(source.toProto());
  }

  public Batch2 toProto() {
    Batch2.Builder builder = Batch2.newBuilder();

    builder.setValue(activeIndex);

    for (int i = 0; i < sets.size; i++) {
      SpacingSettings advancedSettings = sets.get(i);
      builder.addItems(advancedSettings.toProto());
    }

    // Runs after the items were copied into the builder, so the order of this message is
    // unaffected and only later calls see the sorted list.
    sortSets();

    return builder.build();
  }

  @Override
  public void readFrom(Batch2 proto) {
    reset();
    activeIndex = proto.getValue();

    List<Border> items = proto.getItemsList();

    for (int i = 0; i < items.size(); i++) {
      // Items beyond the three sets are ignored.
      if (i >= sets.size) {
        break;
      }
      Border spacing = items.get(i);
      sets.get(i).readFrom(spacing);
    }

    sortSets();
  }

  @Override
  public SpacingSetList copy() {
    return new SpacingSetList(toProto());
  }

  @Override
  public Batch2 parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Batch2.parseFrom(bytes);
  }
}
