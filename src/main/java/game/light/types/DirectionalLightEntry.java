/*
 * An editable directional light defined by a source point and a target point; the libGDX light's
 * direction is the normalized vector from source to target. It is filled from JSON or from a
 * serialized DirectionalLightMessage after the no-arg constructor creates a white light pointing
 * straight down. The JSON path only updates the fields, so apply must be called to push colour and
 * direction to the light. The protobuf path writes both to the light straight away.
 */
package game.light.types;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.json.JsonGdxParsers;
import app.messages.MaterialProto.ColorMessage;
import app.messages.MaterialProto.DirectionalLightMessage;

public class DirectionalLightEntry extends LightBase<DirectionalLight> {
    /**
     * The source point of the light, read from the "source" key; the field is named up but holds a
     * position.
     */
    protected Vector3 up = new Vector3(0, 1, 0);
    protected Vector3 target = new Vector3(0, 0, 0);
    /**
     * Scratch vector that computeDirection reuses and returns.
     */
    protected Vector3 direction = new Vector3();

    /**
     * The helpers hold the same up and target vector objects, so they follow later in-place edits.
     */
    protected Array<?> helpers = new Array();
    public DirectionalLightEntry() {
        super();
        // The default source (0,1,0) and target at the origin give direction (0,-1,0).
        init(Color.WHITE, new Vector3(0, 1, 0), new Vector3(0, 0, 0));
    }
    public DirectionalLightEntry(ByteString message) {
        this();
        readProto(message);
    }

    public DirectionalLightEntry(JsonValue valueJson) {
        this();
        handleChild(valueJson);
    }

    @Override
    public void handleChild(JsonValue valueJson) {
        super.handleChild(valueJson);
        JsonGdxParsers.readVector3(valueJson, "source", up);
        JsonGdxParsers.readVector3(valueJson, "target", target);
    }

    @Override
    public void apply() {
        if (light == null)
            return;
        light.color.set(getColor());
        light.direction.set(this.computeDirection());
    }

    public void readProto(ByteString message) {
        try {
            readFromMessage(DirectionalLightMessage.parseFrom(message.toByteArray()));
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is only printed, and the entry keeps its previous values.
            e.printStackTrace();
        }
    }
    public void readFromMessage(DirectionalLightMessage message) {
        ColorMessage protoColor = message.getColor();
        Color c = new Color();
        c.r = protoColor.getR();
        c.g = protoColor.getG();
        c.b = protoColor.getB();
        c.a = protoColor.getA();
        setColor(c);

        ColorMessage protoUp = message.getUp();
        // Vectors are carried in colour messages, with r, g and b read as x, y and z; alpha is
        // ignored.
        up.x = (protoUp.getR());
        up.y = (protoUp.getG());
        up.z = (protoUp.getB());

        ColorMessage protoTarget = message.getTarget();
        target.x = (protoTarget.getR());
        target.y = (protoTarget.getG());
        target.z = (protoTarget.getB());
        getLight().direction.set(this.computeDirection());
    }
    public Vector3 computeDirection() {
        // Returns the shared direction field itself. When source equals target, the zero
        // difference stays zero after nor.
        return direction.set(target).sub(up).nor();
    }
    protected void init(Color color, Vector3 up, Vector3 target) {
        this.up.set(up);
        this.target.set(target);
        // up and target must be set before computeDirection runs, and the light must exist before
        // any setColor call, because setColor writes to the light.
        this.setLight(new DirectionalLight().set(color, this.computeDirection()));
        // Clearing first keeps exactly two helpers even if init runs again.
        helpers.clear();
        ((Array) helpers).add(new LightHelper(this.up));
        ((Array) helpers).add(new LightHelper(this.target));
    }

}
