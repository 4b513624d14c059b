/*
 * Keeps three CurveSettings sets with ids 0, 1 and 2 plus the active index, and converts them to
 * and from a GroupList message. readFrom writes message groups into the existing sets by position,
 * then sorts by id. set and copy both pass through toProto and readFrom, so a copy carries only
 * what the messages hold.
 */
package app.settings.curve;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ModelProto.Fill;
import app.messages.ModelProto.GroupList;
import app.settings2.Copyable;
import app.settings2.SettingsList;

import java.util.List;

public class CurveSetList extends SettingsList<CurveSettings, GroupList> implements Copyable<CurveSetList> {

  public CurveSetList(GroupList proto) {
    this();
    readFrom(proto);
  }

  public CurveSetList() {
    super();

    sets.add(new CurveSettings(0));
    sets.add(new CurveSettings(1));
    sets.add(new CurveSettings(2));
  }

  /**
   * Does nothing, so readFrom keeps existing sets and changes only those the message covers.
   */
  public void reset() {
  }

  @Override
  public void set(CurveSetList source) {
    readFrom(source.toProto());
  }

  public GroupList toProto() {
    GroupList.Builder builder = GroupList.newBuilder();

    builder.setIndex(activeIndex);

    for (int i = 0; i < sets.size; i++) {
      CurveSettings advancedSettings = sets.get(i);
      builder.addGroups(advancedSettings.toProto());
    }

    return builder.build();
  }

  @Override
  public void readFrom(GroupList proto) {
    reset();
    // Stored without clamping; getActive clamps when reading, so an index of 9 with three sets
    // yields the set at position 2.
    activeIndex = proto.getIndex();

    List<Fill> items = proto.getGroupsList();

    for (int i = 0; i < items.size(); i++) {
      // Groups beyond the existing sets are dropped; if fewer groups arrive, the remaining sets
      // keep their current values.
      if (i >= sets.size) {
        break;
      }
      Fill spacing = items.get(i);
      sets.get(i).readFrom(spacing);
    }

    // Each readFrom may change the ids, so the list is re-sorted by id.
    sortSets();
  }

  @Override
  public CurveSetList copy() {
    return new CurveSetList(toProto());
  }

  @Override
  public GroupList parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return GroupList.parseFrom(bytes);
  }
}
