/*
 * Represents a shop exchange offer decoded from a SensorState message: a title, source and target
 * wallets, quantity, slot and an optional reward. The constructor is private, so instances come
 * only from fromBytes() or fromProto(), and both fill the object through readFrom().
 */
package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.Common;
import app.messages.Common.SensorState;
import app.messages.FilterProtos;
import app.chat.counter.Wallet;

/**
 * Data object that represents an exchange item in the shop
 */
public class ExchangeItem implements MessageCodec<app.messages.Common.SensorState>, BankItemData {

  public static ExchangeItem fromBytes (byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    // Null input or a parse failure yields null; the failure is only printed.
    ExchangeItem obj = null;
    try {
      Common.SensorState data = Common.SensorState.parseFrom(bytes);
      obj = ExchangeItem.fromProto(data);
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    return obj;
  }

  public static ExchangeItem fromProto (SensorState sensorState) {
    ExchangeItem obj = new ExchangeItem();
    obj.readFrom(sensorState);
    return obj;
  }

  private String              title=null;
  private Wallet sourceState=null;
  private Wallet targetState=null;
  private int                 quantity=0;
  private int                 slot=-1;
  private FilterProtos.ItemGrant reward;

  private String titleKey = "exchange_item_title";
  private String descKey = "exchange_item_desc";

  private ExchangeItem () {

  }

  @Override
  public app.messages.Common.SensorState parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return app.messages.Common.SensorState.parseFrom(data);
  }

  public int getSlot () {
    return slot;
  }

  public FilterProtos.ItemGrant getReward () {
    return reward;
  }

  public Wallet getSourceState () {
    return sourceState;
  }

  @Override
  public void readFrom (SensorState inst) {
    // reset() must run first because it gives sourceState and targetState fresh empty wallets,
    // which the next two lines then fill; both fields start out null.
    reset();

    title = inst.getTitle();
    sourceState.readFrom(inst.getSourceWallet());
    targetState.readFrom(inst.getTargetWallet());
    quantity = inst.getQuantity();
    slot = inst.getSlot();

    // reset() does not touch reward, so it is set explicitly here, to null when the message has
    // none.
    reward =  inst.hasReward() ? inst.getReward() : null;
  }

  public void reset () {
    title = null;
    sourceState = Wallet.empty();
    targetState = Wallet.empty();
    quantity = 0;
    slot = -1;
  }

  public String getTitle () {
    return title;
  }

  public int getQuantity () {
    return quantity;
  }

  public Wallet getTargetState () {
    return targetState;
  }


}
