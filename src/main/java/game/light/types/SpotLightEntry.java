/*
 * An editable spot light defined by a position, a target point, intensity, cutoff angle and
 * exponent; its direction is the normalized vector from position to target. The constructor
 * creates a white libGDX SpotLight from the defaults, and apply copies every field onto it. The
 * protobuf path writes the fields and then applies them. handleChild is inherited unchanged, so
 * the JSON path reads only the colour and applies nothing.
 */
package game.light.types;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import com.badlogic.gdx.graphics.g3d.environment.SpotLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.messages.MaterialProto.ColorMessage;
import app.messages.MaterialProto.SpotLightMessage;

public class SpotLightEntry extends LightBase<SpotLight> {
    private Vector3 position = new Vector3(0, 1, 0);
    private Vector3 target = new Vector3(0, 0, 0);
    private float intensity = 1f;
    private float cutoffAngle = 1f;
    private float exponent = 2f;
    private Array<?> helpers = new Array();

    //not-editable fields
    private Vector3 direction = new Vector3(0, 0, 0);

    public SpotLightEntry() {
        super();
        // The field initializers have already run, so the defaults are position (0,1,0), direction
        // (0,-1,0), intensity 1, cutoff 1 and exponent 2.
        setLight(new SpotLight().set(getColor(), position, getDirection(), intensity,
                cutoffAngle, exponent));
        ((Array) helpers).add(new LightHelper(this.position));
        ((Array) helpers).add(new LightHelper(this.target));
    }

    public SpotLightEntry(ByteString data) {
        this();
        readProto(data);
    }

    public SpotLightEntry(JsonValue valueJson) {
        this();
        handleChild(valueJson);
    }

    @Override
    public void apply() {
        if (light == null)
            return;
        light.setPosition(position);
        light.setDirection(this.getDirection());
        light.setColor(getColor());
        light.setIntensity(intensity);
        light.setExponent(exponent);
        light.setCutoffAngle(cutoffAngle);
    }

    public void readProto(ByteString data) {
        try {
            // Writes straight into the fields, colour included, and then apply pushes all of them
            // to the light in one step.
            SpotLightMessage message = SpotLightMessage.parseFrom(data);
            ColorMessage color = message.getColor();
            this.color.r = color.getR();
            this.color.g = color.getG();
            this.color.b = color.getB();
            this.color.a = color.getA();

            ColorMessage posMsg = message.getPosition();
            this.position.x = posMsg.getR();
            this.position.y = posMsg.getG();
            this.position.z = posMsg.getB();

            ColorMessage targetMsg = message.getTarget();
            this.target.x = targetMsg.getR();
            this.target.y = targetMsg.getG();
            this.target.z = targetMsg.getB();

            this.intensity = (message.getIntensity());
            this.cutoffAngle = (message.getCutoffAngle());
            this.exponent = (message.getExponent());
            this.apply();
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the error is printed and the current values stay.
            e.printStackTrace();
        }
    }

    public Vector3 getDirection() {
        // Overwrites and returns the shared direction vector; equal position and target give a
        // zero vector.
        return direction.set(target).sub(position).nor();
    }

}
