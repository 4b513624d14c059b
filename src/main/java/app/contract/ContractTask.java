/*
 * Holds one contract task read from a TaskProto: its level, a color rank and the list of rewards
 * built from the message. Contract walks these tasks by level. isConsumed and getAvailableRewards
 * both derive their answers from the rewards' consumed flags.
 */
package app.contract;

import app.codec.MessageCodec;
import app.kart.Color;
import app.messages.Stripe;
import app.player.Player;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ContractTask implements MessageCodec<Stripe.TaskProto> {
    private int level = -1;
    private List<ContractReward> rewards = new ArrayList<>();
    private Color rank = Color.WHITE;

    public ContractTask(Stripe.TaskProto proto){
        readFrom(proto);
    }

    @Override
    public void readFrom(Stripe.TaskProto myClass) {
        // Rewards are cleared first so that a reload replaces the list instead of appending to it.
        this.clearRewards();
        level = myClass.getLevel();
        rank = Color.fromValue(myClass.getRank());
        for(Stripe.RewardProto reward : myClass.getRewardsList()){
            rewards.add(new ContractReward(reward));
        }
    }

    /**
     * Filters only on the consumed flag and does not check claimable. The result is a new list
     * holding the same reward objects, so consuming them also affects this task.
     */
    public List<ContractReward> getAvailableRewards(Player player) {
        List<ContractReward> foundRewards = new ArrayList<>();
        for (ContractReward reward : rewards) {
            if(reward.isConsumed()) continue;
            foundRewards.add(reward);
        }
        return foundRewards;
    }

    @Override
    public Stripe.TaskProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Stripe.TaskProto.parseFrom(bytes);
    }

    public int getLevel() {
        return level;
    }

    public List<ContractReward> getRewards() {
        return rewards;
    }

    /**
     * True when every reward is consumed, which includes a task with no rewards at all.
     */
    public boolean isConsumed() {
        for(var reward : this.rewards){
            if(!reward.isConsumed()) return false;
        }
        return true;
    }

    public void clearRewards() {
        this.rewards.clear();
    }
}
