/*
 * Keeps blending settings in a libGDX BlendingAttribute: the blended flag, opacity, and the source
 * and destination functions. A separate active flag sits beside them, and both are filled from
 * JSON or a protobuf message. The attribute is created once, in the no-argument constructor, and
 * both readers overwrite its fields in place. MaterialData copies these values onto a material's
 * own BlendingAttribute only while active is true.
 */
package app.scene.material.data;

import app.json.ChildHandler;
import app.messages.MaterialProto.BlendingMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;

public class BlendingAttributeData
        implements MessageCodec<BlendingMessage>,
                    ChildHandler {

    private BlendingAttribute attribute;
    private boolean active;

    public BlendingAttributeData(BlendingMessage blendingMessage) {
        this();
        readFrom(blendingMessage);
    }

    public BlendingAttributeData(JsonValue attributeData) {
        this();
        handleChild(attributeData);
    }

    public BlendingAttributeData() {
        // The attribute exists from construction on, so every getter can read it without a null
        // check.
        attribute = new BlendingAttribute();
        active = false;
    }

    @Override
    public void handleChild(JsonValue child) {
        // libGDX getBoolean, getFloat and getInt called with only a key throw when that key is
        // missing, so all five keys are required here.
        reset();
        active = child.getBoolean("active");
        attribute.blended = child.getBoolean("blended");
        attribute.opacity = child.getFloat("blend_opacity");
        attribute.sourceFunction = child.getInt("blend_src");
        attribute.destFunction = child.getInt("blend_dst");
    }

    public boolean isBlended() {
        return attribute.blended;
    }

    @Override
    public void readFrom(BlendingMessage msg) {
        reset();

        attribute.blended = msg.getBlended();
        attribute.destFunction = msg.getDestFunction();
        attribute.sourceFunction = msg.getSourceFunction();
        attribute.opacity = msg.getOpacity();

        active = msg.getActive();
    }

    public int getDestFunction() {
        return attribute.destFunction;
    }

    public float getOpacity() {
        return attribute.opacity;
    }

    public int getSourceFunction() {
        return attribute.sourceFunction;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public BlendingMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return BlendingMessage.parseFrom(data);
    }

    /**
     * Returns this so the call can be chained onto a constructor, as MaterialData does for its
     * inactive defaults.
     */
    public BlendingAttributeData setActive(boolean active) {
        this.active = active;
        return this;
    }

    public void reset() {
        // Intentionally leaves the current values unchanged
    }

}
