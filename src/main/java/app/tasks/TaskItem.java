/*
 * Represents one task entry decoded from a Page message and re-encoded by toProto, with each
 * condition decoded as a TaskReward. The three int-encoded booleans read as true only when the
 * value is exactly 1. getIcon decides which icon is written on encode: the one sent with the task,
 * or else a fixed name chosen by task type.
 */
package app.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.CarProtos.Page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task entry. completed, claimed and changeable travel as int 1/0 in the proto.
 */
public class TaskItem implements MessageCodec<Page> {

  private int progress;

  private String description;

  private String type;

  /**
   * The HashSet drops repeated requirement ids, and toProto emits them in hash iteration order
   * rather than wire order.
   */
  private Set<Integer> requirementIds = new HashSet<>();

  private List<TaskReward> conditions = new ArrayList<>();

  private int sortOrder = 1;

  private boolean completed;

  private int target;

  private boolean claimed;

  /**
   * null means no icon came with the task; getIcon then falls back to a name chosen from the type.
   */
  private String iconOverride;

  private int maxCount;

  private int expValue;

  private int levelPoints;

  private boolean changeable;

  /**
   * The period the task belongs to: "D", "W" or "M".
   */
  private String targetId = "";

  /**
   * Clears only the text fields, the flags, the collections and targetId. progress, sortOrder,
   * target, maxCount, expValue, levelPoints and iconOverride keep their old values until readFrom
   * overwrites each one.
   */
  public void reset() {
    this.description = "";

    this.type = "";

    this.completed = false;

    this.requirementIds.clear();

    this.conditions.clear();

    this.claimed = false;

    this.changeable = false;

    this.targetId = "";
  }

  public Page toProto() {
    Page.Builder b = Page.newBuilder();
    b.setProgress(progress);
    b.setDescription(description);
    b.setType(type);
    for (int id : requirementIds) {
      b.addRequirementIds(id);
    }
    for (TaskReward r : conditions) {
      b.addConditions(r.toProto());
    }
    b.setSortOrder(sortOrder);
    b.setCompleted(completed ? 1 : 0);
    b.setTarget(target);
    b.setMaxCount(maxCount);
    b.setClaimed(claimed ? 1 : 0);
    b.setExpValue(expValue);
    b.setLevelPoints(levelPoints);
    b.setChangeable(changeable ? 1 : 0);
    b.setTargetId(targetId);
    // The resolved icon is written, so a task read without an icon is written with its type-based
    // icon, and a later readFrom of that message treats it as an override.
    b.setIcon(getIcon());
    return b.build();
  }

  @Override
  public void readFrom(Page proto) {
    reset();
    progress = proto.getProgress();
    description = proto.getDescription();
    type = proto.getType();

    // Index loops copy the repeated fields; conditions keep wire order, while requirement ids lose
    // order and duplicates in the set.
    for (int i = 0; i < proto.getRequirementIdsCount(); i++) {
      requirementIds.add(proto.getRequirementIds(i));
    }

    for (int i = 0; i < proto.getConditionsCount(); i++) {
      conditions.add(new TaskReward(proto.getConditions(i)));
    }

    sortOrder = proto.getSortOrder();

    // Example: a completed value of 2 reads as false and is written back as 0; the same holds for
    // claimed and changeable.
    completed = proto.getCompleted() == 1;

    target = proto.getTarget();

    maxCount = proto.getMaxCount();

    claimed = proto.getClaimed() == 1;

    // An empty icon string becomes null, so an icon that was never sent and one sent empty both
    // fall back to the type-based choice.
    iconOverride = proto.getIcon().isEmpty() ? null : proto.getIcon();

    expValue = proto.getExpValue();

    levelPoints = proto.getLevelPoints();

    changeable = proto.getChangeable() == 1;

    targetId = proto.getTargetId();
  }

  public int getMaxCount() {
    return maxCount;
  }

  // Uses the icon sent with the task, else picks one by task type.
  public String getIcon() {
    // A non-empty icon sent with the task wins.
    if (iconOverride != null) {
      return iconOverride;
    }

    // Matching is exact and case-sensitive, and several types share one icon, such as both
    // simple-race types. Any type not listed yields an empty string.
    switch (type) {
      case "DEPOSIT_BUCKS":
        return "earn_n_bucks_icon";
      case "DEPOSIT_MONEY":
        return "earn_n_coins_icon";
      case "LOOT":
        return "get_n_items_icon";
      case "EXCHANGE":
        return "make_n_exchanges_icon";
      case "WIN_SIMPLE_RACE":
      case "END_SIMPLE_RACE":
        return "complete_n_races_icon";
      case "END_CHAT_RACE":
      case "WIN_CHAT_RACE":
        return "complete_n_races_in_chat_icon";
      case "CAR_PAINT":
        return "paint_car_n_times_icon";
      case "CAR_WASH":
        return "wash_car_n_times_icon";
      case "ENGINE_UPGRADE":
        return "upgrade_engine_n_times_icon";
      case "DRIVE_LENGTH_BY_TYPE":
      case "DRIVE_LENGTH":
      case "DRIVE_LENGTH_BY_CLASS":
        return "drive_n_km_icon";
      case "MARKET_SELL":
      case "MARKET_SELL_SUCCESS":
      case "MARKET_BUY":
        return "buy_n_times_at_market_icon";
      case "RATE_VINYL":
        return "rate_vinyl_at_market_icon";
      case "OPEN_LOOTBOX":
        return "open_n_crates_icon";
      case "SLOT_UPGRADE":
        return "upgrade_with_blueprints_n_times_icon";
      case "END_CHAMPIONSHIP_RACE":
        return "championship_task_icon";
      case "DONATE":
        return "purchase_n_times_icon";
      case "COMPLETE_ALL_WEEK_TASKS":
      case "COMPLETE_ALL_DAY_TASKS":
      case "COMPLETE_DAY_TASK":
      case "COMPLETE_WEEK_TASK":
        return "complete_n_tasks_icon";
      default:
        return "";
    }
  }

  public int getProgress() {
    return progress;
  }

  public int getTarget() {
    return target;
  }

  public String getDescription() {
    return description;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public String getType() {
    return type;
  }

  public boolean isClaimed() {
    return claimed;
  }

  public int getExpValue() {
    return expValue;
  }

  public int getLevelPoints() {
    return levelPoints;
  }

  public boolean isChangeable() {
    return changeable;
  }

  public String getTargetId() {
    return targetId;
  }

  @Override
  public Page parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Page.parseFrom(bytes);
  }
}
