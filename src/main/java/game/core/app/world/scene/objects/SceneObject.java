/*
 * Describes one placed object of a scene: its name, transform, rotation, asset and material ids,
 * and shadow, reflection and visibility flags. These are read from either a JSON node or a
 * protobuf message. Both readers reset the shared fields first and rebuild the display label at
 * the end. attach creates an ObjectRenderer on first use, binds this object to it and refreshes
 * it, so calling attach again reloads the model and materials.
 */
package game.core.app.world.scene.objects;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.codec.MessageCodec;
import app.json.ChildHandler;
import app.json.JsonGdxParsers;
import app.messages.MaterialProto;
import app.scene.material.data.MaterialProvider;
import app.scene.render.RenderNode;
import game.assets.AssetRegistry;

public class SceneObject implements MessageCodec<MaterialProto.SceneObjectMessage>,
        ChildHandler {

    /**
     * Created by the first attach and kept across later attach calls.
     */
    private ObjectRenderer renderer;

    private String name = "";
    private String label = "";

    private Vector3 rotation = new Vector3();

    private Matrix4 transform = new Matrix4();

    private boolean attached = false;
    private boolean castsShadow = false;
    private boolean reflective = false;
    private boolean visible = true;

    private Array<?> items = new Array<>();

    /**
     * Both ids stay -1 until a reader sets them, and reset restores -1.
     */
    private long assetId = -1;
    private long materialId = -1;

    // Display label: the name cut to 30 characters
    private void updateLabel() {
        // For example, a 35-character name gives its first 30 characters plus "...", while a
        // 30-character name is used whole.
        label = name.substring(0, Math.min(30, name.length()));

        if (name.length() > 30) {
            label += "...";
        }
    }

    public boolean isReflective() {
        return reflective;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public MaterialProto.SceneObjectMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MaterialProto.SceneObjectMessage.parseFrom(data);
    }

    /**
     * Clears the name, resets the transform to identity and clears the rotation, the shadow flag
     * and both ids; each reader sets the remaining flags itself.
     */
    public void reset() {
        name = "";

        transform.idt();
        rotation.setZero();

        castsShadow = false;

        assetId = -1;
        materialId = -1;
    }

    @Override
    public void handleChild(JsonValue json) {
        reset();

        name = json.getString("name");

        // The matrix is written into the existing transform instance.
        JsonGdxParsers.readMatrix4(json, "transform", transform);

        // libGDX's getLong and getBoolean throw when the key is missing, so every key read here is
        // required.
        assetId = json.getLong("asset_id");
        materialId = json.getLong("material_id");

        castsShadow = json.getBoolean("casts_shadow");
        reflective = json.getBoolean("reflective");
        visible = json.getBoolean("visible");

        JsonGdxParsers.readVector3(json, "rotation", rotation);

        updateLabel();
    }

    public boolean isCastsShadow() {
        return castsShadow;
    }

    public void attach(AssetRegistry assets, MaterialProvider materialManager, String assetManagerRef) {
        if (renderer == null) {
            renderer = new ObjectRenderer(assets, materialManager, assetManagerRef);
        }

        // The entity and the user data both point at this object, which the renderer reads for its
        // model, materials and transform.
        renderer.withSceneObject(this);
        renderer.setUserData(this);

        // Loads the model, applies materials and syncs the transform before the object is marked
        // attached.
        renderer.refresh();

        attached = true;
    }

    @Override
    public void readFrom(MaterialProto.SceneObjectMessage message) {
        reset();

        name = message.getName();

        final int transformCount = message.getTransformCount();
        // A message with fewer than 16 values leaves the identity matrix that reset set.
        if (transformCount >= 16) {
            for (int i = 0; i < transformCount; i++) {
                final float v = message.getTransformValue(i);
                transform.val[i] = v;
            }
        }

        assetId = message.getAssetId();
        materialId = message.getMaterialId();

        castsShadow = message.getCastsShadow();
        reflective = message.getReflective();
        visible = message.getVisible();

        // The rotation travels as a ColorMessage, and only its x, y and z are used.
        final MaterialProto.ColorMessage rotation = message.getRotation();
        this.rotation.x = rotation.getX();
        this.rotation.y = rotation.getY();
        this.rotation.z = rotation.getZ();

        updateLabel();
    }

    public long getAssetId() {
        return assetId;
    }

    public String getName() {
        return name;
    }

    public long getMaterialId() {
        return materialId;
    }

    /**
     * Unchecked cast to the caller's node type; returns null before attach.
     */
    public <T extends RenderNode<SceneObject, SceneObject>> T getRenderer() {
        return (T) renderer;
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public String toString() {
        // Returns the truncated label, not the full name.
        return label;
    }

    /**
     * Package-private; the public constructors fill the object from a message or from JSON.
     */
    SceneObject() {
    }

    public SceneObject(MaterialProto.SceneObjectMessage message) {
        this();
        readFrom(message);
    }

    public SceneObject(JsonValue json) {
        this();
        handleChild(json);
    }
}
