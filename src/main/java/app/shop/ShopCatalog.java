/*
 * Keeps a local copy of the shop inventory decoded from a Header message, split into one list per
 * category plus a list of exchange offers. readFrom() clears every list and refills each one from
 * its matching repeated field, sorting currency items by price and exchange offers by quantity.
 * Callers read the lists through getItemsByCategory() and getExchangeItems(), which return the
 * live arrays rather than copies.
 */
package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.error.GameException;
import app.codec.MessageCodec;
import app.messages.Common;
import app.messages.Common.Category;
import app.messages.Common.Header;
import app.messages.Common.ItemProto;

/**
 * Data object that holds local copy of the shop inventory
 */
public class ShopCatalog implements MessageCodec<app.messages.Common.Header> {

  /**
   * Final lists reused across reads; clear() empties them in place, so references handed out
   * earlier see the next read's contents.
   */
  private final Array<ShopItem>     currencyItems = new Array<ShopItem>();
  private final Array<ExchangeItem> exchangeItems = new Array<ExchangeItem>();
  private final Array<ShopItem>     autoItems     = new Array<ShopItem>();
  private final Array<ShopItem>     lootboxItems  = new Array<ShopItem>();
  private final Array<ShopItem>     kitItems      = new Array<ShopItem>();
  private final Array<ShopItem>     gaugeItems    = new Array<ShopItem>();
  private final Array<ShopItem>     premiumItems  = new Array<ShopItem>();


  public static ShopCatalog fromProto (Header shopData) throws GameException {
    ShopCatalog out = new ShopCatalog();
    out.readFrom(shopData);
    return out;
  }

  /**
   * Null bytes, malformed bytes or a GameException from fromProto() all produce null, and the
   * error is only printed.
   */
  public static ShopCatalog fromBytes (byte[] bytes) {
    if (bytes == null) return null;

    ShopCatalog out = null;
    try {
      Header data = Header.parseFrom(bytes);
      out = fromProto(data);

    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    } catch (GameException e) {
      e.printStackTrace();
    }
    return out;
  }

  @Override
  public void readFrom (Header inst) {
    // Without this clear, a second read would append to the previous inventory instead of
    // replacing it.
    clear();

    if (inst.getCurrencyCount() != 0) {
      for (ItemProto item : inst.getCurrencyList()) {
        currencyItems.add(ShopItem.fromProto(item));
      }
      // Highest price first: prices 100, 500 and 250 come out as 500, 250, 100.
      currencyItems.sort((i1, i2) -> {

        if (i1.getPrice() > i2.getPrice()) return -1;
        if (i1.getPrice() < i2.getPrice()) return 1;
        return 0;
      });
    }

    if (inst.getExchangeCount() != 0) {
      for (Common.SensorState protoItem : inst.getExchangeList()) {
        exchangeItems.add(ExchangeItem.fromProto(protoItem));
      }
      // Lowest quantity first, the reverse of the currency order: quantities 10, 1 and 5 become 1,
      // 5, 10.
      exchangeItems.sort((i1, i2) -> {

        if (i1.getQuantity() > i2.getQuantity()) return 1;
        if (i1.getQuantity() < i2.getQuantity()) return -1;
        return 0;
      });
    }

    // The remaining categories keep the order in which the message lists them.
    if (inst.getAutoCount() != 0) {
      for (ItemProto item : inst.getAutoList()) {
        autoItems.add(ShopItem.fromProto(item));
      }
    }

    if (inst.getLootboxCount() != 0) {
      for (ItemProto item : inst.getLootboxList()) {
        lootboxItems.add(ShopItem.fromProto(item));
      }
    }

    if (inst.getKitCount() != 0) {
      for (ItemProto item : inst.getKitList()) {
        kitItems.add(ShopItem.fromProto(item));
      }
    }


    if (inst.getGaugeCount() != 0) {
      for (ItemProto item : inst.getGaugeList()) {
        gaugeItems.add(ShopItem.fromProto(item));
      }
    }

    if (inst.getPremiumCount() != 0) {
      for (ItemProto item : inst.getPremiumList()) {
        premiumItems.add(ShopItem.fromProto(item));
      }
    }
  }

  public Array<ShopItem> getItemsByCategory (Category category) {
    switch (category) {
      case CURRENCY:
        return currencyItems;
      case AUTO:
        return autoItems;
      case LOOTBOX:
        return lootboxItems;
      case KIT:
        return kitItems;
      case GAUGE:
        return gaugeItems;
      case PREMIUM:
        return premiumItems;
    }
    // Categories outside these six cases get null, not an empty list; exchange offers are reached
    // only through getExchangeItems().
    return null;
  }

  public Array<ExchangeItem> getExchangeItems () {
    return exchangeItems;
  }

  @Override
  public Header parseFrom (byte[] data) throws InvalidProtocolBufferException {
    return Header.parseFrom(data);
  }

  public void clear () {
    currencyItems.clear();
    exchangeItems.clear();
    autoItems.clear();
    lootboxItems.clear();
    kitItems.clear();
    gaugeItems.clear();
    premiumItems.clear();
  }
}
