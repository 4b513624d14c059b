/*
 * Wraps a trailer Record message: readFrom copies its record id, and toProto writes that id into a
 * new Record, so an instance that was never read sends -1.
 */
package game.track.trailer;

import com.google.protobuf.InvalidProtocolBufferException;
import app.core.tween.WorldMessageCodec;
import app.messages.CarProto.Record;
import app.messages.CarProto.Filter2;

/**
 * Carries only a record id, which is -1 until readFrom. parseFrom and parse parse the
 * bytes the same way.
 */
public class TrailerRecord implements WorldMessageCodec<Record> {

   private long recordId = -1;

   public TrailerRecord() {
   }

   @Override
   public Filter2 getKind() {
      return Filter2.TRAILER;
   }

   @Override
   public void readFrom(Record msg) {
      this.recordId = msg.getRecordId();
   }

   public long getRecordId() {
      return recordId;
   }

   @Override
   public Record parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // Neither parse method touches recordId, so the result must be passed to readFrom to keep
      // it.
      return Record.parseFrom(data);
   }

   @Override
   public Record parse(byte[] data) throws InvalidProtocolBufferException {
      return Record.parseFrom(data);
   }

   @Override
   public Record toProto() {
      final Record.Builder builder = Record.newBuilder();
      builder.setRecordId(recordId);
      return builder.build();
   }
}
