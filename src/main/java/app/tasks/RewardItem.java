/*
 * Holds one reward entry decoded from an ItemProto: a Wallet amount, an optional ItemKey resource,
 * a quantity and a claimable flag. readFrom resets the fields and then fills them; toProto writes
 * them back and omits the resource when none was read.
 */
package app.tasks;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.chat.counter.Wallet;
import app.inventory.ItemKey;
import app.messages.CarProtos.ItemProto;

public class RewardItem implements MessageCodec<ItemProto> {

  /**
   * The same Wallet object is kept for the life of the item; reset and readFrom act on it in place
   * rather than replacing the reference.
   */
  private Wallet amount = Wallet.of(0, 0);

  private ItemKey resource;

  /**
   * -1 marks a quantity not yet read.
   */
  private int quantity = -1;

  private boolean claimable;

  public RewardItem() {}

  @Override
  public void readFrom(ItemProto proto) {
    reset();
    amount.readFrom(proto.getAmount());
    // An absent resource stays null, so toProto leaves the field unset again instead of writing a
    // default key.
    resource = proto.hasResource() ? new ItemKey(proto.getResource()) : null;
    quantity = proto.getQuantity();
    claimable = proto.getClaimable();
  }

  public RewardItem(ItemProto proto) {
    readFrom(proto);
  }

  @Override
  public ItemProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return ItemProto.parseFrom(bytes);
  }

  public void reset() {
    amount.reset();
    resource = null;
    quantity = -1;
    claimable = false;
  }

  public ItemProto toProto() {
    ItemProto.Builder b = ItemProto.newBuilder();
    b.setAmount(amount.toProto());
    b.setQuantity(quantity);
    b.setClaimable(claimable);
    if (resource != null) {
      b.setResource(resource.toProto());
    }
    return b.build();
  }
}
