/*
 * A directional light that also casts shadows, adding a softness value and a ShadowCamera derived
 * from the light when requested. getShadowCamera refreshes the camera from the current source,
 * target and softness on every call, so no separate update is needed after edits. Unlike the
 * parent class, a bad protobuf payload here raises IllegalArgumentException instead of being
 * printed.
 */
package game.light.types;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonValue;

import app.messages.MaterialProto.ColorMessage;
import app.messages.MaterialProto.ShadowedDirectionalLightMessage;

public class ShadowedDirectionalLight extends DirectionalLightEntry implements ShadowSource {
    /**
     * The parent constructor runs first, then these initializers, then this class's constructor
     * body, so the camera exists before readProto or handleChild runs.
     */
    private ShadowCamera shadowCamera = new ShadowCamera();
    private float softness = 0f;

    private void updateShadowCamera() {
        shadowCamera.setDirection(this.computeDirection());
        shadowCamera.setSoftness(softness);
    }

    @Override
    public ShadowCamera getShadowCamera() {
        updateShadowCamera();
        return shadowCamera;
    }

    public ShadowedDirectionalLight() {
        super();
    }

    public ShadowedDirectionalLight(ByteString bytes) {
        // this() runs the parent's default setup, so getLight is non-null when readFromMessage
        // sets its direction.
        this();
        readProto(bytes);
    }

    public ShadowedDirectionalLight(JsonValue valueJson) {
        this();
        handleChild(valueJson);
    }

    @Override
    public void handleChild(JsonValue valueJson) {
        super.handleChild(valueJson);
        // Read after the parent's source and target. Softness is held only in this field until
        // getShadowCamera copies it.
        softness = valueJson.getFloat("softness");
    }

    @Override
    public void readProto(ByteString proto) {
        try {
            ShadowedDirectionalLightMessage parseFrom = ShadowedDirectionalLightMessage
                    .parseFrom(proto.toByteArray());
            readFromMessage(parseFrom);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException("Unparseable ShadowedDirectionalLightMessage", e);
        }
    }
    /**
     * setColor sends the colour to the light at once, and source and target are both set before
     * the light's direction is recomputed.
     */
    public void readFromMessage(ShadowedDirectionalLightMessage message) {
        ColorMessage protoColor = message.getColor();
        Color c = new Color();
        c.r = protoColor.getR();
        c.g = protoColor.getG();
        c.b = protoColor.getB();
        c.a = protoColor.getA();
        setColor(c);

        ColorMessage protoUp = message.getUp();
        up.x = (protoUp.getR());
        up.y = (protoUp.getG());
        up.z = (protoUp.getB());

        ColorMessage protoTarget = message.getTarget();
        target.x = (protoTarget.getR());
        target.y = (protoTarget.getG());
        target.z = (protoTarget.getB());
        getLight().direction.set(this.computeDirection());

        softness = message.getSoftness();
    }

}
