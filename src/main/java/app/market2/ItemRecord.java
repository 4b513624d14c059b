/*
 * Holds one market slot's values copied from a Detail protobuf message and serves them through the
 * SlotSnapshot getters. The expected order is parseFrom to decode bytes into a Detail, then
 * readFrom to copy that message into the fields. parseFrom on its own leaves this record
 * unchanged. Most getters return a stored field directly, but the tier is mapped from the stored
 * code string each time it is asked for.
 */
package app.market2;

import app.chat.counter.CurrencyType;
import app.codec.MessageCodec;
import app.messages.HeaderInfo.Detail;
import app.messages.HeaderInfo.Detail.Kind;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class ItemRecord implements SlotSnapshot, MessageCodec<Detail> {
   private int rank;
   private int level;
   private Kind state;
   private int count;
   private ItemType type;
   private long offset;
   private long timestamp;
   private String code;
   private String label;

   @Override
   public int getPriceLevel() {
      // Price level is backed by the level field, not by rank.
      return this.level;
   }

   @Override
   public int getVolume() {
      // Volume reads the rank field, so rank and level must not be swapped when changing readFrom.
      return this.rank;
   }

   @Override
   public Kind getStatus() {
      return this.state;
   }

   @Override
   public CurrencyType getTier() {
      // The raw code string is stored and passed to CurrencyType.fromCode on every call; until
      // readFrom has run, code is null.
      return CurrencyType.fromCode(this.code);
   }

   @Override
   public ItemType getSlotType() {
      return this.type;
   }

   @Override
   public int getCount() {
      return this.count;
   }

   @Override
   public void readFrom(Detail detail) {
      this.label = detail.getLabel();
      this.timestamp = detail.getTimestamp();
      this.rank = detail.getRank();
      this.count = detail.getCount();
      this.type = detail.getType();
      this.level = detail.getLevel();
      this.offset = detail.getOffset();
      this.state = detail.getState();
      this.code = detail.getCode();
   }

   @Override
   public Detail parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
      // Only decodes and returns the message; pass the result to readFrom to apply it here.
      // Malformed bytes raise InvalidProtocolBufferException.
      return Detail.parseFrom(bytes);
   }
}
