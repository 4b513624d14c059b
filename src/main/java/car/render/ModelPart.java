package car.render;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * One body part model hung on a node of the chassis. The part's nodes become children of that
 * node, so they move with it and share the materials of this part's instance.
 */
public class ModelPart implements Disposable {
    private final PartIds.PartType part;
    /**
     * Id prefix of the part's materials that take the car paint; null for an unpainted part.
     */
    private final String paintMaterial;
    private Model model;
    private ModelInstance instance;
    private final Array<Node> attached = new Array<>();

    public ModelPart(Model model, PartIds.PartType part, String paintMaterial) {
        this.model = model;
        this.part = part;
        this.paintMaterial = paintMaterial;
        this.instance = new ModelInstance(model);
    }

    public PartIds.PartType getPart() {
        return part;
    }

    public ModelInstance getInstance() {
        return instance;
    }

    /**
     * Swaps the model; a part that was attached must be attached again.
     */
    public void setModel(Model model) {
        if (this.model == model) return;
        detach();
        this.model = model;
        this.instance = new ModelInstance(model);
    }

    /**
     * Hangs the part's nodes on the chassis node with the given id, detaching them from wherever
     * they hung before. Nothing is attached when the chassis has no such node.
     */
    public void attachTo(ModelInstance chassis, String nodeId) {
        detach();
        Node parent = chassis.getNode(nodeId);
        if (parent == null) return;
        for (Node node : instance.nodes) {
            parent.addChild(node);
            attached.add(node);
        }
        chassis.calculateTransforms();
    }

    public void detach() {
        for (Node node : attached) {
            node.detach();
        }
        attached.clear();
    }

    /**
     * The model belongs to the asset manager and is not disposed here.
     */
    @Override
    public void dispose() {
        detach();
        instance = null;
    }
}
