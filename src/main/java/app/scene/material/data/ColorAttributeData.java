/*
 * Holds one colour attribute of a given ColorAttributeType together with an active flag, read from
 * JSON or protobuf. ColorAttributeFactory builds the underlying libGDX ColorAttribute from the
 * type, and setColor and getColor write and read its color. Both readers reset first, then choose
 * the type, then create a fresh attribute, so reading replaces the attribute object instead of
 * mutating the old one. MaterialData later copies getColor onto a material when this data is
 * active.
 */
package app.scene.material.data;

import app.json.ChildHandler;
import app.json.JsonGdxParsers;
import app.messages.MaterialProto.ColorAttributeMessage;
import app.messages.MaterialProto.ColorAttributeType;
import app.messages.MaterialProto.ColorMessage;
import app.render.material.attributes.ColorAttributeFactory;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;

public class ColorAttributeData
        implements MessageCodec<ColorAttributeMessage>,
                    ChildHandler {

    private ColorAttributeType type;
    private ColorAttribute attribute;
    private boolean active;

    public ColorAttributeData(ColorAttributeMessage colorAttributeMessage) {
        this();
        readFrom(colorAttributeMessage);
    }

    public ColorAttributeData(JsonValue attributeData) {
        this();
        handleChild(attributeData);
    }

    /**
     * With the type COLOR_ATTR_NONE and no attribute, getColor returns opaque black and setColor
     * does nothing.
     */
    ColorAttributeData() {
        type = ColorAttributeType.COLOR_ATTR_NONE;
        attribute = null;
    }

    /**
     * Does not touch active, which keeps the field default of false.
     */
    public ColorAttributeData(ColorAttributeType type) {
        attribute = ColorAttributeFactory.createByType(type);
        this.type = type;
    }

    @Override
    public void handleChild(JsonValue child) {
        reset();
        active = child.getBoolean("active");
        // valueOf throws IllegalArgumentException unless the JSON string is exactly the name of an
        // enum constant.
        type = ColorAttributeType.valueOf(child.getString("type"));

        //Create the base attribute
        attribute = ColorAttributeFactory.createByType(type);
        //Read the color information
        JsonGdxParsers.readColor(child, "color", attribute.color);
    }

    @Override
    public void readFrom(ColorAttributeMessage msg) {
        reset();
        type = msg.getType();
        active = msg.getActive();
        attribute = ColorAttributeFactory.createByType(type);

        ColorMessage colorMessage = msg.getColor();
        Color color = new Color();
        color.r = colorMessage.getR();
        color.g = colorMessage.getG();
        color.b = colorMessage.getB();
        color.a = colorMessage.getA();

        // setColor copies the four components into the attribute's own Color, so the temporary
        // object built above is not kept.
        setColor(color);
    }

    public Color getColor() {
        // Returns the live attribute colour, so changing the returned object changes this data;
        // only the fallback for a missing attribute is a new instance.
        return attribute == null
                ? new Color(0,0,0,1)
                : attribute.color;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public ColorAttributeMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return ColorAttributeMessage.parseFrom(data);
    }

    public void reset() {
        this.attribute = null;
        active = false;
        type = ColorAttributeType.COLOR_ATTR_NONE;
    }

    public ColorAttributeData setActive(boolean active) {
        this.active = active;
        return this;
    }

    public void setColor(Color color) {
        if (attribute == null) {
            return;
        }

        attribute.color.set(color);
    }
}
