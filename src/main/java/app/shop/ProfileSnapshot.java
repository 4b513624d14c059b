/*
 * Holds a profile's title and description: readFrom() fills them from a decoded Common.Profile
 * after clearing, and toProto() builds a message from whatever the setters or readFrom() left.
 */
package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.Common;

/** Marshals a profile's title and description to and from its Common.Profile message */
public class ProfileSnapshot implements MessageCodec<app.messages.Common.Profile> {


  private String title = null;
  private String description = null;

  @Override
  public void readFrom (app.messages.Common.Profile inst) {
    clear();
    title = inst.getTitle();
    description = inst.getDescription();
  }

  @Override
  public Common.Profile parseFrom (byte[] data) throws InvalidProtocolBufferException {
    return Common.Profile.parseFrom(data);
  }

  public void clear () {
    title = null;
    description = null;
  }

  public void setTitle (String title) {
    this.title = title;
  }

  public void setDescription (String description) {
    this.description = description;
  }

  /**
   * Null fields are skipped because protobuf builders reject null strings, so a cleared snapshot
   * yields a message with neither field set.
   */
  public Common.Profile toProto () {
    Common.Profile.Builder out = Common.Profile.newBuilder();
    if (title != null) out.setTitle(title);
    if (description != null) out.setDescription(description);
    return out.build();
  }
}
