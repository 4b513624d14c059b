/*
 * A track point with a kind and a position, ordered by x, that writes itself to and reads itself
 * from a small JSON object. Kind and position stay null until readJson or the copy constructor
 * sets them. getPosition returns a new vector, so callers cannot change the stored position
 * through it.
 */
package track.point;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

import track.base.IdentifiedObject;
import track.base.TrackKey;

public class TrackPoint extends IdentifiedObject implements Comparable<TrackPoint> {
    private PointKind kind;
    private Vector2 position;

    public TrackPoint() {
        super();
    }

    /**
     * The clone keeps the same id instead of drawing a new one from the counter.
     */
    @Override
    public TrackPoint clone() {
        return new TrackPoint(this);
    }

    @Override
    public int compareTo(TrackPoint point) {
        // Compares x only, so two points at the same x compare as equal.
        return Float.compare(position.x, point.getPosition().x);
    }

    public Vector2 getPosition() {
        return new Vector2(position);
    }

    public PointKind getKind() {
        return kind;
    }

    /**
     * Throws a NullPointerException if kind or position has not been set.
     */
    String toJson() {
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);
        writer.setOutputType(JsonWriter.OutputType.minimal);
        Json json = new Json();
        json.setWriter(writer);

        json.writeObjectStart();
        json.writeValue(TrackKey.TYPE.key, kind.name());
        json.writeValue(TrackKey.POINT_X.key, position.x);
        json.writeValue(TrackKey.POINT_Y.key, position.y);
        json.writeObjectEnd();

        return sw.toString();
    }

    void readJson(JsonValue value) {
        // A missing type passes null to valueOf, which throws a NullPointerException; an unknown
        // name throws IllegalArgumentException. Missing coordinates become 0.
        kind = PointKind.valueOf(value.getString(TrackKey.TYPE.key, null));
        position = new Vector2(value.getFloat(TrackKey.POINT_X.key, 0.0f), value.getFloat(TrackKey.POINT_Y.key, 0.0f));
    }

    public TrackPoint(TrackPoint point) {
        super(point.getId());
        this.kind = point.getKind();
        this.position = new Vector2(point.getPosition());
    }
}
