package car.render;

import com.badlogic.gdx.graphics.g3d.model.Node;

import app.car.CarState;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;
import app.scene.render.AbstractRenderNode;

/**
 * A part of the car drawn on its own at one corner of the car, following a node of the car model.
 */
public abstract class VehiclePart extends AbstractRenderNode<CarWrapper, CarState> {
    /**
     * The corner this part sits at.
     */
    protected Corner corner;
    /**
     * The node of the car model this part follows; null until the car model is built.
     */
    protected Node node;

    public void setNode(Node node) {
        this.node = node;
    }

    public boolean isRear() {
        return corner == Corner.REAR_LEFT || corner == Corner.REAR_RIGHT;
    }

    public boolean isRight() {
        return corner == Corner.FRONT_RIGHT || corner == Corner.REAR_RIGHT;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public abstract float getWheelDiameter();

    /**
     * Takes the car's setup; returns whether the part can be shown for it.
     */
    public abstract boolean isApplicableTo(CarWrapper car);

    public abstract void applyState(PaintSettings paintSettings);

    /**
     * The corners of a car. The angle turns a part about the car's vertical axis so that it faces
     * outwards: parts on the left side are turned half round.
     */
    public enum Corner {
        FRONT_LEFT(180f),
        FRONT_RIGHT(0f),
        REAR_LEFT(180f),
        REAR_RIGHT(0f);

        private final float angle;

        Corner(float angle) {
            this.angle = angle;
        }

        public float getAngle() {
            return angle;
        }
    }
}
