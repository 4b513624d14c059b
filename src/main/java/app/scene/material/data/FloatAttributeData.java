/*
 * Holds one float material attribute of a FloatAttributeType plus an active flag, read from JSON
 * or protobuf. FloatAttributeFactory turns the type into a libGDX FloatAttribute, whose value
 * field stores the number. Each reader resets first and then creates a new attribute. Value and
 * active are copied only when the factory returns an attribute, so a type it does not build leaves
 * the data inactive, and getValue then returns 0.
 */
package app.scene.material.data;

import app.json.ChildHandler;
import app.messages.MaterialProto.FloatAttributeMessage;
import app.messages.MaterialProto.FloatAttributeType;
import app.render.material.attributes.FloatAttributeFactory;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;

public class FloatAttributeData implements MessageCodec<FloatAttributeMessage>, ChildHandler {

    private FloatAttribute attribute;
    private FloatAttributeType type;
    private boolean active;

    /**
     * type and attribute stay null and active stays false until handleChild, readFrom or reset
     * assign them.
     */
    public FloatAttributeData() {
    }

    public FloatAttributeData(JsonValue value) {
        this();
        handleChild(value);
    }

    /**
     * Leaves active false; MaterialData still chains setActive(false) to make that explicit.
     */
    public FloatAttributeData(FloatAttributeType type) {
        attribute = FloatAttributeFactory.createByType(type);
        this.type = type;
    }

    public FloatAttributeData(FloatAttributeMessage message) {
        this();
        readFrom(message);
    }

    @Override
    public void handleChild(JsonValue child) {
        reset();

        // valueOf throws when the string is not an exact constant name, and the exception
        // propagates before any attribute is created.
        this.type = FloatAttributeType.valueOf(child.getString("type"));

        //Create the base attribute
        attribute = FloatAttributeFactory.createByType(type);
        if (attribute != null) {
            //Read the value
            attribute.value = child.getFloat("value");
            active = child.getBoolean("active");
        }
    }

    @Override
    public void readFrom(FloatAttributeMessage msg) {
        reset();

        this.type = msg.getType();
        this.attribute = FloatAttributeFactory.createByType(type);

        if (attribute != null) {
            this.attribute.value = msg.getValue();
            this.active = msg.getActive();
        }
    }

    /**
     * Returns 0f when no attribute exists, for example after reset or for a type the factory does
     * not build.
     */
    public float getValue() {
        return attribute == null
                ? 0f
                : attribute.value;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public FloatAttributeMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return FloatAttributeMessage.parseFrom(data);
    }

    /**
     * Uses FLOAT_ATTRIBUTE_NONE rather than the null that the no-argument constructor leaves in
     * type.
     */
    public void reset() {
        type = FloatAttributeType.FLOAT_ATTRIBUTE_NONE;
        active = false;
        attribute = null;
    }

    public FloatAttributeData setActive(boolean active) {
        this.active = active;
        return this;
    }

}
