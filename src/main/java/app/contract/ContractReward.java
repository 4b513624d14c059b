/*
 * Holds one reward read from a RewardProto: a Wallet amount, an optional item key, a count, and
 * claimable and consumed flags. readFrom, which the constructor runs, first clears all state and
 * then overwrites it from the message. Contract calls setConsumed to mark a reward as paid.
 */
package app.contract;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.inventory.ItemKey;
import app.messages.Stripe;
import com.google.protobuf.InvalidProtocolBufferException;

public class ContractReward implements MessageCodec<Stripe.RewardProto> {

    private int itemId;
    private ItemKey item;
    /**
     * Starts as an empty wallet so that clearState can reset it before the first read.
     */
    private Wallet amount = Wallet.of(0, 0);
    private int count = -1;
    private boolean claimable;
    private boolean consumed;

    public ContractReward(Stripe.RewardProto reward){
        readFrom(reward);
    }

    @Override
    public void readFrom(Stripe.RewardProto myClass) {
        this.clearState();
        itemId = myClass.getItemId();
        amount = Wallet.fromProto(myClass.getAmount());
        // The item stays null when the message has no item.
        item = myClass.hasItem() ? new ItemKey(myClass.getItem()) : null;
        count = myClass.getCount();
        claimable = myClass.getClaimable();
        consumed = myClass.getConsumed();
    }

    @Override
    public Stripe.RewardProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Stripe.RewardProto.parseFrom(bytes);
    }

    public ItemKey getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public Wallet getAmount() {
        return amount;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Restores the pre-read defaults: -1 ids and count, no item, and both flags false.
     */
    public void clearState() {
        this.amount.reset();
        this.itemId = -1;
        this.item = null;
        this.count = -1;
        this.claimable = false;
        this.consumed = false;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ContractReward setConsumed(boolean isConsumed) {
        this.consumed = isConsumed;
        return this;
    }

    public boolean isClaimable() {
        return claimable;
    }

}
