/*
 * Keeps an ordered list of string tags decoded from a Common.Attachment. addTag ignores null and
 * any tag already present, which hasTag finds by a linear scan. matchesEntity reports whether any
 * tag equals a ShopItem's id.
 */
package app.profile.tags;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Common;
import app.shop.ShopItem;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

public class TagSet implements MessageCodec<Common.Attachment> {

    private List<String> tags = new ArrayList<>();


    public void addTag(String tag) {
        if(tag == null) return;
        if(hasTag(tag)) return;
        tags.add(tag);
    }

    @Override
    public void readFrom(Common.Attachment tagSet) {
        // Unlike addTag, copies the message's tags as given, so duplicates in the message are
        // kept.
        this.clear();
        List<String> tagsList = tagSet.getTagsList();
        for (int i = 0; i < tagsList.size(); i++) {
            this.tags.add(tagsList.get(i));
        }
    }

    public boolean hasTag(String tag) {
        if(tag == null) return false;
        //ищем такой же тег
        for (String t : tags) {
            if (t.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesEntity(ShopItem item) {
        if( item == null) return false;
        for (String tag : tags) {
            // Linear scan; a null item id never matches, since String.equals(null) is false.
            if (tag.equals(item.getItemId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Common.Attachment parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        return Common.Attachment.parseFrom(binary);
    }


    public void clear() {
        this.tags.clear();
    }
}
