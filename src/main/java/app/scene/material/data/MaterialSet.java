/*
 * Groups an ordered list of MaterialData layers under an id and a name, read from JSON or a
 * protobuf message. Both readers reset the set, then append one MaterialData per entry. Only the
 * protobuf path sorts the result by each layer's order; the JSON path keeps file order. equals and
 * hashCode use the id alone, and -1 marks an unset set.
 */
package app.scene.material.data;

import app.json.ChildHandler;
import app.json.JsonGdxParsers;
import app.messages.MaterialProto.MaterialDataMessage;
import app.messages.MaterialProto.MaterialSetMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;

import java.util.Comparator;
import java.util.List;

public class MaterialSet
        implements MessageCodec<MaterialSetMessage>,
                    ChildHandler {

    private long id;
    private Array<MaterialData> materials;
    private String name;

    /**
     * handleChild and readFrom both start with reset, which clears the list, so both public
     * constructors remove the placeholder layer added here.
     */
    private MaterialSet() {
        this.id = -1;
        this.name = "New material";
        this.materials = new Array<>();

        addNewMaterial();
    }

    public MaterialSet(JsonValue materialParent) {
        this();
        handleChild(materialParent);
    }

    public MaterialSet(MaterialSetMessage materialSetMessage) {
        this();
        readFrom(materialSetMessage);
    }

    private void addMaterialFromJson(JsonValue materialData) {
        materials.add(new MaterialData(materialData));
    }

    @Override
    public void handleChild(JsonValue child) {
        reset();

        id = child.getLong("id");
        name = child.getString("name");

        JsonGdxParsers.forEachChild(
                child,
                "material_data_list",
                this::addMaterialFromJson);
    }

    /**
     * Gives the new layer an order equal to the current count, for example 0 for an empty list and
     * 2 after two layers.
     */
    public MaterialData addNewMaterial() {
        MaterialData material = new MaterialData();
        material.setOrder(materials.size);
        materials.add(material);
        return material;
    }

    @Override
    public void readFrom(MaterialSetMessage msg) {
        reset();

        id = msg.getId();
        name = msg.getName();
        List<MaterialDataMessage> dataMessages = msg.getMaterialDataList();

        for (int i = 0; i < dataMessages.size(); i++) {
            MaterialDataMessage materialDataMessage = dataMessages.get(i);
            materials.add(new MaterialData(materialDataMessage));
        }

        // Sorts ascending by getOrder; for example, layers with orders 2, 0, 1 end up as 0, 1, 2.
        materials.sort(new Comparator<MaterialData>() {
            @Override
            public int compare(MaterialData materialData, MaterialData other) {
                if (materialData.getOrder() > other.getOrder()) {
                    return 1;
                }
                if (materialData.getOrder() < other.getOrder()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Throws an IndexOutOfBoundsException for an index outside 0 to getMaterialCount() - 1.
     */
    public MaterialData getMaterial(int index) {
        return materials.get(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MaterialSet.class != obj.getClass()) {
            return false;
        }

        MaterialSet materialSet = (MaterialSet) obj;

        // Name and materials are ignored, so two sets with the same id are equal even if their
        // contents differ.
        return this.id == materialSet.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isUnset() {
        return id == -1;
    }

    public long getId() {
        return id;
    }

    @Override
    public MaterialSetMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MaterialSetMessage.parseFrom(data);
    }

    public void reset() {
        id = -1;
        name = "";
        materials.clear();
    }

    public int getMaterialCount() {
        return materials.size;
    }

    @Override
    public String toString() {
        // Example: a set with id 5 named Wood prints "Wood (ID = 5)".
        if (isUnset()) {
            return "<none>";
        }

        return name +" (ID = "+id+")";
    }
}
