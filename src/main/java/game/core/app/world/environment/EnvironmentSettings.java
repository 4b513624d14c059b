/*
 * Holds the post-processing and lighting values of an environment: contrast, saturation,
 * brightness and three colours, each with a default. The values are filled either from a JSON node
 * or from a protobuf message. Both readers call reset first and write colours into the existing
 * Color objects, so references taken from the getters keep seeing new values.
 */
package game.core.app.world.environment;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonValue;

import app.codec.MessageCodec;
import app.json.ChildHandler;
import app.json.JsonGdxParsers;
import app.messages.MaterialProto;

public class EnvironmentSettings implements MessageCodec<MaterialProto.EnvironmentMessage>,
        ChildHandler {
    private float contrast = 0.9f;
    private float saturation = 1.4f;
    private float brightness = 0.05f;

    /**
     * The setter and both readers change these colours in place and never replace them.
     */
    private Color colorFilter = Color.valueOf("f3da4f30");
    private Color ambientColor = Color.valueOf("808080ff");
    private Color fogColor = new Color(0.4f, 0.45f, 0.55f, 1f);

    public EnvironmentSettings setBrightness(float brightness) {
        this.brightness = brightness;
        return this;
    }

    public EnvironmentSettings setColorFilter(Color colorFilter) {
        // Copies the components, so later changes to the caller's Color do not affect this object.
        this.colorFilter.set(colorFilter);
        return this;
    }

    public EnvironmentSettings setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public EnvironmentSettings setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    @Override
    public void handleChild(JsonValue json) {
        reset();

        // libGDX's getFloat(name) throws when the key is absent, so the JSON must carry all three
        // values.
        this.contrast = json.getFloat("contrast");
        this.saturation = json.getFloat("saturation");
        this.brightness = json.getFloat("brightness");

        // Each colour is read into its existing instance.
        JsonGdxParsers.readColor(json, "color_filter", colorFilter);
        JsonGdxParsers.readColor(json, "ambient_color", ambientColor);
        JsonGdxParsers.readColor(json, "fog_color", fogColor);
    }

    @Override
    public void readFrom(MaterialProto.EnvironmentMessage message) {
        reset();

        this.contrast = message.getContrast();
        this.saturation = message.getSaturation();
        this.brightness = message.getBrightness();

        final MaterialProto.ColorMessage colorFilter = message.getColorFilter();
        final MaterialProto.ColorMessage ambientColor = message.getAmbientColor();
        final MaterialProto.ColorMessage fogColor = message.getFogColor();

        // The message's x, y, z and w become red, green, blue and alpha.
        this.colorFilter.set(colorFilter.getX(), colorFilter.getY(), colorFilter.getZ(),
                colorFilter.getW());

        this.ambientColor.set(ambientColor.getX(), ambientColor.getY(), ambientColor.getZ(),
                ambientColor.getW());

        this.fogColor.set(fogColor.getX(), fogColor.getY(), fogColor.getZ(), fogColor.getW());
    }

    public void reset() {

    }

    public Color getAmbientColor() {
        return ambientColor;
    }

    public float getBrightness() {
        return brightness;
    }

    public Color getColorFilter() {
        return colorFilter;
    }

    public float getContrast() {
        return contrast;
    }

    public Color getFogColor() {
        return fogColor;
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * Decodes raw bytes into a message, which readFrom can then copy into this object.
     */
    @Override
    public MaterialProto.EnvironmentMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MaterialProto.EnvironmentMessage.parseFrom(data);
    }
}
