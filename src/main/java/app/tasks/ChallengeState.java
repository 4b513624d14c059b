/*
 * Models a season challenge decoded from an Entry message: season identity, completed and reward
 * id lists, a time window, paired point, tier and bonus values, a spend range, a limit, and
 * ChallengeGroup entries keyed by group id. readFrom resets every field before copying the
 * message, and toProto writes the current fields back. isActive and isInRange read only the window
 * and spend bounds. Before any readFrom, the -1 defaults leave both checks open, so both return
 * true.
 */
package app.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.time.Clock;

import app.messages.CarProtos;
import app.messages.CarProtos.Entry;
import app.messages.CarProtos.GroupProto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ChallengeState implements MessageCodec<CarProtos.Entry> {

  private int seasonId = -1;
  private String seasonName = "";
  /**
   * The TreeSet drops repeated ids and keeps them ascending, so toProto emits a sorted,
   * deduplicated list even if the message repeated an id.
   */
  private final Set<Integer> completedIds = new TreeSet<>();
  /**
   * -1 means unset; readFrom overwrites these only when the message carries the field, and toProto
   * writes them back only when they are not -1.
   */
  private long startTime = -1;
  private long endTime = -1;
  private final List<Integer> rewardIds = new ArrayList<>();
  private int pointsA = -1;
  private int pointsB = -1;
  private int tierA = -1;
  private int tierB = -1;
  private int bonusA = -1;
  private int bonusB = -1;
  private int limit = -1;

  private int minSpend = -1;
  private int maxSpend = -1;

  /**
   * Keyed by group id, so two groups with the same id collapse into the later one, and toProto
   * emits the groups in ascending id order.
   */
  private final Map<Integer, ChallengeGroup> groups = new TreeMap<>();

  // A non-positive start or end time leaves that side of the window open.
  public boolean isActive() {
    long stamp = Clock.now();

    // Example: with startTime 1000 and a stamp of 900 this returns false; a startTime of 0 or -1
    // skips the check.
    if (startTime > 0 && stamp < startTime) {
      return false;
    }
    if (endTime > 0 && stamp > endTime) {
      return false;
    }
    return true;
  }

  // A non-positive bound is not checked.
  public boolean isInRange(int value) {
    // Example with minSpend 100 and maxSpend 500: 50 and 600 give false and 300 gives true; with
    // maxSpend 0, any value of at least 100 passes.
    if (maxSpend > 0 && value > maxSpend) {
      return false;
    }
    if (minSpend > 0 && value < minSpend) {
      return false;
    }
    return true;
  }

  @Override
  public void readFrom(Entry proto) {
    reset();
    seasonId = proto.getSeasonId();
    seasonName = proto.getSeasonName();
    completedIds.addAll(proto.getCompletedIdsList());
    // Checking presence keeps an absent time at -1 rather than the message default, which lets
    // toProto omit the field again on the way out.
    if (proto.hasStartTime()) {
      startTime = proto.getStartTime();
    }
    if (proto.hasEndTime()) {
      endTime = proto.getEndTime();
    }
    rewardIds.addAll(proto.getRewardIdsList());
    pointsA = proto.getPointsA();
    pointsB = proto.getPointsB();
    tierA = proto.getTierA();
    tierB = proto.getTierB();
    bonusA = proto.getBonusA();
    bonusB = proto.getBonusB();
    minSpend = proto.getMinSpend();
    maxSpend = proto.getMaxSpend();
    limit = proto.getLimit();
    for (GroupProto g : proto.getGroupsList()) {
      ChallengeGroup gr = new ChallengeGroup(g);
      groups.put(gr.getGroupId(), gr);
    }
  }

  public long getEndTime() {
    return endTime;
  }

  public int getSeasonId() {
    return seasonId;
  }

  public int getLimit() {
    return limit;
  }

  public String getSeasonName() {
    return seasonName;
  }

  @Override
  public Entry parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Entry.parseFrom(bytes);
  }

  public void reset() {
    seasonId = -1;
    seasonName = "";
    completedIds.clear();
    startTime = -1;
    endTime = -1;
    rewardIds.clear();
    pointsA = -1;
    pointsB = -1;
    tierA = -1;
    tierB = -1;
    bonusA = -1;
    bonusB = -1;
    maxSpend = -1;
    minSpend = -1;
    limit = -1;
    groups.clear();
  }

  public Entry toProto() {
    CarProtos.Entry.Builder b = CarProtos.Entry.newBuilder();

    b.setSeasonId(seasonId);
    b.setSeasonName(seasonName);
    for (int id : completedIds) {
      b.addCompletedIds(id);
    }
    if (startTime != -1) {
      b.setStartTime(startTime);
    }
    if (endTime != -1) {
      b.setEndTime(endTime);
    }
    for (int id : rewardIds) {
      b.addRewardIds(id);
    }
    b.setPointsA(pointsA);
    b.setPointsB(pointsB);
    b.setTierA(tierA);
    b.setTierB(tierB);
    b.setBonusA(bonusA);
    b.setBonusB(bonusB);
    b.setLimit(limit);
    b.setMaxSpend(maxSpend);
    b.setMinSpend(minSpend);
    // values() follows the TreeMap key order, so the groups are written sorted by id.
    for (ChallengeGroup s : groups.values()) {
      b.addGroups(s.toProto());
    }

    return b.build();
  }
}
