/*
 * A named light entry in a scene, holding the light type, a concrete LightBase that LightFactory
 * builds, and a display label. It is loaded from JSON or from a protobuf LightMessage. Both
 * loaders set the name and type, build the light from the type-specific data, then recompute the
 * label.
 */
package game.light.types;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import com.badlogic.gdx.utils.JsonValue;

import app.codec.MessageCodec;
import app.json.ChildHandler;
import app.messages.MaterialProto.LightMessage;
import app.messages.MaterialProto.LightType;

public class LightEntry implements MessageCodec<LightMessage>, ChildHandler {

    private LightType type;
    private LightBase light;
    private String label = "";
    private String name = "New light";

    public LightBase getLight() {
        return light;
    }

    public LightEntry(LightMessage message) {
        readFrom(message);
    }

    private void updateLabel() {
        // The label keeps the first 30 characters and adds "..." when the name is longer, so a
        // 35-character name gives a 33-character label.
        label = name.substring(0, Math.min(30, name.length()));
        if (name.length() > 30)
            label += "...";
    }

    @Override
    public void handleChild(JsonValue valueJson) {
        resetName();
        name = valueJson.getString("name");
        String strType = valueJson.getString("type");
        // valueOf throws IllegalArgumentException for a type string that names no constant.
        this.type = LightType.valueOf(strType);
        // light stays null for any type that LightFactory has no case for.
        light = LightFactory.createFromJson(type, valueJson.get("data"));
        updateLabel();
    }
    public LightEntry(JsonValue valueJson) {
        this.handleChild(valueJson);
    }

    @Override
    public void readFrom(LightMessage proto) {
        resetName();
        name = proto.getName();
        this.type = proto.getType();
        ByteString data = proto.getData();
        // The data bytes hold a separate message whose kind depends on type.
        light = LightFactory.createFromProto(type, data);
        updateLabel();
    }

    public boolean isShadowDirectional() {
        return (this.type == LightType.SCENE_LIGHT_DIRECTIONAL_SHADOW);
    }

    public void resetName() {
        name = "null";
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public LightMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Only decodes; readFrom is what fills the entry.
        return LightMessage.parseFrom(data);
    }

}
