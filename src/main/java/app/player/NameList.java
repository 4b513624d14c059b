/*
 * Holds a list of strings filled from a SettingsProto.StringList: parseFrom decodes the bytes into
 * the message, and readFrom passes its topics list to setNames.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.SettingsProto;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

public class NameList implements MessageCodec<SettingsProto.StringList> {

    private List<String> names = new ArrayList<>();


    @Override
    public SettingsProto.StringList parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        return SettingsProto.StringList.parseFrom(binary);
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * Clears and refills the same list object, so a list taken earlier from getNames shows the new
     * contents.
     */
    public void setNames(List<String> newNames) {
        this.names.clear();
        this.names.addAll(newNames);
    }

    @Override
    public void readFrom(SettingsProto.StringList proto) {
        this.setNames(proto.getTopicsList());
    }
}
