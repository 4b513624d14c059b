/*
 * The static definition of a game task: type, title, target count, repeat count, bonuses, a Wallet
 * reward, visibility and icon, converted to and from CarProtos2.TaskConfigProto. GameTask looks
 * these definitions up by id to decide progress, finishing and rewards.
 */
package app.race.task.reward;

import app.attributes.AttributeValue;
import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskConfig implements MessageCodec<CarProtos2.TaskConfigProto> {
    private CarProtos2.TaskType type;
    private AttributeValue bonus;
    private AttributeValue extraBonus;
    private int id = -1;
    private int index = -1;
    private String title = "";
    private int target = 0;
    /**
     * Defaults to 1, so a task finishes after a single completion unless the config says
     * otherwise.
     */
    private int repeatCount = 1;
    private Wallet reward = Wallet.empty();
    private boolean hidden = false;
    private String iconName = "";

    public TaskConfig(int i) {
        id = i;
    }

    public CarProtos2.TaskConfigProto toProto() {
        CarProtos2.TaskConfigProto.Builder builder = CarProtos2.TaskConfigProto.newBuilder();
        builder.setId(id);
        builder.setIndex(index);
        builder.setType(type);
        builder.setTitle(title);
        builder.setTarget(target);

        // Bonuses are written only when set, so a config built without them omits those fields.
        if (bonus != null) {
            builder.setBonus(bonus.toProto());
        }

        if (extraBonus != null) {
            builder.setExtraBonus(extraBonus.toProto());
        }

        builder.setRepeatCount(repeatCount);
        builder.setReward(reward.toProto());
        builder.setHidden(hidden);
        builder.setIconName(iconName);
        return builder.build();
    }

    @Override
    public void readFrom(CarProtos2.TaskConfigProto proto) {
        id = proto.getId();
        index = proto.getIndex();
        type = proto.getType();
        title = proto.getTitle();
        target = proto.getTarget();
        // Both bonuses are rebuilt from the message even when those fields are absent, so after
        // readFrom they are never null.
        bonus = new AttributeValue(proto.getBonus());
        extraBonus = new AttributeValue(proto.getExtraBonus());
        repeatCount = proto.getRepeatCount();
        // The reward wallet is read into the existing instance created at construction.
        reward.readFrom(proto.getReward());
        hidden = proto.getHidden();
        iconName = proto.getIconName();
    }

    public Wallet getReward() {
        return reward;
    }

    public int getId() {
        return id;
    }

    public AttributeValue getBonus() {
        return bonus;
    }

    public String getIcon() {
        // An empty icon name falls back to the default blitz icon.
        return iconName.isEmpty() ? "icon_game_task_blitz" : iconName;
    }

    public String getTitle() {
        return title;
    }

    public int getTarget() {
        return target;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public CarProtos2.TaskType getType() {
        return type;
    }

    @Override
    public CarProtos2.TaskConfigProto parseFrom(byte[] buf) throws InvalidProtocolBufferException {
        return CarProtos2.TaskConfigProto.parseFrom(buf);
    }
}
