package game.track.rope;

import com.badlogic.gdx.math.Vector2;

import app.vehicle.state.NetworkEntity;
import app.track.boundary.PointList;
import app.messages.Annotations;

/**
 * Интерфейс сообщения для позиций точек из
 * которых будет строится цепь в виртуальном мире.
 */
public interface RopeState extends NetworkEntity<Annotations.RopeStateProto> {
    /**
     * In RopePoints each call returns a new Vector2, so writing to it leaves the stored point
     * unchanged.
     */
    public Vector2 getPoint(int index);
    public PointList getPoints();
}
